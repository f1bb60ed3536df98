package Eggs;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu screen for settings in the game.
 * Allows navigation to the sound menu or returning to the main menu.
 */
public class SettingsMenu extends List implements CommandListener {

    // Reference to the MIDlet
    private final EggsMIDlet midlet;

    // Commands for menu navigation
    private final Command selectCommand;
    private final Command backCommand;

    // Settings menu options
    private static final String[] options = {
        "Sound"
    };

    /**
     * Constructs the settings menu and initializes menu items and commands.
     * @param midlet The main MIDlet instance
     */
    SettingsMenu(EggsMIDlet midlet) {
        super("Settings", Choice.IMPLICIT);
        // Add menu items
        this.midlet = midlet;
        for (int i = 0; i < options.length; i++) {
            // Items are compared by their display text in commandAction, so renaming an entry here
            // also changes which branch it reaches.
            this.append(options[i], null);
        }
        // Create commands for selecting and going back
        selectCommand = new Command("Select", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        // Add commands to the menu
        this.addCommand(selectCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Handles commands from the settings menu.
     * @param c The command to handle
     * @param d The displayable instance
     */
    public void commandAction(Command c, Displayable d) {
        // Read before checking the command, so an empty list would throw even for Back.
        String selectedItem = this.getString(this.getSelectedIndex());
        // Select: Navigate to the sound menu
        if (c == selectCommand || c == List.SELECT_COMMAND) {
            if (selectedItem.equals(options[0])) { // Sound
                // Select only moves to the sound menu; Back returns to the main menu, and other
                // commands do nothing.
                midlet.showSoundMenu();
            }
        }
        // Back: Return to the main menu
        if (c == backCommand) {
            midlet.showMainMenu();
        }
    }
}
