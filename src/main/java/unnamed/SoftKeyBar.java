/*
 * Draws a fixed overlay over the canvas: an optional title strip across the top and two soft key
 * labels along the bottom, each strip 16 pixels high, with a filled backing only when opaque is
 * set. The setters only store flags, and draw reads them on every call, so a change shows on the
 * next paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The title across the top and the labels of the two soft keys along the bottom
public class SoftKeyBar {
    private static final int BAR_HEIGHT = 16;
    private Font font;
    private int style;
    private String title;
    private boolean leftVisible;
    private boolean rightVisible;
    private boolean opaque;

    /**
     * The canvas argument is not kept, because draw reads the screen size from GameCanvas's static
     * width and height on each call.
     */
    public SoftKeyBar (GameCanvas canvas) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.title = "";
    }

    // 0: the soft keys only, 1: the title bar too
    public final void setStyle (int style) {
        this.style = style;
    }

    public final void setTitle (String title) {
        this.title = title;
    }

    public final void setLeftVisible (boolean visible) {
        this.leftVisible = visible;
    }

    public final void setRightVisible (boolean visible) {
        this.rightVisible = visible;
    }

    public final void setOpaque (boolean opaque) {
        this.opaque = opaque;
    }

    public final void draw (Graphics g) {
        // Top edge of the bottom strip, so for a height of 208 it is 192, and the labels sit 2
        // pixels below it.
        int bottom = GameCanvas.height - BAR_HEIGHT;
        // The clip is reset to the whole screen, so a smaller clip left by an earlier painter
        // cannot cut off the strips.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        g.setFont(this.font);
        if (this.opaque) {
            g.setColor(1056816);
            // Any style other than 1 leaves the top strip unfilled and the title undrawn.
            if (this.style == 1) {
                g.fillRect(0, 0, GameCanvas.width, BAR_HEIGHT);
            }
            g.fillRect(0, bottom, GameCanvas.width, BAR_HEIGHT);
        }
        g.setColor(16777215);
        if (this.style == 1) {
            g.drawString(this.title, GameCanvas.width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.leftVisible) {
            // The labels come from the loaded text table, so draw must not run before Game.texts
            // is filled.
            g.drawString(Game.texts[140], 2, bottom + 2, Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightVisible) {
            g.drawString(Game.texts[141], GameCanvas.width - 2, bottom + 2, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
