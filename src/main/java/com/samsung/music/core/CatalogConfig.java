package com.samsung.music.core;

/**
 * Where the catalog is: its base URL, a setting (system property radio.catalog_url) that points at
 * this machine unless set, as the program's own bases do.
 */
public class CatalogConfig {
    public final String getCatalogUrl() {
        return System.getProperty("radio.catalog_url", "http://localhost:8082/catalog/");
    }

    /** Where the catalog's genres are. */
    public final String getGenreUrl() {
        return getCatalogUrl() + "GENRES";
    }

    /**
     * The account service's base (password check, coupons, payment page): a setting, radio.account_url, at this
     * machine unless set.
     */
    public final String getAccountUrl() {
        return System.getProperty("radio.account_url", "http://localhost:8082/");
    }

    public final boolean hasCatalogUrl() {
        return getCatalogUrl().length() > 0;
    }
}
