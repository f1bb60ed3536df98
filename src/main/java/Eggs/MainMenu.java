package Eggs;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Main menu for the game.
 * Allows navigation to different game features such as starting a new game,
 * viewing high scores, adjusting settings, and exiting the game.
 */
public class MainMenu extends List implements CommandListener {

    // Reference to the MIDlet
    private final EggsMIDlet midlet;
    // Reference to the game canvas
    private final GameCanvas gameCanvas;

    // Commands for menu navigation
    private final Command selectCommand;
    private final Command exitCommand;

    // Main menu options
    private static final String[] menuItems = {
        "New game",
        "Settings",
        "High scores",
        "Instructions",
        "About",
        "Exit game"
    };

    /**
     * Constructs the main menu and initializes menu items and commands.
     * @param midlet The main MIDlet instance
     * @param gameCanvas The game canvas instance
     */
    MainMenu(EggsMIDlet midlet, GameCanvas gameCanvas) {
        super("Menu", Choice.IMPLICIT);
        // Add menu items
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        for (int i = 0; i < menuItems.length; i++) {
            this.append(menuItems[i], null);
        }

        // Create commands for selecting and exiting
        selectCommand = new Command("Select", Command.OK, 1);
        // Exit is a separate soft key from the list's Exit game entry, and both end the run
        // through gameOver instead of closing the MIDlet.
        exitCommand = new Command("Exit", Command.EXIT, 1);

        // Add commands to the menu
        this.addCommand(selectCommand);
        this.addCommand(exitCommand);
        this.setCommandListener(this);
    }

    /**
     * Handles commands from the main menu.
     * @param c The command to handle
     * @param d The displayable instance
     */
    public void commandAction(Command c, Displayable d) {
        String selectedItem = this.getString(this.getSelectedIndex());
        // Select: Navigate to the selected menu item
        if (c == selectCommand || c == List.SELECT_COMMAND) {
            if (selectedItem.equals(menuItems[0])) { // New game
                // The game is reset before the canvas is shown so its first frame draws the new
                // game and not the previous state.
                gameCanvas.restart();
                midlet.showGame();
            } else if (selectedItem.equals(menuItems[1])) { // Settings
                midlet.showSettingsMenu();
            } else if (selectedItem.equals(menuItems[2])) { // High scores
                midlet.showHighScores();
            } else if (selectedItem.equals(menuItems[3])) { // Instructions
                midlet.showInstructions();
            } else if (selectedItem.equals(menuItems[4])) { // About
                midlet.showAbout();
            } else if (selectedItem.equals(menuItems[5])) { // Exit game
                // Choosing exit from the list ends the current game through the canvas; the MIDlet
                // is not destroyed from here.
                gameCanvas.gameOver();
            }
        } else if (c == exitCommand) { // Exit command
            System.out.println("Selected R");
            gameCanvas.gameOver();
        }
    }
}
