// Stand-in for Google Mobile Ads SDK's AdView: a plain View that keeps the last AdRequest it was
// asked to load and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest lastAdRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        lastAdRequest = adRequest;
    }

    /** The request last passed to loadAd, or null if no ad was loaded. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }
}
