/*
 * Plays one event as a state machine. State 0 is a countdown with sounds; in state 1 the athlete
 * runs; state 2 holds fire to raise the angle; state 3 is the flight to a landing worked out in
 * advance; state 4 pauses before the next attempt or the result. getNextScreen drains every queued
 * key, advances the state, updates the Stadium, and returns 3 to stay. It returns 4 once it has
 * written Game.eventResult and Game.resultWaiting for ResultScreen. Positions are mm and speeds mm
 * a frame; paint turns them into pixels by dividing by 40 for races and 100 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// One event of the decathlon (Game.level 2..11), played with the keys in the Stadium
public class GameplayScreen implements Drawable {
    // per event, in level order: where the athlete starts (mm), his top speed (mm a frame), the race's
    // length (mm), and for the throws and the long jump the speed of the release against the run (tenths)
    private static final int[] startPositions = new int[]{0, 5000, 43000, 25000, 0, 0, 43000, 7500, 15000, 0};
    private static final int[] topSpeeds = new int[]{500, 500, 500, 500, 440, 460, 500, 500, 500, 330};
    private static final int[] raceLengths = new int[]{100000, 0, 0, 0, 400000, 110000, 0, 0, 0, 1500000};
    private static final int[] releaseFactors = new int[]{0, 9, 14, 0, 0, 0, 24, 0, 29, 0};
    // the board or line (mm), and the bar of the high jump and the pole vault
    private static final int LINE = 45000;
    private static final int BAR = 47500;
    private GameCanvas canvas;
    private Stadium stadium;
    private SpriteSheet athlete;
    private Font font;
    private int event;
    private int state;
    /**
     * Frames in the current state, reset at each change of state.
     */
    private int ticks;
    /**
     * Counts running frames only; the race time is clock times 50 ms, so 240 frames give 12000 ms.
     */
    private int clock;
    private int position;
    private int speed;
    /**
     * The side bit (0x08 or 0x10) of the last press that gave speed; 0 lets the first press of
     * either side count.
     */
    private int lastSide;
    /**
     * Frames left of a hurdle jump; while above 0 the runner meets no hurdle.
     */
    private int airTicks;
    private int angle;
    private int takeOff;
    private int landing;
    private int flightFrames;
    private int peak;
    private int attempt;
    /**
     * The distance in cm, or -1 after a foul.
     */
    private int mark;
    private int best;
    /**
     * The bar in cm, also used in place of the high jump's and pole vault's mark.
     */
    private int bar;
    /**
     * Failures in a row at the current bar; a clearance resets it.
     */
    private int failures;
    private boolean cleared;

    public GameplayScreen (GameCanvas canvas) {
        this.canvas = canvas;
        this.event = Game.level - 2;
        this.stadium = new Stadium(canvas);
        this.stadium.setScene(Game.level);
        this.stadium.clearHurdleFlags();
        this.stadium.setOrigin(0, 60);
        // Player 0 keeps the sheet's own colours, and the others get their palette.
        this.athlete = new SpriteSheet("/atleetlos.bin", 0, Game.currentPlayer == 0 ? null : Game.palettes[Game.currentPlayer], null);
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.bar = Game.level == 5 ? 150 : 300;
        startAttempt();
    }

    private boolean isRace () {
        return raceLengths[this.event] > 0;
    }

    private boolean isSpin () {
        return Game.level == 4 || Game.level == 8;
    }

    private boolean isThrow () {
        return isSpin() || Game.level == 10;
    }

    private boolean isHeight () {
        return Game.level == 5 || Game.level == 9;
    }

    private void startAttempt () {
        this.state = 0;
        this.ticks = 0;
        this.clock = 0;
        this.speed = 0;
        this.lastSide = 0;
        this.airTicks = 0;
        this.position = startPositions[this.event];
        this.stadium.reset();
        // The pole vault passes the Stadium a quarter of the bar, so a 300 bar gives 75.
        this.stadium.setHeight(Game.level == 9 ? this.bar / 4 : this.bar);
    }

    private void handleKey (int keys) {
        boolean pressed = (keys & 0x4000) != 0;
        int side = keys & 0x18;
        // left and right in turn: only a press of the other side than the last gives speed
        if (this.state == 1 && pressed && side != 0 && side != this.lastSide) {
            this.lastSide = side;
            // Each alternation adds 30 up to the event's top speed, so from 0 a top of 500 is
            // reached after 17 presses, not counting the decay in run().
            this.speed = Math.min(this.speed + 30, topSpeeds[this.event]);
        }
        // Past this point only the fire bit matters.
        if ((keys & 0x20) == 0) {
            return;
        }
        if (pressed && this.state == 1) {
            // In the hurdles, fire starts a 10 frame jump unless one is under way; during one,
            // fire does nothing, since the hurdles are a race.
            if (Game.level == 7 && this.airTicks == 0) {
                this.airTicks = 10;
            } else if (isHeight()) {
                jump();
            } else if (!isRace()) {
                this.state = 2;
                this.ticks = 0;
                this.angle = 0;
                // Spin throws never move, so they release from the line itself; the long jump and
                // the javelin take off where the athlete stands.
                this.takeOff = isSpin() ? LINE : this.position;
            }
        } else if (!pressed && this.state == 2) {
            release();
        }
    }

    // The long jump and the throws: the mark follows from the speed and the angle held
    private void release () {
        // A speed of 500 with a factor of 9 gives 500 / 50 * 9 / 10 = 9.0.
        double velocity = this.speed / 50.0 * releaseFactors[this.event] / 10;
        double radians = Math.toRadians(this.angle);
        // Projectile range in metres, times 1000 for mm: with v 9.0 and 45 degrees it is 81 /
        // 9.81, about 8257 mm.
        this.landing = this.takeOff + (int) (velocity * velocity * Math.sin(2 * radians) / 9.81 * 1000);
        // Flight time times 20 frames a second, at least 4: 9.0 at 45 degrees gives 25 frames.
        this.flightFrames = Math.max(4, (int) (2 * velocity * Math.sin(radians) / 9.81 * 20));
        // Top height in metres times 10, used as pixels: 9.0 at 45 degrees gives 20.
        this.peak = (int) (velocity * velocity * Math.sin(radians) * Math.sin(radians) / 19.62 * 10);
        // mm to cm past the line; landing short of it scores 0 rather than a foul. A take-off at
        // 44000 with 8257 mm gives 725 cm.
        this.mark = Math.max(0, (this.landing - LINE) / 10);
        this.state = 3;
        this.ticks = 0;
    }

    // The high jump and the pole vault: the height reached follows from the speed and the take-off spot
    private void jump () {
        int reach;
        if (Game.level == 5) {
            // High jump: speed 400 at position 46500 reaches 180 and clears 150, while at 44500 it
            // loses 2000 / 40 = 50 and reaches only 130.
            reach = this.speed * 45 / 100 - Math.abs(BAR - 1000 - this.position) / 40;
        } else {
            // Pole vault: speed 400 at 43500 reaches 500; each 20 mm away from that spot costs 1.
            reach = this.speed * 125 / 100 - Math.abs(BAR - 4000 - this.position) / 20;
        }
        this.cleared = reach >= this.bar;
        this.takeOff = this.position;
        // Every jump lands 1000 mm past the bar after 20 frames, and a negative reach still gives
        // a flight with no height.
        this.landing = BAR + 1000;
        this.flightFrames = 20;
        this.peak = Math.max(reach, 0) / 4;
        this.state = 3;
        this.ticks = 0;
    }

    private void failHeight () {
        this.stadium.activate();
        GameCanvas.playSound(Game.sndAttemptFailed, 1);
        // The third failure in a row ends the event in nextAttempt.
        ++this.failures;
        endAttempt();
    }

    private void endAttempt () {
        this.state = 4;
        this.ticks = 0;
    }

    public final int getNextScreen () {
        int keys;
        // All events queued since the last frame are handled, so none are lost between frames.
        while ((keys = this.canvas.readKeys()) != -1) {
            handleKey(keys);
        }
        ++this.ticks;
        switch (this.state) {
            case 0:
                // ticks is already 1 on the first frame, and the start comes at frame 30, 1.5 s
                // later.
                if (this.ticks == 1) {
                    GameCanvas.playSound(Game.sndGetReady, 1);
                }
                if (this.ticks == 30) {
                    GameCanvas.playSound(Game.sndGo, 1);
                    this.state = 1;
                }
                break;
            case 1:
                run();
                break;
            case 2:
                if (this.angle < 75) {
                    // Three degrees a frame up to 75, so 45 is reached after 15 frames held; run()
                    // is not called here, so speed holds meanwhile.
                    this.angle += 3;
                }
                break;
            case 3:
                if (this.ticks >= this.flightFrames) {
                    land();
                }
                break;
            case 4:
                // About 2 s of pause before nextAttempt.
                if (this.ticks > 40) {
                    return nextAttempt();
                }
                break;
        }
        this.stadium.update();
        return 3;
    }

    private void run () {
        ++this.clock;
        // Loses a 32nd a frame, rounded down: 500 becomes 485. Below 32 the shift gives 0, so a
        // low speed no longer decays.
        this.speed -= this.speed >> 5;
        if (isSpin()) {
            // Spin throws stay in place; their speed only feeds release().
            return;
        }
        int before = this.position;
        this.position += this.speed;
        if (this.airTicks > 0) {
            --this.airTicks;
        } else if (Game.level == 7) {
            // a hurdle met on the ground is knocked over and slows the runner
            for (int i = 2; i < 10; ++i) {
                int hurdle = i * 10000;
                // Hurdles stand every 10000 mm from 20000 to 90000. The test spans the frame's
                // whole move, so a fast frame cannot skip one, and the flag makes each count once.
                if (before < hurdle && this.position >= hurdle && this.stadium.getHurdleFlag(i) == 0) {
                    this.stadium.setHurdleFlag(i);
                    this.speed /= 2;
                    GameCanvas.playSound(Game.sndFallOnFloor, 1);
                }
            }
        }
        if (isRace()) {
            if (this.position >= raceLengths[this.event]) {
                endAttempt();
            }
        } else if (isHeight()) {
            // Reaching the bar without jumping is a failure.
            if (this.position >= BAR) {
                failHeight();
            }
        } else if (this.position > LINE) {
            // over the board or the line before the take-off or the throw: a foul
            this.mark = -1;
            GameCanvas.playSound(Game.sndAttemptFailed, 1);
            endAttempt();
        }
    }

    private void land () {
        if (!isThrow()) {
            // In the throws the athlete stays where he was and only the implement travels.
            this.position = this.landing;
        }
        if (isHeight()) {
            if (this.cleared) {
                this.best = this.bar;
                // A clearance records the bar as best and raises it by 10 cm in the high jump or
                // 20 in the pole vault.
                this.bar += Game.level == 5 ? 10 : 20;
                this.failures = 0;
                endAttempt();
            } else {
                failHeight();
            }
            return;
        }
        this.stadium.addEffect(this.landing / 100 - 8, 70);
        this.best = Math.max(this.best, this.mark);
        endAttempt();
    }

    private int nextAttempt () {
        // Races get one attempt, and the heights go on until three failures in a row. The others
        // get three attempts, counted only here and never reset within the event.
        if (!isRace() && (isHeight() ? this.failures < 3 : ++this.attempt < 3)) {
            startAttempt();
            return 3;
        }
        // Races hand on ms, the others the best mark in cm.
        Game.eventResult = isRace() ? this.clock * GameCanvas.FRAME_MS : this.best;
        Game.resultWaiting = 1;
        return 4;
    }

    public final void paint (Graphics g) {
        int scale = isRace() ? 40 : 100;
        int height = 0;
        int frame = 0;
        int flight = this.landing;
        if (this.state == 1) {
            // Frames 1 to 4 cycle once every 2400 mm run.
            frame = 1 + (this.position / 600 & 3);
            if (this.airTicks > 0) {
                // A 10 frame arc that peaks at 25 pixels when 5 frames are left.
                height = this.airTicks * (10 - this.airTicks);
                frame = 5;
            }
        }
        if (this.state == 2) {
            frame = 6;
        }
        if (this.state == 3) {
            int t = this.ticks;
            int f = this.flightFrames;
            // A parabola that is 0 at the start and end and peak at mid-flight: f 20 and t 10 give
            // peak * 400 / 400.
            height = this.peak * 4 * t * (f - t) / (f * f);
            flight = this.takeOff + (this.landing - this.takeOff) * t / f;
            frame = isThrow() ? 6 : 5;
        }
        // the camera follows the athlete, and a thrown implement from its release
        int athleteX = frame == 5 && this.state == 3 ? flight : this.position;
        int cameraX = isThrow() && this.state >= 3 && this.mark >= 0 ? flight : athleteX;
        // Puts the followed point a third of the way across the screen.
        int scrollX = GameCanvas.width / 3 - cameraX / scale;
        // The pole vault lowers the scene by half the jump height.
        int scrollY = Game.level == 9 ? height / 2 : 0;
        this.stadium.setScroll(scrollX, scrollY);
        this.stadium.paint(g);
        int ground = 60 + scrollY + 84;
        this.athlete.drawFrame(g, frame, athleteX / scale + scrollX - 16, ground - 40 - (frame == 5 ? height : 0));
        if (this.state == 3 && isThrow()) {
            g.setColor(16777215);
            // The thrown implement is a 3 by 3 square at the interpolated point.
            g.fillRect(flight / scale + scrollX - 1, ground - 20 - height, 3, 3);
        }
        this.stadium.paintOverlay(g);
        drawStatus(g);
    }

    private void drawStatus (Graphics g) {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setFont(this.font);
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, 30);
        g.setColor(16777215);
        g.drawString(new StringBuffer().append(Game.playerNames[Game.currentPlayer]).append(" - ").append(Game.eventNames[this.event]).toString(), GameCanvas.width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        String status;
        if (this.state == 0) {
            // The countdown shows one text for 15 frames and another until the start.
            status = this.ticks < 15 ? Game.texts[8] : Game.texts[3];
        } else if (isRace()) {
            status = ResultScreen.formatTime(this.clock * GameCanvas.FRAME_MS);
        } else if (isHeight()) {
            status = new StringBuffer().append(Game.texts[7]).append(ResultScreen.formatHeight(this.bar)).append("  ").append(Game.texts[6]).append(ResultScreen.formatHeight(this.best)).toString();
        } else if (this.state == 4 && this.mark < 0) {
            status = Game.texts[4];
        } else {
            // attempt counts from 0, so the display reads 1 to 3.
            status = new StringBuffer().append(Game.texts[5]).append(this.attempt + 1).append("  ").append(Game.texts[6]).append(ResultScreen.formatDistance(this.best)).toString();
        }
        g.drawString(status, GameCanvas.width / 2, 15, Graphics.TOP | Graphics.HCENTER);
    }
}
