/*
 * Starts the MIDlet and follows it from state 0 to state 10. By then every entry of GameRenderer's
 * static images array must be loaded. The test then reaches the main menu at state 100 and checks
 * its six items in order.
 */
package Eggs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void loadsTheImagesThenShowsTheTitleThenTheMainMenu() throws Exception {
        start();
        assertEquals(0, game.gameState);
        waitFor(() -> game.gameState == 10);
        assertEquals(game, current());
        // The images field is private, so reflection with setAccessible reads it. get(null) works
        // because the field is static.
        Field field = GameRenderer.class.getDeclaredField("images");
        field.setAccessible(true);
        for (Object image : (Object[]) field.get(null)) {
            assertNotNull(image);
        }
        waitForScreen("Menu");
        assertEquals(100, game.gameState);
        List menu = (List) current();
        String[] items = new String[menu.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = menu.getString(i);
        }
        assertArrayEquals(new String[]{"New game", "Settings", "High scores", "Instructions", "About", "Exit game"}, items);
    }
}
