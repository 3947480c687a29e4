/*
 * Lists the places of one category near the device and can launch an AR viewer for them.
 * onCreateView reads the category id and name from the host activity's intent and takes
 * coordinates from GPSTracker. It then sends two Volley requests, to Place and to CountPlace, with
 * those values. Their responses fill the list through AdaptadorRecomendados and set the count
 * button's text. Tapping a row opens DetallesPlacesActivity for that place. The AR button saves
 * the category and position to shared preferences, then builds the VisionCore setup, whose data is
 * loaded on a background task before the viewer starts.
 */
package com.renratro.tom.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belsanex.arcore.VisionConfiguration;
import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionGeoPoiClickListener;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.activity.DetallesPlacesActivity;
import com.renratro.tom.ui.activity.MyARManager;
import com.renratro.tom.ui.model.TomColombiaModelRecomended;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;
import com.renratro.tom.util.GPSTracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecomendedFragment extends Fragment  {

    private ListView mListViewRecomendados;
    private Button btncount,btnArRecomended;
    /**
     * Backs both the adapter and the row click handler. Row positions index straight into it, so
     * it keeps the order given by the Place response.
     */
    private List<modelcategory> mListaRecomendados;


    private ProgressDialog pDialog;

    SharedPreferences prefs;
    GPSTracker gps;
    /**
     * These stay at 0.0 when GPSTracker cannot supply a location, and those zeros are then sent in
     * both requests and used for the distances.
     */
    double latitude;
    double longitude;
    /**
     * Replaced in onCreateView by the intent extra. getStringExtra gives null when the extra is
     * absent, and string concatenation then puts the text null into the URLs.
     */
    String id_category_menu="";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View viewFragmento = inflater.inflate(R.layout.fragment_recomended, container, false);
        mListViewRecomendados = (ListView) viewFragmento.findViewById(R.id.list_recomemded);
        TextView Category = (TextView) viewFragmento.findViewById(R.id.txtlugares);
        btncount=(Button) viewFragmento.findViewById(R.id.btncountcategory);
        btnArRecomended=(Button) viewFragmento.findViewById(R.id.btnArRecomended);

        mListaRecomendados = new ArrayList<>();
        Intent in =getActivity().getIntent();
         id_category_menu=in.getStringExtra("id_category_menu");
        String namecategory= in.getStringExtra("nameCategory");
        Category.setText("De "+namecategory);

        gps=new GPSTracker(getActivity());

        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            gps.showSettingsAlert();
        }


        // Both requests build their URLs from latitude and longitude at call time, so they must
        // run after the GPS block. Volley delivers their responses later, on the main thread.
        Datos();
        CountCategory();


        mListViewRecomendados.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into mListaRecomendados because the adapter's getItem
                // uses the same index.
                modelcategory model = mListaRecomendados.get(position);
                Intent intent= new Intent(getActivity(),DetallesPlacesActivity.class);
                // The detail screen receives the tapped place's id together with the category id
                // taken from this screen's intent.
                intent.putExtra("placeId",model.getId());
                intent.putExtra("idcategory",id_category_menu);
                startActivity(intent);


                try {
                    finalize();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        });


        btnArRecomended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preferences file "recomentdedAr" holds the category, the coordinates as
                // strings and a fixed range of 1500. It is written with the synchronous commit, so
                // the values are stored before lanzarVisor runs.
                prefs = getActivity().getSharedPreferences( "recomentdedAr", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("id_categoria", id_category_menu);
                editor.putString("longitude", String.valueOf(longitude));
                editor.putString("latitude",String.valueOf(latitude));
                editor.putInt("rangeCategoria", 1500);
                editor.commit();

                lanzarVisor();

            }
        });



        return viewFragmento;
    }// End onCreateView

    /**************
     * funcion donde se obtienen los datos del web service Place mediante volley
     */
    private void Datos() {
        // The query carries the current coordinates, the category id and a fixed range of 5000.
        // For example, latitude 4.6 and longitude -74.1 give
        // Place?longitude=-74.1&latitude=4.6&categoryId=<id>&range=5000, appended to Conf.UrlApi.
        StringRequest stringRequest = new StringRequest(Conf.UrlApi+"Place?longitude="+longitude+"&latitude="+latitude+"&categoryId="+id_category_menu+"&range=5000", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        // The body is parsed as a JSON array of place objects. Each object needs
                        // placeId, NamePlace, NameCategory, Lat, Lng, UserCoun and MediaUrl, or
                        // getString throws and the loop stops.
                        JSONArray subArray = new JSONArray(response);
                        for (int i = 0; i < subArray.length(); i++) {
                            String id_ = subArray.getJSONObject(i).getString("placeId").toString();
                            String name_ = subArray.getJSONObject(i).getString("NamePlace").toString();
                            String category = subArray.getJSONObject(i).getString("NameCategory").toString();
                            Log.d("Sitios", name_);
                            // Lat and Lng pass through Conf.cambiar with "," and "." before
                            // Double.parseDouble. A NumberFormatException from parsing is not
                            // caught by the JSONException handler below.
                            double lat= Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lat").toString(),",","."));
                            double lng= Double.parseDouble(Conf.cambiar(  subArray.getJSONObject(i).getString("Lng").toString(),",","."));
                            String usersCount = subArray.getJSONObject(i).getString("UserCoun").toString();
                            String MediaUrl = subArray.getJSONObject(i).getString("MediaUrl");

                            /**************************
                             * se guardan todos los datos de c/lugar en el model modelcategory
                             * para luego mandar a un lista adaptadorRecomendados
                             ****************************/
                            modelcategory model = new modelcategory(id_, name_,category,lat,lng,usersCount,MediaUrl  );
                            mListaRecomendados.add(model);

                        }

                        // The adapter is attached only after the whole array parses. If a
                        // JSONException stops the loop, the rows added so far stay in the list but
                        // no adapter is set.
                        mListViewRecomendados.setAdapter(new AdaptadorRecomendados());



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            // Errors are not handled here, so on a network or server failure the list stays empty
            // and no message appears.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        // Uses the application-wide queue obtained through TomApplication rather than creating a
        // queue for each request.
        RequestQueue requestQueue = TomApplication.get(getActivity()).getRequestQueue();
        requestQueue.add(stringRequest);






    }

    /**************************
     * metodo donde se obtiene el numero lugares en total q contiene una categria
     *************************/
    private void CountCategory() {
        // Uses the same query parameters as Datos but targets CountPlace. The two requests are
        // independent, so their responses can arrive in either order.
        StringRequest stringRequest = new StringRequest(Conf.UrlApi+"CountPlace?longitude="+longitude+"&latitude="+latitude+"&categoryId="+id_category_menu+"&range=5000", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {

                    try {
                        JSONArray subArray = new JSONArray(response);
                        for (int x = 0; x < subArray.length(); x++) {
                            // Each array element overwrites the button text, so with several
                            // elements the last Count is shown. An empty array leaves the button
                            // with the text it already had.
                            String countCategoria = subArray.getJSONObject(x).getString("Count").toString();

                             /*-----se obtiene el numero total de lugares y se pinta en mi boton ------*/
                            btncount.setText(countCategoria+" Lugares para ti");

                        }





                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        RequestQueue requestQueue = TomApplication.get(getActivity()).getRequestQueue();
        requestQueue.add(stringRequest);



    }


    /*****
     * metodo que lanza el visor de Ar por categoria
     */

    private void lanzarVisor() {
        new VisionCore(getActivity(), false);
        // Order matters here: ar, configuration and model are all assigned on VisionCore.core
        // before LoadCustomDataTask runs, because the task uses core.model and then starts the
        // viewer.
        VisionCore.core.ar = new MyARManager(false, false, false);
        VisionCore.core.ar.setPrefixForImages("demo_");
        VisionCore.core.configuration = new VisionConfiguration();
        VisionCore.core.model = new TomColombiaModelRecomended();
        // Tapping a point in the AR view shows its title as a short toast and also logs it.
        VisionCore.core.model.setVisionGeoPoiClickListener(new VisionGeoPoiClickListener() {
            @Override
            public void onVisionGeoPoiClick(VisionGeoPoi poi, Activity act) {
                Toast.makeText(act, poi.getTitle(), Toast.LENGTH_SHORT)
                        .show();
                Log.d("El punto seleccionado es", poi.getTitle());
            }
        });
        VisionCore.core.configuration.setRadarPosition(1);
        VisionCore.core.configuration.showAppLogo(true);
        // Data loading runs off the main thread. startAR is reached only from onPostExecute, after
        // loadData has returned.
        new LoadCustomDataTask().execute();

    }


    /****************
     * Esta clase carga en segundo plano el modelo TomColombiaModelRecomended y luego lanza el visor AR
     *  AsyncTask<X, Y, Z>
     * X: Data que se envía al método doInBackground().
     * Si no es necesario enviar datos, usar tipo Void.
     * Y: Items de progreso. Usados al ejecutar onProgressUpdate(). No usados en este caso.
     * Z: Datos que devuelve el método doInBackground()
     ***************/


    private class LoadCustomDataTask extends AsyncTask<Void, Void, Void> {

        public LoadCustomDataTask() {
            super();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void response) {
            // Runs on the main thread once doInBackground has finished, so the viewer opens after
            // the data load call has completed.
            VisionCore.startAR(getActivity());

        }

        @Override
        protected Void doInBackground(Void... params) {

            // The continuous-loading flag is set on the model before loadData is called with the
            // host activity.
            VisionCore.core.model.loadPoisContinouosly = true;
            VisionCore.loadData(getActivity());

            return null;
        }
    }



    /**********************
     * adaptador donde se muestra la lista de todos los lugares por clase proveniente de la categoria elegida.
     ********************/
    private class AdaptadorRecomendados extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows mListaRecomendados, which holds entries only after the Place
            // response has been parsed.
            return mListaRecomendados.size();
        }

        @Override
        public Object getItem(int position) {
            return mListaRecomendados.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View filaView;

                // Each call inflates a fresh row from item_recomended; the convertView argument is
                // not used.
                filaView = getActivity().getLayoutInflater().inflate(R.layout.item_recomended, null);


            modelcategory model = mListaRecomendados.get(position);

            ImageView imag = (ImageView) filaView.findViewById(R.id.miniatura_data);
            TextView name = (TextView) filaView.findViewById(R.id.name_site);
            TextView categoryPlace = (TextView) filaView.findViewById(R.id.subcategorias_recomended);
            TextView txtLike = (TextView) filaView.findViewById(R.id.txt_like);

            // Picasso loads the place image asynchronously and shows error_json both while loading
            // and when the load fails.
            Picasso.with(getActivity())
                    .load(model.getMediaUrl())
                    .error(R.drawable.error_json)
                    .placeholder(R.drawable.error_json)
                    .into(imag);
            name.setText(model.getName());
            categoryPlace.setText(model.getCategoria()); //subcategoria

                /* ------------ calculo de mi distancia entre el punto que me sitúo a cada lugar ------------------*/
            Location loc1 = new Location("");
            // The distance runs from the coordinates read in onCreateView to the place's parsed
            // Lat and Lng, in meters, as computed by Location.distanceTo.
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);

            Location loc2 = new Location("");
            loc2.setLatitude(model.getLat());
            loc2.setLongitude(model.getLng());

            float distanceInMeters = loc1.distanceTo(loc2);
               /* pinto mis txt con el likes, y distancia */

            if (distanceInMeters > 1000) {

                // Math.round on a float returns an int, so the kilometre value is integer-divided
                // and truncated. For example, 2600.4 m rounds to 2600 and prints 2 Km, and 1999.6
                // m prints 1 Km.
                txtLike.setText(model.getUsersCount().toString().trim() + " Personas les gusta" + "  | A " + Math.round(distanceInMeters) / 1000 +  " Km" + " de distancia");
            } else {
                // At 1000 m or less the rounded meters are shown, so 742.6 m prints 743 m. Unlike
                // the km branch, this branch does not trim the user count.
                txtLike.setText(model.getUsersCount() + "Personas les gusta" + "  | A " + Math.round(distanceInMeters) + " m" + " de distancia");

            }

            return filaView;
        }
    }


}
