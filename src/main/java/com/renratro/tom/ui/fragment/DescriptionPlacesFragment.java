/*
 * Shows the detail of one place. onCreateView takes the "placeId" extra from the host activity's
 * intent, reads the device position once through GPSTracker, and calls Datos. Datos queues a
 * Volley request for that place on the application's RequestQueue. When the JSON array arrives,
 * each element becomes a modelcategory in mListaEventos and a fresh AdaptadorEventos is set on the
 * list. Its rows show a photo slider, the text fields and the straight-line distance from the
 * position read before the request was sent.
 */
package com.renratro.tom.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;
import com.renratro.tom.util.GPSTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DescriptionPlacesFragment extends Fragment {

    private ProgressDialog pDialog;

    private ListView mListViewNoticias;
    private List<modelcategory> mListaEventos;

    /**
     * These position fields keep their default 0.0 when canGetLocation is false, and the rows then
     * measure distance from latitude 0, longitude 0.
     */
    GPSTracker gps;
    double latitude;
    double longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragmento = inflater.inflate(R.layout.fragment_description_places, container, false);

        mListViewNoticias = (ListView) viewFragmento.findViewById(R.id.list_descripcion_places);
        gps = new GPSTracker(getActivity());

        // The position is read once per view creation and nothing in this class updates it later,
        // so the distance shown reflects the position at this moment.
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();

        } else {
            gps.showSettingsAlert();
        }
        // The list is recreated with each view, so a recreated view starts empty until the request
        // below refills it.
        mListaEventos = new ArrayList<>();

        // This reads the activity's intent, not fragment arguments. A missing extra yields null,
        // which string concatenation in Datos turns into the text "null" inside the URL.
        String placeId = getActivity().getIntent().getStringExtra("placeId");

        Datos(placeId);

        return viewFragmento;
    }


    public void abrirNavegador(String enlace) {
    }



    /**
     * Builds the URL as Conf.UrlApi + "PlaceId/" + placeId and hands the request to the shared
     * queue. Volley runs the listeners later on the main thread, which is why onResponse can touch
     * the ListView directly.
     */
    private void Datos(final String placeId) {
        StringRequest stringRequest = new StringRequest(Conf.UrlApi+"PlaceId/"+placeId,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {

                            try {
                                // Expects a top-level JSON array. An object or malformed text
                                // throws JSONException, which is only printed, and the list is
                                // then left without an adapter.
                                JSONArray subArray = new JSONArray(response);
                                // Every element is appended, so a response holding several places
                                // shows several detail rows. Each element must carry every key
                                // read below, because getString throws on a missing key and stops
                                // the whole loop.
                                for (int i = 0; i < subArray.length(); i++) {


                                    String placeId =subArray.getJSONObject(i).getString("placeId").toString();
                                    String name_= subArray.getJSONObject(i).getString("NamePlace").toString();
                                    String category = subArray.getJSONObject(i).getString("Category").toString();

                                    // The coordinate text goes through Conf.cambiar with "," and
                                    // "." before parsing. Text that Double.parseDouble cannot read
                                    // throws NumberFormatException, which the JSONException
                                    // handler below does not catch.
                                    double lat = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lat").toString(),",","."));
                                    double lng = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lng").toString(),",","."));

                                    String address = subArray.getJSONObject(i).getString("Address").toString();
                                    String description = subArray.getJSONObject(i).getString("Description").toString();
                                    String municipality = subArray.getJSONObject(i).getString("Municipality").toString();
                                    String department =subArray.getJSONObject(i).getString("Department");

                                    String mediaUrl = subArray.getJSONObject(i).getString("MediaUrl");

                                    Log.d("Datos detalle", name_);

                                    modelcategory model = new modelcategory(name_,category,lat,lng,description,address,municipality,department,mediaUrl);
                                    mListaEventos.add(model);
                                }

                                // A new adapter is set after the loop instead of notifying an old
                                // one, so the ListView redraws from the complete list.
                                mListViewNoticias.setAdapter(new AdaptadorEventos());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Network or server errors end here with nothing logged or shown, so the list
                    // stays without an adapter.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        // Add the request to the RequestQueue.
        // add the request object to the queue to be executed
        RequestQueue requestQueue = TomApplication.get(getActivity()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Reads mListaEventos and the fragment's latitude and longitude fields directly. getItemId
     * returns 0 for every row.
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
            // A new row is inflated on every call and convertView is ignored, so each call also
            // builds a new slider holding a single slide.
            View filaView = getActivity().getLayoutInflater().inflate(R.layout.detalle_places, null);
            final modelcategory nuevoEvento = mListaEventos.get(position);

            SliderLayout sliderShow = (SliderLayout) filaView.findViewById(R.id.imgplace);
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(nuevoEvento.getName())
                    .image(nuevoEvento.getMediaUrl());

            sliderShow.addSlider(textSliderView);

            TextView tVFilaname = (TextView) filaView.findViewById(R.id.text_name_detail);
            tVFilaname.setText(nuevoEvento.getName());

            TextView tVFilacategory = (TextView) filaView.findViewById(R.id.text_category_detail);
            tVFilacategory.setText(nuevoEvento.getCategoria());

            TextView tVFilaAddress = (TextView) filaView.findViewById(R.id.text_address);
            tVFilaAddress.setText(nuevoEvento.getAddress());

            TextView filamunidepar = (TextView) filaView.findViewById(R.id.text_city);
            filamunidepar.setText(nuevoEvento.getMunicipality() + " - " + nuevoEvento.getDepartment());

            TextView description = (TextView) filaView.findViewById(R.id.txtdescription);
            description.setText(nuevoEvento.getDescripcion());


            // An empty provider name does not matter here, because these Location objects only
            // serve as inputs to distanceTo, which returns meters as a float.
            Location loc1 = new Location("");
            loc1.setLatitude(latitude);
            loc1.setLongitude(longitude);


            Location loc2 = new Location("");
            loc2.setLatitude(nuevoEvento.getLat());
            loc2.setLongitude(nuevoEvento.getLng());

            TextView distance = (TextView) filaView.findViewById(R.id.txtdetailDistance);

            float distanceInMeters = loc1.distanceTo(loc2);

            // Above 1000 m the rounded meters are divided by 1000 in integer arithmetic, so 1850.6
            // rounds to 1851 and shows "1 Km". Exactly 1000 fails the strict test and shows "1000
            // m".
            if (distanceInMeters > 1000) {

                distance.setText(Math.round(distanceInMeters) / 1000 + " Km");

            } else {

                distance.setText(Math.round(distanceInMeters) + " m");
            }




            return filaView;
        }
    }

}
