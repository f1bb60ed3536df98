/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry
 * serves. It holds only what Eggs uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing with an image manipulation such as a flip or a turn.
 */
public interface DirectGraphics {

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
