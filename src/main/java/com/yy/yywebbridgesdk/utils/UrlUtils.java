/*
 * Splits a server-supplied URL into its base part and optional w/h size parameters, returning them
 * in a UrlEntity.
 */
package com.yy.yywebbridgesdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * Matches a whole token that contains '=' and no whitespace, such as "w=100", but not "flag".
     */
    private static String reg = "[^\\s]*=[^\\s]*";



    /**
     * @param str 从服务器拿到的url进行解析，解析出正式的数据和url拓展配置(
     *            url=index.html?w=100&h=20) return { url:index.html w:100
     *            h:20 }
     */
    public static UrlEntity parserUrlConfig(String str) {
        Pattern pattern = Pattern.compile(reg);
        UrlEntity entity = new UrlEntity();
        // Splits on every '?', so for "a?w=1?h=2" only "w=1" is read; an empty input still yields
        // one element, giving an empty url.
        String infos[] = str.split("[?]");
        if (infos != null && infos.length > 0) {
            entity.url = infos[0];
            if (infos.length > 1) {
                String extendsInfo[] = infos[1].split("&");
                for (String extInfo : extendsInfo) {
                    Matcher matcher = pattern.matcher(extInfo);
                    if (matcher.matches()) {
                        String[] keyValue = extInfo.split("=");
                        // A token like "w=" splits to just ["w"] and is skipped; for "w=1=2" only
                        // "1" is used.
                        if (keyValue.length < 2) {
                            continue;
                        }
                        // Only the keys w and h are kept: "index.html?w=100&h=20" gives url
                        // index.html, width 100 and height 20, and an absent key leaves its field
                        // at 0.
                        if (keyValue[0].equals("w")) {
                            entity.width = StringUtils.safeParseInt(keyValue[1]);
                        } else if (keyValue[0].equals("h")) {
                            entity.height = StringUtils.safeParseInt(keyValue[1]);
                        }
                    }
                }
            }
        }

        return entity;
    }

    public static class UrlEntity {
        public String url;
        public int width;
        public int height;
    }
}
