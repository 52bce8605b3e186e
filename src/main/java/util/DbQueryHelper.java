/*
 * Small static helpers that join strings, read trimmed text from an input field and aim an intent
 * at an explicit component.
 */
package util;

import android.content.Intent;
import android.widget.EditText;

/** String and intent helpers shared by the screens and listeners. */
public final class DbQueryHelper {

    /**
     * Appends to the builder passed in, so the caller's builder keeps the added text and repeated
     * calls accumulate.
     */
    public static String concat(StringBuilder sb, String s, String tail) {
        sb.append(s);
        sb.append(tail);
        return sb.toString();
    }

    public static String concat(String head, String s, String tail) {
        return head + s + tail;
    }

    public static String concat(String head, String s) {
        return head + s;
    }

    /** The field's text with surrounding white space removed. */
    public static String textOf(EditText editText) {
        // An empty or all-space field gives the empty string.
        return editText.getText().toString().trim();
    }

    /** Points the intent at the given activity of another package and returns it. */
    public static Intent withComponent(String pkg, String cls, Intent intent) {
        return intent.setClassName(pkg, cls);
    }
}
