/*
 * Collects a wallet top-up request and submits it as one GET to the server's topup page: amount,
 * date, payment method, bank, purpose, and either deposit or transfer details. The payment-method
 * radio group switches which detail fields are visible and fills the hidden ones with "-", so a
 * single all-fields check covers both layouts. The date comes from DatePickerFragment, which
 * writes into the static dt view. A reply containing "*" opens treport; any other reply is shown
 * as a toast.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class topup extends BaseActionBar {

	
	EditText amt;	
	/**
	 * Static so the static DatePickerFragment can write to it. It refers to the view of the most
	 * recently created topup instance.
	 */
	static TextView dt;
	EditText bname;
	EditText bcode;
	EditText dname;
	EditText rem;
	EditText txid;
	EditText accname;
	EditText accno;
	ImageView submitButton;
	RadioGroup paymentMethodGroup;
	RadioGroup bankGroup;
    RadioGroup purposeGroup;
    RadioButton firstOptionRadio;
    RadioButton secondOptionRadio;
	String suid;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topup);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		paymentMethodGroup = (RadioGroup) findViewById(R.id.r1);
        bankGroup = (RadioGroup) findViewById(R.id.r2);
        purposeGroup = (RadioGroup) findViewById(R.id.r3);
        firstOptionRadio = (RadioButton) findViewById(R.id.radio8);
        secondOptionRadio = (RadioButton) findViewById(R.id.radio9);
        paymentMethodGroup.setFocusableInTouchMode(true);
        
        
		SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
		suid=preferences.getString("uid", null);	
		amt=(EditText)findViewById(R.id.amt);
		dt = (TextView)findViewById(R.id.dt);
		bname=(EditText)findViewById(R.id.bname);
		bcode=(EditText)findViewById(R.id.bcode);
		dname=(EditText)findViewById(R.id.dname);
		rem=(EditText)findViewById(R.id.remx);
		txid=(EditText)findViewById(R.id.txid);
		accname=(EditText)findViewById(R.id.accname);
		accno=(EditText)findViewById(R.id.accno);
		submitButton=(ImageView)findViewById(R.id.i1);
		// Before any method is chosen, the transfer fields hold "-", so they pass the required
		// check and only the deposit fields must be filled.
		txid.setText("-");
		accname.setText("-");
		accno.setText("-");
		    paymentMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		            // index is the button's position in the group, not its id. Index 1 (the second
		            // child) selects the transfer layout; any other index selects the deposit
		            // layout.
		            View radioButton = group.findViewById(checkedId);
		            int index = group.indexOfChild(radioButton);
		            if(index==1)
		            {
		            	dname.setVisibility(View.GONE);
		        		bname.setVisibility(View.GONE);
		        		bcode.setVisibility(View.GONE);
		        		txid.setVisibility(View.VISIBLE);
		        		accname.setVisibility(View.VISIBLE);
		        		accno.setVisibility(View.VISIBLE);
		        		// Hidden fields get "-" and visible ones are cleared. After choosing index
		        		// 1, dname, bname and bcode read "-", while txid, accname and accno start
		        		// empty for the user.
		        		dname.setText("-");
		        		bname.setText("-");
		        		bcode.setText("-");
		        		txid.setText("");
		        		accname.setText("");
		        		accno.setText("");
		            }
		            else
		            {
		            	dname.setVisibility(View.VISIBLE);
		        		bname.setVisibility(View.VISIBLE);
		        		bcode.setVisibility(View.VISIBLE);
		        		txid.setVisibility(View.GONE);
		        		accname.setVisibility(View.GONE);
		        		accno.setVisibility(View.GONE);
		        		dname.setText("");
		        		bname.setText("");
		        		bcode.setText("");
		        		txid.setText("-");
		        		accname.setText("-");
		        		accno.setText("-");
		            }           
		        }
		    });
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				link lnk=new link();
				// The label text of each checked radio button is what the server receives for
				// pmethod, bank and pfor.
				RadioButton paymentMethodButton = (RadioButton) findViewById(paymentMethodGroup.getCheckedRadioButtonId());
				String paymentMethod = paymentMethodButton.getText().toString();
				RadioButton bankButton = (RadioButton) findViewById(bankGroup.getCheckedRadioButtonId());
				String bank = bankButton.getText().toString();
				RadioButton purposeButton = (RadioButton) findViewById(purposeGroup.getCheckedRadioButtonId());
				// Drops the "For " prefix from the purpose label, so a label "For X" is sent as
				// "X".
				String purpose = purposeButton.getText().toString().replace("For ", "");
				// Amount and date are tested untrimmed here; a date is only present after the
				// picker has been used.
				if(amt.getText().toString().equals("")||dt.getText().toString().equals(""))
				{
				Toast.makeText(topup.this,"All Fields Are Required", Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					// Trimmed check of all seven detail fields. The "-" placeholders in hidden
					// fields let this pass for whichever layout is active, but rem is always
					// required.
					if(bname.getText().toString().trim().equals("")||bcode.getText().toString().trim().equals("")||dname.getText().toString().trim().equals("")||rem.getText().toString().trim().equals("")||txid.getText().toString().trim().equals("")||accname.getText().toString().trim().equals("")||accno.getText().toString().trim().equals(""))
					{
					Toast.makeText(topup.this,"All Fields Are Required", Toast.LENGTH_SHORT).show();
					}
					else
					{
						String link=lnk.getlink();
						// Spaces become underscores before encoding, so "New Branch" is sent as
						// New_Branch. The amount and date keep their spaces and are only encoded.
						final String url=link+"app1/topup.aspx?uid="+Uri.encode(suid)+"&amt="+Uri.encode(amt.getText().toString())+"&dt="+Uri.encode(dt.getText().toString())+"&bname="+Uri.encode(bname.getText().toString().replace(" ", "_"))+"&bcode="+Uri.encode(bcode.getText().toString().replace(" ", "_"))+"&dname="+Uri.encode(dname.getText().toString().replace(" ", "_"))+"&rem="+Uri.encode(rem.getText().toString().replace(" ", "_"))+"&pmethod="+Uri.encode(paymentMethod.replace(" ", "_"))+"&bank="+Uri.encode(bank.replace(" ", "_"))+"&pfor="+Uri.encode(purpose.replace(" ", "_"))+"&accno="+Uri.encode(accno.getText().toString().replace(" ", "_"))+"&accname="+Uri.encode(accname.getText().toString().replace(" ", "_"))+"&txid="+Uri.encode(txid.getText().toString().replace(" ", "_"));
						new HttpAsyncTask().execute(url);
					}
				}
			}});
	}
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {   
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            Intent i = new Intent(topup.this, Dashboard.class);
		    	startActivity(i);
		    	finish();
	        }

	        return super.onKeyDown(keyCode, event);
	    }
		
	
	/**
	 * Takes a View so it can serve as a click handler. It shows a new picker fragment under the
	 * tag "datePicker".
	 */
	public void showDatePickerDialog(View v) {
	    DialogFragment newFragment = new DatePickerFragment();
	     newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * Static so the framework can recreate it without an outer instance; it reaches the form only
	 * through the static dt.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	 
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the current date as the default date in the picker
	        final Calendar c = Calendar.getInstance();
	        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
	        int year = c.get(Calendar.YEAR);
	        int month = c.get(Calendar.MONTH);
	        int day = c.get(Calendar.DAY_OF_MONTH);
	     
	        // Create a new instance of DatePickerDialog and return it
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }
	 
	    /**
	     * The picker reports a zero-based month, so 1 is added: month 0, day 5 is shown as 1/5/
	     * followed by the year, with no zero padding.
	     */
	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	        // Show the chosen date as month/day/year
	    	dt.setText(new StringBuilder().append(month + 1).append("/").append(day).append("/").append(year));
	    }
	}
	
	/**
	 * Joins the lines without separators using the default charset, and closes the stream after
	 * reading.
	 */
	private static String convertInputStreamToString (InputStream inputStream) throws IOException
	{
		   BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		    String line = "";
		    String result = "";
		    while((line = bufferedReader.readLine()) != null)
		        result += line;
		 
		    inputStream.close();
		    return result;
	}
	/**
	 * Blocking GET for the worker thread. It strips <...> tags and replaces &nbsp; and &amp; with
	 * spaces, and returns "Did not work!" on a null body or any exception instead of throwing.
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
		 
		        // convert inputstream to string
		        if(inputStream != null){
		            result = convertInputStreamToString(inputStream);
		            result = result.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
					result = result.replaceAll("&nbsp;"," ");//Must be cleaned 
					result = result.replaceAll("&amp;"," ");//Must be cleaned
				}
				else result = "Did not work!";
		 
		    } catch (Exception e) {
		       Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		       result = "Did not work!";
		    }
		 
		    return result;
		 }
	

	 
	/**
	 * One-shot task: it shows the dialog, runs GET on a worker thread, and handles the reply on
	 * the UI thread.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> { 
		 
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

			dialog = new ProgressDialog(topup.this);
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

		    	dialog.dismiss();

		        // Success is detected only by a "*" anywhere in the cleaned reply. "Did not work!"
		        // and server messages go to the toast.
		        if(result.contains("*")) {

		       	// treport is started without finishing this screen, so Back from it can return
		       	// here.
		       	Intent i = new Intent(topup.this, treport.class);
				startActivity(i);

		          }


		          else {

					Toast.makeText(topup.this.getBaseContext(), result, Toast.LENGTH_LONG).show();	        

		            }


		         }
		      }
}
