/*
 * Plays MIDI tracks from the JAR through the MIDP media API. Each play call releases whatever
 * Player was held, then creates, realizes and starts a new one. pause and resume stop and restart
 * that same Player, while stop and close release it and clear currentTrack.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one MIDI track at a time. Nothing plays while GameCanvas.soundOn is false.
 */
public final class MusicPlayer {

    private String[] files;
    private Player player = null;
    /** The track playing or paused, -1 for none. */
    public int currentTrack = -1;

    public MusicPlayer(String[] files, int[][] table, boolean[] flags, boolean preload) {
        this.files = files;
    }

    /** Plays files[id]; loops -1 repeats it endlessly. */
    public void play(int id, int loops) {
        // Stopping first releases the previous Player so only one is held; with sound off,
        // currentTrack stays -1.
        stop();
        if (!GameCanvas.soundOn) {
            return;
        }
        currentTrack = id;
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(files[id]), "audio/midi");
            player.realize();
            // The loop count has to be set before start, since MIDP refuses setLoopCount on a
            // started Player.
            player.setLoopCount(loops);
            player.start();
        } catch (Exception ex) {
            ResourceReset.log("no music: " + ex);
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
        currentTrack = -1;
    }

    public void pause() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
            ResourceReset.log("no music: " + ex);
        }
    }

    public void resume() {
        try {
            // A track paused while sound was switched off stays paused.
            if (player != null && GameCanvas.soundOn) {
                player.start();
            }
        } catch (Exception ex) {
            ResourceReset.log("no music: " + ex);
        }
    }

    public void close() {
        stop();
    }
}
