/*
 * A list of headline items that NewsRequest fills and that an ArrayAdapter shows through toString.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import org.json.JSONObject;

import java.util.ArrayList;

/** Headlines, newest first. */
public class News extends ArrayList<News.Item> {
    public static class Item {
        public final String time, headline;

        public Item(JSONObject o) {
            time = o.optString("time");
            headline = o.optString("headline");
        }

        @Override
        public String toString() {
            // Two spaces separate the time from the headline; for example, "09:30" and "Market
            // opens" give "09:30  Market opens".
            return time + "  " + headline;
        }
    }
}
