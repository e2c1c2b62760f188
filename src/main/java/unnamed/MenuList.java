/*
 * Shows a vertical menu, one item every 20 pixels from y, with the selected item on a pulsing
 * highlight. setItems places the list and resets the selection to the first item. handleInput
 * takes one event in GameCanvas's key encoding and moves or picks. draw clips to the menu's
 * rectangle. pulseIndex is static, so every list shares one phase, advanced by each draw.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuList {
    public static int pulseIndex;
    public static final int[] pulseColors = new int[32];
    private static final int ITEM_HEIGHT = 20;
    private Font font;
    private String[] items;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean centred;
    private int selected;

    static {
        // a glow that rises and falls once every 32 frames
        for (int i = 0; i < 32; ++i) {
            int level = i < 16 ? i : 31 - i;
            // The level runs 0 to 15 and back; at 15 the colour has red 216, green 124 and blue
            // 32.
            pulseColors[i] = (96 + level * 8) << 16 | (64 + level * 4) << 8 | 32;
        }
    }

    public MenuList (GameCanvas canvas) {
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    public final void setItems (int x, int y, int width, int height, String[] items, boolean centred) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.items = items;
        this.centred = centred;
        this.selected = 0;
    }

    // The chosen item's index, -2 when the menu is left, -1 otherwise
    public final int handleInput (int keys) {
        // Releases and an empty queue do nothing.
        if (keys == -1 || (keys & 0x4000) == 0) {
            return -1;
        }
        // Up and down stop at the ends without wrapping.
        if ((keys & 2) != 0 && this.selected > 0) {
            --this.selected;
        }
        if ((keys & 4) != 0 && this.selected < this.items.length - 1) {
            ++this.selected;
        }
        // A 0x200 soft key press or fire picks, and the 0x100 key leaves; a move in the same event
        // is applied first.
        if ((keys & 0x220) != 0) {
            GameCanvas.playSound(Game.sndMenuSelect, 1);
            return this.selected;
        }
        if ((keys & 0x100) != 0) {
            return -2;
        }
        return -1;
    }

    public final void draw (Graphics g) {
        pulseIndex = (pulseIndex + 1) & 31;
        g.setClip(this.x, this.y, this.width, this.height);
        g.setFont(this.font);
        for (int i = 0; i < this.items.length; ++i) {
            int itemY = this.y + i * ITEM_HEIGHT;
            if (i == this.selected) {
                g.setColor(pulseColors[pulseIndex]);
                // The highlight is inset 8 pixels from each side and is 2 pixels shorter than a
                // row.
                g.fillRect(this.x + 8, itemY, this.width - 16, ITEM_HEIGHT - 2);
            }
            g.setColor(16777215);
            if (this.centred) {
                g.drawString(this.items[i], this.x + this.width / 2, itemY + 2, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(this.items[i], this.x + 12, itemY + 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // The clip goes back to the whole screen so later drawing is not cut off.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }
}
