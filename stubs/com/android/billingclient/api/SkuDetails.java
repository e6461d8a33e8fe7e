// Stand-in for Google Play Billing Library's SkuDetails: the details of one queried SKU.
package com.android.billingclient.api;

public class SkuDetails {
    SkuDetails() {
    }
}
