/*
 * Checks that event results turn into points, go into the score tables and last over a restart.
 * play drives the event on screen to its end: it steps frames while state is not 1, fires when a
 * spin event passes speed 400 or a jumping event reaches its take-off, and otherwise runs with
 * alternating presses. Tables are read back from a new ScoreTable after a restart, so they come
 * from the record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Results, points and tables, in practice and in a competition. */
public class ResultTest {
    /**
     * Take-off positions by level - 2, where 0 means no fire during the run-up: level 3 fires at
     * 44500, level 5 at 46500.
     */
    private static final int[] takeOffs = {0, 44500, 0, 46500, 0, 0, 0, 43500, 44000, 0};

    /** Plays the event on the screen to its end, as a player who knows each one. */
    static void play(Phone phone) throws Exception {
        Object event = phone.screen();
        int level = (Integer) phone.get("Game", "level");
        for (int i = 0; phone.screenId() == 3; i++) {
            // Levels 4 and 8 fire on speed instead of position.
            boolean spin = level == 4 || level == 8;
            int takeOff = takeOffs[level - 2];
            if (Phone.number(event, "state") != 1) {
                phone.frames(1);
            } else if (spin ? Phone.number(event, "speed") > 400 : takeOff > 0 && Phone.number(event, "position") >= takeOff) {
                GameplayTest.fire(phone, 15);
            } else {
                phone.press(i % 2 == 0 ? Phone.LEFT : Phone.RIGHT);
            }
        }
    }

    @Test
    public void practiceResultShowsPointsGoesInTheTableAndBackToTheMenu() throws Exception {
        Phone phone = GameplayTest.practice(0);
        play(phone);
        phone.until(4, 100);
        Object results = phone.screen();
        int time = (Integer) phone.get("Game", "eventResult");
        // The screen's points must equal ResultScreen.points for event 0 and this time, and on a
        // fresh table the time is a record.
        assertEquals(Phone.call(phone.type("ResultScreen"), "points", 0, time), Phone.get(results, "points"));
        assertEquals(true, Phone.get(results, "record"));
        phone.frames(10);
        phone.press(Phone.FIRE);
        assertEquals(2, phone.screenId());
        phone = Phone.restart();
        Object tables = phone.type("ScoreTable").newInstance();
        int[] scores = ((int[][]) Phone.get(tables, "scores"))[0];
        String[] names = ((String[][]) Phone.get(tables, "playerNames"))[0];
        boolean kept = false;
        // The new time is looked for as 300000 - time under "dan p" in places 1 to 4.
        for (int i = 1; i < 5; i++) {
            kept |= names[i].equals("dan p") && scores[i] == 300000 - time;
        }
        assertTrue(kept);
    }

    @Test
    public void competitionOfTwoRunsThroughTheTenEventsToTheDecathlonTable() throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        // The final SOFT_LEFT starts the competition, which must open on screen 4 before the first
        // event.
        phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.SOFT_LEFT);
        assertEquals(4, phone.screenId());
        int[] totals = new int[2];
        // Levels 2 to 11 are the ten events, and the two players play each in turn, with a FIRE on
        // screen 4 starting the next.
        for (int level = 2; level <= 11; level++) {
            for (int player = 0; player < 2; player++) {
                phone.frames(10);
                phone.press(Phone.FIRE);
                phone.until(3, 20);
                assertEquals(level, phone.get("Game", "level"));
                assertEquals(player, phone.get("Game", "currentPlayer"));
                play(phone);
                phone.until(4, 100);
                totals[player] += Phone.number(phone.screen(), "points");
                int[] scores = (int[]) phone.get("Game", "playerScores");
                assertEquals(totals[player], scores[player]);
            }
        }
        phone.frames(10);
        phone.press(Phone.FIRE);
        assertEquals(2, Phone.number(phone.screen(), "state"));
        Object tables = phone.type("ScoreTable").newInstance();
        String[] names = ((String[][]) Phone.get(tables, "playerNames"))[10];
        int[] scores = ((int[][]) Phone.get(tables, "scores"))[10];
        String[] players = (String[]) phone.get("Game", "playerNames");
        for (int player = 0; player < 2; player++) {
            boolean entered = false;
            for (int i = 0; i < 5; i++) {
                entered |= names[i].equals(players[player] + "2") && scores[i] == totals[player];
            }
            // A total must appear in the decathlon table, index 10, under the player's name with 2
            // appended exactly when it is above 5000.
            assertEquals(totals[player] > 5000, entered);
        }
        phone.frames(10);
        phone.press(Phone.FIRE);
        assertEquals(2, phone.screenId());
    }

    @Test
    public void pointsFollowThePublishedTables() throws Exception {
        Phone phone = Phone.start();
        Class<?> results = phone.type("ResultScreen");
        // Each row holds an event, a mark and the expected points: event 0 at 10000 gives 1096,
        // while 18500 for event 0 and 200 for event 1 give 0.
        int[][] marks = {{0, 10000, 1096}, {1, 776, 1000}, {2, 1600, 851}, {3, 221, 1002}, {4, 46170, 1000}, {0, 18500, 0}, {1, 200, 0}};
        for (int[] mark : marks) {
            assertEquals(mark[2], Phone.call(results, "points", mark[0], mark[1]));
        }
    }

    @Test
    public void resultBelowTheFifthLeavesTheTable() throws Exception {
        Phone phone = Phone.start();
        phone.frames(3);
        phone.set("Game", "level", 3);
        phone.set("Game", "eventResult", 450);
        // A waiting result of 450 for level 3 is built into a results screen directly. It falls in
        // table 1 (level - 2), below its fifth entry of 500, so it must be no record, the table
        // must stay as it was, and the waiting flag must clear.
        phone.set("Game", "resultWaiting", 1);
        Object results = phone.type("ResultScreen").getConstructor(phone.type("GameCanvas")).newInstance(phone.canvas);
        assertFalse((Boolean) Phone.get(results, "record"));
        assertEquals(0, phone.get("Game", "resultWaiting"));
        int[] scores = ((int[][]) Phone.get(phone.type("ScoreTable").newInstance(), "scores"))[1];
        assertEquals(500, scores[4]);
    }
}
