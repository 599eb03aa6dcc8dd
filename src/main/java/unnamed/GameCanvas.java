/*
 * Runs the game's screen, input and save data on one canvas. The constructor loads shared images
 * and animations, reads or creates the saved score table, and opens screen 1. startThread then
 * drives run(), which calls update with the elapsed milliseconds, repaints and sleeps until
 * running turns false; shutdown then closes everything. Screens are BaseScreen objects swapped by
 * switchState, and each receives update, render, pause and resume calls. Key handlers set public
 * boolean flags for other code to poll, and the static fields hold progress that serializeRecords
 * and loadRecords persist.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import main.TYApp;

public final class GameCanvas extends Canvas implements Runnable {

    public static boolean isReady = false;
    public static int levelIndex = 0;
    public static int level = 1;
    public static int stageCount = 0;
    public static int bonus = 0;
    public static int penalty = 0;
    public static int remainingCount = 4;
    public static int gold = 0;
    public static int timeLimit = 300;
    /**
     * While true, update skips the current screen, and the next key press only clears this flag
     * instead of acting.
     */
    public static boolean inputLocked = false;
    /**
     * Loop condition for run(); stopGame clears it, which ends the loop.
     */
    public static boolean running = true;
    public static boolean soundOn = true;
    /** The menu's music track. */
    public static int musicId = 0;

    /**
     * A direction press sets its flag and clears the other three, and a release clears only its
     * own flag.
     */
    public boolean leftKey;
    public boolean rightKey;
    public boolean upKey;
    public boolean downKey;
    public boolean fireKey;
    /**
     * Pressing one soft key clears the other, and releasing either clears both.
     */
    public boolean softLeftPressed;
    public boolean softRightPressed;

    public TextRenderer textRenderer;
    public TypewriterText dialogue;

    /**
     * These fill the first column of soundTable when the constructor runs; ints are copied by
     * value, so later changes to them do not reach the table.
     */
    public static int soundId0 = 0;
    public static int soundId1 = 1;
    public static int soundId2 = 2;
    public static int soundId3 = 3;
    public static int soundId4 = 4;
    public static int soundId5 = 5;

    /**
     * Six entries, one for each soundTable row and soundFlags slot; the constructor sets every
     * flag to true.
     */
    public String[] soundFiles;
    public int[][] soundTable;
    public boolean[] soundFlags;

    public static MusicPlayer musicPlayer = null;

    /**
     * After construction leftX is 0 and rightX is 360, the x positions of the bottom corners.
     * leftY and rightY hold anchor bits, 4 and 8, which are ORed with 32 when drawing.
     */
    public int leftX;
    public int leftY;
    public int rightX;
    public int rightY;

    /**
     * Score table of six rows with four ints each; the fourth int of a row, at index i*4+3, is the
     * value the high score methods compare and sort.
     */
    public int[] records;

    public AdLoader arrowAd;
    public AnimView arrowLeft;
    public AnimView arrowRight;
    public AnimView arrowUp;
    public AnimView arrowDown;

    /**
     * Receives update, render, pause and resume; it is set to null only for a moment inside
     * switchState.
     */
    public BaseScreen currentState;
    public LoadingScreen loadingScreen;

    public Thread gameThread;
    public TYApp app;

    /**
     * Wrapper that paint attaches to the platform Graphics for each frame; it stays null until
     * initGraphics is called.
     */
    public Graphics2 graphics;

    public SpriteImage numGreenImage;
    public SpriteImage numOrangeImage;
    public SpriteImage letterOrangeImage;
    public SpriteImage letterGreenImage;
    public SpriteImage menuBackImage;

    public AdLoader helpAd;
    public AnimView helpSprite;

    public SpriteImage[] tabImages;
    public SpriteImage[] pageImages;
    public SpriteImage[] markImages;
    private SpriteImage[] skinImages;

    /**
     * End time of the previous update, from which run computes the next delta.
     */
    public long lastFrameTime;
    /**
     * Drawn height of the last scrolled text plus a 10 pixel gap, rebuilt on every draw call.
     */
    public int textHeight;
    /**
     * Top y of the scrolled text; 105 is the clip's top edge and the upper limit.
     */
    public int scrollY;

    /**
     * The ending screen's wait: lets the loop thread give way.
     */
    public final void idle() {
        Thread.yield();
    }

    /**
     * Starts the loop in run() on a new thread; call it after initGraphics, since each pass of the
     * loop repaints.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Ends the loop by clearing running; shutdown calls this before destroying the app.
     */
    private void stopGame() {
        running = false;
        gameThread = null;
        ResourceReset.reset();
    }

    /**
     * Anchor 20 has the value of MIDP's TOP|LEFT. Exceptions are printed and swallowed so the
     * frame goes on.
     */
    public final void drawMenuBack(Graphics2 g) {
        try {
            g.drawImage(menuBackImage, 0, 0, 20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the two fixed text labels in the bottom corners, and an icon argument of -1 hides that
     * side; the arguments are read only for that check. With leftY 4 and rightY 8 the anchors
     * become 36 and 40, the values of MIDP's LEFT|BOTTOM and RIGHT|BOTTOM.
     */
    public final void drawButtons(Graphics2 g, int leftIcon, int rightIcon) {
        try {
            if (leftIcon != -1) {
                textRenderer.drawString(g, "\u786e\u5b9a", leftX, 360, leftY | 32, 0xffffff, 255);
            }
            if (rightIcon != -1) {
                textRenderer.drawString(g, "\u53d6\u6d88", rightX, 360, rightY | 32, 0xffffff, 255);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws skinImages[leftIcon] and skinImages[rightIcon] (indices 0 to 4, or -1 to hide a side)
     * on one of three rows. Mode 0 uses the bottom corners at y 360. Mode 1 uses y 326 and mode 2
     * uses y 248, both moved 80 pixels in from each side. Any other mode draws nothing.
     */
    public final void drawArrowButtons(Graphics2 g, int leftIcon, int rightIcon, int mode) {
        try {
            if (mode == 0) {
                if (leftIcon != -1) {
                    g.drawImage(skinImages[leftIcon], leftX, 360, leftY | 32);
                }
                if (rightIcon != -1) {
                    g.drawImage(skinImages[rightIcon], rightX, 360, rightY | 32);
                }
            } else if (mode == 1) {
                if (leftIcon != -1) {
                    g.drawImage(skinImages[leftIcon], leftX + 80, 326, leftY | 32);
                }
                if (rightIcon != -1) {
                    g.drawImage(skinImages[rightIcon], rightX - 80, 326, rightY | 32);
                }
            } else if (mode == 2) {
                if (leftIcon != -1) {
                    g.drawImage(skinImages[leftIcon], leftX + 80, 248, leftY | 32);
                }
                if (rightIcon != -1) {
                    g.drawImage(skinImages[rightIcon], rightX - 80, 248, rightY | 32);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the shared assets in a fixed order; an exception is printed and skips the rest of the
     * setup, which leaves the later fields null.
     */
    public GameCanvas(TYApp app) {
        leftKey = false;
        rightKey = false;
        upKey = false;
        downKey = false;
        fireKey = false;
        softRightPressed = false;
        softLeftPressed = false;
        textRenderer = null;
        dialogue = null;
        soundFiles = new String[] {"/sound0.mid", "/sound1.mid", "/sound2.mid", "/sound3.mid", "/sound4.mid", "/sound5.mid"};
        soundTable = new int[][] {
                {soundId0, 0, 0},
                {soundId1, 0, 0},
                {soundId2, 0, 0},
                {soundId3, 0, 0},
                {soundId4, 0, 0},
                {soundId5, 0, 0}
        };
        soundFlags = new boolean[] {true, true, true, true, true, true};
        leftX = 0;
        leftY = 0;
        rightX = 0;
        rightY = 0;
        records = new int[24];
        arrowAd = null;
        arrowLeft = null;
        arrowRight = null;
        arrowUp = null;
        arrowDown = null;
        currentState = null;
        loadingScreen = null;
        gameThread = null;
        this.app = null;
        graphics = null;
        numGreenImage = null;
        numOrangeImage = null;
        letterOrangeImage = null;
        letterGreenImage = null;
        menuBackImage = null;
        helpAd = null;
        helpSprite = null;
        tabImages = null;
        pageImages = null;
        markImages = null;
        skinImages = null;
        lastFrameTime = 0L;
        textHeight = 0;
        // Matches the clip top used by drawScrollingTip and drawHotline.
        scrollY = 105;
        try {
            this.app = app;
            setFullScreenMode(true);
            leftX = 0;
            rightX = 360;
            leftY = 4;
            rightY = 8;
            textRenderer = new TextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            loadingScreen = new LoadingScreen(this);
            // Image sets load by index from the resource root: 3 tab, 3 page, 5 skin and 11 mark
            // images.
            tabImages = new SpriteImage[3];
            for (int i = 0; i < 3; i++) {
                tabImages[i] = new SpriteImage("/tt" + i + ".png");
            }

            pageImages = new SpriteImage[3];
            for (int i = 0; i < 3; i++) {
                pageImages[i] = new SpriteImage("/p" + i + ".png");
            }

            skinImages = new SpriteImage[5];
            for (int i = 0; i < 5; i++) {
                skinImages[i] = new SpriteImage("/sk" + i + ".png");
            }

            markImages = new SpriteImage[11];
            for (int i = 0; i < 11; i++) {
                markImages[i] = new SpriteImage("/mt" + i + ".png");
            }

            numGreenImage = new SpriteImage("/num_green.png");
            numOrangeImage = new SpriteImage("/num_orange.png");
            letterOrangeImage = new SpriteImage("/letter_orange.png");
            letterGreenImage = new SpriteImage("/letter_green.png");
            menuBackImage = new SpriteImage("/menuback.png");

            helpAd = new AdLoader();
            helpAd.load("/help.ad", null);
            helpSprite = new AnimView(helpAd);

            // One animation file feeds four views, each started on its own index: 0 up, 1 down, 2
            // left, 3 right.
            arrowAd = new AdLoader();
            arrowAd.load("/arrow.ad", null);
            arrowLeft = new AnimView(arrowAd);
            arrowLeft.setAnimation(2, true, true, false);

            arrowRight = new AnimView(arrowAd);
            arrowRight.setAnimation(3, true, true, false);

            arrowUp = new AnimView(arrowAd);
            arrowUp.setAnimation(0, true, true, false);

            arrowDown = new AnimView(arrowAd);
            arrowDown.setAnimation(1, true, true, false);

            // readRecordStore returns null when the store has no record 1 or cannot be read, so a
            // first run stores zeroed defaults; otherwise the saved 116 bytes are unpacked.
            byte[] data = readRecordStore("caidan");
            if (data == null) {
                resetRecords();
                writeRecordStore("caidan", serializeRecords());
            } else {
                loadRecords(data);
            }

            dialogue = new TypewriterText(this);
            // Opens the menu screen. This must come after loadingScreen is built, because
            // switchState calls loadingScreen.reset().
            switchState(1, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before the first paint, which dereferences graphics.
     */
    public final void initGraphics() {
        graphics = new Graphics2();
    }

    /**
     * Attaches the wrapper to this frame's Graphics, lets the current screen render, then detaches
     * it; with no screen, only the attach and detach happen.
     */
    public final void paint(Graphics g) {
        try {
            graphics.attach(g);
            if (currentState != null) {
                currentState.render(graphics);
            }
            graphics.detach();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If an update starts 40 ms after lastFrameTime was stored, delta is 40. lastFrameTime is set
     * after update and before repaint, so the next delta covers repaint, serviceRepaints and the
     * 15 ms sleep. The check after update ends the loop without another frame when running turned
     * false during update, and shutdown then runs on this thread.
     */
    public final void run() {
        try {
            lastFrameTime = ResourceReset.nowMillis();
            while (running) {
                int delta = (int) (ResourceReset.nowMillis() - lastFrameTime);
                update(delta);
                if (!running) {
                    break;
                }
                lastFrameTime = ResourceReset.nowMillis();
                repaint();
                serviceRepaints();
                ResourceReset.sleep(15L);
            }
            shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While inputLocked is set, time passes without screen updates until a key clears it.
     * Exceptions from the screen are printed so the loop continues.
     */
    private void update(int delta) {
        try {
            if (inputLocked) {
                return;
            }
            if (currentState != null) {
                currentState.update(delta);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters here. Music stops and keys clear before the old screen exits. The old screen
     * is dropped and shared resources reset before the new one is built. A repaint is forced so
     * the new screen shows at once. Id 1 builds MenuScreen and id 2 builds EggMatchScreen, each
     * given param.
     */
    public final void switchState(int newStateId, int param) {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        loadingScreen.reset();
        resetKeys();
        if (currentState != null) {
            currentState.exit();
        }
        currentState = null;
        ResourceReset.reset();
        switch (newStateId) {
            default:
            break;

            case 1:
                currentState = new MenuScreen(this, param);
            break;

            case 2:
                currentState = new EggMatchScreen(this, param);
            break;
        }
        currentState.enter();
        repaint();
        serviceRepaints();
    }

    /**
     * Exits the current screen, releases shared resources and the music player, stops the loop and
     * ends the app. run calls it after the loop, and any exception is printed.
     */
    public final void shutdown() {
        try {
            currentState.exit();
            ResourceReset.reset();
            if (musicPlayer != null) {
                musicPlayer.close();
                musicPlayer = null;
            }
            stopGame();
            app.destroyApp(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * While app.main reports a dialog, every key goes to its handleKey. Otherwise, when input is
     * locked, the press only unlocks it. Codes -1 to -4 and the digits 2, 8, 4 and 6 set up, down,
     * left or right and clear the other three. Codes -5 and 5 set fire, and -6 and -7 select one
     * soft key. Other keys do nothing.
     */
    public final void keyPressed(int keyCode) {
        if (app.main.showingDialog) {
            app.main.handleKey(keyCode);
            return;
        }
        if (inputLocked) {
            inputLocked = false;
            return;
        }
        switch (keyCode) {
            default:
            break;

            case -5:
                fireKey = true;
            break;

            case -1:
                upKey = true;
                rightKey = false;
                leftKey = false;
                downKey = false;
            break;

            case -2:
                downKey = true;
                rightKey = false;
                leftKey = false;
                upKey = false;
            break;

            case -3:
                leftKey = true;
                rightKey = false;
                upKey = false;
                downKey = false;
            break;

            case -4:
                rightKey = true;
                upKey = false;
                leftKey = false;
                downKey = false;
            break;

            case -6:
                softLeftPressed = true;
                softRightPressed = false;
            break;

            case -7:
                softLeftPressed = false;
                softRightPressed = true;
            break;

            case 50: // '2'
                upKey = true;
                rightKey = false;
                leftKey = false;
                downKey = false;
            break;

            case 52: // '4'
                leftKey = true;
                rightKey = false;
                upKey = false;
                downKey = false;
            break;

            case 53: // '5'
                fireKey = true;
            break;

            case 54: // '6'
                rightKey = true;
                upKey = false;
                leftKey = false;
                downKey = false;
            break;

            case 56: // '8'
                downKey = true;
                rightKey = false;
                leftKey = false;
                upKey = false;
            break;

            case 48: // '0'
            case 49: // '1'
            case 51: // '3'
            case 55: // '7'
            case 57: // '9'
            case 42: // '*'
            case 35: // '#'
            break;
        }
    }

    /**
     * If one direction is pressed and then another, the second press cleared the first flag, so
     * releasing the first key leaves the second set.
     */
    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            default:
            break;

            case -1:
                upKey = false;
            break;

            case -2:
                downKey = false;
            break;

            case -3:
                leftKey = false;
            break;

            case -4:
                rightKey = false;
            break;

            case -5:
                fireKey = false;
            break;

            case -6:
                softRightPressed = false;
                softLeftPressed = false;
            break;

            case -7:
                softRightPressed = false;
                softLeftPressed = false;
            break;

            case 50: // '2'
                upKey = false;
            break;

            case 52: // '4'
                leftKey = false;
            break;

            case 53: // '5'
                fireKey = false;
            break;

            case 54: // '6'
                rightKey = false;
            break;

            case 56: // '8'
                downKey = false;
            break;

            case 48: // '0'
            case 49: // '1'
            case 51: // '3'
            case 55: // '7'
            case 57: // '9'
            case 42: // '*'
            case 35: // '#'
            break;
        }
    }

    /**
     * switchState calls this so a held key does not carry over into the next screen.
     */
    public final void resetKeys() {
        leftKey = false;
        rightKey = false;
        upKey = false;
        downKey = false;
        fireKey = false;
        softRightPressed = false;
        softLeftPressed = false;
    }

    /**
     * Canvas calls this when the display hides it, and the current screen is paused.
     */
    public final void hideNotify() {
        try {
            pauseState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called when the canvas is shown again; it resumes the screen and repaints at once.
     */
    public final void showNotify() {
        try {
            resumeState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pauseState() {
        if (currentState != null) {
            currentState.pause();
        }
    }

    private void resumeState() {
        if (currentState != null) {
            currentState.resume();
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Alternates every 200 ms: at 450 ms, 450/200 is 2 and gives false; at 650 ms it is 3 and
     * gives true.
     */
    public static boolean isBlinkPhase() {
        return ResourceReset.nowMillis() / 200L % 2L != 0L;
    }

    /**
     * Zeroes progress and the table. levelIndex is cleared here but is not part of the saved
     * layout, so loadRecords leaves it unchanged.
     */
    public final void resetRecords() {
        level = 1;
        levelIndex = 0;
        gold = 0;
        stageCount = 0;
        bonus = 0;
        penalty = 0;
        records = new int[24];
        for (int i = 0; i < 6; i++) {
            records[i * 4] = 0;
            records[i * 4 + 1] = 0;
            records[i * 4 + 2] = 0;
            records[i * 4 + 3] = 0;
        }
    }

    /**
     * Reads back the layout that serializeRecords writes: 24 ints at offsets 0 to 92, then level
     * at 96, gold at 100, stageCount at 104, bonus at 108 and penalty at 112.
     */
    private void loadRecords(byte data[]) {
        records = new int[24];
        for (int i = 0; i < 24; i++) {
            records[i] = RandomUtil.readInt(data, i * 4);
        }
        level = RandomUtil.readInt(data, 96);
        gold = RandomUtil.readInt(data, 100);
        stageCount = RandomUtil.readInt(data, 104);
        bonus = RandomUtil.readInt(data, 108);
        penalty = RandomUtil.readInt(data, 112);
    }

    // Layout: 24 record ints, then level, gold, stageCount, bonus, penalty
    public final byte[] serializeRecords() {
        // 116 bytes: the 24 table ints take 96 and the five progress ints take 4 each. The four
        // bytes from RandomUtil.toBytes are copied in order, so loading must use the matching
        // RandomUtil.readInt.
        byte[] bytes = new byte[116];
        byte[] obj = null;
        for (int i = 0; i < 24; i++) {
            byte[] data = RandomUtil.toBytes(records[i]);
            bytes[4 * i]     = data[0];
            bytes[4 * i + 1] = data[1];
            bytes[4 * i + 2] = data[2];
            bytes[4 * i + 3] = data[3];
        }
        obj = RandomUtil.toBytes(level);
        bytes[96] = obj[0];
        bytes[97] = obj[1];
        bytes[98] = obj[2];
        bytes[99] = obj[3];
        obj = RandomUtil.toBytes(gold);
        bytes[100] = obj[0];
        bytes[101] = obj[1];
        bytes[102] = obj[2];
        bytes[103] = obj[3];
        obj = RandomUtil.toBytes(stageCount);
        bytes[104] = obj[0];
        bytes[105] = obj[1];
        bytes[106] = obj[2];
        bytes[107] = obj[3];
        obj = RandomUtil.toBytes(bonus);
        bytes[108] = obj[0];
        bytes[109] = obj[1];
        bytes[110] = obj[2];
        bytes[111] = obj[3];
        obj = RandomUtil.toBytes(penalty);
        bytes[112] = obj[0];
        bytes[113] = obj[1];
        bytes[114] = obj[2];
        bytes[115] = obj[3];
        return bytes;
    }

    /**
     * True if score beats the fourth int of at least one of the six rows; with a row at 0, any
     * positive score qualifies, while a score equal to the lowest row does not.
     */
    public final boolean isNewHighScore(int score) {
        for (int i = 0; i < 6; i++) {
            if (score > records[i * 4 + 3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the six stored scores and the new one into seven slots, lets RandomUtil.sortRecord
     * order them, and looks up the value in slot 0 among the stored rows. That row's index is
     * where addRecord writes. The result is -1 when slot 0 holds a value, such as the new score,
     * that no stored row equals.
     */
    private int insertScore(int score) {
        int sorted[] = new int[7];
        for (int i = 0; i < 6; i++) {
            sorted[i] = records[i * 4 + 3];
        }
        sorted[6] = score;
        RandomUtil.sortRecord(sorted);
        return indexOfScore(sorted[0]);
    }

    /**
     * Scans all six rows without stopping, so with duplicate scores the last matching row wins; -1
     * when none matches.
     */
    private int indexOfScore(int score) {
        int bestIndex = -1;
        for (int i = 0; i < 6; i++) {
            if (score == records[i * 4 + 3]) {
                bestIndex = i;
            }
        }
        return bestIndex;
    }

    /**
     * Overwrites the chosen row with rec (four ints, rec[3] the score) and sorts the six rows by
     * column 3 with RandomUtil.sortByColumn. The rows are written back in reverse: ints 0 to 3
     * come from rows[5] and ints 20 to 23 from rows[0]. Nothing is saved here; pass
     * serializeRecords to writeRecordStore to keep the table.
     */
    public final void addRecord(int rec[]) {
        int insertIndex = insertScore(rec[3]);
        if (insertIndex == -1) {
            return;
        }
        records[insertIndex * 4] = rec[0];
        records[insertIndex * 4 + 1] = rec[1];
        records[insertIndex * 4 + 2] = rec[2];
        records[insertIndex * 4 + 3] = rec[3];
        int rows[][] = new int[6][4];
        for (int i = 0; i < 6; i++) {
            rows[i][0] = records[i * 4 + 0];
            rows[i][1] = records[i * 4 + 1];
            rows[i][2] = records[i * 4 + 2];
            rows[i][3] = records[i * 4 + 3];
        }
        RandomUtil.sortByColumn(rows, 3);
        records = new int[24];
        for (int i = 0; i < 24; i++) {
            records[i] = rows[5 - i / 4][i % 4];
        }
    }

    /**
     * Opens or creates the store and returns record 1. A fresh empty store has no record 1, so
     * getRecord throws and null is returned after the store is closed.
     */
    private static byte[] readRecordStore(String name) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            byte data[] = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(rs);
            return null;
        }
    }

    /**
     * Adds the data as the first record when the store is empty and otherwise overwrites record 1;
     * failures are printed and the store is closed.
     */
    public static final void writeRecordStore(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            if (rs != null) {
                rs.closeRecordStore();
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(rs);
        }
        return;
    }

    /** Closes a store left open by a failed read or write. */
    private static void closeQuietly(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Text is drawn at scrollY before the keys move it, so a scroll shows on the next frame. The
     * clip spans y 105 to 295. Holding down moves the text up 5 pixels per call until its bottom,
     * scrollY plus textHeight, reaches 295. Up moves it back no further than 105. Example: a
     * textHeight of 300 stops scrolling at scrollY -5.
     */
    public final void drawScrollingTip(Graphics2 g) {
        g.setClip(105, 105, 160, 190);
        textHeight = 0;
        int y = scrollY;
        int w = 160;
        int h = 295;
        int height = textRenderer.drawText(g, GameText.promptTexts[5], 105, y, w, 17, 0, -1);
        textHeight += height + 10;
        if (downKey) {
            scrollY -= 5;
            if (scrollY + textHeight < h) {
                scrollY = h - textHeight;
            }
        }
        if (upKey) {
            scrollY += 5;
            if (scrollY > 105) {
                scrollY = 105;
            }
        }
    }

    /**
     * Same clip, scrolling and limits as drawScrollingTip, applied to one fixed string; both share
     * scrollY and textHeight.
     */
    public final void drawHotline(Graphics2 g) {
        g.setClip(105, 105, 160, 190);
        textHeight = 0;
        int y = scrollY;
        int w = 160;
        int h = 295;
        int height = textRenderer.drawText(g, "000-00000000", 105, y, w, 17, 0, -1);
        textHeight += height + 10;
        if (downKey) {
            scrollY -= 5;
            if (scrollY + textHeight < h) {
                scrollY = h - textHeight;
            }
        }
        if (upKey) {
            scrollY += 5;
            if (scrollY > 105) {
                scrollY = 105;
            }
        }
    }
}
