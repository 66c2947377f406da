/*
 * Lets the user pick an operator by hand from the operators string array. A tap sends Rechargereq
 * the tp and num from this screen's intent, the chosen name, and a mipmap resource id looked up
 * from that name, then finishes. Back returns to Dashboard.
 */
package com.torvivel.javaclient.rechargenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class Operator extends BaseActionBar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator);
        // final so the listener can index it; the adapter shows this same array, so the tapped
        // position maps straight to a name.
        final String[] operators = getResources().getStringArray(R.array.operators);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, operators));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String opname = operators[position];
                Intent i = new Intent(Operator.this, Rechargereq.class);
                i.putExtra("tp", getIntent().getStringExtra("tp"));
                i.putExtra("num", getIntent().getStringExtra("num"));
                i.putExtra("opname", opname);
                // Unlike AddNumber's string key, this is a resource id; getIdentifier gives 0 when
                // no mipmap has that name, and for Jio it looks up jio.
                i.putExtra("opimg", getResources().getIdentifier(opname.toLowerCase().replace(" ", ""),
                        "mipmap", getPackageName()));
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Operator.this, Dashboard.class);
            startActivity(i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
