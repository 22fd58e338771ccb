/*
 * Feeds a list of Category entries to an AdapterView, drawing each row as the entry's first line
 * of text, and getPosition maps an entry back to its row index.
 */
package com.tf.tfFinancePlus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Category> mCategory;

    public CategoryAdapter(Context context, List<Category> lstCategory) {
        mContext = context;
        this.mCategory = lstCategory;
    }

    public int getCount() {
        return mCategory.size();
    }

    public Object getItem(int position) {
        return mCategory.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Matches by the list's equals-based indexOf, so it returns -1 when the entry is absent.
     */
    public int getPosition(Category entry) {
    	return mCategory.indexOf(entry);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	Category entry = mCategory.get(position);
    	// Inflates a new row on each call and ignores convertView; the layout's first child must
    	// be the TextView, or the cast on the next line fails.
    	LinearLayout theCategory = (LinearLayout) View.inflate(mContext, R.layout.categoryitem, null);
    	TextView txtCategory = (TextView) theCategory.getChildAt(0);
        txtCategory.setText(entry.getLine1());
        return theCategory;
    }

}
