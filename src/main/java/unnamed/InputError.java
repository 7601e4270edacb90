package unnamed;

/**
 * Outcome of InputValidator's check of a field.
 */
public enum InputError {
    VALID,
    ERR_EMPTY
}
