/*
 * Draws strings from a bitmap font: a character's index in the charset picks the sprite frame, and
 * advance supplies the pen step for both centring and drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The bitmap font: one sprite frame per character of the charset
public class TextRenderer {
    private SpriteSheet glyphs;
    private String charset;
    private int spaceWidth;
    private int spacing;

    public TextRenderer (String filename, String charset, int spaceWidth, int spacing) {
        this.glyphs = SpriteSheet.load(filename, 0, null);
        this.charset = charset;
        this.spaceWidth = spaceWidth;
        this.spacing = spacing;
    }

    /**
     * All frames share one width; index -1, from a character missing from the charset, steps by
     * spaceWidth instead.
     */
    private int advance (int glyph) {
        if (glyph < 0) {
            return this.spaceWidth;
        }
        return this.glyphs.width + this.spacing;
    }

    public final void drawText (Graphics g, String text, int x, int y, boolean centred) {
        if (centred) {
            int textWidth = 0;
            for (int i = 0; i < text.length(); ++i) {
                textWidth += advance(this.charset.indexOf(text.charAt(i)));
            }
            // Halving the summed advances puts the text's midpoint at the given x.
            x -= textWidth / 2;
        }
        for (int i = 0; i < text.length(); ++i) {
            int glyph = this.charset.indexOf(text.charAt(i));
            if (glyph >= 0) {
                this.glyphs.drawFrame(g, glyph, x, y);
            }
            x += advance(glyph);
        }
    }
}
