/*
 * Null and the empty string count as empty, but a string of spaces does not.
 */
package hk.lanberel.ketradepro.marketinfo.utils;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
