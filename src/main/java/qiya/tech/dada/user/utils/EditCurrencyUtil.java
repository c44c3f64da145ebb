/*
 * Attaches a TextWatcher that trims an EditText's decimal part after each change.
 */
package qiya.tech.dada.user.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditCurrencyUtil {

    /**
     * Keeps at most two digits after the decimal point.
     */
    public static void afterDotTwo(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int dot = s.toString().indexOf('.');
                // dot + 3 is the length that keeps two decimals. For "12.345" dot is 2, so
                // characters from index 5 on are deleted, leaving "12.34". Text without a dot is
                // untouched. The delete re-enters afterTextChanged, which then finds nothing more
                // to cut.
                if (dot >= 0 && s.length() > dot + 3) {
                    s.delete(dot + 3, s.length());
                }
            }
        });
    }
}
