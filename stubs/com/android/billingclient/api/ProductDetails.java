// Stand-in for Google Play Billing Library's ProductDetails: the details of one queried product.
package com.android.billingclient.api;

public class ProductDetails {
    ProductDetails() {
    }
}
