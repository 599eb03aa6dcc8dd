package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SmsSendScreen;

/**
 * The MIDlet: builds the purchase screen and the game canvas once, shows the canvas and starts the
 * game loop.
 */
public final class TYApp extends MIDlet {

    public static TYApp app;

    public GameCanvas m_canvas;
    public SmsSendScreen main;

    /** The link the ending screen opens. */
    public String url = "http://wap.gamechannel.example";

    protected void startApp() {
        if (m_canvas != null) {
            return;
        }
        app = this;
        main = new SmsSendScreen(this);
        m_canvas = new GameCanvas(this);
        m_canvas.initGraphics();
        Display.getDisplay(this).setCurrent(m_canvas);
        m_canvas.startThread();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void WebRequest(String url) {
        try {
            platformRequest(url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
