/*
 * Opens a TLS connection to port 443 of a host and wraps it for length-exact blocking reads and
 * writes. connect uses one factory shared by the class, completes the handshake and checks the
 * host name before returning an instance; prepare waits for incoming data without consuming it,
 * and recv and send then move bytes. Failures come back as null, false or -1 instead of
 * exceptions.
 */
package net.syronix.channels;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Mql5Socket {
    private static final SSLSocketFactory sFactory;
    private final SSLSocket mImpl;
    private InputStream mInput = null;
    private OutputStream mOutput = null;

    private static final int SO_TIMEOUT = 2000;

    private Mql5Socket(SSLSocket impl) {
        mImpl = impl;
        try {
            mInput = impl.getInputStream();
            // BufferedInputStream supports mark and reset, which prepare needs to peek one byte
            // and push it back.
            mInput = new BufferedInputStream(mInput);
            mOutput = impl.getOutputStream();
            impl.setSoTimeout(SO_TIMEOUT);
        } catch (IOException e) {
        }
    }

    static {
        SSLSocketFactory factory;
        // system default trust managers validate the server certificate
        try {
            // init with null managers uses the platform default key and trust managers; if TLS 1.2
            // is unavailable the default factory is used instead.
            SSLContext context = SSLContext.getInstance("TLSv1.2");
            context.init(null, null, new SecureRandom());
            factory = context.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        sFactory = factory;
    }

    public static synchronized Mql5Socket connect(String destination) {
        if (destination != null) {
            SSLSocket impl = null;
            try {
                // Only a literal ":443" suffix is removed, so "host.example:443" becomes
                // "host.example" for both the connection and the host name check.
                if (destination.endsWith(":443")) {
                    destination = destination.substring(0, destination.length() - 4);
                }
                impl = (SSLSocket) sFactory.createSocket(destination, 443);
                if (impl != null) {
                    impl.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                        @Override
                        public void handshakeCompleted(HandshakeCompletedEvent event) {
                        }
                    });
                    impl.startHandshake();
                    // The handshake does not compare the certificate with the name, so the default
                    // verifier checks the session; a mismatch throws and takes the same
                    // close-and-return-null path.
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(destination, impl.getSession())) {
                        throw new SSLPeerUnverifiedException("Host name mismatch: " + destination);
                    }
                    return new Mql5Socket(impl);
                }
            } catch (IOException e) {
                if (impl != null) {
                    try {
                        impl.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
        }
        return null;
    }

    public synchronized void close() {
        try {
            mImpl.close();
        } catch (IOException e) {
        }
    }

    /**
     * Waits up to timeout milliseconds for one byte; unless the read returns 0 or throws, reset
     * pushes the byte back for the next recv and true is returned. A timeout raises an IOException
     * and returns false, and SO_TIMEOUT is restored on every path.
     */
    public synchronized boolean prepare(int timeout) {
        mInput.mark(1);
        try {
            mImpl.setSoTimeout(timeout);
            int result = mInput.read(new byte[1], 0, 1);
            mImpl.setSoTimeout(SO_TIMEOUT);
            if (result == 0) {
                return false;
            }
            mInput.reset();
            return true;
        } catch (IOException e) {
        }
        try {
            mImpl.setSoTimeout(SO_TIMEOUT);
        } catch (java.net.SocketException ignored) {
        }
        return false;
    }

    /**
     * Loops until exactly len bytes are in buffer; a read of 0 or -1 returns that value at once,
     * dropping the count already read, and an IOException such as a timeout returns -1.
     */
    public synchronized int recv(byte[] buffer, final int len) {
        try {
            if (mInput != null) {
                int total = 0;
                while (total < len) {
                    int res = mInput.read(buffer, total, len - total);
                    if (res <= 0) {
                        return res;
                    }
                    total += res;
                }
                return total;
            }
        } catch (IOException e) {
        }
        return -1;
    }

    /**
     * Writes and flushes all len bytes in one call, returning len on success and -1 on failure.
     */
    public synchronized int send(byte[] buffer, final int len) {
        try {
            if (mOutput != null) {
                mOutput.write(buffer, 0, len);
                mOutput.flush();
                return len;
            }
        } catch (IOException e) {
        }
        return -1;
    }
}
