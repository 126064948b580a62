/*
 * Mixes small helpers: a theme color lookup, debug logging under the tag "dd" with optional caller
 * location, an Android N version check, and validation of an EditText whose result is shown
 * through its enclosing TextInputLayout. createValidationWatcher reruns that validation after
 * every text change, so errors appear and clear as the user types.
 */
package solvira.b.k;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import solvira.b.Strings;

public class Logger {

    /**
     * Resolves attrColor in the current theme, then reads it again through obtainStyledAttributes,
     * using the resolved data as a style resource. It returns -1, with all bits set, when no color
     * is found. The TypedArray is recycled because such arrays are pooled.
     */
    public static int getThemeColor(Context context, int attrColor)
    {
        TypedValue colorTypedValue = new TypedValue();
        Theme theme = context.getTheme();
        theme.resolveAttribute(attrColor, colorTypedValue, true);
        TypedArray arr = context.obtainStyledAttributes(colorTypedValue.data, new int[]{attrColor});
        int color = arr.getColor(0, -1);
        arr.recycle();
        return color;
    }

    private static String formatLogMessage(StackTraceElement[] elems, String message) {
        return String.format("[%s][%s] line:%s\n%s",
                    elems[1].getFileName(),
                    elems[1].getMethodName(),
                    elems[1].getLineNumber(),
                    message
        );
    }

    public static void logDebug(String message)
    {
        StackTraceElement[] elems = (new Throwable()).getStackTrace();
        Log.d("dd", formatLogMessage(elems, message));
    }

    public static void log(String message)
    {
        Log.d("dd", message);
    }

    public static void error(String message)
    {
        Log.e("dd", message);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Requires an Activity context and an EditText whose grandparent view is a TextInputLayout;
     * any other layout fails the cast. Text that is empty after trimming is always an error. Email
     * fields must match Patterns.EMAIL_ADDRESS, and password fields need at least 6 characters.
     * Returns true only when no rule fails, and only then is the error cleared and hidden.
     */
    public static boolean validateInput(Context context, EditText editText) {
        String editStr = editText.getText().toString().trim();
        boolean invalid = TextUtils.isEmpty(editStr);
        // The variation is a number, not a set of bits, so it is compared whole: a person name
        // (0x60) shares the email bit 0x20 but is no email.
        boolean isEmail = (editText.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        boolean isPassword = (editText.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
        TextInputLayout textInputLayout = (TextInputLayout) ((Activity) context).findViewById(editText.getId()).getParent().getParent();
        if (textInputLayout != null) {
            if (invalid) {
                textInputLayout.setError(context.getString(Strings.require_input));
            } else if (!invalid) {
                if (isEmail && !Patterns.EMAIL_ADDRESS.matcher(editStr).matches()) {
                    textInputLayout.setError(context.getString(Strings.ErrEmailFormat));
                    // The error stays shown and false is returned.
                    invalid = true;
                }
                if (isPassword && editStr.length() < 6) {
                    textInputLayout.setError(String.format(context.getString(Strings.ErrPasswordToShort), 6));
                    invalid = true;
                }
                if (!invalid) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                }
            }
            textInputLayout.invalidate();
        }
        return !invalid;
    }

    public static TextWatcher createValidationWatcher(final Context context, final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateInput(context, editText);
            }
        };
    }
}
