/*
 * Plays game sounds with the com.nokia.mid.sound API and drives device lights and vibration. A
 * beep Sound is made in the constructor and re-initialized before each play. A second Sound for
 * tone-format byte data is made on the first playTone and re-initialized with the requested data
 * on each call, so the melody and jingle share it. Every playback and device-control call swallows
 * its exceptions, so failures stay silent.
 */
package Eggs;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer implements SoundListener {

  private Sound sound = null;
  private Sound gameSound = null;
  private static final byte[] melodyData = new byte[]{
    (byte) 2, (byte) 74, (byte) 58, (byte) 89, (byte) -47, (byte) -91, (byte) -47, (byte) -79, (byte) -108, (byte) -56, (byte) 4, (byte) 0, (byte) 110, (byte) -40, (byte) -28, (byte) -101, (byte) 106, (byte) -120, (byte) -64, (byte) -101, (byte) 74, (byte) 64, (byte) -78, (byte) 13,
    (byte) -96, (byte) -45, (byte) 76, (byte) 64, (byte) -77, (byte) 74, (byte) 64, (byte) -102, (byte) 8, (byte) -95, (byte) 38, (byte) -38, (byte) -94, (byte) 48, (byte) 38, (byte) -46, (byte) -112, (byte) 44, (byte) -125, (byte) 104, (byte) 52, (byte) -45, (byte) 112, (byte) 52,
    (byte) -45, (byte) 16, (byte) 44, (byte) 66, (byte) 16, (byte) 54, (byte) -45, (byte) 80, (byte) 48, (byte) -45, (byte) 112, (byte) 52, (byte) -45, (byte) 16, (byte) 44, (byte) -125, (byte) 13, (byte) 45, (byte) 2, (byte) -115, (byte) 49, (byte) 2, (byte) -56, (byte) 73, (byte) -74,
    (byte) -88, (byte) -116, (byte) 9, (byte) -76, (byte) -92, (byte) 11, (byte) 32, (byte) -38, (byte) 13, (byte) 52, (byte) -36, (byte) 13, (byte) 52, (byte) -44, (byte) 13, (byte) -96, (byte) 0
  };
  private static final byte[] jingleData = new byte[]{
    (byte) 2, (byte) 74, (byte) 58, (byte) 97, (byte) 29, (byte) -123, (byte) -75, (byte) -107, (byte) -67, (byte) -39, (byte) -107, (byte) -56, (byte) 4, (byte) 0, (byte) 65, (byte) 22, (byte) -110, (byte) -88, (byte) 52, (byte) -61, (byte) -116, (byte) 52, (byte) -126, (byte) -88, (byte) 81, (byte) 38, (byte) 36, (byte) -29, (byte) 20, (byte) 73, (byte) -124, (byte) -40,
    (byte) 73, (byte) 4, (byte) 26, (byte) -109, (byte) -112, (byte) 52, (byte) -125, (byte) 44, (byte) 52, (byte) -61, (byte) -120, (byte) 81, (byte) 38, (byte) 36, (byte) -29, (byte) 13, (byte) 32, (byte) -53, (byte) 13, (byte) 48, (byte) -85, (byte) 12, (byte) -80, (byte) -46, (byte) 0,0
  };

  /**
   * Required by SoundListener, which both Sound objects register. State changes are ignored.
   */
  public void soundStateChanged(Sound sound, int state) {
  }

  /**
   * init runs on every call, even right after construction, so the one Sound object can switch
   * between the melody and jingle data.
   */
  private void playTone(byte[] tone, int loops) {
    try {
      if (gameSound == null) {
        gameSound = new Sound(tone, Sound.FORMAT_TONE);
        this.gameSound.setSoundListener(this);
        this.gameSound.setGain(250);
      }
      this.gameSound.init(tone, Sound.FORMAT_TONE);
      this.gameSound.play(loops);
    } catch (Exception e) {
    }
  }

  /**
   * Stops only the tone-format Sound; beeps are not affected.
   */
  public void stopSound() {
    if (gameSound != null) {
      this.gameSound.stop();
    }
  }

  public void resumeSound() {
    this.sound.resume();
  }

  void playMelody() {
    playTone(melodyData, 0);
  }

  void playJingle() {
    playTone(jingleData, 0);
  }

  void onEggCaught() {
    playBeep();
  }

  /**
   * Does nothing if the beep Sound was not created. Otherwise it is re-initialized with the
   * constructor's frequency and duration and played with a loop count of 1.
   */
  void playBeep() {
    try {
      if (this.sound != null) {
        this.sound.init(988, 4000L);
        this.sound.setSoundListener(this);
        this.sound.play(1);
      }
    } catch (Exception e) {
    }
  }

  SoundPlayer() {

    this.sound = new Sound(988, 4000L);
  }

  void onTick() {
  }

  void onCue() {
  }

  /**
   * Passes the arguments straight to DeviceControl.setLights; GameCanvas calls it once at start.
   */
  void setLights(int lightMask, int level) {
    try {
      DeviceControl.setLights(lightMask, level);
    } catch (Exception e) {
    }
  }

  void vibrate() {
    try {
      DeviceControl.startVibra(100, 100L);
    } catch (Exception e) {
    }
  }
}
