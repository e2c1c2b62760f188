/*
 * Plays each kind of event with Phone's stepped frames and key presses, each test starting a fresh
 * phone in practice. It then reads the event's fields by reflection, along with the result Game
 * hands to the results screen, screen 4. run alternates left and right presses, fire holds the
 * fire key for a set number of frames, and practice(steps) picks the event by moving down the menu
 * grid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each kind of event, from Practice, played with the keys to the result handed on to the results screen. */
public class GameplayTest {
    /** Left and right in turn, the given frames between presses, until the athlete is past position or the event over. */
    static void run(Phone phone, int pause, int position) throws Exception {
        Object event = phone.screen();
        // The loop also ends once the screen leaves 3, the event, so a position of
        // Integer.MAX_VALUE runs the race to its end.
        for (int i = 0; phone.screenId() == 3 && Phone.number(event, "position") < position; i++) {
            phone.press(i % 2 == 0 ? Phone.LEFT : Phone.RIGHT);
            phone.frames(pause);
        }
    }

    /** Fire held for the given frames. */
    static void fire(Phone phone, int hold) throws Exception {
        phone.keyPressed(Phone.FIRE);
        phone.frames(hold);
        phone.keyReleased(Phone.FIRE);
        // One more frame lets the release event be stepped before the next action.
        phone.frames(1);
    }

    static Phone practice(int steps) throws Exception {
        Phone phone = Phone.start();
        phone.toMenu();
        phone.practice(steps);
        phone.frames(30);
        return phone;
    }

    static int result(Phone phone) throws Exception {
        // Waits up to 200 frames for the results screen, then reads the result handed to it.
        phone.until(4, 200);
        return (Integer) phone.get("Game", "eventResult");
    }

    @Test
    public void raceTimeFollowsTheTempo() throws Exception {
        Phone phone = practice(0);
        // A press and its release take a frame each, so pause 0 presses every 2 frames and pause 2
        // every 4, a slower tempo.
        run(phone, 0, Integer.MAX_VALUE);
        int fast = result(phone);
        phone = practice(0);
        run(phone, 2, Integer.MAX_VALUE);
        int slow = result(phone);
        assertTrue(fast + " against " + slow, fast > 9000 && fast < slow);
        // The time is a whole number of frames, since it grows by FRAME_MS per frame.
        assertEquals(0, fast % GameCanvas.FRAME_MS);
    }

    @Test
    public void hurdlesJumpedStandAndOnesRunIntoFallAndSlow() throws Exception {
        int[] times = new int[2];
        for (int jumping = 0; jumping < 2; jumping++) {
            Phone phone = practice(5);
            Object race = phone.screen();
            // There are eight hurdle positions, 20000 to 90000 in steps of 10000. The jumping pass
            // fires 3000 before each, and the other pass runs straight into them.
            for (int hurdle = 20000; hurdle <= 90000; hurdle += 10000) {
                run(phone, 0, hurdle - 3000 * jumping);
                if (jumping == 1) {
                    fire(phone, 0);
                }
            }
            Object stadium = Phone.get(race, "stadium");
            for (int i = 2; i < 10; i++) {
                // Hurdles 2 to 9 are those eight: flag 1 when run into, 0 when jumped.
                assertEquals(1 - jumping, Phone.call(stadium, "getHurdleFlag", i));
            }
            run(phone, 0, Integer.MAX_VALUE);
            times[jumping] = result(phone);
        }
        // Hurdles run into slow the athlete, so the jumping pass must finish faster.
        assertTrue(times[1] < times[0]);
    }

    @Test
    public void longJumpMarksFollowTheTakeOffAndTheBestCounts() throws Exception {
        Phone phone = practice(1);
        Object jump = phone.screen();
        // A take-off of 0 means no fire at all, just running past 45000, which must give a foul
        // mark of -1.
        int[] takeOffs = {43000, 44500, 0};
        int[] marks = new int[3];
        for (int attempt = 0; attempt < 3; attempt++) {
            phone.frames(30);
            if (takeOffs[attempt] == 0) {
                run(phone, 0, 45001);
            } else {
                run(phone, 0, takeOffs[attempt]);
                fire(phone, 15);
                phone.frames(30);
            }
            marks[attempt] = Phone.number(jump, "mark");
            phone.frames(40);
        }
        // The later take-off, 44500, must jump further than 43000, and the result handed on is the
        // best of the three marks.
        assertTrue(marks[0] + " against " + marks[1], marks[0] > 300 && marks[0] < marks[1]);
        assertEquals(-1, marks[2]);
        assertEquals(marks[1], result(phone));
    }

    @Test
    public void shotPutDistanceFollowsSpeedAndAngle() throws Exception {
        Phone phone = practice(2);
        Object shot = phone.screen();
        // Attempt 0 has 30 spin presses and a 15-frame hold. Attempt 1 holds only 5 frames and
        // attempt 2 spins only 10 times, and each must throw shorter than attempt 0.
        int[] holds = {15, 5, 15};
        int[] spins = {30, 30, 10};
        int[] marks = new int[3];
        for (int attempt = 0; attempt < 3; attempt++) {
            for (int i = 0; i < spins[attempt]; i++) {
                phone.press(i % 2 == 0 ? Phone.LEFT : Phone.RIGHT);
            }
            fire(phone, holds[attempt]);
            phone.frames(40);
            marks[attempt] = Phone.number(shot, "mark");
            phone.frames(70);
        }
        assertTrue(marks[0] > marks[1] && marks[0] > marks[2] && marks[1] > 0);
        assertEquals(marks[0], result(phone));
    }

    @Test
    public void highJumpBarRisesAfterAClearanceAndThreeFailuresEnd() throws Exception {
        Phone phone = practice(3);
        Object jump = phone.screen();
        run(phone, 0, 46500);
        fire(phone, 0);
        phone.frames(60);
        // The clearance at 46500 raises the bar from 150 to 160.
        assertEquals(160, Phone.number(jump, "bar"));
        for (int failure = 1; failure <= 3; failure++) {
            phone.frames(30);
            // A pause of 3 is a slow run that fails at 160. The stadium stays active after each
            // failure, and the third ends the event with 150 as the result.
            run(phone, 3, 44000);
            fire(phone, 0);
            phone.frames(30);
            assertEquals(failure, Phone.number(jump, "failures"));
            assertEquals(1, Phone.number(Phone.get(jump, "stadium"), "active"));
        }
        assertEquals(150, result(phone));
    }

    @Test
    public void stadiumPaintsItsPlainTrackScene() throws Exception {
        Phone phone = practice(0);
        // Scene 0 is set directly and then painted for two frames; the test passes if nothing
        // throws.
        Phone.call(Phone.get(phone.screen(), "stadium"), "setScene", 0);
        phone.frames(2);
    }
}
