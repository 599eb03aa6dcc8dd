package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the animations of one AdLoader: which animation, which step, and the time spent on it.
 */
public final class AnimView {

    private AdLoader data;
    public int currentAnimation = 0;
    private int step = 0;
    private int elapsed = 0;
    private boolean loop = false;
    private boolean looped = false;
    public boolean playing = false;
    /** Draws every frame flipped left to right. */
    public boolean mirrored = false;

    public AnimView(AdLoader data) {
        this.data = data;
    }

    /** Starts an animation; a non-looping one stops on its last step. */
    public void setAnimation(int index, boolean restart, boolean loop, boolean hold) {
        if (restart || index != currentAnimation) {
            step = 0;
            elapsed = 0;
        }
        currentAnimation = index;
        this.loop = loop;
        looped = false;
        playing = true;
    }

    public void update(int ms) {
        if (!playing) {
            return;
        }
        looped = false;
        elapsed += ms;
        int[] durations = data.animDurations[currentAnimation];
        while (playing && elapsed >= durations[step]) {
            elapsed -= durations[step];
            nextFrame();
        }
    }

    /** Steps to the next frame at once. */
    public void nextFrame() {
        step++;
        if (step >= data.animFrames[currentAnimation].length) {
            looped = true;
            if (loop) {
                step = 0;
            } else {
                step--;
                playing = false;
            }
        }
    }

    /** True once the animation has run through. */
    public boolean isLooped() {
        return looped;
    }

    public void draw(Graphics2 g, int x, int y, boolean flipX, boolean flipY) {
        renderFrame(g, x, y, currentAnimation, step, flipX != mirrored, flipY);
    }

    /** Draws step frame of animation anim with its top left corner offset from (x, y). */
    public void renderFrame(Graphics2 g, int x, int y, int anim, int frame, boolean flipX, boolean flipY) {
        int[] f = data.frames[data.animFrames[anim][frame]];
        int transform = Sprite.TRANS_NONE;
        int dx = x + f[5];
        int dy = y + f[6];
        if (flipX) {
            dx = x - f[5] - f[3];
            transform = Sprite.TRANS_MIRROR;
        }
        if (flipY) {
            dy = y - f[6] - f[4];
            transform = flipX ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR_ROT180;
        }
        g.target.drawRegion(data.images[f[0]].image, f[1], f[2], f[3], f[4], transform, dx, dy,
                Graphics.TOP | Graphics.LEFT);
    }
}
