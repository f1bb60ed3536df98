package Eggs;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Form to display the high score in the game.
 * Shows the top score achieved by the player.
 */
public class HighScoreForm extends Form implements CommandListener {

    // Reference to the MIDlet
    private final EggsMIDlet midlet;
    // Reference to the game canvas for score retrieval
    private final GameCanvas gameCanvas;
    // Back command for returning to the main menu
    private final Command backCommand;

    /**
     * Constructs the high score form and initializes the UI components.
     * @param midlet The main MIDlet instance
     * @param gameCanvas The game canvas instance
     */
    HighScoreForm(EggsMIDlet midlet, GameCanvas gameCanvas) {
        super("High scores");
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        // Scores are kept internally in units of ten and multiplied only for display, e.g. a
        // stored 42 shows as 420.
        this.append("Top score: " + (this.gameCanvas.highScore * 10));
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Handles commands from the high score form.
     * Returns to the main menu when the back command is selected.
     * @param c The command to handle
     * @param d The displayable instance
     */
    public void commandAction(Command c, Displayable d) {
        // Any command, not only Back, returns to the main menu since Back is the only command
        // added.
        midlet.showMainMenu();
    }
}
