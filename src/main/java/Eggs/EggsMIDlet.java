package Eggs;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main MIDlet class for the game.
 * This MIDlet manages the lifecycle of the game, including menu navigation, game start, pause, resume, and destruction.
 */
public class EggsMIDlet extends MIDlet {

    // Core game canvas and menu screens
    private GameCanvas gameCanvas = new GameCanvas(this);
    /**
     * All screens are built once when the MIDlet is constructed and share this one game canvas, so
     * menus act on the same game state the canvas draws.
     */
    private MainMenu mainMenu = new MainMenu(this, gameCanvas);
    private SettingsMenu settingsMenu = new SettingsMenu(this);
    private HighScoreForm highScoreForm = new HighScoreForm(this, gameCanvas);
    private InstructionsForm instructionsScreen = new InstructionsForm(this);
    private AboutForm aboutScreen = new AboutForm(this);
    private SoundMenu soundMenu = new SoundMenu(this, gameCanvas);
    private PauseMenu pauseMenu = new PauseMenu(this, gameCanvas);

    /**
     * Starts the MIDlet and displays the main game canvas.
     * Called when the MIDlet is started or resumed.
     * @throws MIDletStateChangeException if the MIDlet cannot be started
     */
    protected void startApp() throws MIDletStateChangeException {
        // Canvas repaint work runs on its own thread; starting it here means a resume after
        // pauseApp restarts the loop that pauseApp stopped.
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
            gameCanvas.startThread();
        }
    }

    /**
     * Pauses the MIDlet and stops the game thread.
     * Called when the MIDlet is paused.
     */
    protected void pauseApp() {
        if (gameCanvas != null) {
            // Stopping the thread on pause keeps the game loop from running while the platform has
            // taken the screen away.
            gameCanvas.stopThread();
        }
    }

    /**
     * Destroys the MIDlet and stops the game thread.
     * Called when the MIDlet is being destroyed.
     * @param unconditional true if the MIDlet should be destroyed unconditionally
     */
    protected void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            gameCanvas.stopThread();
        }
    }

    /**
     * Stops the current game by resetting the game state.
     */
    void stopGame() {
        if (gameCanvas != null) {
            gameCanvas.resetState();
        }
    }

    /**
     * Exits the application and destroys the MIDlet.
     */
    void exitApp() {
        // destroyApp is called by hand because notifyDestroyed does not invoke it, and the game
        // thread must be stopped before the MIDlet goes.
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Displays the main menu screen.
     */
    public void showMainMenu() {
        if (mainMenu != null) {
            Display.getDisplay(this).setCurrent(mainMenu);
        }
    }

    /**
     * Displays the settings menu screen.
     */
    public void showSettingsMenu() {
        if (settingsMenu != null) {
            Display.getDisplay(this).setCurrent(settingsMenu);
        }
    }

    /**
     * Displays the high scores screen.
     */
    public void showHighScores() {
        // A new form is built on every visit because the form reads the high score only in its
        // constructor; reusing the old one would show a stale score.
        highScoreForm = new HighScoreForm(this, gameCanvas);
        if (highScoreForm != null) {
            Display.getDisplay(this).setCurrent(highScoreForm);
        }
    }

    /**
     * Displays the instructions screen.
     */
    public void showInstructions() {
        if (instructionsScreen != null) {
            Display.getDisplay(this).setCurrent(instructionsScreen);
        }
    }

    /**
     * Displays the about screen.
     */
    public void showAbout() {
        if (aboutScreen != null) {
            Display.getDisplay(this).setCurrent(aboutScreen);
        }
    }

    /**
     * Displays the sound menu screen.
     */
    public void showSoundMenu() {
        if (soundMenu != null) {
            Display.getDisplay(this).setCurrent(soundMenu);
        }
    }

    /**
     * Displays the pause menu screen.
     */
    public void showPauseMenu() {
        if (pauseMenu != null) {
            Display.getDisplay(this).setCurrent(pauseMenu);
        }
    }

    /**
     * Displays the main game canvas.
     */
    public void showGame() {
        if (gameCanvas != null) {
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }
}
