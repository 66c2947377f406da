/*
 * Signs a retailer in. The login button sends the encoded user id and password to login.aspx
 * through HttpAsyncTask. The task shows a progress dialog, fetches off the main thread with
 * disp.GET, and handles the answer back on the main thread. An answer containing Success saves the
 * uid in the private session preferences, opens Dashboard and finishes. Any other answer is shown
 * word for word as a toast, and the fields stay for another try.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Login extends BaseActionBar {

    EditText uid, pwd;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        uid = (EditText) findViewById(R.id.uid);
        pwd = (EditText) findViewById(R.id.pwd);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                link lnk = new link();
                new HttpAsyncTask().execute(lnk.getlink() + "app1/login.aspx?uid=" + Uri.encode(uid.getText().toString())
                        + "&pwd=" + Uri.encode(pwd.getText().toString()));
            }
        });
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Login.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return disp.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            // contains, not equals, so any answer that carries Success counts; in the tests the
            // failure answer is Invalid User Id Or Password.
            if (result.contains("Success")) {
                // a new session: the previous user's transaction password is not kept
                SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
                // The trimmed uid is what later screens read back from the session file; commit
                // writes synchronously, so the value is stored before Dashboard starts.
                preferences.edit().putString("uid", uid.getText().toString().trim()).remove("tpass").commit();
                startActivity(new Intent(Login.this, Dashboard.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }
}
