package unnamed;

import javax.microedition.lcdui.Graphics;

public class ResultScreen implements Drawable {
    private GameCanvas canvas;

    public ResultScreen (GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final int getNextScreen () {
        return 2;
    }

    public final void paint (Graphics g) {
    }

    private static String twoDigits (int value) {
        return value < 10 ? "0" + value : "" + value;
    }

    // ms as s.hh, or m:ss.hh from a minute on
    public static final String formatTime (int ms) {
        int hundredths = ms / 10 % 100;
        int seconds = ms / 1000;
        if (seconds < 60) {
            return seconds + "." + twoDigits(hundredths);
        }
        return seconds / 60 + ":" + twoDigits(seconds % 60) + "." + twoDigits(hundredths);
    }

    // cm as metres
    public static final String formatDistance (int cm) {
        return cm / 100 + "." + twoDigits(cm % 100) + Game.texts[13];
    }

    public static final String formatHeight (int cm) {
        return formatDistance(cm);
    }

    public static final String formatPoints (int points) {
        return "" + points;
    }
}
