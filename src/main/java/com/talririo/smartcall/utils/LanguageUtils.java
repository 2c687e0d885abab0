/*
 * Reads the default locale's string form, such as en_US or zh_CN, to tell whether the device uses
 * Simplified Chinese and to pick the language code the server pages expect.
 */
package com.talririo.smartcall.utils;

import java.util.Locale;

public class LanguageUtils {

    public static boolean isSimpleChinese() {
        String currentLanguage = Locale.getDefault().toString();
        return currentLanguage.toLowerCase().contains("zh_cn");

    }

    /**
     * The tests run in order and the first substring match wins; only the Chinese tests ignore
     * case, and anything unmatched stays en-us. For example, pt_BR yields pt-pt, and the older
     * Indonesian code in_ID reaches the in test and yields en-id.
     */
    public static String getLanguageForOss() {
        String currentLanguage = Locale.getDefault().toString();
        String language = "en-us";
        if (currentLanguage.toLowerCase().contains("zh_cn")) {
            language = "zh-cn";
        } else if (currentLanguage.contains("en")) {
            language = "en-us";
        } else if (currentLanguage.contains("ru")) {
            language = "ru-ru";
        } else if (currentLanguage.contains("pt")) {
            language = "pt-pt";
        } else if (currentLanguage.contains("es")) {
            language = "es-es";
        } else if (currentLanguage.contains("ja")) {
            language = "ja-jp";
        } else if (currentLanguage.contains("fr")) {
            language = "fr-fr";
        } else if (currentLanguage.contains("de")) {
            language = "de-de";
        } else if (currentLanguage.contains("it")) {
            language = "it-it";
        } else if (currentLanguage.contains("tr")) {
            language = "tr-tr";
        } else if (currentLanguage.toLowerCase().contains("zh_tw") || currentLanguage.toLowerCase().contains("zh_hk")) {
            language = "zh-tw";
        } else if (currentLanguage.contains("vi")) {
            language = "vi-vi";
        } else if (currentLanguage.contains("in")) {
            language = "en-id";
        } else if (currentLanguage.contains("pl")) {
            language = "pl-pl";
        } else if (currentLanguage.contains("ko")) {
            language = "ko-ko";
        }
        return language;
    }

    /**
     * Same test as isSimpleChinese, so zh_TW and zh_HK return false.
     */
    public static boolean isChinese() {
        String currentLanguage = Locale.getDefault().toString();
        if (currentLanguage.toLowerCase().contains("zh_cn")) {
            return true;
        }
        return false;
    }
}
