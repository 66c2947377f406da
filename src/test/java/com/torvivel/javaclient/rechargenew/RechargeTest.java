/*
 * End-to-end tests of the transaction password gate, recharges, operator lookup, and the history
 * and report lists. They walk the screens from sign-in through Dashboard, trans, AddNumber,
 * operatordeduct or Operator, and Rechargereq. Along the way they check what each screen shows
 * and, through server, the balance and history the server holds afterwards. Some tests stop the
 * server midway to check that screens show the failure text and change nothing. The asserted
 * values follow from the server's starting data: R1001's S-wallet holds 5000.0, and the first
 * transaction id is TX100001.
 */
package com.torvivel.javaclient.rechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeTest extends AppTest {

    static int mipmap(Activity a, String name) {
        // Returns the mipmap id for a name, or 0 if there is none, resolved the same way Operator
        // resolves opimg.
        return a.getResources().getIdentifier(name, "mipmap", a.getPackageName());
    }

    /** Prepaid, the gate, then the number: the screen that AddNumber opens. */
    static Activity enterNumber(String number) throws Exception {
        Activity trans = fromDashboard(R.id.prepaid);
        // Once a test has passed the gate, tpass is saved and trans forwards at once, so the
        // password is typed only the first time.
        Activity add = trans.getSharedPreferences("session", 0).contains("tpass") ? next(trans) : pass(trans);
        type(add, R.id.num, number);
        click(add, R.id.go);
        // This is operatordeduct when the server names an operator for the number, and Operator
        // when it does not.
        return next(add);
    }

    static String recharge(Activity deduct, String amount) throws Exception {
        click(deduct, R.id.cont);
        Activity req = next(deduct);
        type(req, R.id.amt, amount);
        click(req, R.id.ax);
        // Returns the status dialog's message so callers can assert whether the recharge succeeded
        // or failed.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void passwordGate() throws Exception {
        Activity dashboard = next(signIn("R1001", "pass123"));
        click(dashboard, R.id.swal);
        Activity trans = next(dashboard);
        type(trans, R.id.editText, "9999");
        click(trans, R.id.i1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Txn Password . Please Retry.", shadowOf(dialog).getMessage());
        press(dialog);
        // Pressing OK clears the field and starts no screen, so the user retries in place.
        assertEquals("", text(trans, R.id.editText));
        assertNull(shadowOf(trans).getNextStartedActivity());

        assertTrue(pass(trans) instanceof swallet);
        // The password is saved only after the gate is passed.
        assertEquals("1111", trans.getSharedPreferences("session", 0).getString("tpass", null));
        // with the password saved, the gate forwards at once
        click(dashboard, R.id.ewal);
        // next(dashboard) opens trans, which has already started ewallet; the second next opens
        // that screen.
        assertTrue(next(next(dashboard)) instanceof ewallet);
    }

    @Test
    public void rechargeANumber() throws Exception {
        Activity deduct = enterNumber("9812345678");
        assertEquals("Airtel", text(deduct, R.id.optxt));
        assertEquals(mipmap(deduct, "airtel"), image(deduct.getWindow().getDecorView(), R.id.imageView2));
        click(deduct, R.id.cont);
        Activity req = next(deduct);
        // The balance shown is R1001's S-wallet as read from the server.
        assertEquals("Balance - 5000.0", text(req, R.id.balx));
        assertEquals(mipmap(req, "airtel"), image(req.getWindow().getDecorView(), R.id.imageView));

        type(req, R.id.amt, "6000");
        // 6000 is more than the 5000.0 balance, so the field shows a cross as its end drawable
        // (index 2) and the button is off; 150 fits and turns the button back on.
        assertEquals(R.drawable.cross, res(((TextView) req.findViewById(R.id.amt)).getCompoundDrawables()[2]));
        assertFalse(req.findViewById(R.id.ax).isClickable());
        type(req, R.id.amt, "150");
        assertTrue(req.findViewById(R.id.ax).isClickable());
        click(req, R.id.ax);
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Recharge For Mobile No 9812345678 Was Success", shadowOf(status).getMessage());
        // 5000.0 - 150 = 4850.0 after the successful recharge.
        assertEquals("4850.0", server("onlyswal.aspx?uid=R1001&c=S"));
        // The history record lists amount, transaction id, status, operator and number in that
        // order.
        assertTrue(server("history.aspx?uid=R1001").contains(",150.0,TX100001,Success,Airtel,9812345678,"));
        press(status);
        assertTrue(next(req) instanceof Dashboard);

        // a number that isn't 10 digits fails and keeps the balance
        assertEquals("Recharge For Mobile No 98123 Was Failed", recharge(enterNumber("98123"), "100"));
        // The failed recharge of a 5-digit number leaves the balance at 4850.0.
        assertEquals("4850.0", server("onlyswal.aspx?uid=R1001&c=S"));
    }

    @Test
    public void rechargeWithTheServerDown() throws Exception {
        Activity deduct = enterNumber("9812345678");
        click(deduct, R.id.cont);
        Activity req = next(deduct);
        type(req, R.id.amt, "150");
        // The server stops after the balance has loaded, so the button is on and only the recharge
        // request itself fails.
        serverDown();
        click(req, R.id.ax);
        assertEquals("Did not work!", ShadowToast.getTextOfLatestToast());

        // the balance can't be had: the screen says so and keeps the recharge button off
        click(deduct, R.id.cont);
        Activity again = next(deduct);
        // The new Rechargereq cannot load a balance, so even 150 is not accepted.
        assertEquals("Did not work!", ShadowToast.getTextOfLatestToast());
        type(again, R.id.amt, "150");
        assertFalse(again.findViewById(R.id.ax).isClickable());
    }

    @Test
    public void pickOperatorByHand() throws Exception {
        // The server names no operator for this number, so AddNumber falls back to Operator.
        assertTrue(enterNumber("5512345678") instanceof Operator);
        Activity deduct = enterNumber("9812345678");
        // button2 on operatordeduct also opens the manual list.
        click(deduct, R.id.button2);
        Activity ops = next(deduct);
        // Finds Jio by name so the test does not depend on the array's order.
        int jio = Arrays.asList(ops.getResources().getStringArray(R.array.operators)).indexOf("Jio");
        ((ListView) ops.findViewById(R.id.list)).performItemClick(null, jio, jio);
        Activity req = next(ops);
        assertEquals("Jio", text(req, R.id.opname));
        // Prepaid is the label of the Dashboard's prepaid button, carried as tp through every
        // screen.
        assertEquals("Prepaid", text(req, R.id.optype));
        assertEquals("9812345678", text(req, R.id.mno));
        assertEquals(mipmap(req, "jio"), image(req.getWindow().getDecorView(), R.id.imageView));
    }

    @Test
    public void historyAndDispute() throws Exception {
        // Seeds one success and one failure directly on the server before history is opened.
        server("request.aspx?uid=R1001&amt=150&mno=9812345678&opname=Airtel");
        server("request.aspx?uid=R1001&amt=50&mno=98123&opname=Jio");
        // The first two space-separated tokens of the answer are what the success row should show
        // as day and month.
        String[] date = server("history.aspx?uid=R1001").split(" ");
        Activity history = fromDashboard(R.id.history);
        ListView list = (ListView) history.findViewById(R.id.lst1);
        // The later request, the failed 98123 one, is row 0.
        assertEquals(2, list.getChildCount());
        View failed = list.getChildAt(0), success = list.getChildAt(1);
        assertEquals(date[1].toUpperCase(), text(success, R.id.month));
        assertEquals(date[0], text(success, R.id.day));
        assertEquals("9812345678", text(success, R.id.mob));
        // The operator is shown upper-cased and the transaction id with a "TxID: " prefix.
        assertEquals("AIRTEL", text(success, R.id.op));
        assertEquals("TxID: TX100001", text(success, R.id.txid));
        assertEquals("150.0", text(success, R.id.amt));
        assertEquals(R.drawable.tick, image(success, R.id.st));
        assertEquals(R.drawable.cross, image(failed, R.id.st));

        // Reset so the checks below see only dialogs opened by these clicks.
        ShadowAlertDialog.reset();
        list.performItemClick(failed, 0, 0);
        // A failed recharge opens no dispute dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        list.performItemClick(success, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dispute", shadowOf(dialog).getTitle());
        press(dialog);
        assertEquals("Dispute Raised Successfully", ShadowToast.getTextOfLatestToast());
        // After the dispute the server's history ends with the fields ,1,True.
        assertTrue(server("history.aspx?uid=R1001").endsWith(",1,True"));
        // The row is marked at once, without a reload.
        assertEquals(R.drawable.shape, res(success.getBackground()));

        // a disputed row opens no dialog
        Activity again = fromDashboard(R.id.history);
        ShadowAlertDialog.reset();
        ListView list2 = (ListView) again.findViewById(R.id.lst1);
        // After a reload the mark comes from the server's data through the adapter.
        assertEquals(R.drawable.shape, res(list2.getChildAt(1).getBackground()));
        list2.performItemClick(list2.getChildAt(1), 1, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyWithTheServerDown() throws Exception {
        server("request.aspx?uid=R1001&amt=150&mno=9812345678&opname=Airtel");
        Activity dashboard = next(signIn("R1001", "pass123"));
        click(dashboard, R.id.history);
        ListView list = (ListView) next(dashboard).findViewById(R.id.lst1);
        View row = list.getChildAt(0);
        // The dialog opens while the server is up; the server stops before the dispute is
        // confirmed.
        list.performItemClick(row, 0, 0);
        serverDown();
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Did not work!", ShadowToast.getTextOfLatestToast());
        // With no background the row stayed unmarked after the failed dispute.
        assertNull(row.getBackground());

        ShadowToast.reset();
        click(dashboard, R.id.history);
        next(dashboard);
        // Loading the whole history fails the same way.
        assertEquals("Did not work!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRechargeFound() throws Exception {
        fromDashboard(R.id.history);
        // The history screen's empty text differs from treport's No Record Found.
        assertEquals("No Recharge Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeReport() throws Exception {
        server("request.aspx?uid=R1001&amt=150&mno=9812345678&opname=Airtel");
        // The report screen lists the same record with its number, id and success icon.
        ListView list = (ListView) fromDashboard(R.id.report).findViewById(R.id.lst1);
        assertEquals(1, list.getChildCount());
        assertEquals("9812345678", text(list.getChildAt(0), R.id.mob));
        assertEquals("TxID: TX100001", text(list.getChildAt(0), R.id.txid));
        assertEquals(R.drawable.tick, image(list.getChildAt(0), R.id.st));
    }
}
