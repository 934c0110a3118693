package my.com.privevel.PublicClassCall;

import java.util.regex.Pattern;

/**
 * Checks that a form's e-mail address is well formed before it is sent.
 */
public class EmailValidation {
    private static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    public EmailValidation() {
    }

    public boolean onCheckEmailValid(String email) {
        return email != null && EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
