/*
 * Counts the elements of JSON text. One method counts a top-level array and logs each element's
 * "id"; the other counts the array at response.venues. Both return 0 when the input is null or
 * fails to parse.
 */
package com.renratro.tom.ui.controller;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountCategory {

    /**
     * An element without "id" throws before countData is set, so the whole call returns 0 rather
     * than a partial count.
     */
    public static int count(String jsonStr) {
        int countData=0;
        if (jsonStr != null) {
                try {
                    JSONArray subArray = new JSONArray(jsonStr);
                    for (int x = 0; x < subArray.length(); x++) {
                        subArray.getJSONObject(x);
                       String id = subArray.getJSONObject(x).getString("id").toString();
                        Log.d("Mis id", id);
                    }
                    countData=subArray.length();

                }catch (JSONException e) {
                    e.printStackTrace();
                }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
return countData;
    }
    public static int countCategory(String jsonStr) {
        int countData=0;
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // The text must be an object whose "response" object holds a "venues" array;
                // anything else throws and leaves the result at 0.
                JSONArray subArray = jsonObj.getJSONObject("response").getJSONArray("venues");
                for (int i = 0; i < subArray.length(); i++) {

                }
                countData=subArray.length();

            }catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }
        return countData;
    }
}
