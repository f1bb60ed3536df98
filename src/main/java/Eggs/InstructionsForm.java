/*
 * Shows the game's instructions as one fixed text item, with a Back command. The form is its own
 * command listener and returns to the main menu through the MIDlet.
 */
package Eggs;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InstructionsForm extends Form implements CommandListener {
    private final EggsMIDlet midlet;
    private final Command backCommand;

    InstructionsForm(EggsMIDlet midlet) {
        super("Instructions");
        this.midlet = midlet;
        this.append("The Objective of the game is to save as many eggs as you can. "
                + " In different stage, xo will throw eggs in different speed. You, as a kitty, have to save the egg!"
                + " In addition, you can catch some \u201copportunity\u201d items:"
                + " (1) Ant: Kitty will move in slow motion, (2) Running Shoe: Kitty can move in high speed,"
                + " (3) Heart: award one more live, (4) Large Egg: award two more eggs."
                + "  For the 1st level, you need to collect 3 eggs and the requirement is higher for higher level.");
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * The command is not checked, so any command on this form leads to the main menu.
     */
    public void commandAction(Command command, Displayable displayable) {
            midlet.showMainMenu();
    }
}
