/*
 * Stateless static helpers in four groups: validators that mark each bad field on its
 * TextInputLayout and report whether all passed, PhoneNumberUtil wrappers that all parse with
 * REGION as the default, intent shortcuts for starting activities, and small text helpers. The
 * validators check every field without stopping at the first failure, so the user sees all errors
 * at once. The phone wrappers let NumberParseException reach the caller for text that is no number
 * at all.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvoro.icipe.mobivet.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Form checks, phone number rules and screen helpers shared by the screens. Phone numbers are read
 * as Kenyan numbers unless they carry their own country code.
 */
public class FormUtils {

    public static final String REGION = "KE";
    /**
     * This is compared with the trimmed length. "abc12 " trims to 5 characters and fails, while
     * "abc123" passes.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    public static void setError(TextInputLayout layout, String message) {
        layout.setError(message);
    }

    public static void clearError(TextInputLayout layout) {
        layout.setError(null);
    }

    /**
     * Shows the views when visible is true, otherwise removes them from the layout.
     */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each empty field gets the required error on its TextInputLayout, two parents up; a filled
     * field has its error cleared. Returns true only when every field is filled.
     */
    public static boolean validateRequired(Context context, TextInputEditText... fields) {
        boolean valid = true;
        for (TextInputEditText field : fields) {
            // The cast throws ClassCastException unless the grandparent really is a
            // TextInputLayout, so each field must sit inside the Material text field layout.
            TextInputLayout layout = (TextInputLayout) field.getParent().getParent();
            // This goes through isEmpty, so a field holding only spaces also gets the required
            // error.
            if (isEmpty(field.getText().toString())) {
                layout.setError(context.getString(R.string.required));
                valid = false;
            } else {
                layout.setError(null);
            }
        }
        return valid;
    }

    /**
     * A password needs at least MIN_PASSWORD_LENGTH characters, not counting the leading and
     * trailing spaces that are trimmed before it is sent.
     */
    public static boolean validatePassword(Context context, TextInputEditText... fields) {
        boolean valid = true;
        for (TextInputEditText field : fields) {
            TextInputLayout layout = (TextInputLayout) field.getParent().getParent();
            // Only the check trims; the text in the field is left as typed.
            if (field.getText().toString().trim().length() < MIN_PASSWORD_LENGTH) {
                layout.setError(context.getString(R.string.password_rule));
                valid = false;
            } else {
                layout.setError(null);
            }
        }
        return valid;
    }

    public static void configureRefreshLayout(SwipeRefreshLayout layout) {
        // The refresh spinner cycles through these three colours in this order.
        layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark);
    }

    /**
     * The number in the form the server keeps, E.164: "0712 345678" gives "+254712345678".
     */
    public static String formatPhoneNumber(String number) throws NumberParseException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // The number is parsed, then formatted: the national trunk 0 is dropped and +254 is put in
        // front, because REGION supplies the country.
        return util.format(util.parse(number, REGION), PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * The format check: the text parses as a phone number and has a possible length.
     */
    public static boolean isPhoneNumber(String number) throws NumberParseException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // isPossibleNumber checks only the length. A number of the right length with an unused
        // prefix passes here but fails isValidPhoneNumber.
        return util.isPossibleNumber(util.parse(number, REGION));
    }

    /**
     * The validity check: the number is one in use in its numbering plan.
     */
    public static boolean isValidPhoneNumber(String number) throws NumberParseException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        return util.isValidNumber(util.parse(number, REGION));
    }

    public static void openActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * With clearTask the new activity starts a fresh task, and the calling activity is finished,
     * so back does not return to it.
     */
    public static void openActivity(Context context, Class<?> cls, boolean clearTask) {
        Intent intent = new Intent(context, cls);
        if (clearTask) {
            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
            // which is why both are set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
        // From a non-Activity context the task is still cleared, but there is nothing to finish.
        if (clearTask && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Null, empty and whitespace-only text all count as empty.
     */
    public static boolean isEmpty(String text) {
        // For example, "  " and "" both give true, while "a " gives false.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Digits only, with an optional leading "+", so a number saved in its formatted form passes.
     */
    public static boolean isNumeric(String text) {
        // matches needs the whole string to fit: "+254712345678" passes, "0712 345678" fails on
        // the space, "" fails, and null throws NullPointerException.
        return text.matches("\\+?[0-9]+");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The label followed by the value, with only the label in bold. A null value shows the label alone.
     */
    public static SpannableString formatLabel(String label, String value) {
        // Label "Name: " with value "Ann" gives "Name: Ann" with its first six characters bold.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span unbolded.
        SpannableString text = new SpannableString(value == null ? label : label + value);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
