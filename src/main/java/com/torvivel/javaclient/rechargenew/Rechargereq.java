/*
 * Shows a recharge form for one mobile number, checks the typed amount against the user's balance
 * and sends the recharge request. onCreate reads the session uid and the intent extras, then
 * starts a balance lookup. That reply fills balance, which afterTextChanged compares with the
 * amount to turn rechargeButton on or off. A click sends the amount, number and operator name to
 * the request page. Both requests go through HttpAsyncTask, which calls GET off the main thread
 * and reads the reply according to the mode copied when the task was built.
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

public class Rechargereq extends BaseActionBar {
	ImageView rechargeButton;
	TextView balanceText;
	EditText amountField;
	String mobileNumber;
	/**
	 * Stays null until the balance reply parses as a number, and while it is null every amount is
	 * shown as not allowed.
	 */
	Double balance;
	String opname, uid;
	String operatorType;
	ProgressDialog dialog;
	// 0 = balance lookup, 1 = recharge request
	Integer mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_rechargereq);
			SharedPreferences sharedPrefs = getApplicationContext()
					.getSharedPreferences("session", Context.MODE_PRIVATE);
			// Read once here and reused by both the balance lookup and the recharge request.
			uid = sharedPrefs.getString("uid", null);
			ImageView opimg = (ImageView) findViewById(R.id.imageView);
			opname = getIntent().getExtras().getString("opname");
			operatorType = getIntent().getExtras().getString("tp");
			mobileNumber = getIntent().getExtras().getString("num");
			opimg.setImageResource(getIntent().getExtras().getInt("opimg"));
			rechargeButton = (ImageView) findViewById(R.id.ax);
			balanceText = (TextView) findViewById(R.id.balx);
			// Set before the task is built, because HttpAsyncTask copies mode when it is
			// constructed to decide how to read the reply.
			mode = 0;
			link lnk = new link();
			String url = lnk.getlink() + "app1/onlyswal.aspx?uid="
					+ Uri.encode(uid) + "&c=S";

			new HttpAsyncTask().execute(url);
			TextView mnof = (TextView) findViewById(R.id.mno);
			TextView opnamef = (TextView) findViewById(R.id.opname);
			TextView tpf = (TextView) findViewById(R.id.optype);
			amountField = (EditText) findViewById(R.id.amt);
			mnof.setText(mobileNumber);
			tpf.setText(operatorType);
			opnamef.setText(opname);
			rechargeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					link lnk = new link();
					// Switched to request mode before the task is built so that task copies 1; a
					// balance task still running keeps its own 0.
					mode = 1;
					String link1 = lnk.getlink();
					// The trimmed values are written back to the fields, so the result dialog
					// later shows the trimmed number.
					opname = opname.trim();
					uid = uid.trim();
					operatorType = operatorType.trim();
					mobileNumber = mobileNumber.trim();
					String url = link1 + "app1/request.aspx?uid="
							+ Uri.encode(uid) + "&amt="
							+ Uri.encode(amountField.getText().toString())
							+ "&mno=" + Uri.encode(mobileNumber) + "&opname="
							+ Uri.encode(opname);
					new HttpAsyncTask().execute(url);

				}
			});

			amountField.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Runs on every edit: the button is made clickable first and then turned off
					// again in each failing branch.
					int length = amountField.getText().length();

					rechargeButton.setClickable(true);
					// Needs at least two characters, so a one-digit amount such as 5 gets a cross
					// and a disabled button, the same as an empty field.
					if (length > 1) {

						Double a1 = Double.parseDouble(amountField.getText()
								.toString());

						// Example: with balance 100.0, typing 50 shows a tick and keeps the button
						// clickable, while 150 shows a cross and disables it.
						if (balance != null && a1 <= balance) {
							amountField
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.rupe, 0,
											R.drawable.tick, 0);
							rechargeButton.setImageResource(R.drawable.tick2);

						} else {
							amountField
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.rupe, 0,
											R.drawable.cross, 0);
							rechargeButton.setImageResource(R.drawable.tick1);

							rechargeButton.setClickable(false);
						}

					}

					else {
						amountField.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.rupe, 0, R.drawable.cross, 0);
						rechargeButton.setImageResource(R.drawable.tick1);

						rechargeButton.setClickable(false);

					}

				}

			});

		}

		catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always opens Dashboard and finishes this screen, and the key is still passed to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent i = new Intent(this, Dashboard.class);
			startActivity(i);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		// the mode this request was sent in
		private final Integer mode = Rechargereq.this.mode;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new ProgressDialog(Rechargereq.this);
			dialog.setMessage("Please Wait...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			return GET(urls[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any branch, so the dialog also closes on failure replies.
			dialog.dismiss();
			if (mode == 0) {
				try {
					// GET replaces tags with spaces, so the trim is needed: a reply of <b>250</b>
					// arrives as ' 250 ' and parses to 250.0. Any non-numeric reply, including
					// 'Did not work!', leaves balance unchanged and is shown as a toast.
					balance = Double.parseDouble(result.trim());
					balanceText.setText("Balance - " + balance);
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_LONG).show();
				}
			} else {
				// An asterisk marks a status reply for the dialog, and the asterisks are stripped
				// from the shown text; any other reply is shown raw as a toast.
				if (result.contains("*")) {

					AlertDialog alertDialog = new AlertDialog.Builder(
							Rechargereq.this).create();

					// Setting Dialog Title
					alertDialog.setTitle("Recharge Status");

					// Setting Dialog Message
					alertDialog.setMessage("Recharge For Mobile No "
							+ mobileNumber+" Was "
							+ result.replace("*", ""));

					// Setting Icon to Dialog

					alertDialog.setIcon(R.drawable.abc_item_background_holo_dark);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// OK opens Dashboard without finishing this screen.
									Intent i = new Intent(Rechargereq.this,
											Dashboard.class);
									startActivity(i);
								}
							});

					alertDialog.show();

				}

				else
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_LONG).show();

			}

		}
	}// end async task

	/**
	 * Blocks until the whole body is read, so it is only called from doInBackground. Any
	 * exception, or a null content stream, yields the text 'Did not work!', which callers must
	 * treat as the failure signal.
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
				// The non-greedy match removes each tag on its own, so '<p>ok</p>' becomes ' ok '.
				// The two entities are replaced by spaces, not decoded.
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
		// readLine drops the line breaks, so the lines are joined with nothing between them.
		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();

		return result;
	}

}
