package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class PurchaseTest {

    private GameCanvas canvas;
    private MenuScreen menu;
    private SmsSendScreen sms;

    @Before
    public void openMenu() throws Exception {
        canvas = Game.canvas();
        Progress.saveProgress(0, "payRecode");
        Progress.sentCount = 0;
        Connection.mode = Connection.NO_SMS;
        sms = canvas.app.main;
        menu = Game.toMenu(canvas);
    }

    @After
    public void plainHost() {
        Connection.mode = Connection.NO_SMS;
    }

    /** Presses a key on the purchase screen and waits for a send to end. */
    private void key(int code) throws Exception {
        canvas.keyPressed(code);
        for (int i = 0; i < 200 && sms.screenState == 0; i++) {
            Thread.sleep(10);
        }
        canvas.keyReleased(code);
        Game.step(canvas, 1);
    }

    /** Unpaid, Start opens the purchase list; sends fail here, retry and back work, back closes. */
    @Test
    public void unpaidStartOpensThePurchaseThatFailsOnThisHost() throws Exception {
        Game.press(canvas, Game.FIRE);
        assertTrue(sms.showingDialog);
        assertEquals(1, sms.screenState);
        assertEquals(3, menu.state);
        key(Game.OK);
        assertEquals(27, sms.screenState);
        key(Game.OK);
        assertEquals(27, sms.screenState);
        key(Game.BACK);
        assertEquals(1, sms.screenState);
        assertEquals(0, Progress.sentCount);
        key(Game.BACK);
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != canvas.app);
    }

    /** Paid (set by this test only), Start goes on to the level select. */
    @Test
    public void paidStartGoesToTheLevelSelect() throws Exception {
        Progress.sentCount = 2;
        Game.press(canvas, Game.OK);
        assertFalse(sms.showingDialog);
        assertEquals(2, menu.state);
    }

    /** Two sent messages turn the list into the history, are kept, and back closes the dialog. */
    @Test
    public void twoSentMessagesCompleteThePurchase() throws Exception {
        Connection.mode = Connection.SENDS;
        Game.press(canvas, Game.FIRE);
        key(Game.OK);
        assertEquals(1, Progress.sentCount);
        assertEquals(1, sms.screenState);
        key(Game.OK);
        assertEquals(2, Connection.sent);
        assertEquals(30, sms.screenState);
        Progress.sentCount = 0;
        new Progress();
        assertEquals(2, Progress.sentCount);
        key(Game.BACK);
        assertFalse(sms.showingDialog);
        Game.press(canvas, Game.FIRE);
        assertEquals(2, menu.state);
    }

    /** A send the user refuses shows the cancelled screen; back returns to the list. */
    @Test
    public void aRefusedSendShowsTheCancelledScreen() throws Exception {
        Connection.mode = Connection.REFUSED;
        Game.press(canvas, Game.FIRE);
        key(Game.OK);
        assertEquals(29, sms.screenState);
        assertEquals(0, Progress.sentCount);
        key(Game.BACK);
        assertEquals(1, sms.screenState);
    }
}
