package Eggs;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode and presses the phone's keys as its
 * window does.
 */
abstract class Phone {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int SELECT = -5;

    EggsMIDlet midlet;
    GameCanvas game;

    void start(String... args) {
        String[] all = new String[args.length + 2];
        // This must come first and the MIDlet class last; it loads the MIDlet through the test's
        // class loader, so the cast to EggsMIDlet and the field reads work.
        all[0] = "--usesystemclassloader";
        System.arraycopy(args, 0, all, 1, args.length);
        all[all.length - 1] = "Eggs.EggsMIDlet";
        Headless.main(all);
        midlet = (EggsMIDlet) MIDletBridge.getCurrentMIDlet();
        // The first screen shown is taken to be the GameCanvas.
        waitFor(() -> current() != null);
        game = (GameCanvas) current();
    }

    /** Starts the MIDlet and waits for its main menu. */
    void startToMenu(String... args) {
        start(args);
        waitForScreen("Menu");
    }

    /** Starts a new game from the main menu and waits for play. */
    void startPlaying() {
        startToMenu();
        choose(0);
        waitFor(() -> game.gameState == 40);
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test after 15 s; a condition already true returns at once.
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    void waitForScreen(String title) {
        waitFor(() -> current() != null && title.equals(current().getTitle()));
    }

    /** Moves the selection of the current list to the item and presses the Select soft key. */
    void choose(int index) {
        choose(index, RIGHT_SOFT);
    }

    /** Moves the selection of the current list to the item and presses the key. */
    void choose(int index, int key) {
        // Throws ClassCastException unless the current screen is a List.
        List list = (List) current();
        while (list.getSelectedIndex() < index) {
            press(DOWN);
        }
        while (list.getSelectedIndex() > index) {
            press(UP);
        }
        press(key);
    }

    /** Runs the change with the game thread stopped, so that no frame sees half of it. */
    void withGameStopped(Runnable change) {
        game.stopThread();
        // 200 ms is two frames, enough for a frame already running to finish before the change.
        sleep(200);
        change.run();
        game.startThread();
    }

    /** Holds the key for more than one of the game's 100 ms frames. */
    void press(int keyCode) {
        hold(keyCode);
        // 150 ms spans at least one 100 ms frame, so the game sees the key down; the 30 ms gap
        // separates it from the next press.
        sleep(150);
        release(keyCode);
        sleep(30);
    }

    void hold(int keyCode) {
        inputMethod().buttonPressed(button(keyCode), '\0');
    }

    void release(int keyCode) {
        inputMethod().buttonReleased(button(keyCode), '\0');
    }

    private static J2SEInputMethod inputMethod() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    private static J2SEButton button(int keyCode) {
        // Throws if the emulated device has no button with this code.
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            if (((J2SEButton) button).getKeyCode() == keyCode) {
                return (J2SEButton) button;
            }
        }
        throw new IllegalArgumentException("no button " + keyCode);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void end() {
        // Tests that exit the MIDlet have already ended it; any other MIDlet is closed so the next
        // test starts its own.
        if (midlet != null && !ended()) {
            midlet.exitApp();
        }
    }
}
