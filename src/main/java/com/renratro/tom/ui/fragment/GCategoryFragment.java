/*
 * Lists the general categories from the API and opens CategoryActivity for the tapped one.
 * onCreateView wires the click handler and starts GetCategory. Its background step fetches
 * Conf.UrlApi + "GCategory" through ServiceHandler and fills mListaCategory, and its onPostExecute
 * closes the progress dialog and sets AdaptadorEventos on the list. Each row then asks the API
 * through Volley for that category's count and writes the answer into its own count label when it
 * arrives.
 */
package com.renratro.tom.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renratro.tom.R;
import com.renratro.tom.TomApplication;
import com.renratro.tom.ui.activity.CategoryActivity;
import com.renratro.tom.ui.adapter.ServiceHandler;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.Conf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GCategoryFragment extends Fragment {

    private ListView mListViewCategory;

    private List<modelcategory> mListaCategory;

    /**
     * Scratch fields overwritten for every parsed category. After the loop they hold the last
     * element's values.
     */
    private String idcategoria = "";
    private String nombrecategoria = "";

    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gcategory, container, false);

        mListViewCategory = (ListView) view.findViewById(R.id.lv_gcategory);
        mListaCategory = new ArrayList<>();
        // Uses the row position to index mListaCategory, because getItemId is 0 for every row. The
        // list is filled before the adapter is set, so every clickable position exists in it.
        mListViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                intent.putExtra("id_category_menu", mListaCategory.get(position).getId());
                intent.putExtra("nameCategory", mListaCategory.get(position).getName());
                startActivity(intent);
            }
        });

        // The task starts only after mListaCategory exists, because doInBackground appends to it.
        new GetCategory().execute();
        return view;
    }

    private class GetCategory extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity(), R.style.Theme_MyDialog);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ServiceHandler sh = new ServiceHandler();

            String jsonStr = sh.makeServiceCall(Conf.UrlApi + "GCategory", 1);

            Log.d("R sub categorias: ", "> " + jsonStr);

            // A null response leaves the list empty. onPostExecute still sets an adapter, so an
            // empty list is shown.
            if (jsonStr != null) {
                try {
                    JSONArray subArray = new JSONArray(jsonStr);
                    // A JSONException on any element stops the loop, and the categories added
                    // before it are kept.
                    for (int x = 0; x < subArray.length(); x++) {
                        idcategoria = subArray.getJSONObject(x).getString("Id").toString();
                        nombrecategoria = subArray.getJSONObject(x).getString("Name").toString();

                        modelcategory model = new modelcategory(idcategoria, nombrecategoria, 0);

                        mListaCategory.add(model);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            mListViewCategory.setAdapter(new AdaptadorEventos());
        }

    }

    private class AdaptadorEventos extends BaseAdapter {

        @Override
        public int getCount() {
            return mListaCategory.size();
        }

        @Override
        public Object getItem(int position) {
            return mListaCategory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Every call inflates a new row and sends its own CountCategory request on the app's
         * RequestQueue, so scrolling a row back into view repeats the request.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View filaView;
            final modelcategory nuevoEvento;

            filaView = getActivity().getLayoutInflater().inflate(R.layout.list_item, null);

            nuevoEvento = mListaCategory.get(position);

            TextView tVFila = (TextView) filaView.findViewById(R.id.txtNameSub);
            // Declared final so the Volley listener below can write into this row's label when the
            // response comes back.
            final TextView countCategoria = (TextView) filaView.findViewById(R.id.txtCount);
            tVFila.setText(nuevoEvento.getName());


            // The URL is Conf.UrlApi + "CountCategory/" + the category id, and one request is made
            // per getView call.
            StringRequest stringRequest = new StringRequest(Conf.UrlApi + "CountCategory/" + nuevoEvento.getId(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            if (response != null) {

                                try {
                                    JSONArray subArray = new JSONArray(response);
                                    // Each element overwrites the label, so with several elements
                                    // the last Count wins. An empty array leaves the layout's
                                    // default text.
                                    for (int x = 0; x < subArray.length(); x++) {

                                        countCategoria.setText(subArray.getJSONObject(x).getString("Count").toString());

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e("ServiceHandler", "Couldn't get any data from the url");
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        // A failed count request leaves the label unchanged and is not logged.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            // Add the request to the RequestQueue.
            // add the request object to the queue to be executed
            RequestQueue requestQueue = TomApplication.get(getActivity()).getRequestQueue();
            requestQueue.add(stringRequest);
            return filaView;
        }
    }

}
