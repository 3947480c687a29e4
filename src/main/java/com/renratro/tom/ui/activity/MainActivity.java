/*
 * Sets up the main screen with its toolbar and options menu, and answers the area-search item by
 * calling SearArea.showProvince.
 */
package com.renratro.tom.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.data.DataManager;
import com.renratro.tom.ui.clases.SearArea;

import javax.inject.Inject;

/**
 * Pantalla principal: el menu (MenuFragment) y el mapa (MapaFragment); el menu de opciones abre la
 * busqueda por area.
 */
public class MainActivity extends AppCompatActivity {

    @Inject DataManager mDataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView, so mDataManager is already set when the layout and
        // anything it creates are inflated.
        TomApplication.get(this).getComponent().inject(this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_area) {
            // A new SearArea is made on each tap, holding this activity.
            new SearArea(this).showProvince();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
