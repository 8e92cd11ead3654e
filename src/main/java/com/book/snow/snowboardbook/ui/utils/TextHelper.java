package com.book.snow.snowboardbook.ui.utils;

import java.nio.charset.Charset;

public class TextHelper {

    /**
     * The matrix text is UTF-8 but arrives decoded as ISO-8859-1 (Volley's default), one char per
     * byte. Encoding it back to those bytes and decoding them as UTF-8 gives the right text, e.g.
     * "Ã©" becomes "é". A null text stays null.
     */
    public static String convertTextFromIsoToUtf8(String text) {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));
    }
}
