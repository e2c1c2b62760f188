/*
 * Runs the game loop and collects input for it. start() launches a thread that calls
 * Game.getNextScreen about every FRAME_MS ms and then repaints, waiting for the paint to finish.
 * Key callbacks on the UI thread meanwhile push encoded events into a ring buffer that screens
 * drain with readKeys. paint shows a loading screen between startLoading and stopLoading and
 * otherwise hands drawing to Game. Static helpers play sounds through MMAPI Players and keep one
 * record per RecordStore.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * GameplayScreen multiplies frame counts by this to turn them into milliseconds.
     */
    public static final int FRAME_MS = 50;
    /**
     * Set once in the constructor after full screen mode is requested, so other classes read the
     * screen size from here without a canvas reference.
     */
    public static int width;
    public static int height;
    /**
     * Checked by playSound; while false every sound request returns at once.
     */
    public static boolean soundEnabled;
    public GameMIDlet midlet;
    public boolean paused;
    public int frameCount;
    private Game game;
    private Thread thread;
    private boolean loading;
    /**
     * Ring buffer: keyHead is the next slot to read and keyTail the next to write, and equal
     * indexes mean empty, so at most 31 events wait at a time.
     */
    private int[] keyQueue = new int[32];
    private int keyHead;
    private int keyTail;

    public GameCanvas (GameMIDlet midlet, Display display) {
        this.midlet = midlet;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        this.game = new Game(this);
    }

    public final void start () {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void stop () {
        // The run loop checks the thread's identity, so clearing it ends the loop after its
        // current frame; a later start() makes a fresh thread.
        this.thread = null;
    }

    public final void run () {
        while (this.thread == Thread.currentThread()) {
            long frameStart = System.currentTimeMillis();
            if (!this.paused) {
                // While paused, neither the step nor the repaint happens, but the loop keeps
                // sleeping frame by frame.
                this.game.getNextScreen();
                ++this.frameCount;
                repaint();
                // Waiting for the paint keeps a frame's drawing from overlapping the next game
                // step.
                serviceRepaints();
            }
            // The frame's time left: a 30 ms frame sleeps 20 ms, while a 70 ms frame gives -20 and
            // sleeps 1 ms, so the thread always yields.
            long rest = FRAME_MS - (System.currentTimeMillis() - frameStart);
            try {
                Thread.sleep(rest > 1 ? rest : 1);
            } catch (InterruptedException e) {}
        }
    }

    protected final void paint (Graphics g) {
        if (this.loading) {
            g.setColor(2904930);
            g.fillRect(0, 0, width, height);
            Game.font.drawText(g, Game.texts[50], width / 2, height / 2 - 10, true);
        } else {
            this.game.paint(g);
        }
    }

    public final void startLoading () {
        this.loading = true;
        repaint();
        // Blocks until the loading screen is painted, so it shows before the caller starts slow
        // work.
        serviceRepaints();
    }

    public final void stopLoading () {
        // Does not repaint; the run loop's next frame draws the game.
        this.loading = false;
    }

    // Clears the key events still waiting, so a new screen starts with none
    public final synchronized void clearKeys () {
        // Moving the head onto the tail empties the buffer without touching the slots.
        this.keyHead = this.keyTail;
    }

    // One key event a call, -1 when there is none: the key's bits, with 0x4000 on a press
    public final synchronized int readKeys () {
        if (this.keyHead == this.keyTail) {
            return -1;
        }
        int keys = this.keyQueue[this.keyHead];
        this.keyHead = (this.keyHead + 1) % this.keyQueue.length;
        return keys;
    }

    /**
     * Called from key callbacks while readKeys runs on the game thread; both lock the canvas, so
     * head and tail change together.
     */
    private synchronized void queueKey (int keys) {
        int next = (this.keyTail + 1) % this.keyQueue.length;
        // When full, the new event is dropped rather than overwriting one not yet read.
        if (next != this.keyHead) {
            this.keyQueue[this.keyTail] = keys;
            this.keyTail = next;
        }
    }

    /**
     * Codes -6 and -7 are tested before game actions and give 0x200 and 0x100; other keys give one
     * bit per game action, or 0, so such a press still queues 0x4000 alone.
     */
    private int keyBits (int keyCode) {
        if (keyCode == -6) {
            return 0x200;
        }
        if (keyCode == -7) {
            return 0x100;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case DOWN:
                return 4;
            case LEFT:
                return 8;
            case RIGHT:
                return 0x10;
            case FIRE:
                return 0x20;
        }
        return 0;
    }

    protected final void keyPressed (int keyCode) {
        queueKey(keyBits(keyCode) | 0x4000);
    }

    protected final void keyReleased (int keyCode) {
        queueKey(keyBits(keyCode));
    }

    public static final Object loadSound (String name) {
        try {
            // Found through the Runtime class, so a name not starting with '/' would resolve
            // within that class's package; any failure returns null, which playSound ignores.
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(name);
            Player player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            return player;
        } catch (Exception e) {
            return null;
        }
    }

    public static final void playSound (Object sound, int loops) {
        if (!soundEnabled || sound == null) {
            return;
        }
        try {
            Player player = (Player) sound;
            // Stopping and rewinding first makes a sound that is still playing restart from its
            // beginning; every error here is swallowed.
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {}
    }

    public static final byte[] loadRecord (String name) {
        try {
            // Opening with create false throws when the store is missing, giving null; only record
            // 1 is read.
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static final void saveRecord (String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A new store gets its first record added, and later saves overwrite record 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {}
    }
}
