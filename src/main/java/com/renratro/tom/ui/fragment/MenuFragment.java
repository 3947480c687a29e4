/*
 * Presents the app's main menu as three buttons and sends each tap to a different screen. The
 * fragment is itself the click listener for all three buttons, so onCreateView must find and wire
 * them before onClick can tell them apart by reference. One button starts GCategoryActivity; the
 * other two each open a dialog fragment through a new transaction, both using the tag "txn_tag".
 */
package com.renratro.tom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renratro.tom.R;
import com.renratro.tom.ui.activity.GCategoryActivity;

/**
 * Fragmento donde se muestra el menu principal de la aplicación que contiene (Recomendado, Places cerca, ar)
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as fields so that onClick can match the clicked view against them by identity.
     */
    Button btnrecomended,btnlugarescerca,ar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_menu, container, false);
        btnrecomended=(Button) viewFragmento.findViewById(R.id.btn_recomedados);
        btnrecomended.setOnClickListener(this);

        btnlugarescerca=(Button) viewFragmento.findViewById(R.id.btn_lugares_cerca);
        btnlugarescerca.setOnClickListener(this);

        ar=(Button) viewFragmento.findViewById(R.id.btn_lanzar_ar);
        ar.setOnClickListener(this);



        return viewFragmento;
    }
/***************
 * accion de mis botones del menu pricipal
 */
    @Override
    public void onClick(View view) {
        // These are separate if blocks rather than else-if, but a view can equal at most one of
        // the three distinct references, so each tap opens exactly one screen.
        if (view==btnrecomended)
        {
            Intent in = new Intent(getContext(), GCategoryActivity.class);
            startActivity(in);
        }
        if (view==btnlugarescerca)
        {


            // show() on the transaction adds the dialog and commits. The transaction is created
            // fresh for each tap, so a transaction is never committed twice.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            CategoryDialogFragmentNearMe categoriaFragmentNear = new CategoryDialogFragmentNearMe();
            categoriaFragmentNear.show(ft, "txn_tag");

        }

        if (ar==view)
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            CategoryDialogFragmentAR categoriaFragmentAr= new CategoryDialogFragmentAR();
            categoriaFragmentAr.show(ft, "txn_tag");
        }
    }

}
