/*
 * Steps and paints the title screen. getNextScreen counts frames, starts the jingle on the second
 * one, and returns 2 to go on to the menu on a key press after more than ten frames, otherwise 1
 * to stay. paint blinks the prompt from the same counter.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TitleScreen implements Drawable {
    private GameCanvas canvas;
    private int ticks;

    public TitleScreen (GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final int getNextScreen () {
        int keys = this.canvas.readKeys();
        // the first start comes here once before the game has loaded its texts and sounds
        if (++this.ticks == 2) {
            GameCanvas.playSound(Game.sndTitleJingle, 1);
        }
        // A value of -1 means no key event is waiting. Bit 0x4000 marks a press event, so a
        // release alone does not leave the screen.
        if (this.ticks > 10 && keys != -1 && (keys & 0x4000) != 0) {
            GameCanvas.playSound(Game.sndMenuSelect, 1);
            return 2;
        }
        return 1;
    }

    public final void paint (Graphics g) {
        g.setColor(4224908);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        Game.font.drawText(g, Game.texts[1], GameCanvas.width / 2, GameCanvas.height / 3, true);
        // Bit 3 of ticks flips every 8 frames, so the prompt shows for frames 0-7, hides for 8-15,
        // and so on.
        if ((this.ticks & 8) == 0) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(16777215);
            g.drawString(Game.texts[2], GameCanvas.width / 2, GameCanvas.height * 2 / 3, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
