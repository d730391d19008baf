/*
 * Maps a price change to a text colour or a background drawable. Zero is flat grey; otherwise the
 * sign and the red-rise setting together pick red or green.
 */
package hk.lanberel.ketradepro.marketinfo;

import hk.com.lanberel.manager.AppSettings2;
import hk.lanberel.ketradepro.R;

/** Colours of a price change by its sign and the up/down colour setting. */
public final class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();
    private static final int GREEN = 0xFF109030, RED = 0xFFD02020, FLAT = 0xFF808080;

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Read on every call, so a change of the setting applies to the next colour asked for.
     */
    private static boolean redRise() {
        return AppSettings2.getInstance().getUpDownColourSetting() == AppSettings2.UP_DOWN_RED_RISE;
    }

    public int getChangeColor(double change) {
        if (change == 0) {
            return FLAT;
        }
        // Red when the rise matches the setting: a rise under red-rise gives RED, a fall gives
        // GREEN, and without red-rise the two swap.
        return (change > 0) == redRise() ? RED : GREEN;
    }

    public int getChangeBackground(double change) {
        if (change == 0) {
            return R.drawable.change_bg_flat;
        }
        return (change > 0) == redRise() ? R.drawable.change_bg_red : R.drawable.change_bg_green;
    }
}
