/*
 * Every method only writes one line to the libGDX application log, always under the same fixed
 * tag.
 */
package com.startapp.android.publish;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the ad service's SDK, which has no desktop form. It shows no ads: it logs what an
 * ad would do, so the screens' ad calls can be seen in the application log.
 */
public final class StartAppAd {
    private static final String TAG = "StartAppAd";

    /** The interstitial that the screens show when the player goes back. */
    public void onBackPressed() {
        Gdx.app.log(TAG, "interstitial shown on back");
    }

    public void showBanner(boolean show) {
        Gdx.app.log(TAG, show ? "banner shown" : "banner hidden");
    }
}
