/*
 * Tests E-wallet and S-wallet transfers, the recipient lookup, top-up requests and the top-up
 * report. The wallet screens are reached through Dashboard and the password gate. Tests read the
 * names and balances shown, then check the server through onlyswal.aspx, where c=S and c=E pick
 * the two wallets. The starting data they rely on is R1001, Ravi Kumar, with 5000.0 in S and
 * 2000.0 in E, and R1002, Sita Devi, with 1000.0 in S.
 */
package com.torvivel.javaclient.rechargenew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    /** S-Wallet, the gate, then the recipient's id, left for the amount field. */
    static Activity recipient(String id) throws Exception {
        return lookUp(pass(fromDashboard(R.id.swal)), id);
    }

    /** Types the recipient's id and leaves it for the amount field, which looks the name up. */
    static Activity lookUp(Activity swallet, String id) {
        // The lookup follows the move of focus to the amount field, so typing alone is not enough;
        // idle then delivers the answer.
        swallet.findViewById(R.id.uid).requestFocus();
        type(swallet, R.id.uid, id);
        swallet.findViewById(R.id.amt).requestFocus();
        idle();
        return swallet;
    }

    @Test
    public void eWalletToSWalletWithReceipt() throws Exception {
        Activity ewallet = pass(fromDashboard(R.id.ewal));
        // An E-wallet transfer goes to the user's own S-wallet, so uid is already R1001.
        assertEquals("R1001", text(ewallet, R.id.uid));
        assertEquals("Name - Ravi Kumar", text(ewallet, R.id.name));
        assertEquals("My Balance - 2000.0", text(ewallet, R.id.bal));
        type(ewallet, R.id.amt, "500");
        click(ewallet, R.id.i1);
        Activity thanks = next(ewallet);
        assertEquals("Ravi Kumar", text(thanks, R.id.name));
        assertEquals("500", text(thanks, R.id.amt));
        assertEquals("R1001", text(thanks, R.id.uid));
        assertEquals("1500.0", text(thanks, R.id.bal));
        // S becomes 5000.0 + 500 and E becomes 2000.0 - 500.
        assertEquals("5500.0", server("onlyswal.aspx?uid=R1001&c=S"));
        assertEquals("1500.0", server("onlyswal.aspx?uid=R1001&c=E"));
        click(thanks, R.id.i1);
        assertTrue(next(thanks) instanceof Dashboard);
    }

    @Test
    public void sWalletTransfer() throws Exception {
        Activity swallet = recipient("R1002");
        assertEquals("Name - Sita Devi", text(swallet, R.id.name));
        assertEquals("My Balance - 5000.0", text(swallet, R.id.bal));
        type(swallet, R.id.amt, "6000");
        // 6000 is more than the 5000.0 balance, so the field shows the cross and the button is
        // off.
        assertEquals(R.drawable.cross, res(((TextView) swallet.findViewById(R.id.amt)).getCompoundDrawables()[2]));
        assertFalse(swallet.findViewById(R.id.i1).isClickable());
        type(swallet, R.id.amt, "300");
        click(swallet, R.id.i1);
        Activity thanks = next(swallet);
        assertEquals("Sita Devi", text(thanks, R.id.name));
        assertEquals("R1002", text(thanks, R.id.uid));
        assertEquals("4700.0", text(thanks, R.id.bal));
        // 5000.0 - 300 for the sender and 1000.0 + 300 for R1002.
        assertEquals("4700.0", server("onlyswal.aspx?uid=R1001&c=S"));
        assertEquals("1300.0", server("onlyswal.aspx?uid=R1002&c=S"));
    }

    @Test
    public void unknownRecipient() throws Exception {
        Activity swallet = recipient("R9999");
        // The lookup shows Invalid Id; a transfer toasts Invalid ID and opens nothing.
        assertEquals("Invalid Id", text(swallet, R.id.name));
        type(swallet, R.id.amt, "300");
        click(swallet, R.id.i1);
        assertEquals("Invalid ID", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(swallet).getNextStartedActivity());
    }

    @Test
    public void walletsWithTheServerDown() throws Exception {
        Activity dashboard = next(signIn("R1001", "pass123"));
        click(dashboard, R.id.swal);
        Activity swallet = pass(next(dashboard));
        // an amount before any recipient: no balance to check it against yet
        type(swallet, R.id.amt, "50");
        assertFalse(swallet.findViewById(R.id.i1).isClickable());

        serverDown();
        lookUp(swallet, "R1002");
        // A failed lookup shows the failure text after the Invalid Id prefix.
        assertEquals("Invalid Id - Did not work!", text(swallet, R.id.name));

        click(dashboard, R.id.ewal);
        // The gate forwards at once because the S-wallet pass already saved the password.
        Activity ewallet = next(next(dashboard));
        assertEquals("Invalid Id - Did not work!", text(ewallet, R.id.name));
        type(ewallet, R.id.amt, "50");
        // With no balance the amount cannot be checked, so the transfer stays off.
        assertFalse(ewallet.findViewById(R.id.i1).isClickable());
    }

    @Test
    public void topupRequestAndReport() throws Exception {
        Activity topup = fromDashboard(R.id.topup);
        click(topup, R.id.i1);
        // An empty form is refused.
        assertEquals("All Fields Are Required", ShadowToast.getTextOfLatestToast());

        type(topup, R.id.amt, "1000");
        click(topup, R.id.dt);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 11 appears as 12 in the field's
        // month/day/year text.
        picker.updateDate(2026, 11, 14);
        press(picker);
        assertEquals("12/14/2026", text(topup, R.id.dt));

        // radio9 hides dname and shows txid; the second refusal shows that txid, accname and accno
        // are then required.
        click(topup, R.id.radio9);
        assertEquals(View.GONE, topup.findViewById(R.id.dname).getVisibility());
        assertEquals(View.VISIBLE, topup.findViewById(R.id.txid).getVisibility());
        type(topup, R.id.remx, "first deposit");
        ShadowToast.reset();
        click(topup, R.id.i1);
        assertEquals("All Fields Are Required", ShadowToast.getTextOfLatestToast());

        type(topup, R.id.txid, "UTR123");
        type(topup, R.id.accname, "Ravi Kumar");
        type(topup, R.id.accno, "12345");
        click(topup, R.id.i1);
        // Submitting opens the top-up report directly.
        Activity report = next(topup);
        ListView list = (ListView) report.findViewById(R.id.lst1);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("1000.0", text(row, R.id.amt));
        assertEquals("Recharge", text(row, R.id.pfor));
        // A new request shows the pending icon.
        assertEquals(R.drawable.pend, image(row, R.id.st));
        // The month is the second space-or-comma token of the server's report, upper-cased, just
        // as listfill derives it.
        assertEquals(server("treport.aspx?uid=R1001").split("[ ,]")[1].toUpperCase(), text(row, R.id.month));
    }

    @Test
    public void noTopupFound() throws Exception {
        fromDashboard(R.id.treport);
        // This is treport's text for an empty answer.
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }
}
