/*
 * Draws text from one strip image of glyphs 5 pixels high. For each glyph it clips to that glyph's
 * width and shifts the strip left so the glyph lands at the cursor. Glyph offsets are built once
 * from the width table, and the constructor sets the clip size that drawText restores when it
 * finishes.
 */
package Eggs;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    private static final int GLYPH_COUNT = 44;
    private static final int[] glyphWidths = new int[]{
        4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2, 2,
        3, 6, 3, 4, 2, 4, 4, 4, 4, 4, 4, 4,
        4, 2, 4, 4, 4, 6,
        5, 4, 4, 5, 4, 4, 4, 4, 4, 6, 4, 4,
        4, 4
    };
    private static int[] glyphOffsets;
    private static Image fontImage = loadImage("/Font.png");
    private static int clipWidth;
    private static int clipHeight;

    static {
        // Each offset is minus the sum of the widths before it. For example, glyph 2 starts at -8,
        // so drawing the strip at cursorX - 8 puts its columns 8 to 11 under the clip.
        int offset = 0;
        glyphOffsets = new int[GLYPH_COUNT];
        for (int g = 0; g < GLYPH_COUNT; g++) {
            glyphOffsets[g] = offset;
            offset -= glyphWidths[g] ;

        }
    }

    public BitmapFont(int clipWidth, int clipHeight) {
        BitmapFont.clipWidth = clipWidth;
        BitmapFont.clipHeight = clipHeight;

    }

    private static Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
            System.out.println("[FONT] Error loading image: " + path);
            System.out.println(e);
        }
        return image;
    }

    public static void drawText(Graphics graphics, int x, int y, String text) {

        if (text == null || text.equals("")) {
            return;
        }
        int cursorX = x;
        int cursorY = y;
        int length = text.length();
        for (int idx = 0; idx < length; ++idx) {
            // Characters from '0' upward index the glyphs. Any code outside 0..43, other than the
            // '/' case below, is skipped without moving the cursor.
            int code = text.charAt(idx) - 48;
            if (code >= 0 && code < GLYPH_COUNT) {
                // Glyph 43 draws nothing and only advances the cursor by its width of 4.
                if (code != 43) {
                    int glyphX = glyphOffsets[code] + cursorX;
                    graphics.setClip(cursorX, cursorY, glyphWidths[code], 5);
                    graphics.drawImage(fontImage, glyphX, cursorY, Graphics.TOP | Graphics.LEFT);
                }
                cursorX += glyphWidths[code];
            }
            // '/' starts a new line
            if (code == -1) {
                // Lines sit 6 pixels apart, one more than the glyph height.
                cursorY += 6;
                cursorX = x;
            }
        }
        // Restores the clip to the size last passed to the constructor. These are static fields,
        // shared by every instance.
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }

}
