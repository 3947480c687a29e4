/*
 * Supplies the AR view with one "Tourist places" category and its points of interest from a
 * Foursquare venue search. loadCategories builds the category with three icons and registers it
 * with VisionCore. loadPois reads the category id and radius saved in the datosCategoria
 * preferences. It then calls TomPois, which searches around VisionCore's current location and
 * replaces the inherited pois list with one CustomGeoPoi per venue. Every POI is attached to
 * turistCategory, so loadCategories has to run before loadPois.
 */
package com.renratro.tom.ui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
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

public class TomColombiaModelManager extends VisionModelManager {

    VisionCategory turistCategory;

    // Url de busqueda de lugares en Foursquare
    private static String url = "";
    /**
     * Category id used when no id_categoria preference is saved.
     */
    String id = "4d4b7104d754a06370d81259";
    JSONObject contacts = null;
    ArrayList<HashMap<String, String>> contactList;
    /**
     * Radius in metres used when no rangeCategoria preference is saved.
     */
    int distancia = 500;
    //Rango guardado de busqueda
    int rangoEnviao;
    String id_cliente  = "YOUR_FOURSQUARE_CLIENT_ID";
    String id_secret  = "YOUR_FOURSQUARE_CLIENT_SECRET";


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
            // loadingPois is raised for the whole load and cleared in finally, so it resets even
            // if reading preferences or TomPois throws.
            loadingPois = true;
            //recibe id del categoria para hacer consultas de tipo sitios turisticos
            SharedPreferences prefs = ctx.getSharedPreferences("datosCategoria", Context.MODE_PRIVATE);
            String idcons = prefs.getString("id_categoria", id);
            rangoEnviao = prefs.getInt("rangeCategoria",distancia);
           TomPois(idcons,rangoEnviao);
            // The visible POIs are refreshed only after pois has been replaced, and only when the
            // caller asks for it.
            if (update) updateNearestPois(ctx); // Actualizamos los datos mostrados en vista actual
        } catch (Exception e) {
            // Exceptions are only printed. If TomPois threw before its final assignment, pois
            // keeps its previous list.
            e.printStackTrace();
        } finally {
            loadingPois = false;
        }
    }
    private void TomPois(String idconsulta, int rangoConsulta){
        // ubicación actual de VisionCore
          Location currentLocation = VisionCore.core.model.getLocation();

          // Built fresh and assigned at the end. A failed request replaces the old POIs with an
          // empty list, and a parse error leaves a partial list.
          List<VisionGeoPoi> newPois = new ArrayList<VisionGeoPoi>();
          // The search is centred on VisionCore's current location, with the given radius and
          // category id.
          url = Conf.UrlFoursquare+"venues/search?intent=browse&near="+currentLocation.getLatitude()+","+currentLocation.getLongitude()
                  +"&radius="+rangoConsulta+"&categoryId="+idconsulta+"&client_id="+id_cliente+"&client_secret="
                  +id_secret+"&v="+"20160202";
          ServiceHandler sh = new ServiceHandler();
          String jsonStr = sh.makeServiceCall(url, 1);
          Log.d("Response: ", "> " + jsonStr);

          if (jsonStr != null) {
              try {
                  JSONObject jsonObj = new JSONObject(jsonStr);
                  contacts = jsonObj.getJSONObject("response");
                  JSONArray subArray = contacts.getJSONArray("venues");
                  // POI ids count from 1 in response order. They don't depend on the Foursquare
                  // venue id.
                  int poiID = 1;
                  // looping through all venues
                  for (int i = 0; i < subArray.length(); i++) {
                      // A venue without id, name or location (or with non-numeric lat/lng) ends
                      // the loop through the catch, and the venues already parsed are kept.
                      JSONObject json_data = subArray.getJSONObject(i);

                      // el lugar debe traer id
                      subArray.getJSONObject(i).getString("id");
                      String name_ = subArray.getJSONObject(i).getString("name").toString();

                      JSONObject contacto = json_data.getJSONObject("location");
                      Double lat =  Double.valueOf( contacto.getString("lat"));
                      Double lng =  Double.valueOf( contacto.getString("lng"));

                      CustomGeoPoi poi = new CustomGeoPoi();
                      // "000" is a fixed prefix, not padding, so 1 gives "0001" and 12 gives
                      // "00012".
                      poi.setId(String.format("000%d", poiID)); // ID único de POI
                      //       titleELEMENTO
                      poi.setTitle(name_);   // Texto cabecera e identificativo
                      // descripcion
                      poi.setSubtitle(name_);   // Texto bajo cabecera
                      //texto descripcion
                      poi.setText(name_);   // Texto principal
                      //POSICION LAT
                      poi.setLatitude(lat);
                      //POSICION LONGUI
                      poi.setLongitude(lng);
                      // The web field gets the text "URL for POI n", for example "URL for POI 3".
                      poi.setWeb(String.format("URL for POI %d", poiID));

                      poi.getCategories().add(turistCategory);   // Categorías (puede insertarse en varias categorías)
                      // This manager receives the click events of every POI it creates.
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
        // One assignment swaps the entire list that updateNearestPois reads.
        pois = newPois;

    }

}
