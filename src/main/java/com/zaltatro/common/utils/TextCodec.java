package com.zaltatro.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encodes text for sending: the text's bytes in the charset, as Base64 without line breaks.
 */
public class TextCodec {

    public String encode(String text) {
        return encode(text, "utf-8");
    }

    /**
     * "" for null text; the charset's bytes in Base64 otherwise (UTF-8 where the charset is unknown).
     */
    public String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        byte[] bytes;
        try {
            bytes = text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
