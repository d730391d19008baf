/*
 * Builds its query once in the constructor. When run, it turns each entry of the JSON array answer
 * into a News.Item.
 */
package hk.lanberel.ketradepro.marketinfo.network;

import org.json.JSONArray;

import java.net.URLEncoder;

import hk.lanberel.ketradepro.marketinfo.enums.NewsListType;
import hk.lanberel.ketradepro.marketinfo.models.News;

/** Headlines of a list type, or a company's news when a code is given. */
public class NewsRequest extends MarketRequest<News> {
    private final String query;

    public NewsRequest(NewsListType listType, String companyCode) {
        super(News.class);
        // A code wins over the type: a code of 00005 gives code=00005 whatever the type, and a
        // null code gives type= followed by the enum's string form.
        query = companyCode == null ? "type=" + listType : "code=" + URLEncoder.encode(companyCode);
    }

    @Override
    public News loadDataFromNetwork() throws Exception {
        JSONArray a = new JSONArray(get("news?" + query));
        News news = new News();
        for (int i = 0; i < a.length(); i++) {
            news.add(new News.Item(a.getJSONObject(i)));
        }
        return news;
    }
}
