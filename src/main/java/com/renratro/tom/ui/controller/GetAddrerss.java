package com.renratro.tom.ui.controller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lee la direccion de una respuesta del geocodificador inverso.
 */
public class GetAddrerss {

    /**
     * Devuelve el primer "formatted_address" de "results", o "" si la respuesta no trae ninguno.
     */
    public static String getAddress(String json) {
        if (json != null) {
            try {
                return new JSONObject(json).getJSONArray("results").getJSONObject(0).getString("formatted_address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
