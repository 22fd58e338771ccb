/*
 * Lets the user enter one transaction and store it through DatabaseLayer. onCreate sets up every
 * view: it fills the date with today, loads category names from the database into myCategories,
 * adds and selects a "(None)" entry, and attaches the click handlers. The date text doubles as the
 * date picker's state, because the picker parses it back. myCategories is shared by the spinner's
 * adapter and the new-category dialog, which appends to it. Save writes the entry for
 * AccountsActivity.CurrentAccount and closes the screen, and Cancel closes it without writing.
 */
package com.tf.tfFinancePlus.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.adapter.CategoryAdapter;
import com.tf.tfFinancePlus.common.Common;
import com.tf.tfFinancePlus.common.DatabaseLayer;
import com.tf.tfFinancePlus.model.Category;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewTransactionActivity extends ActionBarActivity {

	RelativeLayout LayoutMain;
	ToggleButton tglPayment;
	EditText txtPayee;
	TextView txtDate;
	EditText txtAmount;
	EditText txtMemo;
	Spinner spnCategory;
	
	Button btnNewCategory;
	Button btnSave;
	Button btnCancel;

	/**
	 * Backing list for the category spinner's adapter; an entry appended here shows in the spinner
	 * only after notifyDataSetChanged is called.
	 */
	List<Category> myCategories = new ArrayList<Category>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_newtransaction);
	  
	  Toolbar toolbar = (Toolbar) findViewById(R.id.transactionsToolbar);
	  setSupportActionBar(toolbar);
	  toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
	  
	  //Grab reference to this layout
	  LayoutMain = (RelativeLayout) findViewById(R.id.LayoutMain);
	  txtPayee = (EditText) findViewById(R.id.txtPayee);
	  txtDate = (TextView) findViewById(R.id.txtDate);
	  txtAmount = (EditText) findViewById(R.id.txtAmount);
	  txtMemo = (EditText) findViewById(R.id.txtMemo);
	  tglPayment = (ToggleButton) findViewById(R.id.tglPayment);
	  spnCategory = (Spinner) findViewById(R.id.spnCategory);
	  
	  //Set default date
	  Calendar theDate = Calendar.getInstance();
	  // The date is kept as zero-padded year-month-day text. Calendar months are zero based, so
	  // one is added (month index 0 shows as 01), and the date picker below relies on this fixed
	  // layout.
	  txtDate.setText(String.format("%04d",theDate.get(Calendar.YEAR)) + "-" + String.format("%02d",(theDate.get(Calendar.MONTH) + 1)) + "-" + String.format("%02d",(theDate.get(Calendar.DAY_OF_MONTH))));
	  
	  txtDate.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			    // create a new DatePickerDialog with values you want to show 
			    DatePickerDialog myDatePickerDialog = new DatePickerDialog(NewTransactionActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker arg0, int year, int month, int day) {
						//This is where we do something with the date!
						txtDate.setText(String.format("%04d",year) + "-" + String.format("%02d",(month + 1)) + "-" + String.format("%02d",(day)));
					}
				}, Integer.parseInt(txtDate.getText().toString().substring(0, 4)), Integer.parseInt(txtDate.getText().toString().substring(5, 7)) - 1, Integer.parseInt(txtDate.getText().toString().substring(8, 10)));
			    // show it
			    myDatePickerDialog.show();
			
		}
	  });
	  
	  // Each row's Category column becomes one list entry, in cursor order, and the cursor is
	  // closed once every row has been read.
	  Cursor myCursor = DatabaseLayer.getCategories();
	  myCursor.moveToFirst();
	  
	  for (int i =0; i  < myCursor.getCount(); i++) {
		  myCategories.add(new Category(myCursor.getString(myCursor.getColumnIndex("Category"))));
		  myCursor.moveToNext();
	  }
	  myCursor.close();
	  
	  // Add (None) category if missing
	  if (!myCategories.contains(new Category("(None)"))) {
		  myCategories.add(new Category("(None)"));
	  }
	  
	  // Set adapter
	  spnCategory.setAdapter(new CategoryAdapter(this, myCategories));

	  // Set (None) Category if it exists
	  int i;
	  
	  // Finds the first entry named "(None)". One was appended above when contains, which uses
	  // Category equality, did not find it, so the loop normally stops inside the list.
	  for (i=0; i < myCategories.size(); i++) {
		if (myCategories.get(i).getLine1().equals("(None)")) 
			break;
	  }
		
	  spnCategory.setSelection(i);
	  
	  // Setting filter on field
	  txtAmount.setFilters(new InputFilter[] {Common.amountFilter} );
	  
	  // Create new category button
	  btnNewCategory = (Button) findViewById(R.id.btnNewCategory);   
	  btnNewCategory.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final EditText txtCategoryName = new EditText(NewTransactionActivity.this);
			
			LinearLayout lnrMessageLayout = new LinearLayout(NewTransactionActivity.this);
			lnrMessageLayout.setOrientation(LinearLayout.VERTICAL);
			int padding = Common.getPixelsFromDPI(15, NewTransactionActivity.this);
			lnrMessageLayout.setPadding(padding, padding, padding, padding);
			
			lnrMessageLayout.addView(txtCategoryName);

			AlertDialog dialog = new AlertDialog.Builder(NewTransactionActivity.this)
			.setTitle("New Category")
			.setView(lnrMessageLayout)
			.setPositiveButton("Create",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// A name equal to "(None)" is ignored so that entry is not
									// duplicated. An accepted name is not written to the database
									// here; it only joins the spinner list and is selected.
									if (!txtCategoryName.getText().toString().equals("(None)")) {
										Category NewCategory = new Category(txtCategoryName.getText().toString());
										
										myCategories.add(NewCategory);
										((CategoryAdapter) spnCategory.getAdapter()).notifyDataSetChanged();
										spnCategory.setSelection(myCategories.indexOf(NewCategory));
									}
								}
							})
			.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// do nothing
								}
							}).create();
			
			dialog.show();  
			
		}
	  });
	  
	  btnSave = (Button) findViewById(R.id.btnSave);   
	  btnSave.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Save and close window
			boolean Deposit = false;
			
			// Deposit is chosen from the toggle's current label: if the label contains "got" the
			// amount is stored as a deposit, otherwise with Deposit false.
			if (tglPayment.getText().toString().contains("got")) {
				Deposit = true;
			}

			//Make sure txtAmount is not empty
			if (!txtAmount.getText().toString().equals("")) {
			
				// The amount text passes through Common.evaluateExpression before it is stored,
				// and the category stored is the name of the selected spinner entry.
				DatabaseLayer.addExpense(
						AccountsActivity.CurrentAccount, 
						txtPayee.getText().toString(), 
						txtDate.getText().toString(), 
						((Category) spnCategory.getSelectedItem()).getLine1(),
						Deposit, 
						Common.evaluateExpression(txtAmount.getText().toString()), 
						txtMemo.getText().toString()
						);
				
				// finish runs only after the expense is added, so an empty amount keeps the screen
				// open and shows a toast instead.
				finish();
			} else {
				
				// No amount entered
				Toast.makeText(getApplicationContext(), R.string.no_amount_message, Toast.LENGTH_LONG).show();
				
			}
		}
	  });
	  
	  btnCancel = (Button) findViewById(R.id.btnCancel);   
	  btnCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	  });
	  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The scale-in animation replays each time the screen resumes, not only when it is first
		// created.
		LayoutMain.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in)); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    switch (id) {
	        case android.R.id.home:
	            // The toolbar back arrow acts like the back key, and the item is still passed on
	            // to the superclass afterwards.
	            onBackPressed();
	            break;

	        default:
	            // Do nothing
	    }

	    return super.onOptionsItemSelected(item);
	}
	
}
