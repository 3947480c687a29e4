/*
 * Shows one category, titled from the launching intent, with a button that opens a range dialog.
 * Confirming the dialog commits the category id and the chosen range to the "datosCategoria"
 * preferences. It then configures the shared VisionCore.core with an AR manager, a configuration
 * and a TomColombiaModelManager whose POI clicks show the title in a toast. Last, a background
 * task loads the data and then starts the AR view. The preferences are written before lanzarVisor
 * runs, and the core is fully configured before the task starts loading.
 */
package com.renratro.tom.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionGeoPoiClickListener;
import com.renratro.tom.R;
import com.renratro.tom.ui.model.TomColombiaModelManager;

public class SubCategoryActivity extends AppCompatActivity implements  View.OnClickListener{



/**
 * This is only assigned inside the dialog's positive-button handler; it stays null until the user
 * confirms a range.
 */
SharedPreferences prefs;
    private Button btnLaunchAR;


    //Switches para el cambio de los botones
private ImageView sw_teleport, sw_map, sw_list;
   //pasado desde el intent
    String id_categoria = "";

    //para cargar false o true de los switches
    private Boolean map = true;
    private Boolean list = true;
    private  Boolean teleport =true;

    /**
     * This defaults to EN.
     */
    private Language lan = Language.EN;




    @Override
 protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Coger los datos pasados desde la aactividad anterior
        Intent in = getIntent();
        // If the intent lacks "id", this becomes null, and the positive button saves it as-is.
        id_categoria = in.getStringExtra("id");
        toolbar.setTitle(in.getStringExtra("nameCategoria"));


        setSupportActionBar(toolbar);
        // The toolbar was just installed, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




//lanzar visor
        btnLaunchAR = (Button) findViewById(R.id.btnARLaunch);

        btnLaunchAR.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // The comparison is by reference; btnLaunchAR is the only view that registers this
        // activity as its click listener.
        if (v == btnLaunchAR) {
//lanzar visor
            showRangeDialog();



        }


    }


    /**
     * Builds a light-themed dialog from custom_dialog. Its label mirrors the seek bar, and its
     * positive button parses that label as the range.
     */
    public void showRangeDialog() {



        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar1);

        final TextView textView = (TextView) dialogView.findViewById(R.id.textView1);


       // If the user confirms without moving the bar, the saved range is 50, whatever the bar's
       // starting position.
       textView.setText("50"); // set it to the alert dialog here

        // add Seek_Listener to be set to the SB
        // the listener below has 3 override methods
        seekBar.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
           // Holds the last value reported by onProgressChanged.
           int progress = 0;

           // Mehtod 1 for seek bar this method is for on progress changed
           public void onProgressChanged(SeekBar seekBar,
                                         int progressValue, boolean fromUser) {
               // For example, dragging to 120 sets the label to "120", and the positive button
               // later parses that label into 120.
               progress = progressValue;
               // show the current progress in the TextView
               textView.setText("" + progress);

           }

            // this for touch event not used here
            public void onStartTrackingTouch(SeekBar seekBar) {

            }


            // once we release then this method comes in action
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });


        dialogBuilder.setTitle("Range");
        dialogBuilder.setMessage("Search range");
        dialogBuilder.setIcon(R.drawable.range);
        dialogBuilder.setPositiveButton("Launch AR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //guardar el rango en las SharedPreferences para que la activity se lanza con el visor RA

                String miRango = textView.getText().toString();
                // The label only ever holds "50" or a progress value written by the listener, so
                // it always parses as a non-negative integer.
                int enviarRango = Integer.parseInt(miRango);
                // commit writes synchronously, so the values are stored before lanzarVisor runs.
                prefs = getSharedPreferences("datosCategoria", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("id_categoria", id_categoria);
                editor.putInt("rangeCategoria", enviarRango);
                editor.commit();


                lanzarVisor();



            }
        });
        // Cancel has no action of its own; the dialog closes and nothing is saved.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();







    }

    private void lanzarVisor() {
        // This runs before any use of VisionCore.core below.
        new VisionCore(getApplication(), false);

        VisionCore.core.ar = new MyARManager(false, false,false);
        VisionCore.core.ar.setPrefixForImages("demo_");

        VisionCore.core.configuration = new VisionConfiguration();
        // Create
        VisionCore.core.model = new TomColombiaModelManager();

        // A tap on a POI shows its title in a short toast and logs the same title.
        VisionCore.core.model.setVisionGeoPoiClickListener(new VisionGeoPoiClickListener() {

            public void onVisionGeoPoiClick(VisionGeoPoi poi, Activity act) {
                Toast.makeText(act, poi.getTitle(),
                        Toast.LENGTH_SHORT).show();
                Log.d("El punto seleccionado es", poi.getTitle());
            }
        });

        VisionCore.core.configuration.setRadarPosition(1);
        VisionCore.core.configuration.showAppLogo(true);

        // The task starts only after the model, its listener and the configuration are set,
        // because doInBackground uses VisionCore.core.model.
        new LoadCustomDataTask().execute();
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so AR only starts
     * once loading has returned. As an inner class, the task keeps a reference to this activity.
     */
    private class LoadCustomDataTask extends AsyncTask<Void, Void, Void> {

        public LoadCustomDataTask() {

        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(Void v) {
            VisionCore.startAR(SubCategoryActivity.this);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flag is set before loadData so that the load sees it.
            VisionCore.core.model.loadPoisContinouosly = true;
            VisionCore.loadData(SubCategoryActivity.this);
            return null;
        }



    }




}
