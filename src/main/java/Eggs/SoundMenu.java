package Eggs;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu screen for sound settings in the game.
 * Allows the player to turn sound on or off.
 */
public class SoundMenu extends List implements CommandListener {

    // Reference to the MIDlet
    private final EggsMIDlet midlet;
    // Reference to the game canvas
    private final GameCanvas gameCanvas;

    // Commands for menu navigation
    private final Command selectCommand;
    private final Command backCommand;

    // Sound option strings
    private static final String[] soundOptions = {
        "Sound on",
        "Sound off"
    };

    /**
     * Constructs the sound menu and initializes menu items and commands.
     * @param midlet The main MIDlet instance
     * @param gameCanvas The game canvas instance
     */
    SoundMenu(EggsMIDlet midlet, GameCanvas gameCanvas) {
        super("Sound", Choice.IMPLICIT);
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
        // Add menu items
        for (int i = 0; i < soundOptions.length; i++) {
            this.append(soundOptions[i], null);
        }
        // Create commands for selecting and going back
        selectCommand = new Command("Select", Command.OK, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        // Add commands to the menu
        this.addCommand(selectCommand);
        this.addCommand(backCommand);
        // The list listens to itself; with IMPLICIT lists pressing select fires the list's own
        // select command, which reaches the same branches below as the Select soft key.
        this.setCommandListener(this);
    }

    /**
     * Handles commands from the sound menu.
     * @param c The command to handle
     * @param d The displayable instance
     */
    public void commandAction(Command c, Displayable d) {
        try {
            // getSelectedIndex returns -1 on an empty list and getString then throws; the
            // surrounding catch swallows that and the screen still returns to settings.
            String selectedItem = this.getString(this.getSelectedIndex());
            // Select: Set sound on/off
            if (c == selectCommand || c == List.SELECT_COMMAND) {
                if (selectedItem.equals(soundOptions[0])) { // Sound on
                    gameCanvas.soundOn = true;
                    if (gameCanvas.soundFx != null) {
                        // Turning sound on plays a melody at once as audible feedback; soundFx may
                        // be null, for example before sound is set up.
                        gameCanvas.soundFx.playMelody();
                    }
                } else if (selectedItem.equals(soundOptions[1])) { // Sound off
                    gameCanvas.soundOn = false;
                    if (gameCanvas.soundFx != null) {
                        gameCanvas.soundFx.stopSound();
                    }
                }
            }
        } catch (Exception e) {
            // Ignore exceptions
        }
        // Always return to the settings menu
        midlet.showSettingsMenu();
    }
}
