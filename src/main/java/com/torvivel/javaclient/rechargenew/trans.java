/*
 * Gates navigation behind a transaction password. On submit, it sends the session uid and the
 * typed password to the server's trans page. On a reply containing "success", it stores the
 * password under "tpass" and forwards according to the "NEXT" extra. When a stored "tpass" is
 * already non-empty at start, it forwards immediately without asking. A network failure shows a
 * toast, and any other reply shows a retry dialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class trans extends BaseActionBar
	{
	         ProgressDialog dialog;

	         ImageView submitButton;

		 EditText passwordInput;

	         @Override

	         protected void onCreate(Bundle savedInstanceState) 
		   {           
		          overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		          super.onCreate(savedInstanceState); 
		          setContentView(R.layout.trans);
			  submitButton=(ImageView)findViewById(R.id.i1);
					
			  // The stored value is lowercased and trimmed only to test for emptiness; it is not
			  // compared with anything here. If "tpass" is absent, toLowerCase is called on null
			  // and throws, and the empty catch leaves the screen waiting for input.
			  try {
		          	   SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
				   final String sharedString = preferences.getString("tpass", null).toLowerCase().trim();
				   if(sharedString==null || sharedString.isEmpty())	   
					{
				   	   		
					}
				  else
					{
					   	check();
					}
			  }
		         catch (Exception e)
			  {}
		
		      	submitButton.setOnClickListener(new View.OnClickListener(){
		 		@Override
		 		public void onClick(View v) 
		 		{
					link lnk=new link();
					String link=lnk.getlink();
			
					SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
					String uid=preferences.getString("uid", null);
					// Assigned only here, so shared() and the retry dialog rely on a submit having
					// happened first.
					passwordInput=(EditText)findViewById(R.id.editText);
					final String url=link+"app1/trans.aspx?uid="+Uri.encode(uid)+"&pwd="+Uri.encode(passwordInput.getText().toString()); 
								
					 new HttpAsyncTask().execute(url);
			 }});
	         }

	     @Override
	     public boolean onKeyDown (int keyCode, KeyEvent event)
	      {   
	         if (keyCode == KeyEvent.KEYCODE_BACK) 
		  {
	            Intent i = new Intent(trans.this, Dashboard.class);
	    	    startActivity(i);
	    	    finish();
	          }
	          return super.onKeyDown(keyCode, event);
	      }
	 
	      /**
	       * Saves the password exactly as typed (not lowercased). commit writes synchronously, so
	       * the value is stored before check() runs.
	       */
	      public void shared()
		{
	            	SharedPreferences preferences = getSharedPreferences("session", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("tpass",passwordInput.getText().toString());
			editor.commit();
		}
				
	      /**
	       * Routes by the "NEXT" extra, which must be present. "number" copies every extra into an
	       * AddNumber intent and finishes this screen. "ewal" and "swal" open their wallet screens
	       * while this one stays on the stack. Any other value does nothing.
	       */
	      public void check()
		{
			 String name=getIntent().getStringExtra("NEXT");
	          	 if(name.equals("number")) 
			  {
			  	Bundle extras = getIntent().getExtras();
				Intent i = new Intent(this, AddNumber.class);
				for (String key : extras.keySet()) 
				{   
	       			     Object value = extras.get(key);
	       			    // Values are converted with toString, so AddNumber sees an int extra 5 as
	       			    // "5".
	       			    i.putExtra(key, value.toString());
	   			  }
				startActivity(i);
				finish();
			  }
		  
	            	 if(name.equals("ewal")) 
			  {
	            		Intent i = new Intent(this, ewallet.class);
	    			startActivity(i);
			  }
			  if(name.equals("swal")) 
			  {
	            		Intent i = new Intent(this, swallet.class);
	    			startActivity(i);
			   }
	           }
		 
		private static String convertInputStreamToString (InputStream inputStream) throws IOException
		{
			   BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
			    String line = "";
			    String result = "";
			    while((line = bufferedReader.readLine()) != null)
				{
			        	result += line;
				}
			    inputStream.close();
			    return result;
		}
	      
	        /**
	         * Blocking GET that strips <...> tags and replaces &nbsp; and &amp; with spaces. Any
	         * exception or null body yields "Did not work!", which onPostExecute tests for
	         * exactly.
	         */
	        public static String GET(String url)
	        {	 
			 InputStream inputStream = null;
				 
			 String result = "";
	 		 try 
			 {
		 	        // create HttpClient
		 	        HttpClient httpclient = new DefaultHttpClient();
		 
		 	        // make GET request to the given URL
		 	        HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
		 
		 	        // receive response as inputStream
			        inputStream = httpResponse.getEntity().getContent();
			 
				// convert inputstream to string
				if(inputStream != null)
				{
					result = convertInputStreamToString(inputStream);
					result = result.replaceAll("<(.*?)\\>"," ");//Removes all items in brackets
					result = result.replaceAll("&nbsp;"," ");//Must be cleaned 
					result = result.replaceAll("&amp;"," ");//Must be cleaned
				}
				else 
				{
					result = "Did not work!";
				}
			 
			}
			catch (Exception e)
			{
				 Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
				 result = "Did not work!";
			}
			 
			return result;
	          } 
		 
		private class HttpAsyncTask extends AsyncTask<String, Void, String> 
		  { 
		 	 @Override
		 	 protected void onPreExecute()
			 {
				super.onPreExecute();
				dialog = new ProgressDialog(trans.this);
				dialog.setMessage("Please Wait...");
				dialog.show();
			 }

			 @Override
			 protected String doInBackground(String... urls) 
			{	          
				return GET(urls[0]);
		         }

		         // onPostExecute displays the results of the AsyncTask.
		         @Override
		         protected void onPostExecute(String result)
			  {
		        	dialog.dismiss();
				// The match is case-insensitive, so " Success " also counts. Storing happens
				// before routing, so the next visit skips the prompt.
				if(result.toLowerCase().trim().contains("success"))
				{
					
					shared();
					check();
				}
				else if(result.equals("Did not work!"))
				{
					// An exact match with the GET failure text separates a network failure from a
					// rejected password.
					Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
				}
				else
				{
					
					AlertDialog alertDialog = new AlertDialog.Builder(trans.this).create();
					alertDialog.setTitle("Password Status");
					alertDialog.setMessage("Invalid Txn Password . Please Retry.");
					alertDialog.setIcon(R.drawable.abc_item_background_holo_dark);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again",new DialogInterface.OnClickListener() 
					{      
						public void onClick(DialogInterface dialog, int which)
						{        
         						// Hides the dialog and empties the field for another attempt.
         						alertDialog.hide();
       							passwordInput.setText("");
						}    
					});
					alertDialog.show();
				}
			    }
		              } 
	    }
