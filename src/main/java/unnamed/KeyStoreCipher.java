/*
 * Decrypts Base64-encoded RSA ciphertext with a private key kept in the Android Keystore under a
 * fixed alias. getOrCreateKeyPair reads the pair when the alias exists, and otherwise generates
 * one for encryption and decryption with PKCS#1 padding in ECB mode. decrypt returns null for
 * empty input, for a missing key and for any exception, whose message it logs.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;

public final class KeyStoreCipher {
  public final Context context;

  public KeyStoreCipher(Context context) {
    this.context = context;
  }

  public final KeyPair getOrCreateKeyPair() throws IOException, InvalidAlgorithmParameterException,
      KeyStoreException,
      NoSuchAlgorithmException,
      NoSuchProviderException, UnrecoverableKeyException, CertificateException {

    final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    // The Android Keystore takes a null load parameter and has to be loaded before its aliases can
    // be queried.
    keyStore.load(null);

    if (keyStore.containsAlias(KEY_MASTER)) {
      // Get the reference to the public and private key
      KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
      mKeyStore.load(null);
      // Keystore keys have no password, so null is passed.
      PrivateKey privateKey = (PrivateKey) mKeyStore.getKey(KEY_MASTER, null);
      PublicKey publicKey = mKeyStore.getCertificate(KEY_MASTER).getPublicKey();

      if (privateKey != null && publicKey != null) {
        return new KeyPair(publicKey, privateKey);
      }
    } else {
      // Create new key if needed
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
          KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
      keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
          KEY_MASTER, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
          .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
          .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
          .build());
      // A freshly generated pair cannot decrypt text that was encrypted under an earlier key for
      // this alias.
      return keyPairGenerator.generateKeyPair();
    }

    // Reached only when the alias exists but one of its keys is missing.
    return null;

  }

  public final String decrypt(String input) {

    if (TextUtils.isEmpty(input)) {
      return null;
    }

    try {
      KeyPair pair = getOrCreateKeyPair();

      if (pair != null) {

        Cipher output = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        output.init(Cipher.DECRYPT_MODE, pair.getPrivate());

        // The decrypted bytes become a String in the platform default charset.
        return new String(output.doFinal(Base64.decode(input, Base64.DEFAULT)));
      }
    } catch (Exception e) {
      Logger.log(e.getMessage());
    }

    return null;
  }

  private static final String KEY_MASTER = "fzKeyMaster";
}
