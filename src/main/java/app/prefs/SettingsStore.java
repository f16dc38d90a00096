/*
 * Keeps the sound and music switches and the per-level and per-world star counts in one libGDX
 * Preferences store, held in a static field. initPreferences must run before any getter or setter,
 * since they all read prefs. It seeds each missing key with a default: sound and music on, level
 * entries 1, world entries 0. Each setter writes its value and then flushes, so the change is
 * saved at once rather than at some later point.
 */
package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public final class SettingsStore {
    public static Preferences prefs;

    public static String soundKey = "sound";
    public static String musicKey = "music";
    /**
     * Index i holds the key for id i, so id 0 reads "l1". Ids outside 0..4 throw
     * ArrayIndexOutOfBoundsException in the getters and setters.
     */
    public static String[] levelKeys = new String[5];
    public static String[] worldKeys = new String[5];

    static {
        levelKeys[0] = "l1";
        levelKeys[1] = "l2";
        levelKeys[2] = "l3";
        levelKeys[3] = "l4";
        levelKeys[4] = "l5";
    }

    static {
        worldKeys[0] = "w1";
        worldKeys[1] = "w2";
        worldKeys[2] = "w3";
        worldKeys[3] = "w4";
        worldKeys[4] = "w5";
    }


    public static void initPreferences() {
        // Every launch opens the same named store, so values carry over between runs.
        prefs = Gdx.app.getPreferences("ChickenDrop_1.0");
        // Only a missing key gets a default, so choices saved earlier are not overwritten at
        // start-up.
        if(prefs.contains(soundKey) == false) {
            prefs.putBoolean(soundKey, true);
            prefs.flush();
        }

        if(prefs.contains(musicKey) == false) {
            prefs.putBoolean(musicKey, true);
            prefs.flush();
        }

        for(int i = 0;i<levelKeys.length;i++){
            if(prefs.contains(levelKeys[i]) == false) {
                prefs.putInteger(levelKeys[i], 1);
                prefs.flush();
            }
        }

        for(int i = 0;i<worldKeys.length;i++){
            if(prefs.contains(worldKeys[i]) == false) {
                prefs.putInteger(worldKeys[i], 0);
                prefs.flush();
            }
        }
    }

    public static boolean getSoundEnabled() {
        return prefs.getBoolean(soundKey);
    }

    public static void setSoundEnabled(boolean value) {
        prefs.putBoolean(soundKey, value);
        prefs.flush();
    }

    public static boolean getMusicEnabled() {
        return prefs.getBoolean(musicKey);
    }

    public static void setMusicEnabled(boolean value) {
        prefs.putBoolean(musicKey, value);
        prefs.flush();
    }

    public static int getLevelStars(int levelId) {
        return prefs.getInteger(levelKeys[levelId]);
    }

    public static void setLevelStars(int levelId, int value) {
        prefs.putInteger(levelKeys[levelId], value);
        prefs.flush();
    }

    public static int getWorldStars(int worldId) {
        return prefs.getInteger(worldKeys[worldId]);
    }

    public static void setWorldStars(int worldId, int value) {
        prefs.putInteger(worldKeys[worldId], value);
        prefs.flush();
    }
}
