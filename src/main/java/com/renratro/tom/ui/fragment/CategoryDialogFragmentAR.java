/*
 * Builds a titled list dialog of SearArea's category names; tapping one starts SubCategoryActivity
 * with that category's id and name.
 */
package com.renratro.tom.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.renratro.tom.R;
import com.renratro.tom.ui.activity.SubCategoryActivity;
import com.renratro.tom.ui.clases.SearArea;

/**
 * Lista las diez categorias de Foursquare; la elegida abre SubCategoryActivity (extras "id" y
 * "nameCategoria"), desde donde se lanza el visor AR.
 */
public class CategoryDialogFragmentAR extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_lanzar_ar);
        // The tap position indexes both SearArea.mId and SearArea.mName, so the two arrays must
        // keep the same length and order; the id at position 2 goes with the name at position 2.
        builder.setItems(SearArea.mName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // getActivity is used inside the click, while the dialog is still attached to its
                // host.
                Intent in = new Intent(getActivity(), SubCategoryActivity.class);
                in.putExtra("id", SearArea.mId[position]);
                in.putExtra("nameCategoria", SearArea.mName[position]);
                startActivity(in);
            }
        });
        return builder.create();
    }
}
