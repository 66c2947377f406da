/*
 * Loads the signed-in user's recharge history and shows it as a list. onCreate requests
 * history.aspx for the session uid. HttpAsyncTask fetches the reply with GET and shows a toast for
 * an empty reply or "Did not work!". Otherwise it splits the reply into '%'-separated records and
 * passes them to listfill. listfill splits each record into comma-separated fields, builds a
 * RowItem with an icon from status, and fills the parallel arrays recordIds, statuses and
 * disputed. DisputeAsyncTask shows a progress dialog while a request runs, then toasts and
 * restyles rowView.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class rechreport extends BaseActionBar {
    CustomListViewAdapter adapter;
    String[] disputed;
    public rechreport CustomListView = null;
    public ArrayList<RowItem> CustomListViewValuesArr = new ArrayList<RowItem>();

    /**
     * recordIds, statuses and disputed are parallel arrays: index k belongs to list row k.
     */
    String[] recordIds;
    ProgressDialog dialog;
    String[] rowd;
    List<RowItem> rowItems;
    RowItem item;

    String test="",dt,amt,sta;
    int k=0;
    String link1,optr,otype;
    View rowView;
    int dispid;
    String[] data;
    ListView listview;
    String mobno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        link lnk=new link();
        link1=lnk.getlink();

        SharedPreferences settings =   getSharedPreferences("session", Context.MODE_PRIVATE);
        String suid = settings.getString("uid", null);

        new HttpAsyncTask().execute(link1+"app1/history.aspx?uid=" + Uri.encode(suid));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            Intent i=new Intent(rechreport.this,Dashboard.class);
            // NEW_TASK together with CLEAR_TASK removes this screen's task, so Dashboard starts on
            // a fresh stack.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        return super.onKeyDown(keyCode, event);

    }
    String[] dateParts;
    public void listfill(String[] filldata){

        listview = (ListView) findViewById(R.id.lst1);

        rowItems = new ArrayList<RowItem>();
         // An empty array only shows a toast and leaves the list without an adapter.
         if (filldata.length == 0) {
            Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_LONG).show();
             } else {
                recordIds = new String[filldata.length];
                statuses = new String[filldata.length];
                disputed = new String[filldata.length];
                for (int k = 0; k < filldata.length; k++) {

            // row: day month,amount,txid,status,operator,mobile,optype,id,dispute
            rowd = filldata[k].split(",");

            // "12 Mar" gives day "12" and month "MAR"; each record needs a space in the date and
            // at least nine fields.
            dateParts = rowd[0].split(" ");
            String day = dateParts[0];
            String month = dateParts[1].toUpperCase();
            String mob = rowd[5];//mobileno
            String amt = rowd[1];
            String txid = rowd[2];
            String st = rowd[3];//status
            int stpath =status(st);
            String opname = rowd[4];//opname
            String optype = rowd[6];//optype
            recordIds[k]=rowd[7];
            statuses[k]=rowd[3];
            disputed[k]=rowd[8];

            Boolean av=false;
            // Only an exact, case-sensitive "True" marks a row as disputed.
            if(disputed[k].equals("True")){
                av=true;
            }


            // The status icon comes from status(st), and the operator name is shown in upper case.
            item = new RowItem(R.drawable.date1,R.drawable.phn,stpath, month,day,mob,opname.toUpperCase(),"TxID: "+txid,amt,av,R.drawable.rup);

            rowItems.add(item);

        }
            CustomListViewAdapter adapter = new CustomListViewAdapter(this,R.layout.listrow, rowItems);
            listview.setAdapter(adapter);


    }



}
    String[]statuses;
    /**
     * Matches case-insensitively: "pending", "failed" and "success" map to their icons, and any
     * other text returns 0.
     */
    public static int status(String sta){
        int stx=0;

        if(sta.equalsIgnoreCase("Pending")){ stx=R.drawable.pend;}
        else if(sta.equalsIgnoreCase("Failed")){stx=R.drawable.cross;}
        else if(sta.equalsIgnoreCase("Success")){stx=R.drawable.tick;}
        return stx;
    }

/**
 * Runs a blocking GET and returns the body with line breaks removed and tags, &nbsp; and &amp;
 * replaced by spaces. A null stream or any exception returns "Did not work!".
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
        if(inputStream != null) {
            result = convertInputStreamToString(inputStream);
            result = result.replaceAll("\\<.*?\\>", " ");
            result = result.replaceAll("&nbsp;", " ");
            result = result.replaceAll("&amp;", " ");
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
     * Joins lines with no separator, then closes the stream.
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
     * Shows a progress dialog while GET runs, then reports the dispute and restyles rowView.
     */
    private class DisputeAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(rechreport.this);
            dialog.setMessage("Raising Dispute , Please Wait..."); dialog.show();

        }

        @Override
        protected String doInBackground(String... urls) {

            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // The success toast is shown whatever the reply text is.
            Toast.makeText(getBaseContext(), "Dispute Raised Successfully", Toast.LENGTH_LONG).show();

            // hide keeps the dialog object instead of dismissing it.
            dialog.hide();
            rowView.setBackgroundResource(R.drawable.shape);

        }
    }

    /**
     * Fetches the history reply and passes its records to listfill.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(rechreport.this);
            dialog.setMessage("Please Wait..."); dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {

            return GET(urls[0]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

             String s=result.trim();

            dialog.dismiss();


            // Tested after trimming, so a reply made only of stripped tags also counts as no
            // records.
            if(s.equals("")) {
                Toast.makeText(getApplicationContext(), "No Recharge Found", Toast.LENGTH_LONG).show();
            }
            else if(s.equals("Did not work!")) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            }
            else {
                // records are separated by '%'
                data = s.split("%");

                listfill(data);
            }

        }
    }

}
