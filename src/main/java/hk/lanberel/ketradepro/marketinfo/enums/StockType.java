/*
 * Stock list kinds; MarketTableStockFragment requests quotes for one of them.
 */
package hk.lanberel.ketradepro.marketinfo.enums;

public enum StockType {
    Indexes, TopVolume, TopGainers, TopLosers, AHShares, HShares, RedChips, BlueChips, Top20CBBC, Top20Warrant, Top20Stock, Industry
}
