/*
 * Holds one place or category record, filled by overloaded constructors that each set a different
 * subset of fields. There are no setters, so any field a constructor doesn't take stays null, 0 or
 * 0.0. Which getters return data therefore depends on the constructor used. SubcategoriasFragment
 * uses the nine-argument form and reads name, address, usersCount, urlImagen and coordinates.
 */
package com.renratro.tom.ui.model;

public class modelcategory {



    private String name;
    private String categoria;
    private double lat;
    private double lng;
    private String id;
    /**
     * Set only by the two constructors that take dataCount.
     */
    private int countData;


    private String address;
    private String municipality;
    private String department;
    private String descripcion;
    private String usersCount;
    private String checkinsCount;
    private String urlImagen;

    private String imageCategoria;
    private String cc;
    private String city;
    private String country;
    private String mediaUrl;
    private String title;
    private String sourceUrl;


    /**
     * Place with description, municipality, department and media URL. id, the counts and urlImagen
     * stay unset.
     */
    public modelcategory(String name, String categoria, double lat, double lng, String descripcion, String address,
                         String municipality, String department, String mediaUrl) {
        this.name = name;
        this.categoria = categoria;
        this.lat = lat;
        this.lng = lng;

        this.descripcion = descripcion;
        this.address = address;
        this.municipality = municipality;
        this.department = department;
        this.mediaUrl = mediaUrl;
    }

    /**
     * Here id comes first and name third, unlike the place constructors where name comes first.
     * Swapping these String arguments still compiles but stores the values in the wrong fields.
     */
    public modelcategory(String myIdCategory, String categoria, String name_, String imagenCompleta,
                         int dataCount) {
        this.id = myIdCategory;
        this.categoria = categoria;
        this.name = name_;
        this.urlImagen = imagenCompleta;
        this.countData = dataCount;
    }
    /**
     * Stores usersCount and mediaUrl but not address or urlImagen. Rows built this way show a null
     * address and no category icon.
     */
    public modelcategory(String id, String name, String categoria,double lat, double lng, String usersCount, String mediaUrl) {
        this.id = id;
        this.name = name;
        this.categoria = categoria;
        this.lat = lat;
        this.lng = lng;
        this.usersCount = usersCount;
        this.mediaUrl = mediaUrl;


    }

    /**
     *
     * @param id
     * @param name name lugar
     * @param dataCount destinado almacenar cantidad de data encotrada
     */
    public modelcategory(String id, String name, int dataCount) {
        this.id = id;
        this.name = name;
        this.countData = dataCount;

    }

    /**
     * The Double coordinates are unboxed into the primitive fields, so passing a null lat or lng
     * throws NullPointerException.
     */
    public modelcategory(String id, String name, String categoria,Double lat, Double lng, String address,String imagenCompleta,   String checkinsCount,String usersCount) {
        this.id = id;
        this.name = name;
        this.categoria = categoria;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.urlImagen = imagenCompleta;
        this.checkinsCount = checkinsCount;
        this.usersCount = usersCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoria() {
        return categoria;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getDepartment() {
        return department;
    }

    public String getUrlImagen() {
        return urlImagen;
    }


    public String getDescripcion() {
        return descripcion;
    }

    public String getImageCategoria() {
        return imageCategoria;
    }

    public int getCountData() {
        return countData;
    }

    public String getCheckinsCount() {
        return checkinsCount;
    }

    public String getUsersCount() {
        return usersCount;
    }

    public String getCc() {
        return cc;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }





}
