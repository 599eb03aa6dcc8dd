/*
 * Loads one image from the JAR by path and records its width and height; on failure it logs the
 * path and leaves image null and both sizes 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the JAR, with its size.
 */
public final class SpriteImage {

    public Image image;
    public int width;
    public int height;

    public SpriteImage(String path) {
        try {
            image = Image.createImage(path);
            width = image.getWidth();
            height = image.getHeight();
        } catch (Exception ex) {
            ResourceReset.log("missing image " + path);
            ex.printStackTrace();
        }
    }
}
