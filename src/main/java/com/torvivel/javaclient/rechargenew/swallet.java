/*
 * Transfers an amount from the logged-in user's wallet to another user ID using two GET requests
 * to server pages built from link().getlink(). When the recipient field loses focus, a lookup
 * returns the recipient's name and the sender's balance. Typing an amount then enables the confirm
 * image only when the amount does not exceed that balance, and confirm sends the transfer. Both
 * requests run through HttpAsyncTask, which copies the shared flag field when it is constructed to
 * decide how to read the reply. The sender id comes from the "session" preferences.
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

public class swallet extends BaseActionBar {

	/**
	 * Sender's balance parsed from the lookup reply. It stays null until a lookup reply with an
	 * underscore arrives, and the amount watcher treats null as insufficient, so confirm stays
	 * disabled until then.
	 */
	Double balance;
	EditText amt;
	String recipientName;
	TextView name;
	/**
	 * Last trimmed server reply, written by every task's onPostExecute. The lookup resets it to
	 * empty before sending.
	 */
	String mresult;
	EditText uid;
	TextView bal;
	ImageView confirmButton;
	String suid;
	/**
	 * Request kind for the next HttpAsyncTask: 1 is the recipient lookup, 2 is the transfer, and
	 * the initial 0 ignores the reply. Each task copies this value when constructed, so it must be
	 * set before the task is created.
	 */
	int flag=0;
	/**
	 * Reassigned in each onPreExecute and dismissed through this field in onPostExecute.
	 */
	ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		setContentView(R.layout.swallet);
		uid=(EditText)findViewById(R.id.uid);
		amt=(EditText)findViewById(R.id.amt);
		name=(TextView)findViewById(R.id.name);
		bal=(TextView)findViewById(R.id.bal);
		confirmButton=(ImageView)findViewById(R.id.i1);
		// The session user id is the sender in both URLs; it is null if no "uid" was stored.
		SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
		suid=preferences.getString("uid", null);	
		confirmButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				flag=2;
				// Only a label set by a failed lookup contains "Invalid". Any other label text
				// lets the transfer request go out.
				if(name.getText().toString().contains("Invalid"))
				{
					Toast.makeText(getApplicationContext(), "Invalid ID", Toast.LENGTH_LONG).show();
				}
				else
				{
				link lnk=new link();
				String link=lnk.getlink();
				// Sender uid, recipient toid and amount are each passed through Uri.encode, so
				// characters such as & or spaces cannot split the query.
				final String url=link+"app1/swal.aspx?uid="+Uri.encode(suid)+"&toid="+Uri.encode(uid.getText().toString())+"&amt="+Uri.encode(amt.getText().toString());
				new HttpAsyncTask().execute(url);
				}
			}});
		amt.addTextChangedListener(new TextWatcher(){
			   public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			   {
			   }
			   public void onTextChanged(CharSequence s, int start, int before, int count) 
			   {
			   }
			   public void afterTextChanged(Editable s) 
			   {
			      // Made clickable first, then disabled again below when the amount is too short
			      // or too large. The image swaps between tick2 (ready) and tick1 (not ready).
			      confirmButton.setClickable(true);
				  int len=amt.getText().length();
				  // Only two or more characters are checked. "5" counts as empty and keeps confirm
				  // disabled, while "50" with a balance of 100.0 passes because 50 <= 100.
				  if(len>1)
				  {
					 Double amount=Double.parseDouble(amt.getText().toString());
					if( balance != null && amount<=balance)
					{
						amt.setCompoundDrawablesWithIntrinsicBounds (R.drawable.rupe,0,R.drawable.tick,0);
						confirmButton.setImageResource(R.drawable.tick2);
					}
					else
					{
						amt.setCompoundDrawablesWithIntrinsicBounds (R.drawable.rupe,0,R.drawable.cross,0);	
						confirmButton.setImageResource(R.drawable.tick1);
						confirmButton.setClickable(false);
					}
				  }
				  else
				  {
					amt.setCompoundDrawablesWithIntrinsicBounds (R.drawable.rupe, 0, 0, 0);
					confirmButton.setImageResource(R.drawable.tick1);
					confirmButton.setClickable(false);
			       }
			   }  
			});
		
		// The lookup fires when the recipient field loses focus and is non-empty. It sends the
		// recipient as uid, the sender as oid, and ca=S.
		uid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus)
					{
						
						String txt = uid.getText().toString();
						if(!txt.equals(""))
						{
							link lnk=new link();
							String link=lnk.getlink();
							mresult="";
							flag=1;
							new HttpAsyncTask().execute(link+"app1/getname.aspx?uid="+Uri.encode(txt)+"&oid="+Uri.encode(suid)+"&ca=S");
						}	
					}
			}  
		  });
	}
	
	  /**
	   * Back always opens Dashboard and finishes this screen before passing the key to the
	   * superclass.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {   
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	  Intent i = new Intent(swallet.this, Dashboard.class);
	    		 	startActivity(i);
	    		 	finish();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	/**
	 * Runs on the worker thread and sends a blocking GET. It joins the body's lines with no
	 * separators, then replaces every <...> tag and each &nbsp; and &amp; with a space. It returns
	 * "Did not work!" on a null body or any exception, so callers never get null; for example
	 * "<b>OK</b>" becomes " OK ".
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
	 * Reads with the platform default charset, drops line breaks, and closes the stream after the
	 * full read.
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
	 * One-shot task: execute it once with the URL. It shows the dialog, fetches on a worker
	 * thread, and interprets the reply on the UI thread.
	 */
	private class HttpAsyncTask extends AsyncTask<String, Void, String> { 
		// the flag this request was sent with
		private final int flag = swallet.this.flag;
		 
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

			dialog = new ProgressDialog(swallet.this);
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
	    	// Trimming removes the spaces left where GET replaced tags, so " Shop_250.5 " splits
	    	// cleanly.
	    	result=result.trim();
			dialog.dismiss();
	        mresult=result;
	        if(flag==0)
	        {
	        }
	        else
	        {
	        	if(flag==1){
	        		// A lookup reply is expected as name_balance. Without an underscore, the whole
	        		// reply is shown after "Invalid Id - ".
	        		if(!mresult.contains("_")){
	        			name.setText("Invalid Id - "+mresult);
	        		}
	        	else{
	        		// For "Shop_250.5", recipientName becomes "Shop" and balance 250.5. A reply
	        		// such as "_250.5" still sets the balance but marks the ID invalid.
	        		String[] res=result.split("_");
	        		recipientName=res[0];
	        		String data=res[1];
	        		balance=Double.parseDouble(data);
	        		if(recipientName.equals("")){
	        			name.setText("Invalid Id");
	        		}
	        		else
	        		{
	        			name.setText("Name - "+recipientName);
	        			bal.setText("My Balance - "+data);
	        		}
	        	}
	        	}
	        	else
	        	{
	        		if(flag==2)
	        		{
	        			// Any reply containing "Success" counts as done; any other reply text is
	        			// shown as a toast.
	        			if(result.contains("Success"))
	        			{
	        				Intent i = new Intent(swallet.this, thanks.class);
	        				// Clears the back stack so Back from the receipt cannot return to this
	        				// form.
	        				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        				i.putExtra("toid", uid.getText().toString());
	        				i.putExtra("amt", amt.getText().toString());
	        				i.putExtra("name", recipientName);
	        				// The remaining balance is computed locally: balance 250.5 minus
	        				// amount 50 gives "200.5", passed as a string.
	        				Double amount=Double.parseDouble(amt.getText().toString());
	        				i.putExtra("bal",""+(balance-amount));
	        			  	startActivity(i);
	        			}
	        			else
	        			{
	        				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
	        			}
	        	}
	        	}
	        }
	    }
	}
}
