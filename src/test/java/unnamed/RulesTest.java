/*
 * Checks the rules the menus rely on: how readKeys reports queued key events, how ScoreTable
 * orders and saves entries, which text indexes the loaded file fills, and that SpriteSheet's cache
 * still serves frames a later caller asks for.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The rules the menus rest on: key events, the tables' keeping, the text file. */
public class RulesTest {
    @Test
    public void keysComeOneEventACallWithTheirBits() throws Exception {
        Phone phone = Phone.start();
        int[] codes = {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE, Phone.SOFT_LEFT, Phone.SOFT_RIGHT, '1'};
        // Game bits for each key code, where a digit key maps to none. A press reads with 0x4000
        // set, its release without, and an empty queue reads -1.
        int[] bits = {2, 4, 8, 0x10, 0x20, 0x200, 0x100, 0};
        for (int i = 0; i < codes.length; i++) {
            phone.keyPressed(codes[i]);
            phone.keyReleased(codes[i]);
            assertEquals(bits[i] | 0x4000, Phone.call(phone.canvas, "readKeys"));
            assertEquals(bits[i], Phone.call(phone.canvas, "readKeys"));
        }
        assertEquals(-1, Phone.call(phone.canvas, "readKeys"));
        phone.keyPressed(Phone.FIRE);
        // clearKeys drops the queued press, so the next read is -1.
        Phone.call(phone.canvas, "clearKeys");
        assertEquals(-1, Phone.call(phone.canvas, "readKeys"));
    }

    @Test
    public void tablesKeepTheirOrderOverASaveAndALoad() throws Exception {
        Phone phone = Phone.start();
        Object tables = phone.type("ScoreTable").newInstance();
        // insert returns the place taken or -1: 159 is below all five entries in table 3, 195
        // takes place 1, and the fast time takes place 0 of table 0.
        assertEquals(-1, Phone.call(tables, "insert", 3, "lower", 159));
        assertEquals(1, Phone.call(tables, "insert", 3, "newer", 195));
        assertEquals(0, Phone.call(tables, "insert", 0, "quick", 300000 - 10500));
        Object loaded = phone.type("ScoreTable").newInstance();
        String[][] names = (String[][]) Phone.get(loaded, "playerNames");
        int[][] scores = (int[][]) Phone.get(loaded, "scores");
        assertEquals("newer", names[3][1]);
        // The entries below a new one shift down by one, and a fresh instance reads them back in
        // that order from the store.
        assertEquals(190, scores[3][2]);
        assertEquals(170, scores[3][4]);
        assertEquals("quick", names[0][0]);
        assertEquals("dan p", names[0][1]);
        assertEquals("dan p1", names[10][0]);
    }

    @Test
    public void textFileGivesEveryIndexTheScreensDraw() throws Exception {
        Phone phone = Phone.start();
        phone.frames(3);
        String[] texts = (String[]) phone.get("Game", "texts");
        // There are 209 texts, and index 0 is left null.
        assertEquals(209, texts.length);
        int[][] drawn = {{1, 2}, {11, 11}, {13, 13}, {17, 36}, {50, 62}, {64, 67}, {71, 76}, {79, 108}, {111, 134}, {136, 141}, {143, 144}};
        for (int[] range : drawn) {
            for (int i = range[0]; i <= range[1]; i++) {
                assertNotNull("text " + i, texts[i]);
            }
        }
        assertEquals("m", texts[13]);
        assertEquals("", texts[208]);
        assertEquals(null, texts[0]);
        assertEquals("110 m hurdles", ((String[]) phone.get("Game", "eventNames"))[5]);
    }

    @Test
    public void cachedSheetKeepsTheFramesEachCallerChose() throws Exception {
        Phone phone = Phone.start();
        // The same file is loaded twice with different frame choices; the second caller, wanting
        // frame 0, must get a sheet that has it.
        Phone.call(phone.type("SpriteSheet"), "load", "/lucht.bin", 4, new byte[] {1});
        Object sheet = Phone.call(phone.type("SpriteSheet"), "load", "/lucht.bin", 4, new byte[] {0});
        assertNotNull(((Object[]) Phone.get(sheet, "images"))[0]);
    }
}
