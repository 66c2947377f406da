/*
 * Shows the detected operator for a recharge number and lets the user accept it or choose one by
 * hand. The extras tp, num, opname and opimg come from the starting intent, and opimg names a
 * mipmap resource that is resolved to its ID. Continue forwards tp, num, opname and the resolved
 * int ID to Rechargereq. The other button returns to Operator with only tp and num. Both buttons
 * finish this screen.
 */
package com.torvivel.javaclient.rechargenew;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class operatordeduct extends BaseActionBar {

/**
 * Kept as fields so the click listeners can read them.
 */
String opname,opimgx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein,
                R.anim.fadeout);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_operatordeduct);

        Intent i=getIntent();

        String tp=i.getStringExtra("tp");
        String num=i.getStringExtra("num");

        TextView optxt=(TextView)findViewById(R.id.optxt);

        optxt.setText(i.getStringExtra("opname"));
        opname=i.getStringExtra("opname");
        opimgx=i.getStringExtra("opimg");


        ImageView opimg=(ImageView)findViewById(R.id.imageView2);

        ImageButton manbtn=(ImageButton)findViewById(R.id.button2);
        ImageButton cont=(ImageButton)findViewById(R.id.cont);





        Resources res=getResources();

        // operator image is looked up by name among the mipmap resources
        String drawableName =  i.getStringExtra("opimg").trim();
        // getIdentifier returns 0 when no mipmap has that name.
        final int resourceId =  res.getIdentifier(drawableName,
                "mipmap", getPackageName());

        opimg.setImageResource(resourceId);

        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i=new Intent(operatordeduct.this,Rechargereq.class);
                i.putExtra("tp",tp);
                i.putExtra("num",num);
                i.putExtra("opname", opname);
                // The extra is the int resource ID, not the name received, so the receiver must
                // read it as an int.
                i.putExtra("opimg",resourceId);
                startActivity(i);
                finish();


            }
        });


        manbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i=new Intent(operatordeduct.this,Operator.class);
                i.putExtra("tp",tp);
                i.putExtra("num",num);
                startActivity(i);
                finish();


            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back always opens Dashboard and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            Intent i=new Intent(operatordeduct.this,Dashboard.class);
            startActivity(i);
            finish();
        }

        return super.onKeyDown(keyCode, event);

    }

}
