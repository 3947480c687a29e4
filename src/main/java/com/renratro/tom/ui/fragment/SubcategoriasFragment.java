/*
 * Shows a list of nearby Foursquare venues in one category. onCreateView reads the category id and
 * search radius from the host activity's intent, gets the device position from GPSTracker, and
 * builds two URLs: a venue search and a reverse-geocoding request. It then starts GetContacts.
 * GetContacts shows a progress dialog that cannot be cancelled, fetches both responses on a
 * background thread, and turns each venue into a modelcategory in mListaEventos. When it finishes,
 * it attaches AdaptadorEventos. The list and the coordinates are fragment fields shared by all
 * these steps, so the adapter reads the list only after loading has finished.
 */
package com.renratro.tom.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renratro.tom.R;
import com.renratro.tom.ui.adapter.ServiceHandler;
import com.renratro.tom.ui.controller.GetAddrerss;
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

public class SubcategoriasFragment extends Fragment {



    /**
     * Filled by GetContacts.doInBackground and read by AdaptadorEventos. The adapter is attached
     * only in onPostExecute.
     */
    private List<modelcategory> mListaEventos;

    private ListView mListViewNoticias;
    // URL de busqueda de lugares en Foursquare
    private static String url = "";
    JSONObject contacts = null;
    /**
     * Both URLs are static, so every instance of this fragment shares them, and the last
     * onCreateView to run sets them.
     */
    private static String urlAddress =  "";
    ArrayList<HashMap<String, String>> contactList;
    //Dialog
    private ProgressDialog pDialog;
    GPSTracker gps;
    /**
     * Search radius in metres sent to Foursquare. It stays 1000 unless the intent carries
     * rangoBusqueda.
     */
    int distancia = 1000;

    //variables de toma de datos
    double longitude;
    /**
     * Device coordinates. When GPSTracker cannot give a location, they keep their default of 0.0,
     * and both URLs are built for 0.0,0.0.
     */
    double latitude;

    //Credenciales de consumo api Foursquare
    String id_cliente = "YOUR_FOURSQUARE_CLIENT_ID";
    String id_secret = "YOUR_FOURSQUARE_CLIENT_SECRET";

    public SubcategoriasFragment() {
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_subcategorias, container, false);
        mListViewNoticias = (ListView) viewFragmento.findViewById(R.id.list_subcategorias);
        mListaEventos = new ArrayList<>();
        contactList = new ArrayList<>();
        Intent in = getActivity().getIntent();
        String id = in.getStringExtra("id");
        // getIntExtra returns the current distancia when the extra is missing, so the 1000 default
        // survives.
        distancia = in.getIntExtra("rangoBusqueda", distancia);
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if(gps.canGetLocation()){
            longitude = gps.getLongitude();
            latitude = gps.getLatitude();
        }else{
            // Can't get location.
            // GPS or network is not enabled.
            // Ask user to enable GPS/network in settings.
            gps.showSettingsAlert();
        }

        // Reverse-geocodes the device position. Its response supplies the fallback address for
        // venues that have none.
        urlAddress = Conf.UrlGeocoder+"geocode/json?latlng="+latitude+","+longitude+"&sensor=true";
        // Searches around the same position, limited to distancia metres and the category id from
        // the intent. Conf.getDate() supplies the v parameter.
        url = Conf.UrlFoursquare+"venues/search?intent=browse&near="+latitude+","+longitude
                +"&radius="+distancia+"&categoryId="+id+"&client_id="+id_cliente+"&client_secret="+id_secret+"&v="+Conf.getDate();
        // Calling async task to get json
        new GetContacts().execute();
        return viewFragmento;
    }
    /**
     * Binds mListaEventos to the rows of list_subcategorias. getItem returns the modelcategory at
     * that position.
     */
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View filaView = getActivity().getLayoutInflater().inflate(R.layout.list_item_subcatecory, null);
            final modelcategory nuevoEvento = mListaEventos.get(position);

            //Color del borde de la foto
            CircularImageView mCircularImageView = (CircularImageView) filaView.findViewById(R.id.list_image_categoria);
            mCircularImageView.setBorderColor(getActivity().getResources().getColor(R.color.amarillo));


            //Integracion de librería Picasso
            ImageView imag = (ImageView) filaView.findViewById(R.id.list_image_categoria);
            // Loads the venue's category icon URL into the same view found above, since both
            // lookups use list_image_categoria.
            Picasso.with(getActivity()).load(nuevoEvento.getUrlImagen()).into(imag);

            //Nombre del lugar
            TextView tVFila = (TextView) filaView.findViewById(R.id.txtNameSub);
            tVFila.setText(nuevoEvento.getName());

            //Direccion del lugar
            TextView tVFilacategoria = (TextView) filaView.findViewById(R.id.txtDescripcionSub);
            tVFilacategoria.setText(nuevoEvento.getAddress());

            //Cantidad de usuarios en 4sq
            TextView userCount = (TextView) filaView.findViewById(R.id.txtUserCount);
            userCount.setText(nuevoEvento.getUsersCount()+" Persanas les gusta esto");





            TextView tVFilaDistancia = (TextView) filaView.findViewById(R.id.txtDistanciaDato);
            // loc1 is the device position captured in onCreateView and loc2 is the venue. The
            // Location objects exist only so distanceTo can be used.
            Location loc1 = new Location("");
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);


            Location loc2 = new Location("");
            loc2.setLatitude(nuevoEvento.getLat());
            loc2.setLongitude(nuevoEvento.getLng());

            // distanceTo returns the distance in metres as a float.
            float distanceInMeters = loc1.distanceTo(loc2);

            // Above 1000 m the rounded metres are integer-divided by 1000. So 2500.4 m rounds to
            // 2500, then becomes 2 and shows "A 2 Km". Exactly 1000 m stays on the metre branch
            // and shows "A 1000 m".
            if (distanceInMeters > 1000) {

                tVFilaDistancia.setText("A " + (Math.round(distanceInMeters) / 1000 + " Km"));
            } else {

                tVFilaDistancia.setText("A " + Math.round(distanceInMeters) + " m");
            }

            return filaView;


    }
}

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the UI thread before the download. The dialog cannot be cancelled, so it stays
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity(),R.style.Theme_MyDialog);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // One handler per request. Both calls run one after the other on the background
            // thread, and the geocoder call is made even if every venue has its own address.
            ServiceHandler shAddress = new ServiceHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, 1);

            String jsonStrAddress = shAddress.makeServiceCall(urlAddress, 1);
            Log.d("Response: ", "> " + jsonStr);

            // When the venue request returns null, nothing is added and the list is later shown
            // empty.
            if (jsonStr != null) {
                try {
                    // Expects an object with response.venues. A missing key or malformed value
                    // throws JSONException, which ends the loop and keeps the venues already
                    // added.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    contacts = jsonObj.getJSONObject("response");

                    JSONArray subArray = contacts.getJSONArray("venues");
                    // looping through all venues
                    for (int i = 0; i < subArray.length(); i++) {
                        JSONObject json_data = subArray.getJSONObject(i);

                        String id_ = subArray.getJSONObject(i).getString("id").toString();
                        String name_ = subArray.getJSONObject(i).getString("name").toString();
                        Log.d("Nombre sitio",name_);
                        // Every venue must have location, categories and stats, or the
                        // JSONException stops parsing at that venue.
                        JSONObject contacto = json_data.getJSONObject("location");
                        JSONArray catg = json_data.getJSONArray("categories");
                        JSONObject stats = json_data.getJSONObject("stats");

                        String address;
                        // isNull is true for a missing key or a JSON null. Each such venue gets
                        // the single address derived from the device-position geocoder response,
                        // so they all share it.
                        if (contacto.isNull("address")) {
                            address = GetAddrerss.getAddress(jsonStrAddress);
                        } else {
                            address = contacto.getString("address");
                        }
                        Double lat =  Double.valueOf( contacto.getString("lat"));
                        Double lng =  Double.valueOf( contacto.getString("lng"));


                        String ImagenCompleta =null;
                        String checkinsCount= "";
                        String usersCount= "";
                        String categoria= "";
                        checkinsCount = stats.getString("checkinsCount");
                        usersCount = stats.getString("usersCount");
                        // Only the last category survives in categoria and ImagenCompleta. With an
                        // empty array, categoria stays "" and ImagenCompleta null (no icon).
                        for (int j = 0; j < catg.length(); j++) {
                            JSONObject json_data_categoria = catg.getJSONObject(j);
                            categoria = catg.getJSONObject(j).getString("name");
                            JSONObject categoryJson = json_data_categoria.getJSONObject("icon");
                            String URLCategoria = categoryJson.getString("prefix");
                            String TIPOImagen = categoryJson.getString("suffix");

                            // The icon URL is the prefix, then the size 64, then the suffix. For
                            // example, prefix "p" and suffix ".png" give "p64.png".
                            ImagenCompleta = URLCategoria + "64" + TIPOImagen;

                        }

                        // Argument order follows the nine-argument constructor: id, name,
                        // category, lat, lng, address, icon URL, then the checkins and users
                        // counts.
                        modelcategory model = new modelcategory(id_,name_,categoria,lat,lng,address,ImagenCompleta,checkinsCount,usersCount);

                        // Added from the background thread. AdaptadorEventos is created only
                        // afterwards, in onPostExecute.
                        mListaEventos.add(model);


                    }
                } catch (final JSONException e) {
                    e.printStackTrace();

                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground. The adapter is attached even when
            // parsing failed, which shows an empty list.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            mListViewNoticias.setAdapter(new AdaptadorEventos());
        }

    }

}
