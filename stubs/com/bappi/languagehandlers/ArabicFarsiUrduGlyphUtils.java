package com.bappi.languagehandlers;

import android.icu.text.ArabicShaping;

/**
 * Stand-in for an Arabic glyph-shaping library: turns Arabic text into its presentation forms,
 * for screens whose font can't join letters itself. Hands the work on to Android's ArabicShaping.
 */
public class ArabicFarsiUrduGlyphUtils {

    public static String formatToDisplay(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL)
                    .shape(text);
        } catch (Exception e) {
            return text;
        }
    }
}
