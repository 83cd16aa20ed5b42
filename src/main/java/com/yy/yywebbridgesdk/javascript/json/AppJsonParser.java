package com.yy.yywebbridgesdk.javascript.json;

import com.google.gson.Gson;

public class AppJsonParser {

    /**
     * Gson may be used from several threads at once, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * JSON text of the object: a String gives "text" with its quotes.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
