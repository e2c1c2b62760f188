/*
 * Connects the platform lifecycle to the game canvas: startApp shows and starts it, pauseApp only
 * sets its paused flag, and quit puts back the previously shown display before stopping the
 * canvas.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameCanvas gameCanvas;
    private Displayable previousDisplayable;
    
    public GameMIDlet () {
        super();
        gameCanvas = new GameCanvas(this, Display.getDisplay(this));
    }
    
    public final void startApp () {
        // When resuming after a pause, this only clears the flag, so the canvas is not started a
        // second time.
        if (!gameCanvas.paused) {
            previousDisplayable = Display.getDisplay(this).getCurrent();
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.start();
        } else {
            gameCanvas.paused = false;
        }
    }
    
    public final void pauseApp () {
        gameCanvas.paused = true;
    }
    
    public final void destroyApp (boolean unconditional) {
        gameCanvas.stop();
    }
    
    public final void quit() {
        Display.getDisplay(this).setCurrent(previousDisplayable);
        destroyApp(false);
        notifyDestroyed();
    }
}
