/*
 * Holds static service base addresses, a table of category labels and credential strings shared
 * across the app, plus two string helpers. Urlrecomended is built once when the class loads, by
 * appending a search query to UrlFoursquare, so later reassigning UrlFoursquare leaves it
 * unchanged.
 */
package com.renratro.tom.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Conf {

    //Ruta Api (Microsoft)
    public static String UrlApi="https://tom-api.example/api/";
    public static String UrlFoursquare="https://api.foursquare.com/v2/";
    public static String UrlGeocoder="http://maps.googleapis.com/maps/api/";

    static String mName[]={
            "Arts & Entertainment",
            "College & University",
            "Event","Food",
            "Nightlife Spot",
            "Outdoors & Recreation",
            "Professional & Other Places",
            "Residence",
            "Shop & Service",
            "Travel & Transport"
    };

    static String Urlrecomended=UrlFoursquare+"venues/search?intent=browse&near=Medellin,Antioquia&radius=10000&categoryId=4d4b7104d754a06370d81259&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&v=20160101";

    // client_id
    public static String client_id = "YOUR_CLIENT_ID";

    // client_secret
    public static String client_secret = "YOUR_CLIENT_SECRET";



    public Conf() {
        super();
    }


    /**
     * Formats the current local date as eight digits: four for the year, then two each for the
     * month and the day.
     */
    public static String getDate(){
        Date cDate = new Date();
        String fechaHoy = new SimpleDateFormat("yyyyMMdd").format(cDate);
        return fechaHoy;
    }

    /**
     * letraACambiar is treated as a regular expression and only its first match is replaced. A $
     * or backslash in letraNueva is read as a group reference or escape. A null palabra throws
     * NullPointerException.
     */
    public static String cambiar(String palabra, String letraACambiar, String letraNueva) {
        return palabra.replaceFirst(letraACambiar, letraNueva);
    }



}
