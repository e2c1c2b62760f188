package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The game started in MicroEmulator's headless host, under its MIDlet class loader, as a phone starts it.
 * The host's pause holds the game's own thread; the test then runs its frames one by one, as GameCanvas.run does.
 */
final class Phone {
    /**
     * Negative key codes for arrows, fire and soft keys. RulesTest checks the bit each one gives.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    final MIDlet midlet;
    final MIDletAccess access;
    final DisplayAccess display;
    final Object canvas;
    private final Object game;
    private final Graphics graphics;

    /** Starts the game on a phone with no records saved, as on a first start. */
    static Phone start() throws Exception {
        // The first call starts the host. The host stays in MIDletBridge for later calls, which
        // wipe the record stores and restart in it.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"unnamed.GameMIDlet"});
            return new Phone(MIDletBridge.getCurrentMIDlet());
        }
        // The stores are wiped before restart, so the new game finds no records, as on a first
        // start.
        MIDletBridge.getRecordStoreManager().deleteStores();
        return restart();
    }

    /** Quits the game and starts it again in the same host, which keeps its record stores. */
    static Phone restart() throws Exception {
        // The running game is destroyed first, so only the new one runs.
        MIDletBridge.getMIDletAccess().destroyApp(true);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return new Phone(MIDletBridge.getCurrentMIDlet());
    }

    private Phone(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        access = MIDletBridge.getMIDletAccess(midlet);
        display = access.getDisplayAccess();
        canvas = get(midlet, "gameCanvas");
        // The wait of three frame periods lets the game's own thread reach the pause. Without it,
        // that thread and frames() would both run frames.
        access.pauseApp();
        Thread.sleep(3 * GameCanvas.FRAME_MS);
        game = get(canvas, "game");
        // paint draws into an off-screen 176 x 208 image, so no host display is involved.
        graphics = Image.createImage(176, 208).getGraphics();
    }

    Class<?> type(String name) throws Exception {
        // Classes come through the MIDlet's class loader. One loaded by the test's loader would be
        // a separate class, with statics of its own.
        return midlet.getClass().getClassLoader().loadClass("unnamed." + name);
    }

    /** A static field of one of the game's classes. */
    Object get(String className, String field) throws Exception {
        return type(className).getField(field).get(null);
    }

    void set(String className, String field, Object value) throws Exception {
        type(className).getField(field).set(null, value);
    }

    static Object get(Object target, String name) throws Exception {
        // getDeclaredField sees only the class's own fields, so the search walks up the
        // superclasses. setAccessible opens private ones.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int number(Object target, String name) throws Exception {
        return ((Number) get(target, name)).intValue();
    }

    /** Calls a method of an object, or a static method where the target is a class. */
    static Object call(Object target, String name, Object... args) throws Exception {
        boolean isStatic = target instanceof Class;
        // Only public methods are found. The first one whose name and argument count match is
        // called, so overloads of equal arity can't be chosen between.
        for (Method method : (isStatic ? (Class<?>) target : target.getClass()).getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(isStatic ? null : target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The game's current screen, its number and the screen object. */
    int screenId() throws Exception {
        return number(game, "screenId");
    }

    Object screen() throws Exception {
        return get(game, "currentScreen");
    }

    /** One frame as the canvas runs it: the game's step, the frame count, the paint. */
    void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            call(game, "getNextScreen");
            Field frameCount = canvas.getClass().getField("frameCount");
            // frameCount is looked up as a public field.
            frameCount.setInt(canvas, frameCount.getInt(canvas) + 1);
            call(game, "paint", graphics);
        }
    }

    /** Runs frames until the game is on the screen, at most limit frames. */
    void until(int screenId, int limit) throws Exception {
        // The screen is checked before each frame, so no frame runs if the game is already there.
        for (int i = 0; i < limit && screenId() != screenId; i++) {
            frames(1);
        }
        if (screenId() != screenId) {
            throw new AssertionError("screen " + screenId() + " after " + limit + " frames, not " + screenId);
        }
    }

    /** Presses and releases each key, a frame after each event. */
    void press(int... keys) throws Exception {
        // Each press and each release gets a frame, so the game reads every event in a step of its
        // own.
        for (int key : keys) {
            keyPressed(key);
            frames(1);
            keyReleased(key);
            frames(1);
        }
    }

    /** The host hands key events on from a thread of its own: each waits until the canvas has it. */
    void keyPressed(int key) throws Exception {
        // keyTail moves when the canvas queues an event. Without the wait, the next frame could
        // run before the key arrives.
        int queued = number(canvas, "keyTail");
        display.keyPressed(key);
        delivered(queued);
    }

    void keyReleased(int key) throws Exception {
        int queued = number(canvas, "keyTail");
        display.keyReleased(key);
        delivered(queued);
    }

    private void delivered(int queued) throws Exception {
        // The wait is bounded at 200 x 5 ms = 1 s and ends without error, so a key that never
        // arrives shows up only in later checks.
        for (int i = 0; i < 200 && number(canvas, "keyTail") == queued; i++) {
            Thread.sleep(5);
        }
    }

    /** From the main menu to an event in practice, its icon the given steps down the grid. */
    void practice(int steps) throws Exception {
        press(FIRE, FIRE);
        for (int i = 0; i < steps; i++) {
            press(DOWN);
        }
        press(FIRE);
        until(3, 300);
    }

    /** From the start to the main menu. */
    void toMenu() throws Exception {
        // Screen 1 within 10 frames, then 12 more frames before FIRE, then the menu, screen 2,
        // within 5.
        until(1, 10);
        frames(12);
        press(FIRE);
        until(2, 5);
    }
}
