package com.zaltatro.ktv.android.sendgift.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Alipay's pay result, fields written as name={value} and joined by ";", such as
 * resultStatus={9000};memo={};result={...}.
 */
public class PayResultParser {

    /** The result's fields; a null result is read as the fallback text. */
    public static JSONObject parse(String result, String fallback) {
        JSONObject fields = new JSONObject();
        String text = result == null ? fallback : result;
        for (String field : text.split(";")) {
            int start = field.indexOf("={");
            if (start > 0 && field.endsWith("}")) {
                try {
                    fields.put(field.substring(0, start).trim(), field.substring(start + 2, field.length() - 1));
                } catch (JSONException e) {
                    // a field without a name is left out
                }
            }
        }
        return fields;
    }
}
