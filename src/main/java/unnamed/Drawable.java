/*
 * Paints onto a Graphics and reports the next screen as an int.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {
    public int getNextScreen ();
    public void paint (Graphics g);
}
