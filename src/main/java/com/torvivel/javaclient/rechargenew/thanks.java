/*
 * Shows a receipt for a finished wallet transfer from the "name", "amt", "toid" and "bal" string
 * extras, and returns to Dashboard from the home image or Back.
 */
package com.torvivel.javaclient.rechargenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class thanks extends BaseActionBar {

	ImageView homeButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thanks);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		TextView name= (TextView)findViewById(R.id.name);
		TextView bal= (TextView)findViewById(R.id.bal);
		TextView amt= (TextView)findViewById(R.id.amt);
		TextView toid= (TextView)findViewById(R.id.uid);
		// Prefixing "" turns a missing name extra into the text "null" instead of passing null to
		// setText.
		name.setText(""+getIntent().getExtras().getString("name"));
		amt.setText(getIntent().getExtras().getString("amt"));
		toid.setText(getIntent().getExtras().getString("toid"));
		bal.setText(getIntent().getExtras().getString("bal"));
		homeButton=(ImageView)findViewById(R.id.i1);
		homeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(thanks.this,Dashboard.class);
				// Clears the task so the receipt and earlier screens are not kept behind
				// Dashboard.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}});
		
		}
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {   
	        // Back starts Dashboard without clearing the stack, then finishes this screen.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	  Intent i = new Intent(thanks.this, Dashboard.class);
	    		 	startActivity(i);
	    		 	finish();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
}
