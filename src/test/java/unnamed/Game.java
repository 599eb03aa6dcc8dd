package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import main.TYApp;

/**
 * Test helper: starts the real MIDlet once in MicroEmulator's headless host, and makes further
 * GameCanvas instances on it that the test steps frame by frame instead of the loop thread.
 */
final class Game {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, OK = -6, BACK = -7;

    /** The running game, started by the host as a player starts it. */
    static synchronized TYApp app() throws Exception {
        if (TYApp.app == null) {
            org.microemu.app.Headless.main(new String[] {"--resizableDevice", "360", "360", "--rms", "memory",
                    "--appclassloader", "system", "main.TYApp"});
            for (int i = 0; i < 500 && (TYApp.app == null || TYApp.app.m_canvas == null); i++) {
                Thread.sleep(20);
            }
        }
        return TYApp.app;
    }

    /** A canvas joined to the running MIDlet as TYApp joins its own, stepped by the test. */
    static GameCanvas canvas() throws Exception {
        TYApp app = app();
        GameCanvas.running = true;
        GameCanvas.soundOn = true;
        app.main.showingDialog = false;
        app.main.screenState = 1;
        GameCanvas canvas = new GameCanvas(app);
        canvas.initGraphics();
        return canvas;
    }

    /** Runs frames of 20 ms: update then paint, as the loop thread does. */
    static void step(GameCanvas canvas, int frames) {
        Image image = Image.createImage(360, 360);
        for (int i = 0; i < frames; i++) {
            canvas.currentState.update(20);
            canvas.paint(image.getGraphics());
        }
    }

    /** Presses and releases a key, with a frame in between. */
    static void press(GameCanvas canvas, int key) {
        canvas.keyPressed(key);
        step(canvas, 1);
        canvas.keyReleased(key);
    }

    /** Steps until the main menu stands with its buttons in (state 3, stage 6). */
    static MenuScreen toMenu(GameCanvas canvas) throws Exception {
        canvas.switchState(1, 1);
        MenuScreen menu = (MenuScreen) canvas.currentState;
        for (int i = 0; i < 2000 && !(menu.state == 3 && (Integer) get(menu, "stage") == 6); i++) {
            step(canvas, 1);
            if (menu.state == 3 && (Integer) get(menu, "stage") < 4) {
                set(menu, "lastTime", Long.valueOf(0)); // the cat-eye intro waits on the clock
            }
        }
        return menu;
    }

    /** Starts level index with the given level unlocked and runs its loading and ready-go. */
    static EggMatchScreen play(GameCanvas canvas, int index, int unlocked) {
        GameCanvas.level = unlocked;
        GameCanvas.levelIndex = index;
        canvas.switchState(2, 0);
        EggMatchScreen s = (EggMatchScreen) canvas.currentState;
        for (int i = 0; i < 600 && s.state < 2; i++) {
            step(canvas, 1);
        }
        return s;
    }

    static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
