/*
 * Draws and drives a full-screen text page whose content depends on screenState, and key presses
 * are routed by the same state. Key -6 in state 1 or 27 sets state 0 and starts a thread that
 * calls checkSendStatus. That method asks configStore.getStatus() and moves to state 1, 27 or 29;
 * a result of 0 also adds one to Progress.sentCount and saves it under "payRecode". Once sentCount
 * reaches configStore.totalCount, drawing state 1 switches to state 30. Each draw rebuilds lines
 * through splitLines, which also sets the lineCount the draw loops use.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import main.TYApp;

public final class SmsSendScreen {

	private SmsConfig configStore;
	
	public Progress store;
	
	/**
	 * drawScreen and handleKey each switch on these numbers, so a new state needs a case in both.
	 */
	public byte screenState;
	
	private String[] lines;
	
	/**
	 * Index of the first drawn line; checkSendStatus resets it to 0.
	 */
	private byte scrollOffset;
	
	private byte linesPerPage;
	
	/**
	 * Set by splitLines as a side effect; the draw loops stop at it.
	 */
	private int lineCount;
	
	public Font font;
	
	/**
	 * Starts false; key -7 in state 30 sets it false again.
	 */
	public boolean showingDialog;	
	public TextRenderer textRenderer;
	
	public SmsSendScreen(TYApp app)
    {
        configStore = new SmsConfig();
        store = new Progress();
        screenState = 1;
        scrollOffset = 0;
        linesPerPage = 10;
        // Face 0, style 0 and size 8 are MIDP's system face, plain style and small size.
        font = Font.getFont(0, 0, 8);
        showingDialog = false;
        textRenderer = new TextRenderer(font);
        configStore.setMode(1);
    }
    
    /**
     * In state 1, a finished count falls through to drawHistory in the same call, so that frame
     * already shows the state 30 page. States without a case draw nothing.
     */
    public final void drawScreen(Graphics2 g)
    {
        g.setFont(textRenderer);
        switch (screenState)
        {
        default:
            return;

        case 0: 
            drawSendingMessage(g);
            return;

        case 1: 
            if (Progress.sentCount >= configStore.totalCount)
            {
                screenState = 30;
                break;
            } else
            {
                drawResultList(g);
                return;
            }

        case 29: 
            drawCancelled(g);
            return;

        case 27: 
            drawFailed(g);
            return;

        case 30: 
            break;
        }
        drawHistory(g);
    }
    
    public final void handleKey(int key)
    {
        switch (screenState)
        {
        case 1:
            handleListKey(key);
            break;

        case 2:
        case 3:
        default:
            break;

        case 29:
            handleSendingKey(key);
            break;

        case 27:
            handleHistoryKey(key);
            break;

        case 30:
            handleCancelledKey(key);
            break;
        }
        // Every key repaints, whatever the state.
        TYApp.app.m_canvas.repaint();
    }

    /**
     * Returns the page to its top and shows the waiting state while getStatus runs; statuses other
     * than -1, 0, 1 and 2 leave the screen in state 0.
     */
    private void checkSendStatus()
    {
        scrollOffset = 0;
        screenState = 0;
        switch (configStore.getStatus())
        {
        default:
            break;

        case -1:
            screenState = 27;
            break;

        case 1:
            screenState = 29;
            return;

        case 0:
            Progress.saveProgress(++Progress.sentCount, "payRecode");
            screenState = 1;
            TYApp.app.m_canvas.repaint();
            return;

        case 2:
            screenState = 27;
            lines = SmsConfig.resultLines;
            return;
        }
    }

    /**
     * The remaining count is totalCount minus sentCount; for example, 5 and 2 give 3. Up to ten
     * 12-character lines are drawn from scrollOffset, 20 pixels apart.
     */
    private void drawResultList(Graphics2 g)
    {
        g.fillRect(0, 0, 0, 360, 360);
        g.setColor(0xffffff);
        lines = splitLines((new StringBuffer()).append(configStore.phoneNumber).append("\u60A8\u5DF2\u53D1\u9001").append(Progress.sentCount).append("\u6761\uFF0C\u8FD8\u9700\u53D1\u9001").append(configStore.totalCount - Progress.sentCount).append("\u6761\u3002").append(configStore.remark).toString());
        for (int i = 0; i < linesPerPage; i++)
            if (i < lineCount)
                g.drawString(lines[i + scrollOffset], 10, i * 20, 0);

        g.drawString("\u53D1\u9001", 2, 358, 36);
        g.drawString("\u9000\u51FA", 358, 358, 40);
        g.drawString("\u4E0A/\u4E0B", 160, 358, 36);
    }

    private static void drawSendingMessage(Graphics2 g)
    {
        g.fillRect(0, 0, 0, 360, 360);
        g.setColor(0xffffff);
        g.drawString("\u53D1\u9001\u4e2d,\u8bf7\u7a0d\u540e...", 180, 172, 17);
    }

    private static void drawCancelled(Graphics2 g)
    {
        g.fillRect(0, 0, 0, 360, 360);
        g.setColor(0xffffff);
        g.drawString("\u5DF2\u53D6\u6D88\u53D1\u9001", 180, 180, 17);
        g.drawString("\u8FD4\u56DE", 358, 358, 40);
    }

    private void drawHistory(Graphics2 g)
    {
        g.fillRect(0, 0, 0, 360, 360);
        g.setColor(0xffffff);
        lines = splitLines(configStore.historyText);
        for (int i = 0; i < linesPerPage; i++)
            if (i < lineCount)
                g.drawString(lines[i + scrollOffset], 10, i * 26, 0);

        g.drawString("\u8FD4\u56DE", 358, 358, 40);
    }

    private void drawFailed(Graphics2 g)
    {
        g.fillRect(0, 0, 0, 360, 360);
        g.setColor(0xffffff);
        lines = splitLines(configStore.failedText);
        for (int i = 0; i < linesPerPage; i++)
            if (i < lineCount)
                g.drawString(lines[i + scrollOffset], 10, i * 26, 0);

        g.drawString("\u91CD\u8BD5", 2, 358, 36);
        g.drawString("\u8FD4\u56DE", 358, 358, 40);
    }

    /**
     * Key -6 shows the waiting page, runs the status check off the key event thread, then
     * repaints. Key -7 stops the music and ends the app. Keys -1 and -2 scroll one line while a
     * full page still fits; with 14 lines, scrollOffset stops at 4.
     */
    private void handleListKey(int key)
    {
        if (key == -6)
        {
            screenState = 0;
            (new Thread() {
                private final SmsSendScreen owner;

                public final void run()
                {
                    SmsSendScreen.refreshStatus(owner);
                    TYApp.app.m_canvas.repaint();
                }

                {
                	// Binds the worker to the enclosing screen before run() executes.
                	owner = SmsSendScreen.this;
                }
            }).start();
            return;
        }
        if (key == -7)
        {
            GameCanvas.musicPlayer.stop();
            TYApp.app.destroyApp(true);
        }
        if (key == -1 && scrollOffset > 0)
            scrollOffset--;
        if (key == -2 && scrollOffset + linesPerPage < lines.length)
            scrollOffset++;
    }

    private void handleSendingKey(int key)
    {
        if (key == -7)
            screenState = 1;
    }

    private void handleCancelledKey(int key)
    {
        if (key == -7)
            showingDialog = false;
    }

    /**
     * Key -6 starts the status check the same way as in state 1, and key -7 returns to state 1.
     */
    private void handleHistoryKey(int key)
    {
        if (key == -6)
        {
            screenState = 0;
            (new Thread() {
                private final SmsSendScreen owner;

                public final void run()
                {
                    SmsSendScreen.refreshStatus(owner);
                    TYApp.app.m_canvas.repaint();
                }

                 {
                 	owner = SmsSendScreen.this;
                 }
            }).start();
            return;
        }
        if (key == -7)
            screenState = 1;
    }

    // Splits the text into chunks of 12 characters
    private String[] splitLines(String text)
    {
        // Example: 30 characters give chunks of 12, 12 and 6, while empty text gives no lines and
        // a lineCount of 0.
        Vector v = new Vector();
        int start = 0;
        int len = text.length();
        for (int i = 0; start < len; i++)
        {
            int end;
            if ((end = start + 12) > len)
                end = len;
            v.addElement(text.substring(start, end));
            start += 12;
        }

        String[] result = new String[v.size()];
        lineCount = v.size();
        for (int i = 0; i < lineCount; i++)
            result[i] = (String)v.elementAt(i);

        return result;
    }

    /**
     * Static entry point the worker threads use to run the private checkSendStatus.
     */
    public static void refreshStatus(SmsSendScreen screen)
    {
        screen.checkSendStatus();
    }
}
