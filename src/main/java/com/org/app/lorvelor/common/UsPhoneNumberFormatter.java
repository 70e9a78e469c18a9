package com.org.app.lorvelor.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a phone field as the user types: its digits, at most ten, are shown as
 * "(123) 456-7890". Partial input is "(12", "(123) 4", "(123) 456-7"; no separator is added
 * ahead of the next digit, so deleting backwards never gets stuck on one. A complete number is 14
 * characters, which is what Utils.isValidPhone checks.
 */
public class UsPhoneNumberFormatter implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    public UsPhoneNumberFormatter(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            // Replacing the text calls this watcher again; the flag stops that nested call.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            editText.setSelection(s.length());
        }
    }

    private static String format(String text) {
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > 10) {
            digits = digits.substring(0, 10);
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 0) {
                out.append('(');
            } else if (i == 3) {
                out.append(") ");
            } else if (i == 6) {
                out.append('-');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
