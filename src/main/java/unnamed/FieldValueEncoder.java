/*
 * Writes one value for the current field through ew1; reset sets the field and inline flag and
 * must come before each value, else a second write throws jf0.
 */
package unnamed;

import java.io.IOException;

class FieldValueEncoder implements vt2  {
	private final ew1 encoder;
	private jj0 field;
	private boolean encoded = false;
	private boolean inlined = false;

	FieldValueEncoder(ew1 encoder) {
		this.encoder = encoder;
	}
	private void markEncoded() {
		if(this.encoded) {
			throw new jf0("Cannot encode a second value in the ValueEncoderContext");
		}
		this.encoded = true;
	}
	public vt2 b(String value) throws IOException {
		// Checked before writing, so a rejected second value writes nothing.
		markEncoded();
		this.encoder.g(field, value, this.inlined);
		return this;
	}
	
	public vt2 c(boolean value) throws IOException {
		markEncoded();
		this.encoder.l(field, value, inlined);
		return this;
	}
	
	void reset(jj0 field, boolean inline) {
		this.encoded = false;
		this.field = field;
		this.inlined = inline;
	}
}
