/*
 * Wraps one MIDP media Player for a sound resource. load closes any previous player, creates a new
 * one from a class-path stream of the given content type, realizes it and sets the volume to 100.
 * play stores btype and starts the sound with the loop count only when it is 1, returning whether
 * it started. Exceptions in load, play and stop are swallowed.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

    private Player player = null;
    VolumeControl volumeControl = null;
    private byte state = 1;

    public void load(String URI, String type) {
        try {
            if (this.player != null) {
                this.player.close();
            }
            this.player = null;
            this.player = Manager.createPlayer(getClass().getResourceAsStream(URI), type);
            this.player.realize();
            this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
            this.volumeControl.setLevel(100);
        } catch (Exception e) {
        }
    }

    public boolean play(int loop, byte btype) {
        try {
            this.state = btype;
            if (this.state == 1) {
                this.player.setLoopCount(loop);
                this.player.start();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setLoopMode(byte state) {
        this.state = state;
    }

    public boolean stop() {
        try {
            if (this.player != null) {
                this.player.stop();
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
