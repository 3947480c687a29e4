/*
 * Inflates activity_conf_busqueda and installs its toolbar as the action bar. The layout must be
 * set before findViewById, or the toolbar lookup finds nothing.
 */
package com.renratro.tom.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.renratro.tom.R;

public class ConfBusquedaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf_busqueda);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

}
