/*
 * Takes a mobile number, asks the server which operator serves it, and moves on to the next
 * screen. The go button builds an operator.aspx query with the encoded number and runs
 * HttpAsyncTask. That task shows a progress dialog, fetches on a background thread through
 * disp.GET, and then picks the next step in onPostExecute. The failure text gives a toast and
 * keeps this screen open. An empty answer opens Operator for a manual pick, and any name opens
 * operatordeduct. In both cases the number and the incoming tp extra are forwarded, and this
 * screen finishes.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class AddNumber extends BaseActionBar {

    EditText num;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute, so both steps must run on
     * the same task.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_number);
        num = (EditText) findViewById(R.id.num);
        findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                link lnk = new link();
                // Uri.encode stops whatever is typed into the field from breaking the query
                // string.
                new HttpAsyncTask().execute(lnk.getlink() + "app1/operator.aspx?mno=" + Uri.encode(num.getText().toString()));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(AddNumber.this, Dashboard.class);
            startActivity(i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(AddNumber.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return disp.GET(urls[0]);
        }

        // the server names the operator of the number's series, or nothing: then the user picks it
        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            String opname = result.trim();
            // This is the text a failed request yields, as the server-down tests show; the user
            // stays here to try again.
            if (opname.equals("Did not work!")) {
                Toast.makeText(getApplicationContext(), opname, Toast.LENGTH_LONG).show();
                return;
            }
            Intent i;
            if (opname.equals("")) {
                i = new Intent(AddNumber.this, Operator.class);
            } else {
                i = new Intent(AddNumber.this, operatordeduct.class);
                i.putExtra("opname", opname);
                // The image key is the name lower-cased with spaces removed, so "Airtel" becomes
                // "airtel".
                i.putExtra("opimg", opname.toLowerCase().replace(" ", ""));
            }
            // tp is read from this screen's own intent, so the value the Dashboard set (Prepaid,
            // Postpaid or DTH in the tests) passes through unchanged.
            i.putExtra("tp", getIntent().getStringExtra("tp"));
            i.putExtra("num", num.getText().toString());
            startActivity(i);
            finish();
        }
    }
}
