/*
 * Shows a fixed about text of version and credit lines with one Back command. The form is its own
 * command listener, and any command on it sends the user back to the main menu through the MIDlet.
 */
package Eggs;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {

    private final EggsMIDlet midlet;
    private final Command backCommand;

    AboutForm(EggsMIDlet midlet) {
        super("About");
        this.midlet = midlet;
        this.append("Hello Kitty Farm version 1.00\n\n");
        this.append("Game design by Robin\n");
        this.append("Program by Jordan\n");
        this.append("Graphics by Casey\n");
        this.append("(c) Bluebird Licensing 2003.\n");
        this.append("(c) Northwind Studio 2003.\n");
        this.append("All rights reserved.");
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * The command is not checked. Back is the only one added, so every action here returns to the
     * main menu.
     */
    public void commandAction(Command command, Displayable displayable) {

            midlet.showMainMenu();
    }
}
