/*
 * Runs the application's top-level loop: it loads shared resources, shows a splash image once,
 * then hands painting and screen changes to whichever Drawable screen is current. Most game state
 * lives in public static fields that screens read and write directly, such as texts, palettes,
 * sounds, player names and scores. The stage field orders start-up: the constructor sets it to 2,
 * the first paint draws the splash and moves it to 1, the next getNextScreen call runs initGame
 * and moves it to 0, and only then are screen calls delegated. Options persist in a record store
 * through loadOptions and saveOptions.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class Game implements Drawable {
    public static String[] eventNames = { null, null, null, null, null, null, null, null, null, null, null, null, null };
    public static String[] shortEventNames = { null, null, null, null, null, null, null, null, null, null, null, null, null };
    public static GameCanvas canvas;
    public static TextRenderer font;
    public static int level;
    public static int practiceMode;
    public static int resultWaiting;
    public static int eventResult;
    public static int extraValue;
    public static int tickCounter;
    public static int[] playerScores;
    public static String[] playerNames;
    public static int soundSetting;
    public static int reserveValue;
    public static int phase;
    public static int nextScreenId;
    public static int currentPlayer;
    public static int lastPlayer;
    public static int competitionMode;
    public static Object sndAttemptFailed;
    public static Object sndFallOnFloor;
    public static Object sndGetReady;
    public static Object sndGo;
    public static Object sndMenuCancel;
    public static Object sndMenuSelect;
    public static Object sndNewRecord;
    public static Object sndTitleJingle;
    public static String[] texts;
    public static byte[][] palettes;
    /**
     * Screen that gets paint and getNextScreen calls once stage is 0; null when setScreen was
     * given an id outside 1 to 5.
     */
    private Drawable currentScreen;
    private int screenId;
    private SpriteSheet splash;
    private int stage;
    /**
     * IntroScreen indexes this with level minus 2, so levels 2 to 11 map to the ten icon frames
     * listed here.
     */
    public static final int[] frameOrder = new int[]{0, 2, 4, 3, 0, 1, 5, 7, 6, 0};
    
    /**
     * Copies the first 63 bytes of the resource into data, one byte per read; exceptions, such as
     * a missing resource, are swallowed and leave data as it was.
     */
    public static final void readPalette (String filename, byte[] data) {
        try {
            InputStream is = Runtime.getRuntime().getClass().getResourceAsStream(filename);
            byte[] buf = new byte[1];
            for (int i = 0; i < 63; ++i) {
                is.read(buf);
                data[i] = buf[0];
            }
        } catch (Exception exception) {}
    }
    
    public Game (GameCanvas gameCanvas) {
        canvas = gameCanvas;
        palettes = new byte[4][63];
        readPalette("/palette1.bin", palettes[0]);
        readPalette("/palette2.bin", palettes[1]);
        readPalette("/palette3.bin", palettes[2]);
        readPalette("/palette4.bin", palettes[3]);
        // The title screen is created before loadTexts runs in this constructor.
        setScreen(1);
        loadTexts();
        // Text ids 17 to 26 hold the full event names and 27 to 36 the short ones; ids 143 and 144
        // serve both lists at slots 10 and 11, and slot 12 stays null.
        for (int n = 0; n < 10; ++n) {
            eventNames[n] = texts[17 + n];
            shortEventNames[n] = texts[27 + n];
        }
        eventNames[10] = texts[143];
        eventNames[11] = texts[144];
        shortEventNames[10] = texts[143];
        shortEventNames[11] = texts[144];
        splash = SpriteSheet.load("/splash.bin", 4, null);
        stage = 2;
    }
    
    /**
     * Reads text.txt as records of the form |id|text|, with byte 124 as the bar. A first pass
     * finds the largest id to size texts, and a second pass stores each text at its id; ids that
     * never appear stay null.
     */
    private void loadTexts () {
        try {
            InputStream in = getClass().getResourceAsStream("/text.txt");
            byte[] buffer = new byte[0];
            byte[] tempBuf = new byte[256];
            int bytesRead;
            while ((bytesRead = in.read(tempBuf)) != -1) {
                byte[] newBuf = new byte[buffer.length + bytesRead];
                System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
                System.arraycopy(tempBuf, 0, newBuf, buffer.length, bytesRead);
                buffer = newBuf;
            }
            int delimiters = 0;
            int maxIndex = 0;
            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == 124) {
                    // Bars are counted from zero, and every third one starting at index 1 closes
                    // an id field. Digits are read backwards from that bar: for |17| the loop adds
                    // 7*1 and then 1*10, giving 17.
                    if (delimiters % 3 == 1) {
                        int val = 0;
                        int multiplier = 1;
                        for (int j = i - 1; buffer[j] != 124; j--) {
                            val += (buffer[j] - 48) * multiplier;
                            multiplier *= 10;
                        }
                        if (val > maxIndex) {
                            maxIndex = val;
                        }
                    }
                    delimiters++;
                }
            }
            texts = new String[maxIndex + 1];
            int pos = 0;
            // Each iteration skips to the next opening bar, parses the id between it and the
            // following bar, then collects text up to a third bar. When no opening bar remains,
            // the method returns.
            while (pos < buffer.length) {
                while (pos < buffer.length && buffer[pos] != 124) {
                    pos++;
                }
                if (pos >= buffer.length) {
                    return;
                }
                int start = pos++;
                while (buffer[pos] != 124) {
                    pos++;
                }
                int end = pos++;
                int val = 0;
                int multiplier = 1;
                while (--end != start) {
                    val += (buffer[end] - 48) * multiplier;
                    multiplier *= 10;
                }
                StringBuffer sb = new StringBuffer();
                while (buffer[pos] != 124) {
                    byte b = buffer[pos];
                    // Carriage returns are dropped, and negative bytes are shifted by 256, so each
                    // byte becomes the char with the same code from 0 to 255.
                    if (b != 13) {
                        sb.append(b < 0 ? (char) (b + 256) : (char) b);
                    }
                    pos++;
                }
                pos++;
                texts[val] = new String(sb);
            }
        } catch (Exception e) {}
    }
    
    private final void initGame () {
        font = new TextRenderer("/chars_gl.bin", "abcdefghijklmnopqrstuvwxyz@#$%CEEE1234567890;:-+=/'><.,!?", 3, -2);
        tickCounter = 0;
        playerScores = new int[4];
        playerNames = new String[4];
        // Each default is exactly five characters because saveOptions reads five chars from every
        // name with charAt.
        playerNames[0] = "dan p";
        playerNames[1] = "rhino";
        playerNames[2] = "ferry";
        playerNames[3] = "miki ";
        soundSetting = 1;
        // Stored options replace the defaults set above; with no record the defaults stay.
        loadOptions();
        loadSounds();
        GameCanvas.soundEnabled = soundSetting == 1;
    }
    
    public final void loadSounds () {
        sndAttemptFailed = GameCanvas.loadSound("/snd_attemptfailed.bin");
        sndFallOnFloor = GameCanvas.loadSound("/snd_fallonfloor.wav");
        sndGetReady = GameCanvas.loadSound("/snd_getready.wav");
        sndGo = GameCanvas.loadSound("/snd_go.wav");
        sndMenuCancel = GameCanvas.loadSound("/snd_menucancel.wav");
        sndMenuSelect = GameCanvas.loadSound("/snd_menuselect.wav");
        sndNewRecord = GameCanvas.loadSound("/snd_newrecord.wav");
        sndTitleJingle = GameCanvas.loadSound("/snd_titlejingle.wav");
    }
    /**
     * Record layout: byte 0 is the sound setting, byte 1 is not read, and bytes 2 to 21 hold four
     * names of five chars each, with char j of name i at 2 + i*5 + j. playerNames must already be
     * allocated.
     */
    public static final void loadOptions () {
        byte[] data = GameCanvas.loadRecord("DPOPTIONS");
        if (data == null) return;
        soundSetting = data[0];
        for (int i = 0; i < 4; i++) {
            playerNames[i] = "";
            for (int j = 0; j < 5; j++) {
                StringBuffer sb = new StringBuffer();
                playerNames[i] = sb.append(playerNames[i]).append((char) data[j + 2 + i * 5]).toString();
            }
        }
    }
    public static final void saveOptions () {
        String title = "DPOPTIONS";
        // 22 bytes in total; the last char, player 3 char 4, lands at 2 + 15 + 4 = 21.
        byte[] data = new byte[4 + 2 + 16];
        data[0] = (byte) soundSetting;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                data[j + 2 + i * 5] = (byte) playerNames[i].charAt(j);
            }
        }
        GameCanvas.saveRecord(title, data);
    }
    /**
     * Drops the old screen and collects garbage before building the new one, so the two are not
     * held at the same time. Ids 1 to 5 select the title, menu, gameplay, result and intro
     * screens.
     */
    private void setScreen (int screenId) {
        currentScreen = null;
        System.gc();
        switch (screenId) {
            case 1:
                currentScreen = new TitleScreen(canvas);
                break;
            case 2:
                currentScreen = new MenuScreen(canvas);
                break;
            case 3:
                currentScreen = new GameplayScreen(canvas);
                break;
            case 4:
                currentScreen = new ResultScreen(canvas);
                break;
            case 5:
                currentScreen = new IntroScreen(canvas);
                break;
        }
        System.gc();
        this.screenId = screenId;
    }
    /**
     * Always returns 0. While running, it asks the current screen for the next id and rebuilds
     * only when that id differs from the one shown, so a screen that returns its own id stays
     * alive.
     */
    public final int getNextScreen() {
        if (stage == 1) {
            initGame();
            stage = 0;
        } else {
            if (currentScreen != null) {
                int nextScreen = currentScreen.getNextScreen();
                if (nextScreen != screenId) {
                    setScreen(nextScreen);
                }
            }
        }
        return 0;
    }
    public final void paint(Graphics gfx) {
        // Draws the splash centred on white once, then sets stage to 1 so the next getNextScreen
        // call runs initGame.
        if (stage == 2) {
            stage = 1;
            gfx.setColor(255, 255, 255);
            gfx.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            splash.drawFrame(gfx, 0, GameCanvas.width / 2 - splash.width / 2, GameCanvas.height / 2 - splash.height / 2);
            splash = null;
        }
        if (stage == 0 && currentScreen != null) {
            currentScreen.paint(gfx);
        }
    }
}
