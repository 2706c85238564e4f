// Stand-in for Google Play in-app billing (see IabHelper): one paid purchase.
package net.velnono.ligaswiatowa.util;

public class Purchase {

    private final String sku;

    /**
     * Holds only the SKU, while the sample's Purchase parses its fields from purchase JSON and a
     * signature.
     */
    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
