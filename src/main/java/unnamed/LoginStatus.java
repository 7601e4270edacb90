package unnamed;

/**
 * Outcome of LoginValidator's check of a login.
 */
public enum LoginStatus {
    VALID,
    ERR_NULL,
    ERR_NUM_OR_LETTERS_LIMIT,
    ERR_AUTO_LOGIN,
    ERR_NOT_MATCH_PATTERN
}
