// Stand-in for Google Mobile Ads SDK's RequestConfiguration: settings applied to every ad request.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;
    private final List<String> testDeviceIds;

    RequestConfiguration(String maxAdContentRating, int tagForChildDirectedTreatment, List<String> testDeviceIds) {
        this.maxAdContentRating = maxAdContentRating;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private String maxAdContentRating;
        private int tagForChildDirectedTreatment = -1; // unspecified
        private List<String> testDeviceIds;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
            this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating, tagForChildDirectedTreatment, testDeviceIds);
        }
    }
}
