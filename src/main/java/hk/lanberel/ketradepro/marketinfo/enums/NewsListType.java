/*
 * Names the kinds of news list, with None as the value for no list.
 */
package hk.lanberel.ketradepro.marketinfo.enums;

public enum NewsListType {
    HK, GGT, CN, HGT, Latest, Company, CompanyWebPage, None
}
