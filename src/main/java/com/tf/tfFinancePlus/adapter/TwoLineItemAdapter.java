/*
 * Feeds a list of TwoLineItem entries to an AdapterView, filling a top and a bottom label in each
 * row from the entry's two lines. The list is kept by reference, and row ids are simply positions.
 */
package com.tf.tfFinancePlus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.model.TwoLineItem;

import java.util.List;

public class TwoLineItemAdapter extends BaseAdapter {

	private Context mContext;	
	private List<TwoLineItem> mTwoLineItem;

    public TwoLineItemAdapter(Context context, List<TwoLineItem> lstTwoLines) {
        mContext = context;
        this.mTwoLineItem = lstTwoLines;
    }

    public int getCount() {
        return mTwoLineItem.size();
    }

    public Object getItem(int position) {
        return mTwoLineItem.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Returns the integer value the item carries, not its label, so callers can map a chosen row
     * to its value.
     */
    public int getItemValue(int position) {
    	return mTwoLineItem.get(position).getValue();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	TwoLineItem slot = mTwoLineItem.get(position);
    	// Rows are inflated only when no recycled view is offered; a reused view keeps its layout,
    	// so only the labels are reset.
    	if (convertView == null) { // if it's not recycled, initialize some attributes
    		LayoutInflater li = LayoutInflater.from(mContext);
    		convertView = li.inflate(R.layout.twolineitem, null);     	
    	} 
    	TextView Line1 = (TextView) convertView.findViewById(R.id.lblTop);
        Line1.setText(slot.getLine1());
        TextView Line2 = (TextView) convertView.findViewById(R.id.lblBottom);
        Line2.setText(slot.getLine2());
        // The fade-in runs on every call, including for recycled rows as they scroll back into
        // view.
        convertView.startAnimation(AnimationUtils.loadAnimation(this.mContext, android.R.anim.fade_in));
        return convertView;
    }
}
