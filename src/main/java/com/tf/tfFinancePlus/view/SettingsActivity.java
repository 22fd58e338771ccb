/*
 * Shows and edits three settings stored through DatabaseLayer: currency text, two-pane mode and
 * left pane width. The check box saves two-pane mode as soon as it changes, while currency and
 * width are written only by Save. Both paths also update the static AccountsActivity.TwoPaneMode,
 * which turns on only when the setting is checked and the display is wider than it is tall.
 */
package com.tf.tfFinancePlus.view;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.tf.tfFinancePlus.R;
import com.tf.tfFinancePlus.common.DatabaseLayer;

public class SettingsActivity extends ActionBarActivity {

	RelativeLayout LayoutMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_settings);
	  
	  Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
	  setSupportActionBar(toolbar);
	  toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
	  
	  //Grab reference to this layout
	  LayoutMain = (RelativeLayout) findViewById(R.id.LayoutMain);
	  
	  final EditText txtCurrency = (EditText) findViewById(R.id.txtCurrency);
	  final CheckBox chkTwoPaneMode = (CheckBox) findViewById(R.id.chkTwoPaneMode);
	  final SeekBar skbLeftPaneWidth = (SeekBar) findViewById(R.id.skbLeftPaneWidth);
	  Button btnSave = (Button) findViewById(R.id.btnSaveSettings);
	  
	  //Set values
	  txtCurrency.setText(DatabaseLayer.Currency.trim());
	  chkTwoPaneMode.setChecked(DatabaseLayer.getTwoPaneMode());
	  
	  // The pane width runs from 0 to 100 on the seek bar and is stored as that progress value.
	  skbLeftPaneWidth.setMax(100);
	  skbLeftPaneWidth.setProgress(DatabaseLayer.getLeftPaneWidth());
	  
	  chkTwoPaneMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			
			// Two-pane mode is persisted and used as soon as the box changes, not on Save.
			// Leaving with back keeps the new value.
			DatabaseLayer.setTwoPaneMode(isChecked);
			AccountsActivity.TwoPaneMode = isChecked && AccountsActivity.DisplayWidth > AccountsActivity.DisplayHeight;
		}
	});
	  
	  // Save Buttons
	  btnSave.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The currency is saved exactly as typed, although it is trimmed when loaded above.
			DatabaseLayer.setCurrency(txtCurrency.getText().toString());
			DatabaseLayer.setLeftPaneWidth(skbLeftPaneWidth.getProgress());
			// finish only schedules the close, so the lines below still run and set TwoPaneMode
			// from the current check state.
			finish();
			
			// Updating current object without calling DB again
			if (chkTwoPaneMode.isChecked() && AccountsActivity.DisplayWidth > AccountsActivity.DisplayHeight) {
				// Turn on TwoPaneMode
				AccountsActivity.TwoPaneMode = true;
			} else {
				// Turn off TwoPaneMode
				AccountsActivity.TwoPaneMode = false;
			}
			
		}
	});
  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Replays the scale-in animation on each resume.
		LayoutMain.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in)); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    switch (id) {
	        case android.R.id.home:
	            // The toolbar back arrow behaves like the back key, and the item still reaches the
	            // superclass.
	            onBackPressed();
	            break;

	        default:
	            // Do nothing
	    }

	    return super.onOptionsItemSelected(item);
	}

}
