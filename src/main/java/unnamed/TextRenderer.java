package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Draws text in one font: single strings with an optional outline, and text wrapped to a width
 * character by character (the game's text is Chinese, with no spaces to break at).
 */
public final class TextRenderer {

    public Font font;

    public TextRenderer(Font font) {
        this.font = font;
    }

    public int lineHeight() {
        return font.getHeight();
    }

    public int charWidth(char c) {
        return font.charWidth(c);
    }

    /** Draws s in color; an outline other than -1 is drawn one pixel around it in that color. */
    public void drawString(Graphics2 g, String s, int x, int y, int anchor, int color, int outline) {
        g.setFont(this);
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /** Draws s wrapped to width, one line every lineHeight pixels; returns the height used. */
    public int drawText(Graphics2 g, String s, int x, int y, int width, int lineHeight, int color, int outline) {
        Vector lines = wrap(s, width);
        for (int i = 0; i < lines.size(); i++) {
            drawString(g, (String) lines.elementAt(i), x, y + i * lineHeight, 20, color, outline);
        }
        return lines.size() * lineHeight;
    }

    /** Draws s wrapped inside the box, lines gap pixels apart; lines past its height are left out. */
    public void draw(Graphics2 g, String s, int x, int y, int width, int height, int gap, int color, int outline) {
        Vector lines = wrap(s, width);
        int step = lineHeight() + gap;
        for (int i = 0; i < lines.size() && (i + 1) * step - gap <= height; i++) {
            drawString(g, (String) lines.elementAt(i), x, y + i * step, 20, color, outline);
        }
    }

    private Vector wrap(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                lines.addElement(s.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                lines.addElement(s.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        lines.addElement(s.substring(start));
        return lines;
    }
}
