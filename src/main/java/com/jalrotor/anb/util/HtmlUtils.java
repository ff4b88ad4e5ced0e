/*
 * Builds page addresses on the mobile site: a path chosen by model, then the id and a client=1
 * flag as query parameters.
 */
package com.jalrotor.anb.util;

public class HtmlUtils {

    public static String getHtmlUrl(int model, int id) {
        return htmlUrl(model).append("?id=").append(id).append("&client=1").toString();
    }

    public static String getHtmlUrl(int model, String id) {
        return htmlUrl(model).append("?id=").append(id).append("&client=1").toString();
    }

    private static StringBuffer htmlUrl(int model) {
        StringBuffer url = new StringBuffer();
        url.append("http://m.house-app.example");
        // Models 1, 2 and 3 select the broker, village and house pages. Any other model leaves
        // only the host, so model 9 with id 15 gives host?id=15&client=1.
        if (model == 1) {
            url.append("/broker.html");
        } else if (model == 2) {
            url.append("/html/village/village.html");
        } else if (model == 3) {
            url.append("/html/house/house.html");
        }
        return url;
    }
}
