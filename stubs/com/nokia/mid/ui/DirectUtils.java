/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectUtils), which no registry serves.
 * It holds only what Eggs uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * Wraps a Graphics; it draws through that Graphics. Eggs passes only manipulation 0, which
     * draws the image unchanged.
     */
    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                // The manipulation is dropped, unlike Nokia's DirectGraphics, which flips or turns
                // the image.
                graphics.drawImage(image, x, y, anchor);
            }
        };
    }
}
