package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** G11: failures in the game loop are queued once each, ten at most, and sent by the reporter thread. */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void aFailingUpdateIsQueuedOnceAndPosted() {
        GameDriver game = GameDriver.atHome();
        PlatformService.errorReports.clear();
        MessageDialog broken = new MessageDialog(1, "", "", new String[]{"Ok"}, null, null) {
            @Override
            public void update() {
                throw new IllegalStateException("broken");
            }
        };
        GameManager.guardFlags[GameManager.updateIndex] = true;
        GameManager.currentCanvas.addChild(broken);
        game.frames(10);
        GameManager.currentCanvas.removeChild(broken);
        GameManager.guardFlags[GameManager.updateIndex] = false;
        assertEquals(1, PlatformService.errorReports.size());
        assertEquals("GAME_MANAGER_UPDATE", PlatformService.errorReports.get(0).title);

        // the studio's server can't be reached from here: the reporter tries, then drops the queue
        game.framesUntil(() -> PlatformService.errorReports.size() == 0, 15000);
    }

    @Test
    public void theQueueKeepsTenAtMost() {
        GameDriver.atHome();
        PlatformService.errorReports.clear();
        for (int i = 0; i < 12; i++)
            PlatformService.reportError("report " + i, new Exception("failure " + i));
        PlatformService.reportError("report 0", new Exception("failure 0"));
        assertEquals(10, PlatformService.errorReports.size());
    }
}
