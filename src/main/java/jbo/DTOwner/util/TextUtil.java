/*
 * Reads text from input fields and labels with leading and trailing whitespace removed, and tests
 * that text for emptiness, so text made only of spaces counts as empty.
 */
package jbo.DTOwner.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

// 输入框与文本的取值、判空
public class TextUtil {

    public static String getEditTextContent(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getTextViewContent(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        return TextUtils.isEmpty(getEditTextContent(editText));
    }

    public static boolean isTextViewEmpty(TextView textView) {
        return TextUtils.isEmpty(getTextViewContent(textView));
    }

    public static boolean isStringEmpty(String text) {
        // Same trimmed test for a plain string, with null also counted as empty.
        return text == null || text.trim().length() == 0;
    }
}
