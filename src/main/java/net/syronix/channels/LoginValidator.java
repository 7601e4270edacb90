/*
 * Checks a username against ordered rules and reports the first failing one as a LoginStatus,
 * which validate wraps together with a valid flag.
 */
package net.syronix.channels;

import java.util.regex.Pattern;

import unnamed.LoginStatus;

public class LoginValidator {

    /**
     * Applied to the lowercased name: 3 to 32 characters, with dots allowed only between the first
     * and last character; "a.b" matches, while "ab" and ".ab" do not.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^([\\-_a-z0-9]){1}([\\-._a-z0-9]){1,30}([\\-_a-z0-9]){1}$");

    private static LoginStatus findError(String username) {
        if (username == null)
            return LoginStatus.ERR_NULL;
        if (username.length() > 32)
            return LoginStatus.ERR_NUM_OR_LETTERS_LIMIT;
        // This check runs on the lowercased name, so the prefix is rejected in any case.
        if (username.toLowerCase().startsWith("auto_"))
            return LoginStatus.ERR_AUTO_LOGIN;
        if (!NAME_PATTERN.matcher(username.toLowerCase()).matches())
            return LoginStatus.ERR_NOT_MATCH_PATTERN;
        int letters = 0;
        int digits = 0;
        for (int i = 0; i < username.length(); i++) {
            if (Character.isLetter(username.charAt(i)))
                letters++;
            if (Character.isDigit(username.charAt(i)))
                digits++;
        }
        // The pattern alone accepts names such as "---", which have no letter or digit and end
        // here as ERR_NUM_OR_LETTERS_LIMIT.
        if (digits > 0 || letters > 0)
            return LoginStatus.VALID;
        return LoginStatus.ERR_NUM_OR_LETTERS_LIMIT;
    }

    public ValidationResult validate(String username) {
        ValidationResult res = new ValidationResult();
        res.result = findError(username);
        if (res.result == LoginStatus.VALID)
            res.valid = true;
        return res;
    }

    /**
     * Inner class, so instances need an enclosing LoginValidator; valid stays false for every
     * status except VALID.
     */
    public class ValidationResult {

        public LoginStatus result;
        public boolean valid;

    }

}
