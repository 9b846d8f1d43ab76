/*
 * Runs SubscriptionChecker against a server it cannot reach and records each callback as text:
 * ready, back with its value, or exit with its value. The progress view's exit button answers
 * first. The loop then idles the main looper for up to 15 seconds until the error view's Atrás
 * button appears. That view's two buttons answer Retry and Exit through the back callback. At the
 * end no operator flag in the package preferences may read true.
 */
package com.tornelor.fast.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** F8: the subscription check stays in force; its server refuses here, so the error view shows. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckerTest {

    @Test
    public void theCheckShowsItsProgressThenTheErrorAndNeverReportsReady() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<String>();
        // The three callbacks are told apart by prefix, so the answers list shows which one fired
        // and with what value.
        SubscriptionChecker.getInstance().configure(host, () -> answers.add("ready"), value -> answers.add("back " + value), value -> answers.add("exit " + value));
        View content = host.findViewById(android.R.id.content);
        assertNotNull(Views.withText(content, "Verificación en progreso"));
        Views.withText(content, "Salir").performClick();
        assertEquals(List.of("exit Exit"), answers);

        long end = System.currentTimeMillis() + 15000;
        while (Views.withText(host.findViewById(android.R.id.content), "Atrás") == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        content = host.findViewById(android.R.id.content);
        Views.withText(content, "Atrás").performClick();
        Views.withText(content, "Salir").performClick();
        assertEquals(List.of("exit Exit", "back Retry", "back Exit"), answers);
        for (String operator : new String[]{"Movistar", "Orange", "Vodafone", "Yoigo"})
            assertFalse(host.getSharedPreferences(host.getPackageName(), Context.MODE_PRIVATE).getBoolean(operator, false));
    }
}
