/*
 * Validates text input where the only rule is non-emptiness. validate maps null or empty strings
 * to ERR_EMPTY and everything else, including whitespace-only text, to VALID, and check wraps that
 * code in a ValidationResult.
 */
package net.syronix.channels;

import android.text.TextUtils;

import unnamed.InputError;

/**
 * Text input validator
 */
public class InputValidator {

  public class ValidationResult {
    public boolean valid;
    public InputError error;
  }

  public InputError validate(final String input) {
    // Only empty fields are not allowed
    if (TextUtils.isEmpty(input))
      return InputError.ERR_EMPTY;
    return InputError.VALID;
  }

  public ValidationResult check(final String input) {
    ValidationResult result = new ValidationResult();
    // valid is set only for VALID; for ERR_EMPTY it keeps its default of false while error holds
    // the code.
    if ((result.error = validate(input)) == InputError.VALID) {
      result.valid = true;
    }
    return result;
  }
}
