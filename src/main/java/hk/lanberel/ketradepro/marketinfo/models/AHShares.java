/*
 * A plain list of A/H pairs, filled in server order by AHSharesRequest.
 */
package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

public class AHShares extends ArrayList<AHStock> {
}
