/*
 * Shows a short interstitial for six frames, with the level icon and a caption in phase 1 or the
 * caption alone otherwise. It then hands control to the screen id held in Game.nextScreenId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IntroScreen implements Drawable {
    private GameCanvas canvas;
    private SpriteSheet icons;
    private int ticks;
    public IntroScreen (GameCanvas canvas) {
        this.canvas = canvas;
        ticks = 0;
        icons = SpriteSheet.load("/icons.bin", 0, null);
        canvas.clearKeys();
    }
    public final int getNextScreen () {
        // Returns its own id 5 for the first five calls, which keeps it shown; the sixth call
        // switches screens.
        if (++ticks > 5) {
            return Game.nextScreenId;
        }
        return 5;
    }
    public final void paint (Graphics g) {
        g.setColor(2904930);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        if (Game.phase == 1) {
            icons.drawFrame(g, Game.frameOrder[Game.level - 2], GameCanvas.width / 2 - 16, GameCanvas.height / 2 - 32);
            Game.font.drawText(g, Game.texts[50], GameCanvas.width / 2, GameCanvas.height / 2 + 10, true);
        } else {
            Game.font.drawText(g, Game.texts[50], GameCanvas.width / 2, GameCanvas.height / 2 - 10, true);
        }
    }
}
