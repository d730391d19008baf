package hk.lanberel.ketradepro.marketinfo.utils;

import java.util.Locale;

public class NumberFormatter {
    /** A price with the given decimals, e.g. 365.4 and 3 give "365.400". */
    public static String formatNumber(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** An amount as the server sends it (plain digits) made a number. */
    public static double convertAmount(String amount) {
        return Double.parseDouble(amount);
    }

    /** An amount with thousands separators, e.g. 18500000 and 0 give "18,500,000". */
    public static String formatAmount(double amount, int decimals) {
        return String.format(Locale.US, "%,." + decimals + "f", amount);
    }
}
