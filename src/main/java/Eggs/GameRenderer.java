/*
 * Draws every frame of the game onto the canvas from the public fields of GameCanvas: the game
 * state, scroll positions, the egg arrays, score, lives and timers. render picks one branch per
 * state; each branch draws the still parts only while needsRedraw is set, then render clears the
 * flag. Images live in one static array shared by all instances. Slot 0 is filled when the class
 * loads, and each render call in the loading state loads one more slot. The rendering flag makes a
 * call that arrives while another is still running return at once.
 */
package Eggs;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size and centre are copied once at construction, so later changes to the canvas fields
 * are not seen here.
 */
public class GameRenderer {

    /**
     * Vertical step between credit rows, so credit line i sits at y = 72 + 8 * i.
     */
    private static final int ROW_HEIGHT_LARGE = 8;

    // Image index constants
    private static final byte IMAGE_LOADING = 0;
    private static final byte IMAGE_STATUS_BAR = 1;
    
    private static final byte IMAGE_STRIP_A = 2;
    
    private static final byte IMAGE_INTRO_BANNER = 3;
    
    private static final byte IMAGE_READY_BANNER = 4;
    
    private static final byte IMAGE_GAME_OVER_BANNER = 5;
    
    private static final byte IMAGE_LOGO = 6;
    
    private static final byte IMAGE_KITTY = 7;
    
    /**
     * Message images start here and are offset by game.messageKind, so messageKind must keep 11 +
     * messageKind below 36.
     */
    private static final byte IMAGE_MESSAGE = 11;
    
    /**
     * Thrower images start here and are offset by game.spawnMode in the playing and level-clear
     * screens.
     */
    private static final byte IMAGE_THROWER = 14;
    
    private static final byte IMAGE_EGG = 18;
    
    private static final byte IMAGE_STRIP_B = 20;
    
    private static final byte IMAGE_LIFE = 21;
    
    private static final byte IMAGE_HIGH_SCORE_BANNER = 22;
    
    /**
     * Bounce items use this slot and the next one, chosen by the low bit of each item's direction.
     */
    private static final byte IMAGE_BOUNCE_ITEM = 26;
    
    /**
     * Sizes the image array and is the divisor of the loading bar. The loading branch writes
     * images[loadedImageCount] with no bound check, so the canvas must leave STATE_LOADING before
     * the count reaches 36.
     */
    private static final byte IMAGE_COUNT = 36;
    
    private static final int FLAG_BIT_128 = 128;

    // Screen constants
    private final int canvasWidth;           /* from GameCanvas */
    private final int canvasHeight;           /* from GameCanvas */
    /**
     * A shift right by one halves the width, rounding down, so a width of 129 gives 64.
     */
    private final int centerX;
    private final int centerY;

    // Helper for text drawing
    private final GameCanvas game;
    private final BitmapFont textDrawer;
    // Shared image array - defined as a static field.
    private static final Image[] images = new Image[IMAGE_COUNT];
    
    static {
        // Only the loading-screen image is loaded here, so the progress screen can draw it while
        // the other slots are still filling.
        images[0] = loadImage("/Image00.iil");
    }

    /**
     * Returns null when the resource cannot be read, after printing the name and exception, so a
     * failed load leaves its slot empty instead of stopping the game.
     */
    private static Image loadImage(String resource) {
        Image img = null;
        try {
            img = Image.createImage(resource);
        } catch (Exception e) {
            System.out.println("[CANVAS] Error loading image: " + resource);
            System.out.println(e);
        }
        return img;
    }

    private static final int[] frameOffsets = {
        43, 36, 44, 46, 36
    };

    /// Main menu options.
    private static final String[] menuLabels = {
        "START[GAME",
        "MUSIC[<ON>=OFF",
        "CREDIT[LIST",
        "EXIT[GAME",
        "MUSIC[ON=<OFF>"
    };

    // --- Graphics state ---
    public boolean needsRedraw;
    public boolean rendering;
    /**
     * Index of the next image to load. It starts at 1 because the static block already filled slot
     * 0.
     */
    public int loadedImageCount;

    /**
     * Reads screenWidth and screenHeight from the canvas, so the canvas must set them before it
     * builds its renderer.
     */
    GameRenderer(GameCanvas game) {
        this.game = game;
        this.canvasWidth = this.game.screenWidth;
        this.canvasHeight = this.game.screenHeight;
        this.centerX = canvasWidth >> 1; /* / 2 */
        this.centerY = canvasHeight >> 1; /* / 2 */
        this.textDrawer = new BitmapFont(this.canvasWidth, this.canvasHeight);
        this.needsRedraw = true;
        this.rendering = false;
        this.loadedImageCount = 1;
    }

    // Timer values at which each credit line starts being revealed, and the end of the last line's
    // window, past the timed screen's 180 ticks
    private static final int[] rowOffsets = {
        0,
        20,
        40,
        58,
        84,
        104,
        181,};

    /**
     * Draws the two scrolling strips, then the status bar anchored bottom-left at the canvas
     * height, then the message image. Later images cover earlier ones. The game-over branch also
     * calls this under a narrow clip to erase a region.
     */
    private void drawStatusBar(Graphics g) {
        drawImage2(g, images[IMAGE_STRIP_A], game.scrollA, 0, 20, 0);          // scrolling background strip A
        drawImage2(g, images[IMAGE_STRIP_B], game.scrollB, 0, 20, 0);       // scrolling background strip B
        drawImage2(g, images[IMAGE_STATUS_BAR], 0, canvasHeight, 36, 0);      // status bar background
        drawImage2(g, images[IMAGE_MESSAGE + game.messageKind], 96, 105, 20, 0);  // current game message
    }

    /**
     * Draws one image per bounce item, bottom-left anchored at the canvas height. An odd direction
     * picks image 26 and an even one picks 27.
     */
    private void drawTiles(Graphics g) {
        for (int i = 0; i < game.bounceCount; i++) {
            int img = IMAGE_BOUNCE_ITEM + 1;
            if ((game.bounceDir[i] & 1) == 1) {
                img = IMAGE_BOUNCE_ITEM;
            }
            drawImage2(g, images[img], game.bounceY[i], canvasHeight, 36, 0);
        }
    }

    /**
     * Entry-point for all graphics rendering.
     *
     * @param g the Graphics object
     */
    public void render(Graphics g) {
        // A render call that arrives while another is in progress returns here and draws nothing.
        if (this.rendering) {
            return;
        }
        this.rendering = true;
        Graphics gr = g;
        // Resets the clip to the whole canvas, so a narrow clip left by the game-over flash does
        // not limit this frame.
        gr.setClip(0, 0, canvasWidth, canvasHeight);
        // The state is read once, so one frame draws a single state even if the canvas changes it
        // during the call.
        int gs = game.gameState;

        if (gs == GameCanvas.STATE_PLAYING) {
            // When needsRedraw is false, the playing screen draws nothing and the previous frame
            // stays on screen.
            if (this.needsRedraw) {
                drawStatusBar(gr);  // helper for status panel
                BitmapFont.drawText(gr, 90, 2,
                        "LEVEL[" + (game.levelIndex + 1));
                int imgIdx = IMAGE_THROWER + game.spawnMode;
                drawImage2(gr, images[imgIdx], game.titleScroll, 60, 20, 0);
                imgIdx = IMAGE_KITTY + game.kittyFrame;
                // Anchor 36 is Graphics.BOTTOM|LEFT, so the kitty's bottom-left corner sits at y
                // 128.
                drawImage2(gr, images[imgIdx], game.kittyX, 128, 36, 0);

                // draw eggs
                for (int i = 0; i < game.eggCount; ++i) {
                    // Egg X positions are kept with four fractional bits, so 160 draws at 10.
                    int x = game.eggX[i] >> 4;
                    int y = game.eggY[i];
                    // A positive eggState draws image 19, and only for kind-0 eggs. States 1 to 10
                    // draw on every frame. Above 10, only odd values draw, so the egg blinks:
                    // state 11 shows and state 12 is hidden.
                    if (game.eggState[i] > 0) {
                        if ((game.eggState[i] <= 10) || ((game.eggState[i] & 1) != 0)) {
                            if (game.eggKind[i] == 0) {
                                drawImage2(gr, images[19], x, y, 20, 0);
                            }
                        }
                    } else {
                        // select correct graphic
                        imgIdx = IMAGE_EGG + game.animFrame[i];
                        // Animation frame 0 uses image 18. Every other frame skips four slots, so
                        // frame 1 gives 23 and frame 2 gives 24.
                        if (imgIdx != IMAGE_EGG) {
                            imgIdx += 4;
                        }
                        // Egg kinds 1 to 5 replace the animation image with one fixed image each.
                        if (game.eggKind[i] == 1) {
                            imgIdx = 31;
                        } else if (game.eggKind[i] == 2) {
                            imgIdx = 30;
                        } else if (game.eggKind[i] == 3) {
                            imgIdx = 29;
                        } else if (game.eggKind[i] == 4) {
                            imgIdx = IMAGE_LIFE;
                        } else if (game.eggKind[i] == 5) {
                            imgIdx = 28;
                        }
                        drawImage2(gr, images[imgIdx], x, y, 20, 0);
                    }
                }

                // print score
                BitmapFont.drawText(gr, 2, 2,
                        "SCORE:" + (game.score * 10));
                // Scores are stored divided by ten and multiplied back for display.
                int currentX = 2;

                // collected and still needed eggs
                int currentY = 10;
                // Filled icons for the collected eggs, then outlines up to eggsNeeded, each 10
                // pixels apart. With 2 collected and 5 needed, filled icons go at x 2 and 12 and
                // outlines at 22, 32 and 42. If collected is at least needed, no outlines are
                // drawn.
                for (int i = 0; i < game.eggsCollected; ++i) {
                    drawImage2(gr, images[23], currentX, currentY, 20, 0);
                    currentX += 10;
                }
                for (int i = game.eggsCollected; i < game.eggsNeeded; ++i) {
                    drawImage2(gr, images[35], currentX, currentY, 20, 0);
                    currentX += 10;
                }

                // remaining lives
                currentX = canvasWidth - 2;
                currentY = 8;
                // Anchor 24 is TOP|RIGHT, so lives fill leftward from 2 pixels inside the right
                // edge, 10 pixels apart.
                for (int i = 0; i < game.eggsLeft; ++i) {
                    drawImage2(gr, images[IMAGE_LIFE], currentX, currentY, 24, 0);
                    currentX -= 10;
                }
                drawTiles(gr);
            }

        } else if (gs == GameCanvas.STATE_LEVEL_CLEAR) {
            // Post-level screen
            if (this.needsRedraw) {
                // Same layout as the playing screen, but with no eggs and no outline icons, and
                // with banner 34 centred on the screen.
                drawStatusBar(gr);
                BitmapFont.drawText(gr, 90, 2,
                        "LEVEL[" + (game.levelIndex + 1));

                int imgIdx = IMAGE_THROWER + game.spawnMode;
                drawImage2(gr, images[imgIdx], game.titleScroll, 60, 20, 0);
                imgIdx = IMAGE_KITTY + game.kittyFrame;
                drawImage2(gr, images[imgIdx], game.kittyX, 128, 36, 0);
                drawImage2(gr, images[34], centerX, centerY, 3, 0);
                // print score
                BitmapFont.drawText(gr, 2, 2,
                        "SCORE:" + (game.score * 10));
                int currentX = 2;
                int currentY = 10;
                for (int i = 0; i < game.eggsCollected; ++i) {
                    drawImage2(gr, images[23], currentX, currentY, 20, 0);
                    currentX += 10;
                }
                // remaining lives
                currentX = canvasWidth - 2;
                currentY = 8;
                for (int i = 0; i < game.eggsLeft; ++i) {
                    drawImage2(gr, images[IMAGE_LIFE], currentX, currentY, 24, 0);
                    currentX -= 10;
                }

                drawTiles(gr);
            }

        } else if (gs == GameCanvas.STATE_GAME_OVER) {
            // Game over screen, flashing banner on a new high score
            if (game.newHighScore) {
                // The banner alternates on stateTimer parity. Even values draw it at y 28. Odd
                // values repaint the background inside a 13-pixel band from y 28 to hide it.
                if ((game.stateTimer & 1) == 0) {
                    drawImage2(gr, images[IMAGE_HIGH_SCORE_BANNER], centerX, 28, 17, 0);
                } else {
                    gr.setClip(0, 28, canvasWidth, 13);
                    drawStatusBar(gr);  // Clear the area so the flash is visible
                }
            }
            // The game-over banner is drawn on every call, whether or not needsRedraw is set.
            drawImage2(gr, images[IMAGE_GAME_OVER_BANNER], centerX, centerY, 3, 0);
        } // Loading progress: one image is loaded per frame
        else if (gs == GameCanvas.STATE_LOADING) {
            // Each call in this state loads exactly one image before drawing the progress bar.
            int barX = 21;

            // Build file names on the fly
            String base2 = "Image";
            // File names are padded to two digits, so count 5 loads "/Image05.iil" and count 12
            // loads "/Image12.iil".
            if (this.loadedImageCount < 10) {
                base2 = base2 + "0";
            }
            base2 += "" + this.loadedImageCount;

            images[this.loadedImageCount] = loadImage("/" + base2 + ".iil");

            ++this.loadedImageCount;

            // The white background, dark bar frame, text and logo are drawn only on a redraw. The
            // bar fill below is drawn on every call.
            if (this.needsRedraw) {
                gr.setColor(255, 255, 255);
                gr.fillRect(0, 0, canvasWidth, canvasHeight); // rectangle
                gr.setColor(4, 142, 60);
                gr.fillRect(barX - 1, centerY + 16 + 4, 88, 6);
                BitmapFont.drawText(gr, 35, centerY + 16 + 12,
                        "JUST[A[MOMENT;;;");
                drawImage2(gr, images[IMAGE_LOADING], centerX, centerY + 16, 33, 0);
            }
            // The count has already moved past the image just loaded. With integer maths, count 18
            // gives 86 * 18 / 36 = 43 pixels, and count 36 gives the full 86, which fills the
            // inside of the 88-wide frame.
            int filled = 86 * this.loadedImageCount / IMAGE_COUNT;

            gr.setColor(212, 242, 148);
            gr.fillRect(barX, centerY + 16 + 5, filled, 4);
        } // Title screen
        else if (gs == GameCanvas.STATE_TITLE) {
            if (this.needsRedraw) {
                drawStatusBar(gr);  // helper for status panel
                drawImage2(gr, images[IMAGE_LOGO], centerX, 4, 17, 0);

                BitmapFont.drawText(gr, 24, 101,
                        "COPYRIGHT[ACMECO[03;");
                BitmapFont.drawText(gr, 16, 109,
                        "COPYRIGHT[FUNSOFTLAB[03;");
                BitmapFont.drawText(gr, 28, 117,
                        "ALL[RIGHTS[RESERVED");

                // Show high score
                BitmapFont.drawText(gr, 2, 2,
                        "HI;SCORE:" + (game.highScore * 10));
            }

        } // Credit list
        else if (gs == GameCanvas.STATE_CREDITS) {
            // The logo is drawn only on a redraw, but the credit text is drawn on every call so it
            // can type out.
            if (this.needsRedraw) {
                // Draw game logo etc
                drawStatusBar(gr);
                drawImage2(gr, images[IMAGE_LOGO], centerX, 6, 17, 0);
            }

            // Draw credits
            int curY = 72;
            // rowOffsets has one more entry than creditLines, so reading rowOffsets[i + 1] stays
            // in range. Setting i to 99 ends the loop after the first line drawn.
            for (int i = 0; i < creditLines.length; ++i) {
                String s = creditLines[i];

                int factor = game.stateTimer;
                // Only the line whose window holds the timer is drawn, one more character per
                // tick, up to the whole line. At timer 25 line 1 shows 6 characters, since 25
                // minus 20 plus 1 is 6. Timer values on a boundary draw no line.
                if (factor > rowOffsets[i] && factor < rowOffsets[i + 1]) {
                    BitmapFont.drawText(gr, 16, curY,
                            s.substring(0, Math.min(factor - rowOffsets[i] + 1, s.length())));
                    // Skip the rest
                    i = 99;
                }

                curY += ROW_HEIGHT_LARGE;
            }
        }

        if (gs == GameCanvas.STATE_INTRO) {
            // On Intro (getting ready to play)
            if (this.needsRedraw) {
                drawStatusBar(gr);                  // status bar
                BitmapFont.drawText(gr, 90, 2,
                        "LEVEL[" + (game.levelIndex + 1));

                // The intro always uses image 15 for the thrower and draws no eggs, no egg icons
                // and no bounce items.
                drawImage2(gr, images[15], game.titleScroll, 60, 20, 0);
                int imgIdx = IMAGE_KITTY + game.kittyFrame;
                drawImage2(gr, images[imgIdx], game.kittyX, 128, 36, 0);

                // print score
                BitmapFont.drawText(gr, 2, 2,
                        "SCORE:" + (game.score * 10));
                int currentX = canvasWidth - 2;

                int currentY = 8;

                for (int i = 0; i < game.eggsLeft; ++i) {
                    drawImage2(gr, images[IMAGE_LIFE], currentX, currentY, 24, 0);
                    currentX -= 10;
                }

                drawImage2(gr, images[IMAGE_INTRO_BANNER], centerX, centerY, 3, 0);
            }

        } else if (gs == GameCanvas.STATE_READY) {
            // Playing (after Introduction)
            if (this.needsRedraw) {
                drawStatusBar(gr);
                BitmapFont.drawText(gr, 90, 2,
                        "LEVEL[" + (game.levelIndex + 1));

                // The ready screen uses the base thrower and kitty images with no frame offset.
                drawImage2(gr, images[IMAGE_THROWER], game.titleScroll, 60, 20, 0);
                drawImage2(gr, images[IMAGE_KITTY], game.kittyX, 128, 36, 0);
                // print score
                BitmapFont.drawText(gr, 2, 2,
                        "SCORE:" + (game.score * 10));

                int currentX = canvasWidth - 2;   // remaining lives
                int currentY = 8;

                for (int i = 0; i < game.eggsLeft; ++i) {
                    drawImage2(gr, images[IMAGE_LIFE], currentX, currentY, 24, 0);
                    currentX -= 10;
                }

                drawImage2(gr, images[IMAGE_READY_BANNER], centerX, centerY, 3, 0);
                // Bounce items are drawn after the banner, so they cover it wherever the two
                // overlap.
                drawTiles(gr);
            }

        }
        // The flag is cleared after every call. The still parts are drawn only on the first frame
        // after the canvas sets it, and the canvas must set it again to repaint them.
        this.needsRedraw = false;
        this.rendering = false;

    }

    /**
     * Draws through the Nokia DirectGraphics extension, which takes a manipulation argument. Every
     * call here passes 0.
     */
    private static void drawImage2(Graphics graphics, Image image, int x, int y, int anchor, int manipulation) {
        DirectUtils.getDirectGraphics(graphics).drawImage(image, x, y, anchor, manipulation);
    }

    // Credits text

    private static final String[] creditLines = {
        "GAME[DESIGN[BY[ALICE",
        "PROGRAM[BY[MARTIN[LU",
        "GRAPHICS[BY[HELENA",
        "COPYRIGHT[ACMECO[03;",
        "COPYRIGHT[FUNSOFTLAB[03;",
        "ALL[RIGHTS[RESERVED;",
    };
}
