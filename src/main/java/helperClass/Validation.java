package helperClass;

import android.widget.EditText;

public class Validation {

    /**
     * True if the trimmed text is not empty; otherwise shows errorMessage on the field.
     */
    public static boolean hasText(EditText editText, String errorMessage) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(errorMessage);
            return false;
        }
        return true;
    }
}
