/*
 * Shows an alert dialog titled "New Category" whose body is inflated from the new-category layout,
 * with no buttons or listeners attached here.
 */
package com.tf.tfFinancePlus.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.tf.tfFinancePlus.R;

public class NewCategoryDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity()).setTitle("New Category")
                .setView(getActivity().getLayoutInflater().inflate(R.layout.dailog_fragment_new_category, null))
                .create();
    }
}
