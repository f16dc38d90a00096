/*
 * Starts the game on the desktop and supplies the platform services the screens call: the ad
 * banner switch, toasts, rating, more apps and sharing. Each store or share action builds a page
 * address and passes it to open. open logs the address and then hands it to the platform's URI
 * opener.
 */
package com.criptgames.chicken.drop;

import app.screen.ChickenScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.startapp.android.publish.StartAppAd;

/**
 * Desktop launcher. Opens the 480x800 window and gives the screens their platform services in
 * desktop form: a toast goes to the application log, and store and share pages open in the
 * system's browser.
 */
public final class Launching {
    private static final String TAG = "Launching";
    /**
     * The store page is built from this class's package name, so it follows the package if the
     * class moves.
     */
    private static final String STORE_PAGE = "market://details?id=" + Launching.class.getPackage().getName();
    private static final String PUBLISHER_APPS = "market://search?q=com.criptgames";

    public final StartAppAd startAppAd = new StartAppAd();

    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = "Chicken";
        config.width = 480;
        config.height = 800;
        config.resizable = false;
        // The window is fixed at 480 by 800, the world size that the start test expects.
        new LwjglApplication(new ChickenScreen(new Launching()), config);
    }

    public void showAds(boolean show) {
        startAppAd.showBanner(show);
    }

    public static void showToast(String text) {
        Gdx.app.log(TAG, "toast: " + text);
    }

    public static void rate() {
        open(STORE_PAGE);
    }

    public static void moreapps() {
        open(PUBLISHER_APPS);
    }

    public static void shareOn(String network) {
        open("https://" + network + ".com/share?url=" + STORE_PAGE);
    }

    private static void open(String address) {
        Gdx.app.log(TAG, "open " + address);
        Gdx.net.openURI(address);
    }
}
