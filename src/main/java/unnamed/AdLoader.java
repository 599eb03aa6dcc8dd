package unnamed;

import java.io.DataInputStream;

/**
 * Reads an animation file (.ad), read with DataInputStream:
 * <pre>
 * byte  image count, then each image path (UTF)
 * short frame count, then each frame: byte image slot, short sx, sy, w, h (the region of the
 *       image), short ox, oy (where its top left corner sits from the drawing point)
 * byte  animation count, then each animation: byte step count, then each step: short frame,
 *       short duration in ms
 * </pre>
 * With no images given the loader loads the paths the file names; otherwise the given images
 * fill the file's image slots, so one file serves several colours.
 */
public final class AdLoader {

    public SpriteImage[] images;
    /** Per frame: image slot, sx, sy, w, h, ox, oy. */
    public int[][] frames;
    public int[][] animFrames;
    public int[][] animDurations;

    public void load(String path, SpriteImage[] images) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int imageCount = in.readByte();
            this.images = images != null ? images : new SpriteImage[imageCount];
            for (int i = 0; i < imageCount; i++) {
                String name = in.readUTF();
                if (images == null) {
                    this.images[i] = new SpriteImage(name);
                }
            }
            frames = new int[in.readShort()][7];
            for (int i = 0; i < frames.length; i++) {
                frames[i][0] = in.readByte();
                for (int j = 1; j < 7; j++) {
                    frames[i][j] = in.readShort();
                }
            }
            int animCount = in.readByte();
            animFrames = new int[animCount][];
            animDurations = new int[animCount][];
            for (int i = 0; i < animCount; i++) {
                int steps = in.readByte();
                animFrames[i] = new int[steps];
                animDurations[i] = new int[steps];
                for (int j = 0; j < steps; j++) {
                    animFrames[i][j] = in.readShort();
                    animDurations[i][j] = in.readShort();
                }
            }
            in.close();
        } catch (Exception ex) {
            ResourceReset.log("cannot read " + path);
            ex.printStackTrace();
        }
    }
}
