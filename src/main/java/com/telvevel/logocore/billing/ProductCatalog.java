/*
 * A fixed list of store products, with lookup by id. A hint count of 0 marks the ad removal, and
 * Billing grants products by that count.
 */
package com.telvevel.logocore.billing;

import java.util.Arrays;
import java.util.List;

public class ProductCatalog {
    public static final String REMOVE_ADS = "remove_ads";

    private static final List<Product> PRODUCTS = Arrays.asList(
            new Product("hints_25", 25),
            new Product("hints_100", 100),
            new Product(REMOVE_ADS, 0));

    public static List<Product> getProducts() {
        return PRODUCTS;
    }

    /**
     * The product with the id, or null.
     */
    public static Product find(String id) {
        // This is a linear scan. For example, "hints_100" returns the 100-hint product, and an
        // unknown or null id returns null.
        for (Product product : PRODUCTS) {
            if (product.getId().equals(id)) return product;
        }
        return null;
    }
}
