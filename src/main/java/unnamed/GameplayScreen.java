package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameplayScreen implements Drawable {
    public GameplayScreen (GameCanvas canvas) {
    }

    public final int getNextScreen () {
        return 4;
    }

    public final void paint (Graphics g) {
    }
}
