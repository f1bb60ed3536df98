package Eggs;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Pause menu for the game.
 * Allows the player to resume the game or return to the title screen while paused.
 */
public class PauseMenu extends List implements CommandListener {

    // Reference to the MIDlet
    private final EggsMIDlet midlet;
    // Reference to the game canvas
    private final GameCanvas gameCanvas;

    // Commands for menu navigation
    private final Command selectCommand;

    // Pause menu options
    private static final String[] options = {
        "Resume game",
        "Back to title"
    };

    /**
     * Constructs the pause menu and initializes menu items and commands.
     * @param midlet The main MIDlet instance
     * @param gameCanvas The game canvas instance
     */
    PauseMenu(EggsMIDlet midlet, GameCanvas gameCanvas) {
        super("Paused", Choice.IMPLICIT);
        // Add menu items
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        for (int i = 0; i < options.length; i++) {
            this.append(options[i], null);
        }
        // Create a command for selecting an item
        selectCommand = new Command("Select", Command.OK, 1);
        // Add command to the menu
        this.addCommand(selectCommand);
        // There is no Back command, so leaving this menu always goes through one of the two
        // options.
        this.setCommandListener(this);
    }

    /**
     * Handles commands from the pause menu.
     * @param c The command to handle
     * @param d The displayable instance
     */
    public void commandAction(Command c, Displayable d) {
        // Items are matched by text, so the strings in options must stay in step with the branches
        // below.
        String selectedItem = this.getString(this.getSelectedIndex());
        // Select: Resume game or return to title screen
        if (c == selectCommand || c == List.SELECT_COMMAND) {
            if (selectedItem.equals(options[0])) { // Resume game
                // resumeGame and showTitle only change game state; the screen switch happens once
                // below for either choice.
                gameCanvas.resumeGame();
            } else if (selectedItem.equals(options[1])) { // Back to title screen
                gameCanvas.showTitle();
            }
        }
        // Always show the game canvas after menu selection
        midlet.showGame();
    }
}
