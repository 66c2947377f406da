/*
 * Tests sign-in and the Dashboard menu. The first test checks that a wrong password keeps Login
 * open with the server's message as a toast. It then checks that the right password stores the
 * uid, opens Dashboard and finishes Login. The second test clicks every Dashboard button and
 * checks the target screen and the NEXT and tp extras, then checks that back finishes Dashboard.
 */
package com.torvivel.javaclient.rechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void wrongPasswordStaysThenRightOneOpensDashboard() throws Exception {
        Activity login = signIn("R1001", "nope");
        // No started intent means Login stayed open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Invalid User Id Or Password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.pwd, "pass123");
        click(login, R.id.login);
        // The session file now holds the uid that later screens read.
        assertEquals("R1001", login.getSharedPreferences("session", 0).getString("uid", null));
        assertTrue(next(login) instanceof Dashboard);
        assertTrue(login.isFinishing());
    }

    @Test
    public void dashboardOpensEveryJobAndBackLeaves() throws Exception {
        Activity dashboard = next(signIn("R1001", "pass123"));
        int[] buttons = {R.id.prepaid, R.id.postpaid, R.id.dth, R.id.history, R.id.report, R.id.ewal, R.id.swal,
                R.id.topup, R.id.treport};
        Class<?>[] screens = {trans.class, trans.class, trans.class, disp.class, rechreport.class, trans.class,
                trans.class, topup.class, treport.class};
        // Entry k of each array describes buttons[k]; null means the extra must be absent.
        String[] next = {"number", "number", "number", null, null, "ewal", "swal", null, null};
        String[] tp = {"Prepaid", "Postpaid", "DTH", null, null, null, null, null, null};
        for (int k = 0; k < buttons.length; k++) {
            dashboard.findViewById(buttons[k]).performClick();
            // Each call removes the intent it returns, so every iteration sees only the intent
            // from its own click.
            Intent i = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(screens[k].getName(), i.getComponent().getClassName());
            assertEquals(next[k], i.getStringExtra("NEXT"));
            assertEquals(tp[k], i.getStringExtra("tp"));
        }
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dashboard.isFinishing());
    }
}
