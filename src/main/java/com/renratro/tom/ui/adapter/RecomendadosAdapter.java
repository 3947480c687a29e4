/*
 * Shows a list of places as recycler rows, each with an image, name, category and distance from
 * the device. The constructor reads the device position once through GPSTracker and keeps it in
 * the latitude and longitude fields; if no location is available it shows the settings alert
 * instead, and both fields keep their default of 0.0. Each bind builds two Location objects, one
 * for the device and one for the item, and formats the distance between them.
 */
package com.renratro.tom.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.tom.R;
import com.renratro.tom.ui.model.modelcategory;
import com.renratro.tom.util.GPSTracker;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class RecomendadosAdapter extends RecyclerView.Adapter<RecomendadosAdapter.CustomViewHolder> {

    private List<modelcategory> feedItemList = Collections.emptyList();
    private Context mContext;
    GPSTracker gps;
    public RecomendadosAdapter(Context context, List<modelcategory> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        gps = new GPSTracker(mContext);
        // The position is taken only here, so rows bound later still measure from where the device
        // was when the adapter was built.
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }else{
            gps.showSettingsAlert();
        }
    }

    /**
     * The new list replaces the old reference rather than being copied, and notifyDataSetChanged
     * redraws every visible row.
     */
    public void updateList(List<modelcategory> data) {
        feedItemList = data;
        notifyDataSetChanged();
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_recomended, null);
        return new CustomViewHolder(view);
    }
    private double latitude;
    double longitude;

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // The row position indexes the current list directly, so it must stay in step with
        // getItemCount.
        modelcategory feedItem = this.feedItemList.get(i);

        //my position
          Location loc1 = new Location("");
          loc1.setLatitude(latitude);
          loc1.setLongitude(longitude);
          Location loc2 = new Location("");
          loc2.setLatitude(feedItem.getLat());
          loc2.setLongitude(feedItem.getLng());

        Picasso.with(mContext).load(feedItem.getMediaUrl())
                .error(R.drawable.error_json)
                .placeholder(R.drawable.error_json)
                .into(customViewHolder.imageView);
        customViewHolder.namePlace.setText(feedItem.getName());
        customViewHolder.categoryPlace.setText(feedItem.getCategoria());

        // distanceTo returns metres as a float.
        float distanceInMeters =loc1.distanceTo(loc2);

        // Math.round gives an int, so dividing by 1000 truncates: 2345.6 m rounds to 2346 and
        // shows "2 Km", while exactly 1000 m takes the else branch and shows "1000 m".
        if(distanceInMeters>1000){
            customViewHolder.distancePlace.setText( Math.round(distanceInMeters)/1000+" Km");
        }else
        customViewHolder.distancePlace.setText(Math.round(distanceInMeters)+" m");
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }
    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        protected TextView namePlace,categoryPlace,distancePlace;

        public CustomViewHolder(View view) {
            super(view);
         imageView= (ImageView) view.findViewById(R.id.miniatura_data);
          namePlace=(TextView ) view.findViewById(R.id.name_site);
          categoryPlace=(TextView ) view.findViewById(R.id.subcategorias_recomended);
          distancePlace=(TextView ) view.findViewById(R.id.txt_like);

        }
    }

    /**
     * Builds an ACTION_VIEW intent from the link and starts it from the adapter's context.
     */
    public void abrirNavegador(String enlace){
        Intent intentNavegador =new Intent(Intent.ACTION_VIEW, Uri.parse(enlace));
        mContext.startActivity(intentNavegador);
    }
}
