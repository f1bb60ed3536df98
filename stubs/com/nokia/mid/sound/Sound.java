/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves: the
 * phone's speaker. This stand-in plays nothing. The byte arrays it takes are ring-tone data.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(int freq, long duration) {
    }

    public Sound(byte[] data, int type) {
    }

    public void init(int freq, long duration) {
    }

    public void init(byte[] data, int type) {
    }

    public void setSoundListener(SoundListener listener) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }

    public void resume() {
    }
}
