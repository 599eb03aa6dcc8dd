/*
 * Starts the MIDlet and polls its canvas every 10 ms, up to 6000 times, noting each menu state
 * seen. It stops once the menu reaches state 3 at stage 6. It then checks that the slide has
 * finished, that splash, cover and loading were shown, and that the menu track plays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import main.TYApp;

public class StartTest {

    /** The MIDlet opens its screen and runs splash, cover, loading and intro into the menu. */
    @Test
    public void theRunningGameReachesTheMainMenu() throws Exception {
        TYApp app = Game.app();
        assertNotNull(app.m_canvas);
        // Sized for states 0 to 10. Each seen state is set to 1, so the sum below is 3 only if
        // states 0, 10 and 1 were all seen.
        int[] seen = new int[11];
        MenuScreen menu = null;
        for (int i = 0; i < 6000; i++) {
            // The cast requires the current state to be a MenuScreen throughout startup.
            menu = (MenuScreen) app.m_canvas.currentState;
            seen[menu.state] = 1;
            if (menu.state == 3 && (Integer) Game.get(menu, "stage") == 6) {
                break;
            }
            Thread.sleep(10);
        }
        assertEquals(3, menu.state);
        assertEquals(6, Game.get(menu, "stage"));
        assertEquals(0, Game.get(menu, "slideOffset"));
        assertTrue("splash, cover and loading were shown", seen[0] + seen[10] + seen[1] == 3);
        assertEquals(0, GameCanvas.musicPlayer.currentTrack);
    }
}
