/*
 * Binds RowItem records to list rows, one inflated layout per row, filling its images and texts
 * from the item's getters. getView reuses the recycled convertView when the list offers one and
 * inflates resourceId otherwise.
 */
package com.torvivel.javaclient.rechargenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    /**
     * Layout for new rows; the superclass receives it as well, but getView inflates it itself.
     */
    int resourceId;

    public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
        super(context, resourceId, items);
        this.resourceId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowItem rowItem = getItem(position);
        // attachToRoot is false so that the ListView adds the row itself. A recycled view keeps
        // everything set on it earlier, so every field and the background are set without
        // condition, and 0 clears the mark from an undisputed row.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        ((ImageView) convertView.findViewById(R.id.date)).setImageResource(rowItem.getImageId());
        ((TextView) convertView.findViewById(R.id.month)).setText(rowItem.getTitle());
        ((TextView) convertView.findViewById(R.id.day)).setText(rowItem.getTitle2());
        ((ImageView) convertView.findViewById(R.id.phn)).setImageResource(rowItem.getPhoneIcon());
        ((TextView) convertView.findViewById(R.id.mob)).setText(rowItem.getMobileNumber());
        ((TextView) convertView.findViewById(R.id.op)).setText(rowItem.getopname());
        ((TextView) convertView.findViewById(R.id.txid)).setText(rowItem.gettxid());
        ((ImageView) convertView.findViewById(R.id.rup)).setImageResource(rowItem.getCategoryIcon());
        ((TextView) convertView.findViewById(R.id.amt)).setText(rowItem.getamt());
        ((ImageView) convertView.findViewById(R.id.st)).setImageResource(rowItem.getStatusIcon());
        // a disputed recharge is marked
        convertView.setBackgroundResource(rowItem.getDisputed() ? R.drawable.shape : 0);
        return convertView;
    }
}
