/*
 * Runs the game on a full-screen canvas. A thread made by startThread calls update, then repaints
 * through GameRenderer, about every 100 ms until stopThread clears the thread field. Key callbacks
 * set and clear bits in keyMask; update reads them to move the kitty, pause or exit, and zeroes
 * them on most state changes. update is a state machine on gameState, and it keeps eggs in
 * parallel arrays whose first eggCount slots are live. High score and the sound and vibration
 * settings are kept as one slash-separated string in a StringRecordStore, written on first run, on
 * a new high score and before quitting.
 */
package Eggs;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

  private static final byte kittyMaxX = 100;
  private static final byte eggSpeedStep = 4;
  private static final byte levelTimeout = 40;
  private static final byte stageLength = 36;
  private static final byte eggSpriteWidth = 8;
  private static final byte goodSpriteStep = 3;
  private static final byte animFrames = 4;
  private static final byte cellSize = 8;
  private static final byte slowSpeed = 4;
  private static final byte fastSpeed = 8;
  private static final byte tickCount = 4;
  /**
   * These are the values of gameState, each handled by its own branch in update. STATE_MENU does
   * nothing there, so while a menu screen is up, the loop only runs the exit check.
   */
  static final int STATE_LOADING = 0;
  static final int STATE_TITLE = 10;
  static final int STATE_INTRO = 20;
  static final int STATE_READY = 30;
  static final int STATE_PLAYING = 40;
  static final int STATE_LEVEL_CLEAR = 50;
  static final int STATE_GAME_OVER = 60;
  static final int STATE_CREDITS = 70;
  static final int STATE_MENU = 100;
  /**
   * Bit values of keyMask.
   */
  private static final int FLAG_NONE = 0x00;
  private static final int FLAG_PAUSE = 0x01;
  private static final int FLAG_EXIT = 0x02;
  private static final int FLAG_UP = 0x04;
  private static final int FLAG_DOWN = 0x08;
  private static final int FLAG_LEFT = 0x10;
  private static final int FLAG_RIGHT = 0x20;
  private static final int FLAG_FIRE = 0x40;
  /**
   * Each CLEAR mask is 0xFF with one flag bit zeroed, so ANDing keyMask with it clears just that
   * key. For example, 0xFE clears FLAG_PAUSE (0x01) and keeps bits 0x02 to 0x80.
   */
  private static final int CLEAR_PAUSE_MASK = 0xFE;
  private static final int CLEAR_EXIT_MASK = 0xFD;
  private static final int CLEAR_UP_MASK = 0xFB;
  private static final int CLEAR_DOWN_MASK = 0xF7;
  private static final int CLEAR_LEFT_MASK = 0xEF;
  private static final int CLEAR_RIGHT_MASK = 0xDF;
  private static final int CLEAR_FIRE_MASK = 0xBF;

  private static final Random random = new Random();
  /**
   * The loop in run continues only while this field holds the running thread. startThread replaces
   * it and stopThread nulls it; either ends the old loop after its current frame.
   */
  private Thread thread = null;
  public final int screenWidth;
  public final int screenHeight;
  private final EggsMIDlet midlet;
  public final SoundPlayer soundFx;
  private final GameRenderer renderer;
  private StringRecordStore saveStore;
  private boolean started;

  /**
   * Bit set of the keys now held, built from the FLAG values. The key callbacks write it, and
   * update on the game thread reads it and zeroes it at state changes.
   */
  private int keyMask;

  public int stateTimer;
  public int bonus;
  public int gameState;
  public int score;
  public byte extraState;
  public byte eggsLeft;
  /**
   * Counts frames for the throw cycle in update: 100 to 108 is wind-up and throw, 200 to 299 is
   * the wait, and 300 to 399 is the pause after a miss. It also times the first 30 intro frames.
   */
  public int phaseTimer;
  public int titleScroll;
  /**
   * Set to 0, 2 or 3 by the throw cycle and to 1 or 2 by the intro. update never reads it.
   */
  public int spawnMode;
  public int titleIndex;
  public int blinkCount;
  public int kittyX;
  public int kittyFrame;
  public int pathIndex;
  public byte levelIndex;
  public int eggsSaved;
  public int eggsCollected;
  public int messageKind;
  public int messageTimer;
  public int powerTimer;
  public byte moveStep;
  /**
   * Two offsets that drop by 1 each frame and wrap from below -125 up by 250. They start at 0 and
   * 125 and always change together, so they stay half a lap apart.
   */
  public int scrollA;
  public int scrollB;
  public byte eggsNeeded;
  public boolean newHighScore;
  public boolean paused;
  /**
   * The per-egg arrays have 8 slots, and only indices below eggCount are live. Removal copies the
   * last live slot over the removed one, so the live part stays packed.
   */
  public int[] animFrame;
  public int[] eggX;
  public int[] eggY;
  public int[] eggVelocity;
  public int[] eggAccel;
  /**
   * 0 while the egg flies. After landing it counts up from 1, and the egg is removed at 20.
   */
  public byte[] eggState;
  public byte[] eggKind;
  public int eggCount;
  /**
   * Velocity of the previously thrown egg; each new velocity is a random step from it.
   */
  public int lastOffset;
  public byte bounceCount;
  /**
   * Bounce items, bounceCount of them, added for caught eggs from the second level on. An odd
   * bounceDir means rising and an even one falling; an item is dropped when bounceDir reaches 4.
   */
  public int[] bounceY;
  public int[] bounceDir;
  /**
   * Walk cycle of kittyFrame values, stepped through by advanceLane and the intro.
   */
  private final int[] stepTable = new int[]{
    0, 1, 0, 2
  };
  private final int[] titleIndices = new int[]{
    1, 2
  };
  public boolean soundOn;
  public boolean vibeOn;
  public int highScore;

  GameCanvas(EggsMIDlet midlet) {
    this.midlet = midlet;
    this.screenWidth = 128;
    this.screenHeight = 128;
    this.renderer = new GameRenderer(this);
    this.soundFx = new SoundPlayer();
    this.eggX = new int[8];
    this.eggY = new int[8];
    this.eggVelocity = new int[8];
    this.eggAccel = new int[8];
    this.eggState = new byte[8];
    this.animFrame = new int[8];
    this.eggKind = new byte[8];
    this.bounceCount = 0;
    this.bounceY = new int[8];
    this.bounceDir = new int[8];
    // resetState must run after the arrays exist, because it clears eggState and bounceDir.
    this.resetState();
    this.soundOn = true;
    this.vibeOn = false;
    this.gameState = STATE_LOADING;
    this.stateTimer = 0;
    this.bonus = 0;
    this.extraState = 0;
    this.scrollA = 0;
    this.scrollB = 125;
    if (this.soundFx != null) {
      this.soundFx.setLights(0, 99);
    }
    // With no record yet, the defaults just set are written. Otherwise the saved settings replace
    // them, and this happens before soundOn decides below whether the melody plays.
    saveStore = new StringRecordStore("Egg");
    if (saveStore.getRecordCount() == 0) {
      String save = buildSaveString();
      saveStore.writeString(save);
    } else {
      String save = saveStore.readString();
      loadSave(save);
    }
    if (soundOn && soundFx != null) {
      this.soundFx.playMelody();
    }
  }

  public synchronized void startThread() {
    this.thread = new Thread(this);
    this.thread.start();
  }

  public synchronized void stopThread() {
    this.thread = null;
  }

  /**
   * Each frame runs update, repaints the whole 128x128 area, waits for paint through
   * serviceRepaints, then sleeps the rest of 100 ms. For example, a 30 ms frame sleeps 70 ms, and
   * a frame over 100 ms does not sleep.
   */
  public void run() {
    Thread current = Thread.currentThread();
    long startTime;
    while (current == this.thread) {
      startTime = System.currentTimeMillis();
      this.update();
      this.repaint(0, 0, this.screenWidth, this.screenHeight);
      this.serviceRepaints();
      long elapsed = System.currentTimeMillis() - startTime;
      if (elapsed < 100L) {
        try {
          // Sleeping inside the monitor keeps it held, so the synchronized startThread and
          // stopThread wait until the sleep ends.
          synchronized (this) {
            Thread.sleep(100L - elapsed);
          }
        } catch (InterruptedException e) {
        }
      }
    }

  }

  public void paint(Graphics graphics) {
    this.renderer.render(graphics);
    System.gc();
  }

  /**
   * Digit keys use the MIDP codes 48 to 57 ('0' to '9'). 2 and 8 mean up and down; 1, 4 and 7
   * left; 3, 6 and 9 right; 0, 5, '*' (42) and '#' (35) fire. The negative device codes map to the
   * flags shown. Bits are ORed in, so several keys can be held at once.
   */
  public void keyPressed(int keyCode) {
    switch (keyCode) {
      case -20:
      case -6:
        this.keyMask |= FLAG_PAUSE;
        break;
      case -7:
      case -21:
        this.keyMask |= FLAG_EXIT;
        break;
      case -1:
        this.keyMask |= FLAG_UP;
        break;
      case -2:
        this.keyMask |= FLAG_DOWN;
        break;
      case 50:
        this.keyMask |= FLAG_UP;
        break;
      case 52:
        this.keyMask |= FLAG_LEFT;
        break;
      case 56:
        this.keyMask |= FLAG_DOWN;
        break;
      case 54:
        this.keyMask |= FLAG_RIGHT;
        break;
      case 48:
      case 53:
        this.keyMask |= FLAG_FIRE;
        break;
      case 35:
      case 42:
        this.keyMask |= FLAG_FIRE;
        break;
      case 57:
        this.keyMask |= FLAG_RIGHT;
        break;
      case 55:
        this.keyMask |= FLAG_LEFT;
        break;
      case 49:
        this.keyMask |= FLAG_LEFT;
        break;
      case 51:
        this.keyMask |= FLAG_RIGHT;
        break;
      case -4:
        this.keyMask |= FLAG_RIGHT;
        break;
      case -3:
        this.keyMask |= FLAG_LEFT;
        break;
    }

    // The device's FIRE game key is checked after the switch, so a key that also matched a case
    // can set two flags.
    if (keyCode == this.getKeyCode(Canvas.FIRE)) {
      this.keyMask |= FLAG_FIRE;
    }

  }

  /**
   * Each release clears the bit its press set.
   */
  public void keyReleased(int keyCode) {
    switch (keyCode) {
      case -20:
      case -6:
        this.keyMask &= CLEAR_PAUSE_MASK;
        break;
      case -7:
      case -21:
        this.keyMask &= CLEAR_EXIT_MASK;
        break;
      case -1:
        this.keyMask &= CLEAR_UP_MASK;
        break;
      case -2:
        this.keyMask &= CLEAR_DOWN_MASK;
        break;
      case 50:
        this.keyMask &= CLEAR_UP_MASK;
        break;
      case 52:
        this.keyMask &= CLEAR_LEFT_MASK;
        break;
      case 56:
        this.keyMask &= CLEAR_DOWN_MASK;
        break;
      case 54:
        this.keyMask &= CLEAR_RIGHT_MASK;
        break;
      case 48:
      case 53:
        this.keyMask &= CLEAR_FIRE_MASK;
        break;
      case 35:
      case 42:
        this.keyMask &= CLEAR_FIRE_MASK;
        break;
      case 57:
        this.keyMask &= CLEAR_RIGHT_MASK;
        break;
      case 55:
        this.keyMask &= CLEAR_LEFT_MASK;
        break;
      case 49:
        this.keyMask &= CLEAR_LEFT_MASK;
        break;
      case 51:
        this.keyMask &= CLEAR_RIGHT_MASK;
        break;
      case -4:
        this.keyMask &= CLEAR_RIGHT_MASK;
        break;
      case -3:
        this.keyMask &= CLEAR_LEFT_MASK;
    }

    if (keyCode == this.getKeyCode(Canvas.FIRE)) {
      this.keyMask &= CLEAR_FIRE_MASK;
    }

  }

  /**
   * The shift pair clears the sign bit, so the remainder falls in 0..bound-1. For example, nextInt
   * -5 (0xFFFFFFFB) becomes 0x7FFFFFFB. bound must be positive, or % throws ArithmeticException.
   */
  static int randomInt(int bound) {
    return (random.nextInt() << 1 >>> 1) % bound;
  }

  /**
   * Sets the values for a new game: level 0, 4 eggs needed, eggsLeft 3, kitty off screen at x -20,
   * no live eggs, and every egg and bounce slot state cleared. highScore and the sound settings
   * are left as they are.
   */
  public void resetState() {
    this.levelIndex = 0;
    this.eggsSaved = 0;
    this.eggsCollected = 0;
    this.eggsNeeded = 4;
    this.score = 0;
    this.eggsLeft = 3;
    this.phaseTimer = 0;
    this.blinkCount = 0;
    this.eggCount = 0;
    this.started = false;
    this.kittyX = -20;
    this.titleScroll = this.screenWidth;
    this.messageKind = 0;
    this.newHighScore = false;
    this.powerTimer = 0;
    this.moveStep = 4;
    for (int idx = 0; idx < 8; ++idx) {
      this.eggState[idx] = 0;
    }
    for (int idx = 0; idx < 8; ++idx) {
      this.bounceDir[idx] = 0;
    }
  }

  /**
   * Builds "highScore/soundOn/vibeOn/" padded with '*' to 40 characters. For example, score 12
   * with sound on and vibration off gives "12/true/false/" (14 characters) plus 26 stars. Longer
   * strings are not cut.
   */
  private String buildSaveString() {
    String save = this.highScore + "/" + this.soundOn + "/" + this.vibeOn + "/";
    for (int length = save.length(); length < 40; ++length) {
      save += "*";
    }
    return save;
  }

  /**
   * Splits on '/'. A token is stored only when a '/' ends it, so the trailing '*' padding is
   * dropped. If a field fails to parse, or is missing and left null, the exception is caught and
   * resetState runs.
   */
  private void loadSave(String save) {
    int field = 0;
    int length = save.length();
    String token = "";
    String[] parts = new String[4];
    for (int pos = 0; pos < length; ++pos) {
      if (save.charAt(pos) != '/') {
        token += save.charAt(pos);
      } else {
        parts[field] = token;
        token = "";
        ++field;
      }
    }
    try {
      this.highScore = Integer.valueOf(parts[0]);
      if (parts[1].equals("true")) {
        this.soundOn = true;
      } else {
        this.soundOn = false;
      }
      if (parts[2].equals("true")) {
        this.vibeOn = true;
      } else {
        this.vibeOn = false;
      }
    } catch (Exception e) {
      this.resetState();
    }
  }

  /**
   * Steps pathIndex through stepTable, wrapping to the start. For example, index 3 moves to 0 and
   * sets kittyFrame to 0, giving the repeating 0, 1, 0, 2 walk frames.
   */
  private void advanceLane() {
    ++this.pathIndex;
    if (this.pathIndex >= this.stepTable.length) {
      this.pathIndex = 0;
    }
    this.kittyFrame = this.stepTable[this.pathIndex];
  }

  /**
   * Items move 2 per frame. A new item (dir 1, y 100) rises to -6 and turns (dir 2), falls past 80
   * and turns again (dir 3), then rises. On reaching dir 4 it is removed by copying the last item
   * over it, and --idx handles the moved item in this same pass.
   */
  private void updateFallingItems() {
    for (int idx = 0; idx < this.bounceCount; ++idx) {
      if ((this.bounceDir[idx] & 1) == 1) {
        this.bounceY[idx] -= 2;
        if (this.bounceY[idx] < -4) {
          ++this.bounceDir[idx];
          if (this.bounceDir[idx] >= 4) {
            this.bounceDir[idx] = this.bounceDir[this.bounceCount - 1];
            this.bounceY[idx] = this.bounceY[this.bounceCount - 1];
            --this.bounceCount;
            --idx;
          }
        }
      } else {
        this.bounceY[idx] += 2;
        if (this.bounceY[idx] > 80) {
          ++this.bounceDir[idx];
        }
      }
    }
  }

  private void update() {
    if (this.gameState == STATE_PLAYING) {
      this.renderer.needsRedraw = true;
      // Pause hands control to the pause menu and skips the rest of the frame. resumeGame later
      // returns to STATE_PLAYING.
      if ((this.keyMask & FLAG_PAUSE) != 0) {
        this.gameState = STATE_MENU;
        this.midlet.showPauseMenu();
        return;
      }
      // Bounds are checked before the step, so with moveStep 8 the kitty can end up to one step
      // past -8 or 80. When left did not move it, kittyFrame goes to 0, and a right step below
      // then sets it again.
      if ((this.keyMask & FLAG_LEFT) != 0) {
        if (this.kittyX > -8) {
          this.kittyX -= this.moveStep;
          advanceLane();
        }
      } else {
        this.kittyFrame = 0;
      }
      if ((this.keyMask & FLAG_RIGHT) != 0 && this.kittyX < 80) {
        this.kittyX += this.moveStep;
        advanceLane();
      }
      // Power-ups set powerTimer to 80 frames. When it runs out, the step returns to the normal 4.
      if (this.powerTimer == 0) {
        this.moveStep = 4;
      } else {
        --this.powerTimer;
      }
      int top;
      int last;
      int eggIdx;
      int lastEgg;
      int slot;
      int egg;
      int level;
      // Flying eggs (state 0) move by velocity and accel, and accel grows each frame. eggX is
      // stored times 16. An egg past y 110 lands and counts up toward removal.
      for (egg = 0; egg < this.eggCount; ++egg) {
        if (this.eggState[egg] == 0) {
          this.eggX[egg] -= this.eggVelocity[egg];
          this.eggY[egg] += this.eggAccel[egg];
          ++this.eggAccel[egg];
          this.animFrame[egg] = (this.animFrame[egg] + 1) % 4;
          if (this.eggY[egg] > 110) {
            this.eggY[egg] = 120;
            this.eggVelocity[egg] = 0;
            this.eggAccel[egg] = 0;
            this.eggState[egg] = 1;
            if (this.eggKind[egg] == 0) {
              this.messageKind = 2;
              this.messageTimer = 10;
              this.phaseTimer = 310;
            }
          }
        } else {
          // For landed eggs, kinds 1 to 4 jump straight to 20 and are removed this frame, while
          // kinds 0 and 5 stay on the ground for 19 frames. Only removing a kind 0 egg costs a
          // life.
          if (this.eggKind[egg] == 1) {
            this.eggState[egg] = 20;
          }
          if (this.eggKind[egg] == 2) {
            this.eggState[egg] = 20;
          }
          if (this.eggKind[egg] == 3) {
            this.eggState[egg] = 20;
          }
          if (this.eggKind[egg] == 4) {
            this.eggState[egg] = 20;
          }
          ++this.eggState[egg];
          if (this.eggsLeft == 0 && this.eggKind[egg] == 0) {
            this.kittyFrame = 3;
          }
          if (this.eggState[egg] >= 20) {
            if (this.eggKind[egg] == 0) {
              --this.eggsLeft;
            }
            // Swap-remove: the last live egg is copied into this slot, and --egg processes it in
            // the same pass.
            --this.eggCount;
            last = this.eggCount;
            this.eggX[egg] = this.eggX[last];
            this.eggY[egg] = this.eggY[last];
            this.eggVelocity[egg] = this.eggVelocity[last];
            this.eggAccel[egg] = this.eggAccel[last];
            this.animFrame[egg] = this.animFrame[last];
            this.eggKind[egg] = this.eggKind[last];
            this.eggState[egg] = this.eggState[last];
            --egg;
          }
        }
      }
      // Throw cycle: frames 100 to 104 set spawnMode 0 and 105 to 107 set 2. At 108 an egg is
      // thrown if a slot is free, and the timer jumps to 240 + 8*level, with level capped at 7. It
      // then waits until 290 and goes back to 100; that wait is 50 frames at level 0 and 2 frames
      // at level 6. At level 7 the jump lands on 296, past 290, so it runs into the 300 range with
      // spawnMode 3 and returns at 330.
      ++this.phaseTimer;
      if (this.phaseTimer >= 100) {
        if (this.phaseTimer < 200) {
          this.spawnMode = 0;
          if (this.phaseTimer > 104) {
            this.spawnMode = 2;
          }
          if (this.phaseTimer == 108) {
            this.spawnMode = 0;
            slot = this.eggCount;
            // With all 8 slots in use no egg is thrown, but the timer still jumps below.
            if (slot < 8) {
              this.eggX[slot] = 1600;
              this.eggY[slot] = 60;
              this.eggAccel[slot] = -8;
              this.animFrame[slot] = randomInt(4);
              this.eggKind[slot] = 0;
              this.eggState[slot] = 0;
              // About one throw in 20 becomes a special kind from 1 to 5.
              if (randomInt(20) == 7) {
                this.eggKind[slot] = (byte) (randomInt(5) + 1);
              }
              ++this.eggCount;
              // Velocity is the last one plus an even step from -30 to 28, plus 4; the shift
              // applies after the minus. Values above 72 are redrawn in 34..62 and values below 8
              // in 4..32. For example, lastOffset 40 and a draw of 20 give 10*2+4+40 = 64, which
              // is kept. Since it is subtracted from eggX, 64 moves the egg 4 pixels left per
              // frame.
              this.eggVelocity[slot] = (randomInt(30) - 15 << 1) + 4 + this.lastOffset;
              if (this.eggVelocity[slot] > 72) {
                this.eggVelocity[slot] = (randomInt(15) + 15 << 1) + 4;
              }
              if (this.eggVelocity[slot] < 8) {
                this.eggVelocity[slot] = (randomInt(15) << 1) + 4;
              }
              this.lastOffset = this.eggVelocity[slot];
            }
            level = this.levelIndex;
            if (level > 7) {
              level = 7;
            }
            this.phaseTimer = 240 + (level << 3);
          }
        } else if (this.phaseTimer < 300) {
          this.spawnMode = 0;
          if (this.phaseTimer == 290) {
            this.phaseTimer = 100;
          }
        } else if (this.phaseTimer < 400) {
          this.spawnMode = 3;
          if (this.phaseTimer == 330) {
            this.phaseTimer = 100;
          }
        }
      }
      // Catch box: kitty spans x+3..x+19 on the eggX/16 axis, and eggY must fall in 92..108. Eggs
      // are not caught once the quota is met.
      level = this.kittyX + 6 - 3;
      top = 92;
      for (eggIdx = 0; eggIdx < this.eggCount; ++eggIdx) {
        // last and slot are reused here for the egg's screen x (eggX/16) and its y, while level
        // and top hold the box's left edge and top.
        last = this.eggX[eggIdx] >> 4;
        slot = this.eggY[eggIdx];
        if (this.eggsCollected < this.eggsNeeded && last > level && last < level + 16 && slot > top && slot < top + 16) {
          // Kinds: 0 is a normal egg that scores level+1, counts toward the quota and adds a
          // bounce item from the second level on. 1 costs a life and starts the miss pause. 2 and
          // 3 set fast or slow steps for 80 frames. 4 gives a life, capped at 4, with +20 when
          // already capped. 5 counts as two eggs.
          if (this.eggKind[eggIdx] == 0) {
            if (this.soundOn && this.soundFx != null) {
              this.soundFx.onEggCaught();
            }
            ++this.eggsCollected;
            ++this.eggsSaved;
            this.score += this.levelIndex + 1;
            this.messageKind = 1;
            this.messageTimer = 10;
            if (this.levelIndex > 0 && this.bounceCount < 8) {
              this.bounceDir[this.bounceCount] = 1;
              this.bounceY[this.bounceCount] = 100;
              ++this.bounceCount;
            }
          } else if (this.eggKind[eggIdx] == 1) {
            this.messageKind = 2;
            this.messageTimer = 10;
            --this.eggsLeft;
            this.phaseTimer = 310;
            if (this.soundFx != null && this.soundOn) {
              this.soundFx.playBeep();
            }
          } else if (this.eggKind[eggIdx] == 2) {
            this.powerTimer = 80;
            this.moveStep = 8;
            this.score += 5;
          } else if (this.eggKind[eggIdx] == 3) {
            this.powerTimer = 80;
            this.moveStep = 2;
            this.score += 5;
          } else if (this.eggKind[eggIdx] == 4) {
            ++this.eggsLeft;
            if (this.eggsLeft > 4) {
              this.eggsLeft = 4;
              this.score += 20;
            }
            this.score += 5;
          } else if (this.eggKind[eggIdx] == 5) {
            this.eggsCollected += 2;
          }
          --this.eggCount;
          lastEgg = this.eggCount;
          this.eggX[eggIdx] = this.eggX[lastEgg];
          this.eggY[eggIdx] = this.eggY[lastEgg];
          this.eggVelocity[eggIdx] = this.eggVelocity[lastEgg];
          this.eggAccel[eggIdx] = this.eggAccel[lastEgg];
          this.animFrame[eggIdx] = this.animFrame[lastEgg];
          this.eggKind[eggIdx] = this.eggKind[lastEgg];
          this.eggState[eggIdx] = this.eggState[lastEgg];
          // Meeting the quota ends the level. eggCount 0 drops all eggs still flying, so the loop
          // stops after this pass, and the next level needs one more egg, up to 8. eggsCollected
          // is kept for the tally in STATE_LEVEL_CLEAR.
          if (this.eggsCollected >= this.eggsNeeded) {
            this.gameState = STATE_LEVEL_CLEAR;
            this.stateTimer = 0;
            this.keyMask = 0;
            this.renderer.needsRedraw = true;
            this.eggCount = 0;
            ++this.eggsNeeded;
            if (this.eggsNeeded > 8) {
              this.eggsNeeded = 8;
            }
          }
          --eggIdx;
        }
      }
      // messageKind is cleared 10 frames after it was last set.
      if (this.messageTimer > 0) {
        --this.messageTimer;
        if (this.messageTimer == 0) {
          this.messageKind = 0;
        }
      }
      this.updateFallingItems();
      --this.scrollA;
      if (this.scrollA < -125) {
        this.scrollA += 250;
      }
      --this.scrollB;
      if (this.scrollB < -125) {
        this.scrollB += 250;
      }
      // eggsLeft starts at 3, so with no lives gained the fourth loss ends the game. The score is
      // saved only when it beats highScore.
      if (this.eggsLeft < 0) {
        this.gameState = STATE_GAME_OVER;
        this.stateTimer = 0;
        this.keyMask = 0;
        this.renderer.needsRedraw = true;
        if (this.soundOn && this.soundFx != null) {
          this.soundFx.playJingle();
        }
        if (this.highScore < this.score) {
          this.highScore = this.score;
          this.newHighScore = true;
          if (this.saveStore != null) {
            this.saveStore.updateLastString(buildSaveString());
          }
        }
      }
    } else if (this.gameState == STATE_LEVEL_CLEAR) {
      // Level clear runs in three phases on stateTimer. First the kitty walks right 4 per frame to
      // x 72, and the timer jumps to 100. From 101, every fourth frame takes one collected egg for
      // 2 points; at zero the timer jumps to 200 and levelIndex rises. Past 200 the kitty walks
      // back to x 20, then the state becomes STATE_READY. For example, 4 eggs count down at 103,
      // 107, 111 and 115, for 8 points.
      this.renderer.needsRedraw = true;
      ++this.stateTimer;
      if (this.stateTimer < 100) {
        if (this.kittyX < 72) {
          this.kittyX += 4;
          advanceLane();
        } else {
          this.kittyFrame = 3;
          this.stateTimer = 100;
        }
      }
      if (this.stateTimer > 100 && this.stateTimer < 200 && this.stateTimer % 4 == 3) {
        --this.eggsCollected;
        if (this.soundOn && this.soundFx != null) {
          this.soundFx.onEggCaught();
        }
        this.score += 2;
        if (this.eggsCollected <= 0) {
          this.eggCount = 0;
          this.stateTimer = 200;
          ++this.levelIndex;
        }
      }
      if (this.stateTimer > 200) {
        if (this.kittyX > 20) {
          this.kittyX -= 4;
          advanceLane();
        } else {
          this.gameState = STATE_READY;
          this.stateTimer = 0;
          this.renderer.needsRedraw = true;
        }
      }
      this.updateFallingItems();
    } else if (this.gameState == STATE_GAME_OVER) {
      ++this.stateTimer;
      // Any held key returns to the title. The chain below then runs the title branch in this same
      // frame.
      if (this.keyMask != 0) {
        this.gameState = STATE_TITLE;
        this.stateTimer = 0;
        this.keyMask = 0;
        this.renderer.needsRedraw = true;
        if (this.soundOn && this.soundFx != null) {
          this.soundFx.playMelody();
        }
      }
    }
    // This chain is separate from the one above, so a state entered there is handled here in the
    // same frame. Loading waits until the renderer has 36 images.
    if (this.gameState == STATE_LOADING) {
      if (this.renderer.loadedImageCount >= 36) {
        this.gameState = STATE_TITLE;
        this.keyMask = 0;
        this.stateTimer = 0;
        this.renderer.needsRedraw = true;
      }
    } else if (this.gameState == STATE_TITLE) {
      ++this.stateTimer;
      if (this.stateTimer > 20) {
        this.gameState = STATE_MENU;
        this.midlet.showMainMenu();
      }
      // All keys are dropped on the title except an exit key held alone, which must survive to the
      // exit check at the end of update.
      if (this.keyMask != FLAG_EXIT) {
        this.keyMask = 0;
      }
    } else if (this.gameState == STATE_CREDITS) {
      ++this.stateTimer;
      // Credits last 180 frames, or until any key is held.
      if (this.stateTimer > 180 || this.keyMask != 0) {
        this.gameState = STATE_TITLE;
        this.stateTimer = 0;
        this.keyMask = 0;
        this.renderer.needsRedraw = true;
        if (this.soundOn && this.soundFx != null) {
          this.soundFx.playMelody();
        }
      }
    } else if (this.gameState == STATE_INTRO) {
      this.renderer.needsRedraw = true;
      // phaseTimer starts at 0 from resetState. For frames 1 to 29 the title scrolls and spawnMode
      // alternates between 1 and 2. The kitty walks 2 per frame for 19 frames, from -20 to 18
      // after a reset.
      ++this.phaseTimer;
      this.spawnMode = 0;
      if (this.phaseTimer < 30) {
        --this.titleScroll;
        ++this.titleIndex;
        if (this.titleIndex >= this.titleIndices.length) {
          this.titleIndex = 0;
        }
        this.spawnMode = this.titleIndices[this.titleIndex];
      }
      ++this.blinkCount;
      this.kittyFrame = 0;
      if (this.blinkCount < 20) {
        this.kittyX += 2;
        ++this.pathIndex;
        if (this.pathIndex >= this.stepTable.length) {
          this.pathIndex = 0;
        }
        this.kittyFrame = this.stepTable[this.pathIndex];
      }
      if (this.phaseTimer >= 30 && this.blinkCount >= 20) {
        this.gameState = STATE_READY;
        this.stateTimer = 0;
        this.pathIndex = 0;
        // Setting 280 makes the throw cycle reach 290 and restart at 100 ten frames into play, so
        // the first egg comes on play frame 18.
        this.phaseTimer = 280;
      }
      --this.scrollA;
      if (this.scrollA < -125) {
        this.scrollA += 250;
      }
      --this.scrollB;
      if (this.scrollB < -125) {
        this.scrollB += 250;
      }
    } else if (this.gameState == STATE_READY) {
      this.renderer.needsRedraw = true;
      // A 20-frame wait before play, with the background still scrolling and bounce items still
      // moving.
      ++this.stateTimer;
      if (this.stateTimer >= 20) {
        this.gameState = STATE_PLAYING;
      }
      --this.scrollA;
      if (this.scrollA < -125) {
        this.scrollA += 250;
      }
      --this.scrollB;
      if (this.scrollB < -125) {
        this.scrollB += 250;
      }
      this.updateFallingItems();
    } else if (this.gameState == STATE_MENU) {
    }
    // Only an exit key held alone quits; keyMask must equal FLAG_EXIT exactly, so any other key
    // held with it blocks this.
    if (this.keyMask == FLAG_EXIT) {
      this.gameOver();
    }
  }

  /**
   * Quits the application: it writes settings and high score, closes the store, then calls exitApp
   * on the MIDlet.
   */
  public void gameOver() {
    if (this.saveStore != null) {
      this.saveStore.updateLastString(buildSaveString());
      this.saveStore.close();
    }
    this.midlet.exitApp();
  }

  /**
   * Starts a new game from the intro with fresh values from resetState.
   */
  public void restart() {
    this.resetState();
    this.gameState = STATE_INTRO;
    this.stateTimer = 0;
    this.renderer.needsRedraw = true;
  }

  public void showTitle() {
    this.gameState = STATE_TITLE;
    this.stateTimer = 0;
    this.keyMask = 0;
    this.renderer.needsRedraw = true;
  }

  /**
   * keyMask is zeroed so bits left set from before the menu, such as the pause key, do not act on
   * the first resumed frame.
   */
  public void resumeGame() {
    this.gameState = STATE_PLAYING;
    this.keyMask = 0;
  }
}
