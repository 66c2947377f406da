/*
 * Shows the signed-in user's top-up requests. onCreate reads uid from the session preferences and
 * starts HttpAsyncTask on treport.aspx. The task shows a progress dialog, fetches in the
 * background, and trims the answer back on the main thread. An empty answer gives No Record Found,
 * the failure text is toasted as it is, and anything else is split into records on '%' and passed
 * to listfill. listfill parses each record into a RowItem1 and sets a RowItem1Adapter, which binds
 * one row layout per item.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class treport extends BaseActionBar {
    ProgressDialog dialog;
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);

        link lnk = new link();
        SharedPreferences settings = getSharedPreferences("session", Context.MODE_PRIVATE);
        String suid = settings.getString("uid", null);

        // This runs in onCreate, so each time the screen is created it fetches afresh; nothing is
        // cached.
        new HttpAsyncTask().execute(lnk.getlink() + "app1/treport.aspx?uid=" + Uri.encode(suid));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(treport.this, Dashboard.class);
            // NEW_TASK with CLEAR_TASK throws away the current task, so Dashboard starts alone and
            // this screen is not finished separately.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void listfill(String[] filldata) {
        // The list is looked up here rather than in onCreate, so listview is set only once a
        // non-empty answer arrives.
        listview = (ListView) findViewById(R.id.lst1);
        List<RowItem1> rowItems = new ArrayList<RowItem1>();
        for (String row : filldata) {
            // row: day month,amount,for,status
            String[] rowd = row.split(",");
            String[] dateParts = rowd[0].split(" ");
            // The rows show these values as month, day, purpose and amount, which is what the
            // top-up test reads back through R.id.month, day, pfor and amt.
            rowItems.add(new RowItem1(R.drawable.date1, R.drawable.rup, rechreport.status(rowd[3]),
                    dateParts[1].toUpperCase(), dateParts[0], rowd[2], rowd[1]));
        }
        // A new adapter replaces whatever the list showed before.
        listview.setAdapter(new RowItem1Adapter(this, R.layout.listrow1, rowItems));
    }

    /**
     * Because the class is static, it holds no reference to the activity and inflates with the
     * context it is given.
     */
    static class RowItem1Adapter extends ArrayAdapter<RowItem1> {
        int resourceId;

        RowItem1Adapter(Context context, int resourceId, List<RowItem1> items) {
            super(context, resourceId, items);
            this.resourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowItem1 rowItem = getItem(position);
            // A recycled row is reused and every field below is overwritten, so no value from an
            // earlier item remains.
            if (convertView == null)
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            ((ImageView) convertView.findViewById(R.id.date)).setImageResource(rowItem.getImageId());
            ((TextView) convertView.findViewById(R.id.month)).setText(rowItem.getmon());
            ((TextView) convertView.findViewById(R.id.day)).setText(rowItem.getday());
            ((TextView) convertView.findViewById(R.id.pfor)).setText(rowItem.getfor());
            ((ImageView) convertView.findViewById(R.id.rup)).setImageResource(rowItem.getImageId2());
            ((TextView) convertView.findViewById(R.id.amt)).setText(rowItem.getamt());
            ((ImageView) convertView.findViewById(R.id.st)).setImageResource(rowItem.getst());
            return convertView;
        }
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(treport.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            return disp.GET(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Trimmed first so surrounding whitespace does not defeat the equality checks or end
            // up in the last record.
            String s = result.trim();
            dialog.dismiss();
            if (s.equals("")) {
                Toast.makeText(getApplicationContext(), "No Record Found", Toast.LENGTH_LONG).show();
            } else if (s.equals("Did not work!")) {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
            } else {
                // records are separated by '%'
                listfill(s.split("%"));
            }
        }
    }
}
