/*
 * Lists the Foursquare sub-categories of one top-level category, each with its icon, parent name
 * and the number of venues found near the device. Each row offers a range dialog that opens
 * SubCategoryActivity. onCreateView reads the parent id and range from the activity's intent,
 * takes one GPS reading and starts GetContacts. That task downloads the whole category tree, walks
 * the children of the entry whose id equals mID and runs one venue search per child to count
 * results. Only then does onPostExecute close the dialog and set AdaptadorEventos. The URL fields
 * are static, so every instance of this fragment shares them.
 */
package com.renratro.tom.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renratro.tom.R;
import com.renratro.tom.ui.activity.SubCategoryActivity;
import com.renratro.tom.ui.adapter.ServiceHandler;
import com.renratro.tom.ui.controller.CountCategory;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;
import com.renratro.tom.util.GPSTracker;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSubCategoriasFragment extends Fragment {


    private ProgressDialog pDialog;
    private static String url = "";
    private static String urlAddress = "";
    private static String urlSubCategoria = "";
    ArrayList<HashMap<String, String>> contactList;

    JSONObject contacts = null;

    private ListView mListViewNoticias;
    private List<modelcategory> mListaEventos;

    /**
     * Replaced in onCreateView by the "rangoBusqueda" extra when the intent carries it, otherwise
     * it stays 500.
     */
    int distancia = 500;
    String mID = "";
    GPSTracker gps;
    double latitude;
    double longitude;
    String categoriaName = "";

    /**
     * The radius in meters placed into every venue search URL built in GetContacts.
     */
    int distance = 500;

    String id_cliente = "YOUR_FOURSQUARE_CLIENT_ID";
    String id_secret = "YOUR_FOURSQUARE_CLIENT_SECRET";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_subcategorias, container, false);

        mListViewNoticias = (ListView) viewFragmento.findViewById(R.id.list_subcategorias);
        mListaEventos = new ArrayList<>();
        contactList = new ArrayList<>();

        Intent in = getActivity().getIntent();
        // Id of the top-level category whose children are listed. It is compared with each
        // category's "id" string in GetContacts, so a null or unmatched id yields an empty list.
        mID = in.getStringExtra("id");

        distancia = in.getIntExtra("rangoBusqueda", distancia);

        // If canGetLocation is false, latitude and longitude keep 0.0 and the venue searches are
        // centered on 0,0.
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        url = Conf.UrlFoursquare+"venues/categories?oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v=20160310";

        new GetContacts().execute();
        return viewFragmento;
    }


    public void abrirNavegador(String enlace) {


    }

    /**
     * Lets the user pick a search radius for one sub-category, then starts SubCategoryActivity
     * with its id, its name and the chosen value as "rangoBusqueda".
     */
    public void showRangeDialog(final String categoriaId, final String categoria) {


        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_range_dialog, null);

        dialogBuilder.setView(dialogView);


        final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekBar1);
        final TextView textView = (TextView) dialogView.findViewById(R.id.textView1);

        // The Search button parses this label, not the SeekBar, so if the bar is never moved the
        // dialog sends 50.
        textView.setText("50");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue,
                                          boolean fromUser) {

                progress = progressValue;
                // The label only ever holds digits, either "50" or a progress integer, so
                // Integer.parseInt in the Search handler cannot fail.
                textView.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        dialogBuilder.setTitle("Range in meters");
        dialogBuilder.setMessage("Select search range");
        dialogBuilder.setIcon(R.drawable.range);
        dialogBuilder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                String miRango = textView.getText().toString();

                int enviarRango = Integer.parseInt(miRango);

                // The range travels as an int extra under the same key that onCreateView reads
                // with getIntExtra.
                Intent in = new Intent(getActivity(), SubCategoryActivity.class);
                in.putExtra("id",categoriaId);
                in.putExtra("nameCategoria",categoria);
                in.putExtra("rangoBusqueda",enviarRango);
                startActivity(in);

            }
        });
        // Cancel does nothing itself, and the dialog closes through the button's default behavior.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }


    private class AdaptadorEventos extends BaseAdapter {

        @Override
        public int getCount() {
            return mListaEventos.size();
        }

        @Override
        public Object getItem(int position) {
            return mListaEventos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on each call and ignores convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View filaView;
            final modelcategory nuevoEvento;

            filaView = getActivity().getLayoutInflater().inflate(R.layout.list_subcategory, null);

            nuevoEvento = mListaEventos.get(position);

            // The same view id is looked up twice: first as CircularImageView to set the green
            // border, then as ImageView so Picasso can load the icon URL into it.
            CircularImageView circularImageView = (CircularImageView)filaView.findViewById(R.id.list_imagesub);
            circularImageView.setBorderColor(Color.parseColor("#34B67A"));

            ImageView imag = (ImageView) filaView.findViewById(R.id.list_imagesub);
            Picasso.with(getActivity()).load(nuevoEvento.getUrlImagen()).into(imag);

            TextView tVFila = (TextView) filaView.findViewById(R.id.txtNameSub);
            tVFila.setText(nuevoEvento.getName());

            TextView tVFilacategoria = (TextView) filaView.findViewById(R.id.txtDessub);
            tVFilacategoria.setText(nuevoEvento.getCategoria());

            TextView dataCount = (TextView) filaView.findViewById(R.id.txtCountsub);
            dataCount.setText(""+nuevoEvento.getCountData());

            ImageView searchAction = (ImageView) filaView.findViewById(R.id.btnSearchsub);

            // The captured nuevoEvento gives the listener this row's sub-category id and name.
            searchAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    showRangeDialog(nuevoEvento.getId(),nuevoEvento.getName());
                }
            });
            return filaView;
        }
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();
            ServiceHandler shCategory = new ServiceHandler();

            String jsonStr = sh.makeServiceCall(url, 1);

            Log.d("R sub categorias: ", "> " + jsonStr);

            if (jsonStr != null) {
                try {
                    // Expects an object holding response.categories. Any missing key throws
                    // JSONException, which is printed, and parsing ends with whatever was added so
                    // far.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    contacts = jsonObj.getJSONObject("response");

                    JSONArray subArray = contacts.getJSONArray("categories");

                    for (int i = 0; i < subArray.length(); i++) {

                        JSONObject json_data = subArray.getJSONObject(i);

                        String id_ = subArray.getJSONObject(i).getString("id").toString();
                        String name_ = subArray.getJSONObject(i).getString("name").toString();


                        // Fetched before the id check, so every top-level entry, not only the
                        // matched one, must carry a "categories" array, or parsing stops here.
                        JSONArray catg = json_data.getJSONArray("categories");
                        if (id_.equals(mID)) {

                            for (int j = 0; j < catg.length(); j++) {

                                JSONObject json_data_categoria = catg.getJSONObject(j);
                                String myIdCategory = catg.getJSONObject(j).getString("id");
                                String categoria = catg.getJSONObject(j).getString("name");
                                JSONObject categoryJson = json_data_categoria.getJSONObject("icon");
                                String URLCategoria = categoryJson.getString("prefix");
                                String TIPOImagen = categoryJson.getString("suffix");
                                // The icon URL is prefix + size + suffix, so prefix "P" and suffix
                                // ".png" give "P64.png".
                                String ImagenCompleta = URLCategoria + "64" + TIPOImagen;

                                // Built from latitude, longitude, the fixed radius in distance,
                                // the child's id and the client credentials. It is stored in the
                                // static field, so after the loop only the last child's URL
                                // remains.
                                urlSubCategoria = Conf.UrlFoursquare+"venues/search?intent=browse&near="+latitude+","+longitude+"&radius="+distance+"&categoryId="+myIdCategory+"&client_id="+id_cliente+"&client_secret="+id_secret+"&v=20160202";

                                String jsonStrCategory = shCategory.makeServiceCall(urlSubCategoria, 1);

                                // CountCategory.countCategory derives the venue count from the raw
                                // search response, and the model carries it to the row's count
                                // label.
                                int dataCount= CountCategory.countCategory(jsonStrCategory);

                                modelcategory model = new modelcategory(myIdCategory, categoria, name_, ImagenCompleta,dataCount);

                                mListaEventos.add(model);
                            }

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // The adapter is set even when parsing failed, so the list then shows only the rows
            // collected before the failure, or none.
            mListViewNoticias.setAdapter(new AdaptadorEventos());
        }

    }

}
