/*
 * Lists places of one category within range of the device, fetched from the app's own API, with
 * each row showing likes and distance. onCreateView reads the GPS position and the idcategory
 * extra and creates the adapter. Datos then queues one Volley GET built from those values. Its
 * listener parses a top-level JSON array into mListaRecomendados and attaches the adapter, which
 * renders rows from that list by position. The position and category have to be set before Datos
 * runs, because they are built into the request URL.
 */
package com.renratro.tom.ui.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;
import com.renratro.tom.util.GPSTracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SimilarPlacesFragment extends Fragment {

    private ListView mListViewRecomendados;
    private List<modelcategory> mListaRecomendados;
    /**
     * Replaced by the intent extra in onCreateView before Datos builds the URL from it.
     */
    String idcategory = "";
    AdaptadorRecomendados adaptador;
    double latitude;
    double longitude;
    GPSTracker gps;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_similar_places, container, false);


        //Asociar el ListView del layout con el fragment.
        mListViewRecomendados = (ListView) viewFragmento.findViewById(R.id.list_similar_place);

        //Lista de lugares recomendados que se llena con la respuesta del webservice.
        mListaRecomendados = new ArrayList<>();

        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if(gps.canGetLocation()){

            // Read once; the request and all row distances use this fixed position, and it stays
            // 0.0,0.0 when no location is available.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }else
        {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
        //id de la categoria Llamado  del detalle de cada uno de los sitios
        idcategory = getActivity().getIntent().getStringExtra("idcategory");

        // Created before the request so the listener only has to attach it; it reads
        // mListaRecomendados directly.
        adaptador = new AdaptadorRecomendados();
        Datos();


        return viewFragmento;
    }

    private void Datos() {
        // The URL sends the device coordinates, the category and a fixed range of 5000, so the
        // filtering happens on the server.
        StringRequest stringRequest = new StringRequest(Conf.UrlApi + "Place?longitude=" + longitude + "&latitude=" + latitude + "&categoryId=" + idcategory + "&range=5000",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONArray subArray = new JSONArray(response);
                                // looping through all places
                                for (int i = 0; i < subArray.length(); i++) {

                                    // Each field repeats getJSONObject(i); a missing key in any
                                    // place throws and ends the loop at the catch below.
                                    String id_ = subArray.getJSONObject(i).getString("placeId").toString();
                                    String name_ = subArray.getJSONObject(i).getString("NamePlace").toString();
                                    String category = subArray.getJSONObject(i).getString("NameCategory").toString();
                                    Log.d("Sitios", name_);
                                    // The coordinate text goes through Conf.cambiar with ',' and
                                    // '.' before parseDouble, which accepts only '.' as the
                                    // decimal separator.
                                    double lat = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lat").toString(), ",", "."));
                                    double lng = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lng").toString(), ",", "."));
                                    // The key is spelled UserCoun and has to match the API's field
                                    // name exactly, or getString throws.
                                    String usersCount = subArray.getJSONObject(i).getString("UserCoun").toString();
                                    String mediaUrl = subArray.getJSONObject(i).getString("MediaUrl");
                                    Log.d("Sitios cercanos", name_);
                                    // This uses the seven-argument constructor, so the model
                                    // carries no address and no check-in count.
                                    modelcategory model = new modelcategory(id_, name_, category, lat, lng, usersCount, mediaUrl);

                                    //adicionamos el modelo a la lista del adaptador
                                    mListaRecomendados.add(model);
                                }


                                // Attached once after all rows are added, so no notify call is
                                // needed. A JSONException partway through leaves the rows added so
                                // far but attaches no adapter.
                                mListViewRecomendados.setAdapter(adaptador);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored: the list simply stays empty.
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // Every call to Datos uses the app's one queue.
        RequestQueue requestQueue = TomApplication.get(getActivity()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private class AdaptadorRecomendados extends BaseAdapter {

        @Override
        public int getCount() {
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

            //llamando getActivity puedo acceder al contexto de la activity que contiene el fragment
            //con esto puedo cargar el layout item_recomended para agregar la informacion dentro del listview.
            View filaView = getActivity().getLayoutInflater().inflate(R.layout.item_recomended, null);
            // Like the venue adapter, this inflates a new row each time and ignores convertView.
            modelcategory model = mListaRecomendados.get(position);

            //obtener las vistas del item.
            ImageView imag = (ImageView) filaView.findViewById(R.id.miniatura_data);
            TextView namePlace = (TextView) filaView.findViewById(R.id.name_site);
            TextView categoryPlace = (TextView) filaView.findViewById(R.id.subcategorias_recomended);
            TextView txtLike = (TextView) filaView.findViewById(R.id.txt_like);

            // error_json is both the placeholder and the error image, so a slow load and a failed
            // load look the same until the image arrives.
            Picasso.with(getActivity())
                    .load(model.getMediaUrl())
                    .error(R.drawable.error_json)
                    .placeholder(R.drawable.error_json)
                    .into(imag);

            namePlace.setText(model.getName());
            categoryPlace.setText(model.getCategoria());

            Location loc1 = new Location("");
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);
            Location loc2 = new Location("");
            loc2.setLatitude(model.getLat());
            loc2.setLongitude(model.getLng());
            float distanceInMeters = loc1.distanceTo(loc2);
            // Same rounding as the venue list: 2500 m gives 2500 / 1000 = 2, shown as '2 Km'. Only
            // this branch trims the user count.
            if (distanceInMeters> 1000){
                txtLike.setText(model.getUsersCount().toString().trim() +" Personas les gusta "+" | A " + Math.round(distanceInMeters) / 1000+" Km de distancia");
            }else{
                txtLike.setText(model.getUsersCount()+" Personas les gusta "+" | A " + Math.round(distanceInMeters)+" m de distancia");
            }

            return filaView;
        }
    }

    /**
     * Uri.parse does not validate enlace, and startActivity throws ActivityNotFoundException if no
     * installed app handles ACTION_VIEW for it.
     */
    public void abrirNavegador(String enlace) {
        Intent intentNavegador = new Intent(Intent.ACTION_VIEW, Uri.parse(enlace));
        startActivity(intentNavegador);
    }

}
