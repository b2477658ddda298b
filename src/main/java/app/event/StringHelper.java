package app.event;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

/** Small string and text-field helpers. */
public class StringHelper {

    /**
     * Java string concatenation writes null as "null": concat(null, "x") gives "nullx".
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Null arguments are appended as "null" as well.
     */
    public static StringBuilder startUrl(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * Appends to sb and returns the same builder, not a copy.
     */
    public static StringBuilder appendUrl(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c);
    }

    public static StringBuilder appendAll(StringBuilder sb, String a, String b, String c, String d) {
        return sb.append(a).append(b).append(c).append(d);
    }

    public static String join(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    /** Length of the field's text without leading and trailing blanks. */
    public static int trimmedLength(EditText field) {
        // trim drops every char up to a space, so "  ab " gives 2.
        return field.getText().toString().trim().length();
    }

    /** Toast of the string resId read from resContext, shown through context. */
    public static void showToast(Context resContext, int resId, Context context, int duration) {
        // The text comes from resContext and the toast is shown through context.
        Toast.makeText(context, resContext.getString(resId), duration).show();
    }

    /** Length of the field's text as typed (not trimmed). */
    public static int textLength(EditText field) {
        // Counts blanks too: "  ab " gives 5.
        return field.getText().length();
    }
}
