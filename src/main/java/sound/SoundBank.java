/*
 * Holds the music and sound handles as public fields and reads the sound and music switches from
 * SettingsStore each time it acts. update, stopMusic and stopAmbient all use both music fields, so
 * those fields must be set before the first of these calls.
 */
package sound;

import app.prefs.SettingsStore;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * The game's music and sounds, filled by ChickenScreen.create. Music and the click follow the
 * settings in SettingsStore.
 */
public final class SoundBank {
    /** Menu music. */
    public Music mainMusic;
    /** The level loop. */
    public Music playMusic;
    public Sound clickSound;
    public Sound dropPlatformSound;
    public Sound chickenDropSound;
    public Sound blastSound;
    public Sound balloonBlastSound;
    public Sound levelClearedSound;
    public Sound levelFailSound;

    /**
     * Runs every frame: with music on, the menu music loops whenever the level loop is silent;
     * with music off, all music stops.
     */
    public void update() {
        if (!SettingsStore.getMusicEnabled()) {
            stopMusic();
        } else if (!playMusic.isPlaying() && !mainMusic.isPlaying()) {
            mainMusic.setLooping(true);
            mainMusic.play();
        }
    }

    public void playClick() {
        if (SettingsStore.getSoundEnabled()) {
            clickSound.play();
        }
    }

    public void stopMusic() {
        mainMusic.stop();
        stopAmbient();
    }

    public void stopAmbient() {
        playMusic.stop();
    }
}
