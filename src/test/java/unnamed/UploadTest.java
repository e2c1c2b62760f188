/*
 * Tests the online table against the score server from stubs/ScoreServer.java, which the game
 * reaches because the HTTP proxy properties point at it. A reader thread collects the server's
 * output lines in requests for later checks. upload drives the high scores menu to the online
 * table, starts the upload with the left soft key, and waits on the menu's loader until its loaded
 * or failed flag is set.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The online table, against the stand-in score server of stubs/, reached through an HTTP proxy setting. */
public class UploadTest {
    private static Process server;
    private static int port;
    /**
     * Written by the reader thread and read by the tests; StringBuffer's methods are synchronized.
     */
    private static final StringBuffer requests = new StringBuffer();

    @BeforeClass
    public static void startServer() throws Exception {
        port = freePort();
        server = new ProcessBuilder("java", "stubs/ScoreServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // The server's first line must end with its port, which shows it is listening before any
        // test runs.
        assertTrue(out.readLine().endsWith(String.valueOf(port)));
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    requests.append(line).append('\n');
                }
            } catch (Exception e) {
                // the server stopped
            }
        }).start();
        // From here on the game's HTTP connections go to the local server as their proxy.
        proxy(port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    static int freePort() throws Exception {
        // Port 0 makes the system pick a free port, and closing the socket frees it for the
        // server.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A fresh phone whose decathlon table holds a total not yet sent (U). */
    static Phone phoneWith(String name, int total) throws Exception {
        Phone phone = Phone.start();
        // Inserted before toMenu so the menu's tables include it, with 2 appended to the name as
        // the decathlon table stores it.
        Phone.call(phone.type("ScoreTable").newInstance(), "insert", 10, name + "2", total);
        phone.toMenu();
        return phone;
    }

    static void waitFor(Object loader) throws Exception {
        // Polls every 20 ms, at most 500 times, about ten seconds.
        for (int i = 0; i < 500 && !(Boolean) Phone.get(loader, "loaded") && !(Boolean) Phone.get(loader, "failed"); i++) {
            Thread.sleep(20);
        }
    }

    /** High scores, the online table, the left soft key to update, then ok: the tables the menu shows. */
    static Object upload(Phone phone) throws Exception {
        Object menu = phone.screen();
        phone.press(Phone.DOWN, Phone.FIRE);
        // Eleven RIGHT presses reach the last table, index 11, where SOFT_LEFT opens state 10 and
        // starts the upload.
        for (int i = 0; i < 11; i++) {
            phone.press(Phone.RIGHT);
        }
        phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.number(menu, "state"));
        waitFor(Phone.get(menu, "upload"));
        phone.press(Phone.SOFT_LEFT);
        assertEquals(2, Phone.number(menu, "state"));
        return Phone.get(menu, "gameData");
    }

    @Test
    public void uploadGivesRanksAndTheOnlineTopThatASecondGameSees() throws Exception {
        Object tables = upload(phoneWith("abcde", 9000));
        String[][] names = (String[][]) Phone.get(tables, "playerNames");
        int[][] scores = (int[][]) Phone.get(tables, "scores");
        // The sent entry is renamed from the server's reply, the default entry moves down, and
        // table 11 fills with the online list.
        assertEquals("abcde<1>0", names[10][0]);
        assertEquals("dan p1", names[10][1]);
        assertEquals("abcde", names[11][0]);
        assertEquals(9000, scores[11][0]);
        tables = upload(phoneWith("fghij", 9500));
        names = (String[][]) Phone.get(tables, "playerNames");
        scores = (int[][]) Phone.get(tables, "scores");
        assertEquals("fghij<1>0", names[10][0]);
        // The second phone starts with no records yet sees the first upload in the online list, so
        // the server keeps it between games.
        assertArrayEquals(new String[] {"fghij", "abcde"}, new String[] {names[11][0], names[11][1]});
        assertArrayEquals(new int[] {9500, 9000}, new int[] {scores[11][0], scores[11][1]});
        Phone restarted = Phone.restart();
        Object kept = restarted.type("ScoreTable").newInstance();
        // The renamed entry must come back from the record store after a restart.
        assertEquals("fghij<1>0", ((String[][]) Phone.get(kept, "playerNames"))[10][0]);
    }

    @Test
    public void longTableGoesInPieces() throws Exception {
        Phone phone = Phone.start();
        // The name is too long for one request, so the table must go in several, logged with seq=0
        // and seq=255.
        String name = "a name long enough to pass the length of one request as a table of five such names would do on its own";
        Object loader = phone.type("SaveLoader").getConstructor(String[].class, int[].class)
            .newInstance(new String[] {name + "2", "short2"}, new int[] {100, 50});
        Phone.call(loader, "start");
        waitFor(loader);
        assertEquals(requests.toString(), true, Phone.get(loader, "loaded"));
        Object first = Phone.call(Phone.get(loader, "entries"), "nodeAt", 0);
        assertEquals(name, new String((byte[]) Phone.get(first, "bytes")));
        assertTrue(Phone.number(first, "index") < 999);
        assertEquals(0, Phone.number(first, "typeIndex"));
        assertTrue(requests.toString(), requests.indexOf("seq=0&id=0") > 0 && requests.indexOf("seq=255&id=") > 0);
    }

    @Test
    public void twoUploadsAtOnceEachGoOnce() throws Exception {
        Phone phone = Phone.start();
        Object[] loaders = new Object[2];
        for (int i = 0; i < 2; i++) {
            loaders[i] = phone.type("SaveLoader").getConstructor(String[].class, int[].class)
                .newInstance(new String[] {"twin" + i + "2"}, new int[] {100});
            Phone.call(loaders[i], "start");
        }
        for (Object loader : loaders) {
            waitFor(loader);
            assertEquals(requests.toString(), true, Phone.get(loader, "loaded"));
        }
        // Waits for late requests so that a duplicate would show in the count.
        Thread.sleep(200);
        int sent = 0;
        for (String line : requests.toString().split("\n")) {
            sent += line.startsWith("GET") && line.contains("twin") ? 1 : 0;
        }
        assertEquals(requests.toString(), 2, sent);
    }

    @Test
    public void failureShowsAndLeavesTheTables() throws Exception {
        // The proxy points at a port nothing listens on, so the upload fails; finally restores the
        // server's port for the other tests.
        proxy(freePort());
        try {
            Phone phone = phoneWith("abcde", 9000);
            Object menu = phone.screen();
            Object tables = upload(phone);
            assertEquals(true, Phone.get(Phone.get(menu, "upload"), "failed"));
            // On failure the entry keeps its unsent name and table 11 keeps its default first
            // entry.
            assertEquals("abcde2", ((String[][]) Phone.get(tables, "playerNames"))[10][0]);
            assertEquals("dan p", ((String[][]) Phone.get(tables, "playerNames"))[11][0]);
        } finally {
            proxy(port);
        }
    }
}
