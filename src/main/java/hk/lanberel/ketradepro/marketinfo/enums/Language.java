/*
 * Languages for market data display; MarketConstants starts with ENG.
 */
package hk.lanberel.ketradepro.marketinfo.enums;

public enum Language {
    ENG, CHT, CHS
}
