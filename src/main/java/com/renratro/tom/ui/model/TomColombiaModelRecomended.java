/*
 * Supplies the AR view with a "Tourist places" category and its points of interest from the place
 * endpoint at Conf.UrlApi. loadPois reads a category id, a radius, and longitude and latitude
 * strings saved in the recomentdedAr preferences. TomPois then requests places around that saved
 * position, not VisionCore's live location. It parses a top-level JSON array into CustomGeoPoi
 * objects, using each place's category name as the subtitle. Each POI is attached to
 * turistCategory, which loadCategories creates and registers.
 */
package com.renratro.tom.ui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belsanex.arcore.VisionCore;
import com.belsanex.arcore.model.VisionCategory;
import com.belsanex.arcore.model.VisionGeoPoi;
import com.belsanex.arcore.model.VisionImage;
import com.belsanex.arcore.model.VisionModelManager;
import com.renratro.tom.ui.activity.CustomGeoPoi;
import com.renratro.tom.ui.adapter.ServiceHandler;
import com.renratro.tom.util.Conf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TomColombiaModelRecomended extends VisionModelManager {

    VisionCategory turistCategory;
    //Categoria por defecto
    String id = "4d4b7104d754a06370d81259";
    // Parametro de cosnulta
    private static String url = "";
    JSONObject contacts = null;
    ArrayList<HashMap<String, String>> contactList;
    /**
     * Radius used when no rangeCategoria preference is saved.
     */
    int distancia = 2000;
    // Rango guardado de busqueda
    int rangoEnviao;
    /**
     * Coordinates are kept as the strings saved in preferences and put into the query unchanged.
     */
    String longitude = "";
    String latitude = "";


    @Override
    public void loadCategories(Context ctx, String url) {
        // Aquí cargamos todas las categorías y subcategorías que queramos.
        // Nota: es importante llamar a VisionCore.getCategories().add(category)
        VisionImage iconCat1 = new VisionImage();
        iconCat1.setImageURL("icon_cat");

        VisionImage iconCat2 = new VisionImage();
        iconCat2.setImageURL("icon_mapa");

        VisionImage iconCat3 = new VisionImage();
        iconCat3.setImageURL("icon_mapa_no_sel");
        turistCategory = new VisionCategory();
        turistCategory.setTitle("Tourist places");
        turistCategory.setIcon(iconCat1);
        turistCategory.setSelectedIcon(iconCat2);
        turistCategory.setNoSelectedIcon(iconCat3);
        VisionCore.getCategories().add(turistCategory);
    }


    @Override
    public void loadPois(Context ctx, String url, boolean update) {

        try {
            // loadingPois is cleared in finally, so it resets even when the load throws.
            loadingPois = true;
            //recibe id del categoria para hacer consultas de tipo sitios turisticos
            SharedPreferences prefs = ctx.getSharedPreferences("recomentdedAr", Context.MODE_PRIVATE);
            String idcons = prefs.getString("id_categoria", id);
            rangoEnviao = prefs.getInt("rangeCategoria",distancia);
            // Each read uses the field itself as the default, so a missing key keeps the value
            // from the previous load.
            longitude = prefs.getString("longitude",longitude);
            latitude = prefs.getString("latitude",latitude);
            TomPois(longitude,latitude,idcons,rangoEnviao);
            if (update) updateNearestPois(ctx); // Actualizamos los datos mostrados en vista actual
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadingPois = false;
        }
    }
    private void TomPois(String longitude,String latitude,String idconsulta, int rangoConsulta){

        VisionCore.core.model.getLocation();
        List<VisionGeoPoi> newPois = new ArrayList<VisionGeoPoi>();
        // With no saved range, the query ends in "&range=2000".
        url = Conf.UrlApi+"Place?longitude="+longitude+"&latitude="+latitude+"&categoryId="+idconsulta+"&range="+rangoConsulta;

        ServiceHandler sh = new ServiceHandler();
        String jsonStr = sh.makeServiceCall(url, 1);
        Log.d("Response: ", "> " + jsonStr);

        if (jsonStr != null) {
            try {
                // The response must be a JSON array of place objects. A JSONException on any
                // element stops the loop and keeps the places already added.
                JSONArray subArray = new JSONArray(jsonStr);

                int poiID = 1;
                // looping through all places
                for (int i = 0; i < subArray.length(); i++) {


                    // el lugar debe traer placeId
                    subArray.getJSONObject(i).getString("placeId");
                    // placeId is only checked for presence. POI ids come from poiID, e.g. "0001"
                    // for the first place.
                    String name_ = subArray.getJSONObject(i).getString("NamePlace").toString();
                    String category = subArray.getJSONObject(i).getString("NameCategory").toString();
                    // Lat and Lng pass through Conf.cambiar with "," and "." before parseDouble,
                    // which accepts only a point as the decimal separator.
                    double lat = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lat").toString(),",","."));
                    double lng = Double.parseDouble(Conf.cambiar(subArray.getJSONObject(i).getString("Lng").toString(),",","."));

                    CustomGeoPoi poi = new CustomGeoPoi();
                    poi.setId(String.format("000%d", poiID)); // ID único de POI
                    //       titleELEMENTO
                    poi.setTitle(name_);   // Texto cabecera e identificativo
                    // descripcion
                    poi.setSubtitle(category);   // Texto bajo cabecera
                    //texto descripcion
                    poi.setText(name_);   // Texto principal
                    //POSICION LAT
                    poi.setLatitude(lat);
                    //POSICION LONGUI
                    poi.setLongitude(lng);
                    poi.setWeb(String.format("URL for POI %d", poiID));

                    poi.getCategories().add(turistCategory);   // Categorías (puede insertarse en varias categorías)
                    poi.setVisionGeoPoiClickListener(this);

                    poiID++;

                    newPois.add(poi);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        // The list is replaced even when the request returned null, which leaves an empty list.
        pois = newPois;

    }

}
