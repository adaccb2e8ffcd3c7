/*
 * getCurrentLanguage always resolves to one of the three codes, while getLocale returns the saved
 * code as is, or null.
 */
package jbo.DTOwner.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

// 应用语言：保存的语言优先，未保存时取系统语言
public class LanguageUtil {

    public static final String ENGLISH = "en";
    public static final String CHINESE = "zh";
    public static final String INDONESIAN = "in";

    private static final String KEY = "language";

    public static String getCurrentLanguage(Context context) {
        String saved = PrefsUtil.getString(context, KEY);
        String language = TextUtils.isEmpty(saved) ? Locale.getDefault().getLanguage() : saved;
        // E.g. nothing saved and system "fr" gives "en"; system "zh" gives "zh". Java reports
        // Indonesian with the code "in", hence that constant.
        if (CHINESE.equals(language) || INDONESIAN.equals(language)) {
            return language;
        }
        return ENGLISH;
    }

    /** Returns null when no language has been saved. */
    public static Locale getLocale(Context context) {
        String saved = PrefsUtil.getString(context, KEY);
        return TextUtils.isEmpty(saved) ? null : new Locale(saved);
    }
}
