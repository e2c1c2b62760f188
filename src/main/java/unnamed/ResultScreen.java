/*
 * Built after Game.level is set. When GameplayScreen has left a result, it scores it and offers it
 * to the event's high-score row; in a competition it also adds the points to the player's total.
 * Otherwise it announces the event. getNextScreen waits for at least 10 frames and a press. It
 * then moves Game.currentPlayer and Game.level on and returns 5 through startEvent, 4 to stay, or
 * 2. The static formatters also build GameplayScreen's status text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// An event's result with its points and, in a competition, the standings and the way to the next event
public class ResultScreen implements Drawable {
    // the decathlon points: A * (B - T)^C for the races (T in s), A * (M - B)^C for the jumps (cm) and throws (m)
    private static final double[] pointsA = new double[]{25.4347, 0.14354, 51.39, 0.8465, 1.53775, 5.74352, 12.91, 0.2797, 10.14, 0.03768};
    private static final double[] pointsB = new double[]{18, 220, 1.5, 75, 82, 28.5, 4, 100, 7, 480};
    private static final double[] pointsC = new double[]{1.81, 1.4, 1.05, 1.42, 1.81, 1.92, 1.1, 1.35, 1.08, 1.85};
    // what a result (ms or cm) is divided by for the tables' units
    private static final int[] units = new int[]{1000, 1, 100, 1, 1000, 1000, 100, 1, 100, 1000};
    private static final int ANNOUNCE = 0;
    private static final int RESULT = 1;
    private static final int FINAL = 2;
    private GameCanvas canvas;
    private Font font;
    private ScoreTable tables;
    private int state;
    private int ticks;
    private int event;
    private int result;
    private int points;
    private boolean record;

    public ResultScreen (GameCanvas canvas) {
        this.canvas = canvas;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.tables = new ScoreTable();
        this.event = Game.level - 2;
        canvas.clearKeys();
        if (Game.resultWaiting == 1) {
            // GameplayScreen handed on a result
            Game.resultWaiting = 0;
            this.state = RESULT;
            this.result = Game.eventResult;
            this.points = points(this.event, this.result);
            // A time is kept as 300000 - ms so that a faster run is the larger score, which insert
            // needs: 11000 ms becomes 289000.
            int score = ScoreTable.rowKinds[this.event] == 0 ? 300000 - this.result : this.result;
            // Any place from 0 to 4 counts as a record.
            if (this.tables.insert(this.event, Game.playerNames[Game.currentPlayer], score) >= 0) {
                this.record = true;
                GameCanvas.playSound(Game.sndNewRecord, 1);
            }
            // Practice adds no points to the totals.
            if (Game.practiceMode == 0) {
                Game.playerScores[Game.currentPlayer] += this.points;
            }
        } else {
            this.state = ANNOUNCE;
        }
    }

    public static final int points (int event, int result) {
        double mark = (double) result / units[event];
        // A 100 m in 11000 ms gives a mark of 11.0 s and over 7, so 25.4347 * 7^1.81 is about 861
        // points.
        double over = ScoreTable.rowKinds[event] == 0 ? pointsB[event] - mark : mark - pointsB[event];
        // A result no better than B scores 0, which also keeps pow from a negative base.
        if (over <= 0) {
            return 0;
        }
        return (int) (pointsA[event] * MathUtil.pow(over, pointsC[event]));
    }

    public final int getNextScreen () {
        int keys = this.canvas.readKeys();
        // Keys read during the first 9 frames are taken from the queue and dropped, and releases
        // never advance.
        if (++this.ticks < 10 || keys == -1 || (keys & 0x4000) == 0) {
            return 4;
        }
        GameCanvas.playSound(Game.sndMenuSelect, 1);
        if (this.state == RESULT && Game.practiceMode == 0) {
            // The next player runs the same event; after the last one the next event starts with
            // player 0, and after level 11 the final standings follow.
            if (Game.currentPlayer < Game.lastPlayer) {
                ++Game.currentPlayer;
                return startEvent();
            }
            if (Game.level < 11) {
                ++Game.level;
                Game.currentPlayer = 0;
                return startEvent();
            }
            // after the 1500 m: the totals that beat the decathlon table's fifth go in, to be sent online (U)
            for (int i = 0; i <= Game.lastPlayer; ++i) {
                this.tables.insert(10, new StringBuffer().append(Game.playerNames[i]).append("2").toString(), Game.playerScores[i]);
            }
            this.state = FINAL;
            this.ticks = 0;
            return 4;
        }
        if (this.state == ANNOUNCE) {
            return startEvent();
        }
        // Reached from a practice result or from the final standings.
        return 2;
    }

    private int startEvent () {
        Game.nextScreenId = 3;
        Game.phase = 1;
        return 5;
    }

    public final void paint (Graphics g) {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setColor(2904930);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        Game.font.drawText(g, this.state == FINAL ? Game.texts[143] : Game.eventNames[this.event], GameCanvas.width / 2, 10, true);
        g.setFont(this.font);
        g.setColor(16777215);
        int y = 30;
        if (this.state == ANNOUNCE) {
            g.drawString(Game.eventNames[this.event], GameCanvas.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.drawString(new StringBuffer().append(Game.playerNames[Game.currentPlayer]).append(Game.texts[14]).toString(), GameCanvas.width / 2, y + 16, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.state == RESULT) {
            // The format follows the row's kind: time, distance or height.
            String mark = ScoreTable.rowKinds[this.event] == 0 ? formatTime(this.result) : ScoreTable.rowKinds[this.event] == 1 ? formatDistance(this.result) : formatHeight(this.result);
            g.drawString(new StringBuffer().append(Game.playerNames[Game.currentPlayer]).append(": ").append(mark).toString(), GameCanvas.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.drawString(new StringBuffer().append(formatPoints(this.points)).append(Game.texts[9]).toString(), GameCanvas.width / 2, y + 16, Graphics.TOP | Graphics.HCENTER);
            if (this.record) {
                g.drawString(Game.texts[10], GameCanvas.width / 2, y + 32, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // The standings show in the final state and after each competition result.
        if (this.state == FINAL || this.state == RESULT && Game.practiceMode == 0) {
            y += 56;
            g.drawString(Game.texts[this.state == FINAL ? 15 : 12], GameCanvas.width / 2, y, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i <= Game.lastPlayer; ++i) {
                g.drawString(new StringBuffer().append(Game.playerNames[i]).append("  ").append(formatPoints(Game.playerScores[i])).toString(), GameCanvas.width / 2, y + 16 + i * 14, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // From frame 10 on, the prompt blinks 8 frames on and 8 off.
        if ((this.ticks & 8) == 0 && this.ticks >= 10) {
            g.drawString(Game.texts[2], GameCanvas.width / 2, GameCanvas.height - 20, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static StringBuffer appendTwoDigits (StringBuffer text, int value) {
        // Pads to two digits: 5 becomes "05".
        return text.append(value < 10 ? "0" : "").append(value);
    }

    // ms as s.hh, or m:ss.hh from a minute on
    public static final String formatTime (int ms) {
        // 12340 ms gives "12.34", and 83456 ms gives 83 s and so "1:23.45".
        int hundredths = ms / 10 % 100;
        int seconds = ms / 1000;
        if (seconds < 60) {
            return appendTwoDigits(new StringBuffer().append(seconds).append("."), hundredths).toString();
        }
        return appendTwoDigits(appendTwoDigits(new StringBuffer().append(seconds / 60).append(":"), seconds % 60).append("."), hundredths).toString();
    }

    // cm as metres
    public static final String formatDistance (int cm) {
        // 725 cm gives "7.25" followed by the unit text.
        return appendTwoDigits(new StringBuffer().append(cm / 100).append("."), cm % 100).append(Game.texts[13]).toString();
    }

    public static final String formatHeight (int cm) {
        return formatDistance(cm);
    }

    public static final String formatPoints (int points) {
        return String.valueOf(points);
    }
}
