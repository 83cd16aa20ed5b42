package com.yy.yywebbridgesdk.javascript;

/**
 * The result that a bridge method gives to the page as JSON, e.g. {"code":0}.
 */
public class ResultData {
    /**
     * Gson writes this public field as the "code" key of the JSON.
     */
    public int code;

    public ResultData() {
    }

    public ResultData(int code) {
        this.code = code;
    }
}
