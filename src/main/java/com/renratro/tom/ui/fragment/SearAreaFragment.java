/*
 * Shows venues of one category near a department and municipality named in the host activity's
 * intent, each row giving its distance from the device. onCreateView reads the GPS position,
 * builds two URLs into static fields, wires item clicks and starts the SearArea task. That task
 * fetches a reverse-geocoded address on its worker thread, then queues a Volley request. The
 * request's listener parses the venues into mListaEventos and attaches AdaptadorSearchArea to the
 * list. The adapter and the click handler both index mListaEventos by position, so rows and clicks
 * line up with the order the venues arrived in.
 */
package com.renratro.tom.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.activity.DetallesPlacesActivity;
import com.renratro.tom.ui.adapter.ServiceHandler;
import com.renratro.tom.ui.controller.GetAddrerss;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;
import com.renratro.tom.util.GPSTracker;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearAreaFragment extends Fragment {

    //URL to get JSON Array
    private static String url = "";
    /**
     * Both URLs are static, so every instance shares them and each onCreateView overwrites them;
     * SearArea reads whatever the last onCreateView wrote.
     */
    private static String urlAddress = "";
    private ProgressDialog pDialog;
    JSONObject contacts = null;
    /**
     * Search radius in meters, sent as the radius parameter of the venue search.
     */
    int distancia = 1000;
    String id_cliente = "YOUR_FOURSQUARE_CLIENT_ID";
    String id_secret = "YOUR_FOURSQUARE_CLIENT_SECRET";
    private ListView mListViewNoticias;
    private List<modelcategory> mListaEventos;
    /**
     * These stay 0.0 unless canGetLocation succeeds; the geocode URL and every row distance are
     * computed from them.
     */
    double latitude;
    double longitude;
    GPSTracker gps;
    AdaptadorSearchArea adaptadorSearchArea;
    private TextView loading;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_sear_area, container, false);
        mListViewNoticias = (ListView) viewFragmento.findViewById(R.id.list_sear_area);
        loading = (TextView) viewFragmento.findViewById(R.id.loadingdata);
        mListaEventos = new ArrayList<>();
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
            // Read once here, so distances and the geocode lookup use the position at view
            // creation, not a live one.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        Intent in = getActivity().getIntent();
        String id = in.getStringExtra("idCategoria");
        String nameDepartment = null;
        try {
            // URLEncoder produces form encoding, where a space becomes '+'; the replace turns that
            // into %20, so 'San Juan' becomes 'San%20Juan'. UTF-8 is a charset every Java platform
            // must support.
            nameDepartment = URLEncoder.encode(in.getStringExtra("nameDepartament"), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String nameMunicipality = null;
        try {
            nameMunicipality = URLEncoder.encode(in.getStringExtra("nameMunicipality"), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reverse-geocode result is only used later, as the address for venues whose location
        // has no address.
        urlAddress = Conf.UrlGeocoder + "geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";

        // The place is given by name through near, not by coordinates, so the device position does
        // not affect which venues come back.
        url = Conf.UrlFoursquare + "venues/search?intent=browse&near=" + nameDepartment + "," + nameMunicipality + "&radius=" + distancia + "&categoryId=" + id + "&client_id=" + id_cliente + "&client_secret=" + id_secret + "&v=20160202";

        mListViewNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mListaEventos because the adapter builds its
                // rows from that same list in the same order.
                modelcategory modelo = mListaEventos.get(position);
                String namePlaces = modelo.getName();
                String categoryPlace = modelo.getCategoria();
                double ladPlace = modelo.getLat();
                double lngPlace = modelo.getLng();
                String imageCategoria = modelo.getUrlImagen();

                // Only the name, category, coordinates and icon URL are passed to the details
                // screen; the venue id is not.
                Intent in = new Intent(getActivity(), DetallesPlacesActivity.class);
                in.putExtra("namePlaces", namePlaces);
                in.putExtra("categoryPlace", categoryPlace);
                in.putExtra("ladPlace", ladPlace);
                in.putExtra("lngPlace", lngPlace);
                in.putExtra("imageCategoria", imageCategoria);
                startActivity(in);
            }
        });
        // The task starts each time the view is created and fills the new list made above.
        new SearArea().execute();
        return viewFragmento;
    }

    /**
     * Builds a themed alert with a single neutral OK button that only dismisses it.
     */
    private void errorAdapterNull() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Province).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("2131165263");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Reads mListaEventos directly rather than holding a copy, so it has to be notified after the
     * list changes.
     */
    private class AdaptadorSearchArea extends BaseAdapter {

        @Override
        public int getCount() {
            return mListaEventos.size();
        }

        @Override
        public Object getItem(int i) {
            return mListaEventos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler relies on the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            // A new row is inflated on every call and the recycled view v is never reused.
            View filaView = getActivity().getLayoutInflater().inflate(R.layout.list_item_search_area, null);
            modelcategory nuevoEvento = mListaEventos.get(position);
            CircularImageView circularImageView = (CircularImageView) filaView.findViewById(R.id.list_image_categoria);
            // The same view id is used both as the bordered circular image and as the Picasso
            // target below, so the border applies to the loaded icon.
            circularImageView.setBorderColor(Color.parseColor("#34B67A"));
            ImageView imag = (ImageView) filaView.findViewById(R.id.list_image_categoria);
            Picasso.with(getActivity()).load(nuevoEvento.getUrlImagen()).into(imag);

            TextView tVFila = (TextView) filaView.findViewById(R.id.txtNameSub);
            tVFila.setText(nuevoEvento.getName());


            TextView tVFilacategoria = (TextView) filaView.findViewById(R.id.txtDescripcionSub);
            tVFilacategoria.setText(nuevoEvento.getAddress());

            TextView checking = (TextView) filaView.findViewById(R.id.txtchecking);
            // The counts are shown as the strings read from the venue's stats object, unformatted.
            checking.setText(nuevoEvento.getCheckinsCount());

            TextView userCount = (TextView) filaView.findViewById(R.id.txtUserCount);
            userCount.setText(nuevoEvento.getUsersCount());


            TextView tVFilaDistancia = (TextView) filaView.findViewById(R.id.txtDistanciaDato);

                Location loc1 = new Location("");
                loc1.setLatitude(latitude);
                loc1.setLongitude(longitude);
                Location loc2 = new Location("");
                loc2.setLatitude(nuevoEvento.getLat());
                loc2.setLongitude(nuevoEvento.getLng());
                // distanceTo returns meters between the device position and the venue on the WGS84
                // ellipsoid.
                float distanceInMeters = loc1.distanceTo(loc2);

            // Above 1000 m the rounded int is divided as an integer, so 1999 m shows '1 Km'. 1000
            // m exactly is not above the limit and shows '1000 m'.
            if (distanceInMeters > 1000) {
                tVFilaDistancia.setText(Math.round(distanceInMeters) / 1000 + " Km");
            } else {
                tVFilaDistancia.setText(Math.round(distanceInMeters) + " m");

            }
            return filaView;
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread, before and after doInBackground, which
     * runs on a worker thread.
     */
    private class SearArea extends AsyncTask<Void, Void, Void> {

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
            ServiceHandler shAddress = new ServiceHandler();
            // reverse geocoding of the current position, used when a venue has no address
            String jsonStrAddress = shAddress.makeServiceCall(urlAddress, 1);


            // Volley delivers this callback on the main thread, which is why it can update the
            // ListView and the loading text directly.
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                public void onResponse(String response) {
                    if (response != null) {

                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Not JSON, such as an error page: nothing to list.
                            return;
                        }

                        try {
                            // If the response or venues key is missing, JSONException is thrown
                            // and caught below, and no adapter is set for this run.
                            contacts = jsonObj.getJSONObject("response");
                            // Getting JSON Array node
                            JSONArray subArray = contacts.getJSONArray("venues");

                            // looping through all venues
                            for (int i = 0; i < subArray.length(); i++) {

                                JSONObject json_data = subArray.getJSONObject(i);
                                // If one venue lacks id, name, location, categories or stats, the
                                // loop ends at the outer catch. Venues added before it stay in
                                // mListaEventos, but the adapter is not attached for this run.
                                String id_ = subArray.getJSONObject(i).getString("id").toString();
                                String name_ = subArray.getJSONObject(i).getString("name").toString();
                                JSONObject contacto = json_data.getJSONObject("location");

                                //Recibo un array con las categorias
                                JSONArray catg = json_data.getJSONArray("categories");
                                JSONObject stats = json_data.getJSONObject("stats");

                                String address;
                                // isNull is true both when address is absent and when it is JSON
                                // null. Either way the fallback is the single geocoded address of
                                // the device position, so every such venue shows the same text.
                                if (!contacto.isNull("address")) {
                                    address = contacto.getString("address");
                                } else {
                                    address = GetAddrerss.getAddress(jsonStrAddress);
                                }
                                // lat and lng are read as text and parsed, so a JSON number 4.6
                                // becomes "4.6" and then 4.6.
                                Double lat = Double.valueOf(contacto.getString("lat"));
                                Double lng = Double.valueOf(contacto.getString("lng"));
                                // Without categories, categoria stays "" and the icon null (Picasso
                                // rejects an empty path).
                                String ImagenCompleta = null, URLCategoria, TIPOImagen, categoria = "";
                                String checkinsCount = stats.getString("checkinsCount");
                                String usersCount = stats.getString("usersCount");

                                //Recorro las categorias
                                for (int j = 0; j < catg.length(); j++) {
                                    JSONObject json_data_categoria = catg.getJSONObject(j);
                                    categoria = catg.getJSONObject(j).getString("name");
                                    JSONObject categoryJson = json_data_categoria.getJSONObject("icon");
                                    URLCategoria = categoryJson.getString("prefix");
                                    TIPOImagen = categoryJson.getString("suffix");
                                    // The icon URL is prefix, then the int 64 as text, then
                                    // suffix, so "p/" and ".png" give "p/64.png". Each pass
                                    // overwrites categoria and the icon, so the last category in
                                    // the array wins.
                                    ImagenCompleta = URLCategoria + 64 + TIPOImagen;
                                }

                                Log.d("Name", name_);

                                modelcategory model = new modelcategory(id_, name_, categoria, lat, lng, address, ImagenCompleta, checkinsCount, usersCount);

                                //adicionamos el modelo a la lista del adaptador
                                mListaEventos.add(model);

                            }
                            // A new adapter is built for each response; it sees every venue added
                            // to the shared list so far.
                            adaptadorSearchArea = new AdaptadorSearchArea();
                            if (adaptadorSearchArea == null) {
                                loading.setText(R.string.eror_null_adapter_in);
                            }
                            if (mListViewNoticias != null) {
                                //Asignar el adaptador al ListView.
                                mListViewNoticias.setAdapter(adaptadorSearchArea);
                                // notifyDataSetChanged after setAdapter makes the list redraw at
                                // the current size; hiding the loading text then reveals the rows.
                                adaptadorSearchArea.notifyDataSetChanged();
                                loading.setVisibility(View.INVISIBLE);
                            } else {
                                adaptadorSearchArea.notifyDataSetChanged();
                                loading.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }
                }
            }, new Response.ErrorListener() {
                // On a network or HTTP error nothing changes: no rows are added and the loading
                // text stays visible.
                public void onErrorResponse(VolleyError error) {
                }
            }
            );

            // add only queues the request and returns at once. No venue data exists yet when
            // doInBackground returns.
            // The list's context: getActivity() is null here once the fragment is detached.
            RequestQueue requestQueue = TomApplication.get(mListViewNoticias.getContext()).getRequestQueue();
            requestQueue.add(stringRequest);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dismiss depends only on doInBackground returning; the response listener never
            // touches pDialog.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

    }

}
