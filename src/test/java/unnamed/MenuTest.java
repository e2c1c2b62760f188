/*
 * Drives the menus from a fresh start through Phone, where the main menu is screen 2. Its state
 * field, read back by reflection after each key, tells which page is open: 0 the main list, 1 the
 * practice grid, 2 high scores, 3 and 4 the scrolling texts, 5 competition names. Two tests
 * restart in the same host, which keeps its record stores, to check that a choice was saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The menu side of the game, from the title, as a player goes through it. */
public class MenuTest {
    @Test
    public void titleOpensTheMenuAndBackReturnsThroughLoading() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // The right soft key on the main menu goes to screen 5, which must give way to the title,
        // screen 1, within ten frames.
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(5, phone.screenId());
        phone.until(1, 10);
    }

    @Test
    public void aboutAndHelpScrollAndGoBack() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        Object menu = phone.screen();
        for (int item = 3; item <= 4; item++) {
            // Item 3 takes three DOWN presses and item 4 four, so each pass starts again from the
            // top after going back.
            for (int i = 0; i < item; i++) {
                phone.press(Phone.DOWN);
            }
            phone.press(Phone.FIRE);
            assertEquals(item, Phone.number(menu, "state"));
            phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT);
            // Right twice then left leaves the text one page on.
            assertEquals(1, Phone.number(menu, "scrollIndex"));
            phone.frames(20);
            // After 20 frames textY must be within 3 pixels of 28 - 40 = -12.
            assertEquals(28 - 40, Phone.number(menu, "textY"), 3);
            phone.press(Phone.SOFT_RIGHT);
            assertEquals(0, Phone.number(menu, "state"));
        }
    }

    @Test
    public void soundChoiceIsKeptOverARestart() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // Item 2 is opened and chosen with two FIRE presses, which must leave soundSetting 0 and
        // sound off.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        assertEquals(0, phone.get("Game", "soundSetting"));
        assertEquals(false, phone.get("GameCanvas", "soundEnabled"));
        phone.press(Phone.SOFT_RIGHT);
        phone = Phone.restart();
        phone.toMenu();
        assertEquals(0, phone.get("Game", "soundSetting"));
        assertEquals(false, phone.get("GameCanvas", "soundEnabled"));
        // The same presses after the restart turn sound back on.
        phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.SOFT_RIGHT);
        assertEquals(true, phone.get("GameCanvas", "soundEnabled"));
    }

    @Test
    public void practiceIconsFlyInMoveAndGoBack() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        Object menu = phone.screen();
        phone.press(Phone.FIRE, Phone.FIRE);
        assertEquals(1, Phone.number(menu, "state"));
        // This is the menu's own array, so reading velocity[0] later shows its current value.
        int[] velocity = (int[]) Phone.get(menu, "levelVelocity");
        int start = velocity[0];
        phone.frames(30);
        // After 30 frames the first icon's speed must be below a quarter of its start, so the
        // fly-in slows.
        assertTrue(velocity[0] < start / 4);
        phone.press(Phone.RIGHT, Phone.DOWN);
        // From icon 0, RIGHT then DOWN lands on 4, so a grid row holds three icons.
        assertEquals(4, Phone.number(menu, "selected"));
        phone.press(Phone.SOFT_RIGHT);
        // Going back animates the icons out, so frames are stepped until state leaves 1, at most
        // 200.
        for (int i = 0; i < 200 && Phone.number(menu, "state") == 1; i++) {
            phone.frames(1);
        }
        assertEquals(0, Phone.number(menu, "state"));
        assertEquals(2, phone.screenId());
    }

    @Test
    public void competitionNamesAreEditedAndKept() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        Object menu = phone.screen();
        // These presses reach the names page, state 5, with lastPlayer 1, that is two players.
        phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(5, Phone.number(menu, "state"));
        assertEquals(1, phone.get("Game", "lastPlayer"));
        phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(1, phone.get("Game", "currentPlayer"));
        phone.press(Phone.FIRE, Phone.LEFT, Phone.DOWN, Phone.RIGHT, Phone.FIRE);
        // The edited name is checked now and again after the restart, which shows it was saved.
        assertEquals("sgino", ((String[]) phone.get("Game", "playerNames"))[1]);
        phone.press(Phone.SOFT_RIGHT);
        phone = Phone.restart();
        phone.toMenu();
        assertEquals("sgino", ((String[]) phone.get("Game", "playerNames"))[1]);
    }

    @Test
    public void highScoresBrowseTheTwelveTables() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        Object menu = phone.screen();
        phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals(2, Phone.number(menu, "state"));
        // Thirteen RIGHT presses stop at 11, the last of the twelve tables, so the index stops at
        // the end instead of wrapping.
        for (int i = 0; i < 13; i++) {
            phone.press(Phone.RIGHT);
        }
        assertEquals(11, Phone.number(menu, "selected"));
        phone.press(Phone.LEFT);
        assertEquals(10, Phone.number(menu, "selected"));
        Object tables = Phone.get(menu, "gameData");
        String[][] names = (String[][]) Phone.get(tables, "playerNames");
        int[][] scores = (int[][]) Phone.get(tables, "scores");
        Class<?> result = phone.type("ResultScreen");
        // Times are stored as 300000 minus the time in milliseconds, so a faster time scores
        // higher: "11.00" comes from a stored 289000.
        assertEquals("11.00", Phone.call(result, "formatTime", 300000 - scores[0][0]));
        assertEquals("4:40.00", Phone.call(result, "formatTime", 300000 - scores[9][2]));
        assertEquals("6.50m", Phone.call(result, "formatDistance", scores[1][1]));
        assertEquals("1.60m", Phone.call(result, "formatHeight", scores[3][4]));
        assertEquals("7000", Phone.call(result, "formatPoints", scores[10][0]));
        assertEquals("dan p1", names[10][0]);
        phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, Phone.number(menu, "state"));
    }

    @Test
    public void exitQuitsTheMidlet() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // Exit must destroy the MIDlet, so the host's current MIDlet is no longer this one and the
        // canvas's thread field is null.
        assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
        assertEquals(null, Phone.get(phone.canvas, "thread"));
    }

    @Test
    public void pauseHoldsTheGameAndResumeGoesOn() throws Exception {
        Phone phone = Phone.start();
        // Phone.start leaves the game paused, so frameCount must hold still until startApp resumes
        // the canvas thread.
        int held = Phone.number(phone.canvas, "frameCount");
        Thread.sleep(300);
        assertEquals(held, Phone.number(phone.canvas, "frameCount"));
        phone.access.startApp();
        Thread.sleep(300);
        assertTrue(Phone.number(phone.canvas, "frameCount") > held + 2);
    }
}
