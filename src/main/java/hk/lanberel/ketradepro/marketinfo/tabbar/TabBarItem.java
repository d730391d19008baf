package hk.lanberel.ketradepro.marketinfo.tabbar;

/** The title of a market tab. */
public class TabBarItem {
    private final String title;

    public TabBarItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
