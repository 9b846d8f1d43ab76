package com.taltavik.about;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.taltavik.engine.GameManager;
import com.taltavik.platform.GameDriver;
import com.taltavik.platform.ItemList;
import com.taltavik.platform.IteratorCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G8: keys and a gamepad move the selection between the screen's buttons and press them. */
@RunWith(RobolectricTestRunner.class)
public class KeysAndGamepadTest {

    /**
     * This proxy answers getName with "Generic pad" and returns null for every other method. A
     * method with a primitive return type would throw on that null.
     */
    static final Controller PAD = (Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(),
            new Class[]{Controller.class}, (p, m, a) -> m.getName().equals("getName") ? "Generic pad" : null);

    @Test
    public void arrowKeysMoveTheSelectionAndEnterPressesIt() {
        GameDriver game = GameDriver.atHome();
        // Android key codes: 20 is down, 21 left, 22 right and 66 enter. Each selection is checked
        // by its x, within half a pixel.
        game.key(20);                                  // down: the nearest button below
        assertEquals(186, TargetSelector.getSelected().getX(), 0.5f);
        game.key(21);                                  // left: the microphone
        assertEquals(42, TargetSelector.getSelected().getX(), 0.5f);
        game.key(22);
        game.key(22);                                  // right twice: the kitchen
        assertEquals(319, TargetSelector.getSelected().getX(), 0.5f);
        game.key(66);
        assertEquals(EventCodes.STATE_KITCHEN, DogCareScreen.state);
    }

    /** In the settings, the pad's pov down and back selects the credits. */
    static ControllerListener padOnTheCredits() {
        GameDriver game = GameDriver.atHome();
        game.tap(186, 590);                            // settings
        ControllerListener pad = game.controllerListener();
        pad.povMoved(PAD, 0, PovDirection.south);
        game.frames(2);
        pad.povMoved(PAD, 0, PovDirection.center);      // released: the selection moves
        assertEquals(408, TargetSelector.getSelected().getY(), 0.5f);   // credits
        return pad;
    }

    @Test
    public void gamepadPovButtonsAndAxesActAsKeys() {
        ControllerListener pad = padOnTheCredits();
        // Axis 1 is vertical and axis 0 horizontal. A stick move counts once the stick returns to
        // 0, like a pov release.
        pad.axisMoved(PAD, 1, 1f);
        pad.axisMoved(PAD, 1, 0f);                     // the stick down and back: the reverse button
        assertEquals(591, TargetSelector.getSelected().getY(), 0.5f);
        pad.axisMoved(PAD, 0, -1f);
        pad.axisMoved(PAD, 0, 0f);                     // the stick left: nothing further left
        assertEquals(591, TargetSelector.getSelected().getY(), 0.5f);
        // Up and then center bring the selection back to the credits before A is pressed.
        pad.povMoved(PAD, 0, PovDirection.north);
        pad.povMoved(PAD, 0, PovDirection.center);
        pad.buttonDown(PAD, 96);                       // A: presses the credits
        pad.buttonUp(PAD, 96);
        assertTrue(GameManager.currentCanvas instanceof AboutScreen);
        // Button 6 goes back on buttonDown alone, with no buttonUp sent.
        pad.buttonDown(PAD, 6);                        // back: the credits close to the settings
        assertTrue(GameManager.currentCanvas instanceof ListenTimeScreen);
    }

    @Test
    public void centeringThePovReleasesBothDirections() {
        ControllerListener pad = padOnTheCredits();
        // East, north-east and north come with no center between them. The one center afterwards
        // must release both directions, moving the selection up from the credits to y 156.
        pad.povMoved(PAD, 0, PovDirection.east);       // nothing to the right
        pad.povMoved(PAD, 0, PovDirection.northEast);
        pad.povMoved(PAD, 0, PovDirection.north);
        pad.povMoved(PAD, 0, PovDirection.center);     // up is let go too: how to play
        assertEquals(156, TargetSelector.getSelected().getY(), 0.5f);
    }

    @Test
    public void theTargetsCanBeAddedToWhileTheSelectionWalksThem() {
        // Adding after the iterator was made must not break the walk, which still starts at the
        // first item.
        ItemList<String> targets = new ItemList<String>();
        targets.add("microphone");
        IteratorCursor<String> walk = targets.iterator();
        targets.add("kitchen");                        // another thread adds a button meanwhile
        assertTrue(walk.advance());
        assertEquals("microphone", walk.current());
    }
}
