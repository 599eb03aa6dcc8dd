package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps the lcdui Graphics of one paint: images, image regions, digit strips, text, fills and
 * clipping on the 360x360 screen, and a fade over the whole frame drawn when the paint ends.
 */
public final class Graphics2 {

    /** How long a fade takes, in milliseconds. */
    private static final int FADE_TIME = 1000;

    private static int fadeColor = 0;
    private static int fadeStep = FADE_TIME;
    private static boolean fading = false;

    public Graphics target;

    private Image translucentImage = null;
    private int translucentColor = 0;

    public void attach(Graphics g) {
        target = g;
        restoreClip();
    }

    public void detach() {
        if (fading) {
            if (isFadeDone()) {
                fading = false;
            } else {
                int alpha = 255 * (FADE_TIME - fadeStep) / FADE_TIME;
                fillTranslucentRect(0, 0, 360, 360, (alpha << 24) | (fadeColor & 0xffffff));
            }
        }
        target = null;
    }

    public static void setFadeColor(int color) {
        fadeColor = color;
    }

    /** Sets how far the fade has gone, in milliseconds: 0 is the start, fully covered. */
    public static void setFadeStep(int step) {
        fadeStep = step;
    }

    public static void resetFade() {
        fading = true;
    }

    public static void updateFade(int ms) {
        fadeStep += ms;
    }

    public static boolean isFadeDone() {
        return fadeStep >= FADE_TIME;
    }

    public void drawImage(SpriteImage img, int x, int y, int anchor) {
        target.drawImage(img.image, x, y, anchor);
    }

    /** Draws the region (sx, sy, sw, sh) of the image. */
    public void drawImage(SpriteImage img, int sx, int sy, int sw, int sh, int x, int y, int anchor) {
        target.drawRegion(img.image, sx, sy, sw, sh, 0, x, y, anchor);
    }

    /** Draws the digits of text from a strip of ten glyphs, 0 to 9. */
    public void drawText(String text, int x, int y, int anchor, SpriteImage digits) {
        int w = digits.width / 10;
        int h = digits.height;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= text.length() * w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= text.length() * w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        for (int i = 0; i < text.length(); i++) {
            int d = text.charAt(i) - '0';
            if (d >= 0 && d <= 9) {
                drawImage(digits, d * w, 0, w, h, x + i * w, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void drawString(String text, int x, int y, int anchor) {
        target.drawString(text, x, y, anchor);
    }

    public void fillRect(int color, int x, int y, int w, int h) {
        target.setColor(color);
        target.fillRect(x, y, w, h);
    }

    public void fillTranslucentRect(int x, int y, int w, int h, int argb) {
        if (translucentImage == null || translucentImage.getWidth() != w || translucentImage.getHeight() != h
                || translucentColor != argb) {
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = argb;
            }
            translucentImage = Image.createRGBImage(pixels, w, h, true);
            translucentColor = argb;
        }
        target.drawImage(translucentImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void setColor(int color) {
        target.setColor(color);
    }

    public void setClip(int x, int y, int w, int h) {
        target.setClip(x, y, w, h);
    }

    public void restoreClip() {
        target.setClip(0, 0, 360, 360);
    }

    public void setFont(TextRenderer renderer) {
        target.setFont(renderer.font);
    }
}
