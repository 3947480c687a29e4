/*
 * Shows a place's detail screen under a toolbar with an up arrow, and fills the header with the
 * place passed in the intent when there is one.
 */
package com.renratro.tom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.tom.R;
import com.squareup.picasso.Picasso;

/**
 * Detalle de un lugar: DescriptionPlacesFragment y SimilarPlacesFragment. Abierta desde la busqueda
 * por area, la cabecera muestra el lugar recibido (namePlaces, categoryPlace, imageCategoria).
 */
public class DetallesPlacesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_places);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent in = getIntent();
        String namePlaces = in.getStringExtra("namePlaces");
        // Without the namePlaces extra the header keeps the visibility the layout gives it and is
        // left unfilled.
        if (namePlaces != null) {
            findViewById(R.id.header_place).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txt_name_place)).setText(namePlaces);
            ((TextView) findViewById(R.id.txt_category_place)).setText(in.getStringExtra("categoryPlace"));
            // Picasso loads the image URL off the calling thread and shows error_json in its place
            // if loading fails.
            Picasso.with(this).load(in.getStringExtra("imageCategoria"))
                    .error(R.drawable.error_json)
                    .into((ImageView) findViewById(R.id.img_category_place));
        }
    }
}
