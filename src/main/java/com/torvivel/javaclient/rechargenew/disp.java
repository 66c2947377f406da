/*
 * Lists the user's recharge history and lets them raise a dispute on a successful recharge.
 * onCreate requests the history page, and HttpAsyncTask passes the reply to listfill. listfill
 * splits the reply into records, builds one RowItem per record and keeps parallel arrays of record
 * ids, statuses and dispute flags indexed by list position. Tapping an eligible row asks for
 * confirmation, then DisputeAsyncTask sends the record id to the dispute page; its reply updates
 * that row's background and dispute flag. dispid, dispos and selectedView carry the chosen row
 * from the click to that reply.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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

public class disp extends BaseActionBar {
	ListView listview;
	RowItem item;
	List<RowItem> rowItems;
	public rechreport CustomListView = null;
	public ArrayList<RowItem> CustomListViewValuesArr = new ArrayList<RowItem>();
	String test = "";
	String dt;
	View selectedView;
	String data[];
	String rowd[];
	int k = 0;
	String link1;
	String dateParts[];
	 /**
	  * Filled by listfill with one entry per record, in the same order as rowItems, so one list
	  * position indexes all three arrays and recordIds.
	  */
	 String statuses[], disputed[];
	String recordIds[];
	CustomListViewAdapter adapter;

	// mobile details

	String statusText, mobileNumber, otype, optr, amt;
	/**
	 * The row chosen for a dispute: dispid is the record id sent to the server, and dispos is its
	 * position, used after the reply to set disputed[dispos].
	 */
	int dispid, dispos;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disp);

		link lnk = new link();
		link1 = lnk.getlink();
		SharedPreferences sharedPrefs = getApplicationContext()
				.getSharedPreferences("session", Context.MODE_PRIVATE);
		// uid is read from the session preferences only here, for the history request.
		String uid = sharedPrefs.getString("uid", null);
		String url = link1 + "app1/history.aspx?uid=" + Uri.encode(uid);

		new HttpAsyncTask().execute(url);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(this, Dashboard.class);
			// CLEAR_TASK together with NEW_TASK removes this activity from the task, so no finish
			// call is made.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}

		return super.onKeyDown(keyCode, event);
	}

	public void listfill(String[] data) {
		listview = (ListView) findViewById(R.id.lst1);
		rowItems = new ArrayList<RowItem>();

		if (data.length == 0) {
			Toast.makeText(getApplicationContext(), "No Record Found",
					Toast.LENGTH_LONG).show();
		} else {
			recordIds = new String[data.length];
			statuses = new String[data.length];
			disputed = new String[data.length];
			for (int k = 0; k < data.length; k++) {
				// Each record is comma-separated: 0 is date text whose first two space-separated
				// words are day and month, 1 amount, 2 transaction id, 3 status, 4 operator name,
				// 5 mobile number, 7 record id, 8 dispute flag. A record needs at least nine
				// fields and a date of at least two words, or indexing throws.
				rowd = data[k].split(",");
				dateParts = rowd[0].split(" ");
				String rdate = dateParts[0];
				String rmonth = dateParts[1].toUpperCase();
				String mob = rowd[5];
				String amt = rowd[1];
				String txid = rowd[2];
				String st = rowd[3];

				int stpath = status(st);

				String opname = rowd[4];
				String dis = rowd[6];
				recordIds[k] = rowd[7];

				statuses[k] = rowd[3];
				disputed[k] = rowd[8];

				Boolean b = false;
				// Only the exact text True marks the row disputed here, while the click check
				// accepts any case and surrounding spaces.
				if (disputed[k].equals("True"))
					b = true;

				// The month goes in as title and the day as title2, and the drawable from status()
				// becomes the status icon.
				item = new RowItem(R.drawable.date1, R.drawable.phn, stpath,
						rmonth, rdate, mob,
						opname.toUpperCase(), "TxID: " + txid, amt, b,
						R.drawable.rup);

				rowItems.add(item);

			}

			CustomListViewAdapter adapter = new CustomListViewAdapter(this, R.layout.listrow,
					rowItems);
			// set Adapter
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {

					// recordIds must hold integers, and they are parsed only when a row is tapped,
					// not while the list is filled.
					final int recordId = Integer.parseInt(recordIds[position]);
					String stx=statuses[position].toLowerCase().trim();
					
					// only successful, not yet disputed recharges can be disputed
					if (disputed[position].toLowerCase().trim().contains("true") == false && stx.contains("success")) {
						// Kept in fields because the dialog button and DisputeAsyncTask callbacks
						// run later and need to know this row.
						dispid = recordId;
						dispos = position;
						final AlertDialog alertDialog = new AlertDialog.Builder(
								disp.this).create();

						// Setting Dialog Title
						alertDialog.setTitle("Dispute");

						// Setting Dialog Message
						alertDialog
								.setMessage("Raise A Dispute Against This Recharge?");

						// Setting Icon to Dialog

						alertDialog
								.setIcon(R.drawable.abc_item_background_holo_dark);
						selectedView = view;

						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"YES", new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int which) {

										alertDialog.hide();
										link lnk = new link();
										link1 = lnk.getlink();
										// The dispute URL carries only the record id, not the uid.
										String url = link1
												+ "app1/dispute.aspx?id="
												+ Uri.encode(Integer
														.toString(dispid));
										new DisputeAsyncTask().execute(url);

									}
								});

						alertDialog.show();
					}
					
				}
			});
		}
	}

	/**
	 * Matches the status text ignoring case; any other text, such as 'processing', returns 0.
	 */
	public int status(String st) {
		int stpath;

		if (st.equalsIgnoreCase("Pending"))
			stpath = R.drawable.pend;
		else if (st.equalsIgnoreCase("Failed"))

			stpath = R.drawable.cross;
		else if (st.equalsIgnoreCase("Success"))

			stpath = R.drawable.tick;
		else
			stpath = 0;
		return stpath;
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(disp.this);
			dialog.setMessage("Please Wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// Trimmed first because GET turns markup into spaces, so a reply made only of tags
			// becomes empty and shows 'No Recharge Found'.
			result = result.trim();

			dialog.dismiss();
			if (result.equals("")) {
				Toast.makeText(getApplicationContext(), "No Recharge Found",
						Toast.LENGTH_LONG).show();
			} else if (result.equals("Did not work!")) {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
			} else {
				// Records are separated by '%', and a reply without any '%' becomes a single
				// record.
				data = result.split("%");
				listfill(data);
			}
		}
	}

	private class DisputeAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(disp.this);
			dialog.setMessage("Raising Dispute , Please Wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// Any reply containing Success counts as raised, and the match is case-sensitive.
			if (result.contains("Success")) {
				Toast.makeText(getBaseContext(), "Dispute Raised Successfully", Toast.LENGTH_LONG)
						.show();
				selectedView.setBackgroundResource(R.drawable.shape);
				// Setting the flag stops a second tap on the same row from offering another
				// dispute.
				disputed[dispos] = "True";
			} else
				Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
		
		}

	}

	/**
	 * Same blocking fetch as in Rechargereq: it returns the body with tags and the two entities
	 * replaced by spaces, or 'Did not work!' on any exception or null stream. HttpAsyncTask checks
	 * for that text by exact match after trimming.
	 */
	public static String GET(String url) {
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
			if (inputStream != null) {
				result = convertInputStreamToString(inputStream);
				result = result.replaceAll("<(.*?)\\>", " ");
				result = result.replaceAll("&nbsp;", " ");
				result = result.replaceAll("&amp;", " ");
			} else
				result = "Did not work!";

		} catch (Exception e) {
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
			result = "Did not work!";
		}

		return result;

	}

	// convert inputstream to String
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		// readLine drops the line breaks, so the lines are joined with no separator.
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();

		return result;
	}

}
