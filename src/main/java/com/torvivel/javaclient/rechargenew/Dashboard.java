/*
 * Main menu after sign-in, where nine buttons share one click handler that maps the clicked id to
 * a screen. History, the two reports and top-up open directly. The wallet and recharge buttons
 * open trans with a NEXT extra naming where trans continues, and recharge buttons also pass their
 * own label as tp. Back closes the whole task.
 */
package com.torvivel.javaclient.rechargenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class Dashboard extends BaseActionBar implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);
        // Every id here must also be handled in onClick; any id that reaches the final else is
        // treated as a recharge button.
        int[] buttons = {R.id.prepaid, R.id.postpaid, R.id.dth, R.id.history, R.id.report,
                R.id.ewal, R.id.swal, R.id.topup, R.id.treport};
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent i;
        if (id == R.id.history) i = new Intent(this, disp.class);
        else if (id == R.id.report) i = new Intent(this, rechreport.class);
        else if (id == R.id.topup) i = new Intent(this, topup.class);
        else if (id == R.id.treport) i = new Intent(this, treport.class);
        else {
            // recharges and wallet transfers ask for the transaction password first
            i = new Intent(this, trans.class);
            if (id == R.id.ewal) i.putExtra("NEXT", "ewal");
            else if (id == R.id.swal) i.putExtra("NEXT", "swal");
            else {
                i.putExtra("NEXT", "number");
                // The button's label itself becomes tp, so renaming the button changes the value
                // that reaches AddNumber and the later screens.
                i.putExtra("tp", ((Button) v).getText().toString());
            }
        }
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finishAffinity ends this activity and those below it in the task, so back leaves the
            // app.
            finishAffinity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
