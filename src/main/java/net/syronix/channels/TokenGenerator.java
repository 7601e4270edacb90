/*
 * Supplies random 32-byte tokens through a static companion; the marker constructor just delegates
 * to the private one.
 */
package net.syronix.channels;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Charsets;

abstract public class TokenGenerator {
	public static final Companion companion = new Companion(null);

	public static final class Companion {
		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() { }

		// SHA-256 digest of a random UUID string
		public final byte[] generateToken() throws NoSuchAlgorithmException {
			var uuid = UUID.randomUUID();
			// UTF-8 fixes the hashed bytes regardless of the platform's default charset.
			byte[] bytes = String.valueOf(uuid).getBytes(Charsets.UTF_8);
			// NoSuchAlgorithmException passes to the caller if the runtime lacks SHA-256.
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return md.digest(bytes);
		}
	}
}
