/*
 * Lets the signed-in user send wallet balance to a user ID. onCreate reads the session uid from
 * shared preferences and shows it. If that ID is non-empty, it starts a lookup request whose
 * "name_balance" reply fills the name and balance views and sets balance. Typing an amount enables
 * the confirm image only when balance is known and the amount is at most balance. Tapping confirm
 * sends a transfer request, and a reply containing "Success" opens the thanks screen. The shared
 * field flag tells the single HttpAsyncTask class how to treat a reply, and each task copies flag
 * when it is created.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ewallet  extends  BaseActionBar{

    /**
     * Created in each task's onPreExecute and dismissed in its onPostExecute; only the dialog of
     * the most recent task is held here.
     */
    ProgressDialog dialog;
    String suid;
    String mresult;
    /**
     * Stays null until a lookup reply has a non-empty name, so the amount check in
     * afterTextChanged fails until then.
     */
    Double balance;
    /**
     * Set by the lookup reply and forwarded to the thanks screen after a successful transfer.
     */
    String recipientName;
    ImageView confirmButton;
    TextView uid,name,bal;
    EditText amt;
    /**
     * 1 means name lookup, 2 means transfer, and 0 is ignored; it must be set before a task is
     * constructed because the task copies it then.
     */
    int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ewallet);

        uid=(TextView)findViewById(R.id.uid);
        amt=(EditText)findViewById(R.id.amt);
        name=(TextView)findViewById(R.id.name);
        bal=(TextView)findViewById(R.id.bal);

        confirmButton=(ImageView)findViewById(R.id.i1);

        // Session preferences; getString returns null when no uid was stored.
        SharedPreferences settings =   getSharedPreferences("session", Context.MODE_PRIVATE);
         suid =        settings.getString("uid",null);

      // The uid view shows the session's own ID and is later read back as the transfer target.
      uid.setText(suid);

      String txt= uid.getText().toString();
        // The lookup runs only when the shown ID is non-empty.
        if(!txt.equals(""))
        {
            link lnk=new link();
            String link1=lnk.getlink();

            mresult="";
            flag=1;
            // txt was just read back from the view set to suid, so uid and oid carry the same
            // value here.
            new HttpAsyncTask().execute(link1+"app1/getname.aspx?uid=" + Uri.encode(txt) + "&oid=" + Uri.encode(suid) );

        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Set before the task below is constructed, so that task handles its reply as a
                // transfer.
                flag=2;

                // After a failed lookup the name view starts with "Invalid Id", which this
                // matches.
                if(name.getText().toString().contains("Invalid")){
                    Toast.makeText(getApplicationContext(), "Invalid ID", Toast.LENGTH_LONG).show();
                }

                else{

                    link lnk=new link();
                    String link1=lnk.getlink();
                    // Each value is passed through Uri.encode so characters such as & or spaces
                    // cannot break the query string.
                    String url = link1 + "app1/ewal.aspx?uid=" + Uri.encode(suid) + "&toid=" + Uri.encode(uid.getText().toString()) + "&amt=" + Uri.encode(amt.getText().toString());
                   new HttpAsyncTask().execute(url);

                }


            }

        });


        amt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {



            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {


            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // Clickable is switched on first, and every failing branch below switches it off
                // again.
                confirmButton.setClickable(true);
                int a=amt.getText().length();
                // One-character amounts are treated like an empty field: "5" disables confirm,
                // while "50" is checked against balance.
                if(a>1)
                {
                    Double d;
                    d=Double.parseDouble(amt.getText().toString());

                    // With balance 100, "50" shows the tick and enables confirm, and "150" shows
                    // the cross and disables it.
                    if(balance != null && d<=balance)
                    {
                        amt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rupe, 0, R.drawable.tick, 0);
                        confirmButton.setImageResource(R.drawable.tick2);
                    }
                    else
                    {
                        amt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rupe, 0, R.drawable.cross, 0);
                        confirmButton.setImageResource(R.drawable.tick1);
                        confirmButton.setClickable(false);
                    }
                }
                else
                {
                    amt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rupe, 0, 0, 0);
                    confirmButton.setImageResource(R.drawable.tick1);
                    confirmButton.setClickable(false);
                }
            }
        });

        uid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always opens Dashboard and finishes this screen, then still passes the key on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            Intent i=new Intent(ewallet.this,Dashboard.class);
            startActivity(i);
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }


        /**
         * Runs a blocking GET and returns the whole body as one string. Tags and the &nbsp; and
         * &amp; entities become spaces. A null stream or any exception returns "Did not work!". It
         * is called only from doInBackground, off the main thread.
         */
        public static String GET(String url){
            InputStream inputStream = null;
            String result = "";
            try {


                // create HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // make GET request to the given URL
                HttpResponse httpResponse = httpclient.execute(new HttpGet(url));

                // receive response as inputStream
                inputStream = httpResponse.getEntity().getContent();

                // convert inputstream to string and strip markup
                if(inputStream != null)
                {result = convertInputStreamToString(inputStream);
                    // The non-greedy pattern removes each tag on its own: "<b>Ram</b>_50" becomes
                    // " Ram _50".
                    result = result.replaceAll("\\<.*?\\>", " ");
                    result = result.replaceAll("&nbsp;"," ");
                    result = result.replaceAll("&amp;"," ");
                }
                else
                    result = "Did not work!";

            } catch (Exception e) {
                Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
                result = "Did not work!";
            }
            return result;
        }

    /**
     * Line breaks are dropped because lines are joined with no separator, and the stream is closed
     * after reading.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Shows a progress dialog, runs GET in the background, and then handles the reply on the main
     * thread according to the flag it copied.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        // the flag this request was sent with
        private final int flag = ewallet.this.flag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ewallet.this);
            dialog.setMessage("Please Wait..." ); dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Trimming removes the spaces left by tag stripping, so the split and the comparisons
            // below see clean text.
            String s=result.trim();

            dialog.dismiss();

            mresult=s;
            if(flag == 0){
            }
            else if(flag==1)
            {
                // response is "<name>_<balance>"
                if(!mresult.contains("_"))
                {name.setText("Invalid Id - "+mresult);}
                else
                {
                    // "Ram_250.5" gives recipientName "Ram" and balance 250.5; "_100" gives an
                    // empty name and is shown as invalid.
                    String[] res= s.split("_");
                    recipientName=res[0];
                    String balanceText=res[1];
                    if(recipientName.equals(""))
                    {
                        name.setText("Invalid Id");
                    }
                    else {
                        name.setText("Name - " + recipientName);
                        // balance is assigned only here, and this is what allows the amount check
                        // to pass.
                        balance = Double.parseDouble(balanceText);
                        bal.setText("My Balance - " + balanceText);
                    }
                }

            }

                else if(flag==2)
                {
                    // Any reply that contains "Success" counts as a completed transfer.
                    if(s.contains("Success")){

                        Intent i = new Intent(ewallet.this, thanks.class);

                        i.putExtra("toid", uid.getText().toString());
                        i.putExtra("amt", amt.getText().toString());
                        i.putExtra("name", recipientName);
                        Double dx = Double.parseDouble(amt.getText().toString());
                        // The new balance is computed locally: balance 250.5 minus amount 50 gives
                        // "200.5".
                        i.putExtra("bal", Double.valueOf(balance - dx).toString());
                        startActivity(i);
                        // Finishing means Back on the thanks screen does not return to this form.
                        finish();

                    }
                    else{ Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show(); }
                }
            }

    }


    }
