/*
 * Builds a search-area dialog with three spinners: a category from fixed parallel arrays, a
 * department loaded from the API, and a municipality loaded for the chosen department. Each
 * spinner listener writes its choice into instance fields. The Search button calls aceptar, which
 * opens SearAreaActivity with the names only when all three are non-empty. The department list is
 * requested when the dialog is built, and each department selection sends a new request for its
 * municipalities and clears the chosen municipality until one is picked again. Both requests go on
 * the application's shared Volley queue, and their network errors are ignored.
 */
package com.renratro.tom.ui.clases;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.activity.SearAreaActivity;
import com.renratro.tom.ui.model.Department;
import com.renratro.tom.ui.model.Municipality;
import com.renratro.tom.util.Conf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearArea {


    /**
     * mName and mId are parallel: the category spinner's position indexes both, so index 3 gives
     * the name "Food" and the id at mId[3]. Both arrays have ten entries and must stay the same
     * length and order.
     */
    public static String[] mName = new String[]{"Arts & Entertainment","College & University","Event","Food","Nightlife Spot", "Outdoors & Recreation",
            "Professional & Other Places","Residence","Shop & Service","Travel & Transport"};
    public static String[] mId = new String[]{"4d4b7104d754a06370d81259","4d4b7105d754a06372d81259","4d4b7105d754a06373d81259","4d4b7105d754a06374d81259",
            "4d4b7105d754a06376d81259","4d4b7105d754a06377d81259","4d4b7105d754a06375d81259","4e67e38e036454776db1fb3a","4d4b7105d754a06378d81259","4d4b7105d754a06379d81259"};
    /**
     * Spinner labels, filled in the same order as mListaDepartment and mListaMunicipality, so a
     * spinner position indexes the matching model list.
     */
    private ArrayList<String> department;
    private ArrayList<String> mmunicipality;
    /**
     * An empty string means "not chosen"; aceptar tests the three names for this.
     */
    private String idCategory="";
    private String nameDepartament="";
    private String nameMunicipality="";
    private String nameCategory="";



    String urlData = Conf.UrlApi+"Departamentos";
    /**
     * Ends with a slash so that a department id can be appended directly.
     */
    String urlDataMuni = Conf.UrlApi+"Municipios/";

    private List<Department> mListaDepartment;
    private List<Municipality>mListaMunicipality;

    Context context;

    public SearArea(Context ctx) {
        this.context = ctx;
        // The department list is created once here, while the municipality list stays null until
        // the first municipality response arrives.
        mListaDepartment = new ArrayList<Department>();
    }

    public void showProvince() {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container through setView.
        View layout = li.inflate(R.layout.item_province, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,R.style.Theme_Province);
        dialogBuilder.setTitle("SEARCH AREA");
        dialogBuilder.setIcon(R.drawable.ic_action_map_marker);
        dialogBuilder.setView(layout);

        dialogBuilder.setPositiveButton("Search",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // All validation and navigation happen in aceptar.
                aceptar();
            }
        });
        // Cancel only lets the dialog close.
        dialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        final Spinner states = (Spinner) layout.findViewById(R.id.spinnerDepartment);
        final Spinner municipality = (Spinner) layout.findViewById(R.id.spinnerProvince);
        Spinner category = (Spinner) layout.findViewById(R.id.spinneCategory);



        ArrayAdapter<String> adapterCategory = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mName);
        category.setAdapter(adapterCategory);
        category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // The name and the id are set together from the same position, so checking
               // nameCategory later also covers idCategory.
               idCategory = mId[position];
                nameCategory= mName[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Requests the department list, expected as a JSON array of objects that each have "id"
        // and "name".
        StringRequest stringRequest = new StringRequest(urlData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        department= new ArrayList<String>();
                        try {
                            // A JSONException on any element ends the loop, so the spinner gets no
                            // adapter, but departments added before the failure stay in
                            // mListaDepartment.
                            JSONArray subArray = new JSONArray(response);
                            for (int i = 0; i < subArray.length(); i++) {
                                String id = subArray.getJSONObject(i).getString("id").toString();
                                String name = subArray.getJSONObject(i).getString("name").toString();
                                Department model = new Department(id,name);
                                mListaDepartment.add(model);
                                department.add(name);
                            }
                            // The adapter is set only after every element has parsed.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, department);
                            states.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network error the department spinner stays empty, so no department can be
            // chosen and aceptar reports the missing fields.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Every request goes on the app's one queue.
        RequestQueue requestQueue = TomApplication.get(context).getRequestQueue();
        requestQueue.add(stringRequest);

        states.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position matches mListaDepartment because names were added to the spinner
                // list in the same order.
                Department dep = mListaDepartment.get(position);
                // For a department with id "5" the request goes to urlDataMuni followed by "5".
                String urlMunicipality = urlDataMuni + dep.getId();
                nameDepartament=dep.getName();
                // Cleared until this department's municipalities load and one is selected.
                nameMunicipality = "";

                // Every department selection sends a new request. Each response replaces the
                // municipality lists as a whole.
                StringRequest stringRequest = new StringRequest(urlMunicipality,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                mmunicipality= new ArrayList<String>();
                                // Fresh lists per response keep their positions aligned with the
                                // new adapter.
                                mListaMunicipality = new ArrayList<Municipality>();
                                try {
                                    JSONArray subArray = new JSONArray(response);
                                    for (int i = 0; i < subArray.length(); i++) {
                                        // The id is read but not kept; a missing "id" still throws
                                        // and stops the parse.
                                        subArray.getJSONObject(i).getString("id").toString();
                                        String name = subArray.getJSONObject(i).getString("name").toString();
                                        mmunicipality.add(name);
                                        Municipality munic = new Municipality(name);
                                        mListaMunicipality.add(munic);
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, mmunicipality);
                                    municipality.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                RequestQueue requestQueue = TomApplication.get(context).getRequestQueue();
                requestQueue.add(stringRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        municipality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListaMunicipality, which was filled in the same order as
                // the spinner's adapter.
                nameMunicipality=mListaMunicipality.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


       // The dialog is shown only after all listeners are in place.
       AlertDialog alert =dialogBuilder.create();
        alert.show();
    }




    public void aceptar() {

        // Each of the three names must be non-empty, whether unset or cleared by a new department
        // choice, for the activity to start.
        if(!nameCategory.isEmpty()&&!nameDepartament.isEmpty()&&!nameMunicipality.isEmpty()){
            Intent intent = new Intent(context, SearAreaActivity.class);
            // SearAreaActivity reads these four extras under these exact keys.
            intent.putExtra("nameCategoria", nameCategory);
            intent.putExtra("idCategoria", idCategory);
            intent.putExtra("nameDepartament", nameDepartament);
            intent.putExtra("nameMunicipality", nameMunicipality);
            context.startActivity(intent);
        }else{
            errorCamposNull();
        }
    }
    /**
     * Shows a one-button alert explaining which selections are required; OK just dismisses it.
     */
    private void errorCamposNull(){
        AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.Theme_Province).create();
        alertDialog.setTitle("Alert");
        alertDialog.setMessage("You must select a category, department and municipality.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();

    }
}
