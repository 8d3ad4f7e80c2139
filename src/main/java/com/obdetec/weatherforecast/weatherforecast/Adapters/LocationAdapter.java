/*
 * Lists saved locations in a RecyclerView, coloring a title off_yellow when its status string is
 * "1" and white otherwise. Taps on a row and on its delete icon go to two optional listeners, each
 * given the location's _id parsed as an int and the row position read at tap time. The Context is
 * used only to resolve the two colors. The list is held by reference, so the caller changes it and
 * notifies the adapter.
 */
package com.obdetec.weatherforecast.weatherforecast.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Models.LocationModel;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    /**
     * Used only to resolve the off_yellow and white colors.
     */
    Context context;
    List<LocationModel> locationModels;
    LocationAdapterClickListener locationAdapterClickListener;
    LocationAdapterDeleteListener locationAdapterDeleteListener;
    public LocationAdapter(List<LocationModel> locationModels, Context context) {
        this.locationModels = locationModels;
        this.context = context;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LocationViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_locations,parent,false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder locationViewHolder, final int position) {
        locationViewHolder.tv_location_title.setText(locationModels.get(position).getLocation_title());
        // Both branches set a color, so a recycled holder never keeps the highlight of the row it
        // showed before.
        if(locationModels.get(position).getLocation_status().equals("1")){
            locationViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.off_yellow));
        }else{
            locationViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.white));
        }
        locationViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationAdapterClickListener != null) {
                    // The holder's current position is read at tap time, as rows shift after a
                    // delete without a rebind. A row with no position left (-1) is ignored. _id
                    // must parse as an int, because NumberFormatException is not caught.
                    int currentPosition = locationViewHolder.getBindingAdapterPosition();
                    try {
                        locationAdapterClickListener.OnLocationSelected(Integer.parseInt(locationModels.get(currentPosition).get_id()), currentPosition);
                        // Only the tapped row turns off_yellow here; other rows keep their color
                        // until they are rebound.
                        locationViewHolder.tv_location_title.setTextColor(context.getResources().getColor(R.color.off_yellow));
                    } catch (IndexOutOfBoundsException exception) {
                    }
                }
            }
        });

        locationViewHolder.iv_location_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationAdapterDeleteListener != null) {
                    // As with taps, the current position is read, and a row without one is ignored.
                    int currentPosition = locationViewHolder.getBindingAdapterPosition();
                    try {
                        // The adapter removes nothing itself; the listener gets the id and
                        // position and must update locationModels and notify the adapter.
                        locationAdapterDeleteListener.OnLocationDeleted(Integer.parseInt(locationModels.get(currentPosition).get_id()), currentPosition);
                    } catch (IndexOutOfBoundsException exception) {
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list's size directly, so deletes show only after the
        // list changes and the adapter is notified.
        return locationModels.size();
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder{
        TextView tv_location_title;
        ImageView iv_location_delete;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_location_title = itemView.findViewById(R.id.tv_location_title);
            iv_location_delete = itemView.findViewById(R.id.iv_location_delete);

        }
    }

    /**
     * id is the tapped model's _id parsed as an int, and position is the row's adapter position at
     * tap time.
     */
    public interface LocationAdapterClickListener{
        void OnLocationSelected(int id, int position);
    }

    public void setLocationAdapterClickListener(LocationAdapterClickListener locationAdapterClickListener) {
        this.locationAdapterClickListener = locationAdapterClickListener;
    }

    /**
     * Receives the same id and position pair as the click listener, but for a tap on the delete
     * icon.
     */
    public interface LocationAdapterDeleteListener{
        void OnLocationDeleted(int id, int position);
    }

    public void setLocationAdapterDeleteListener(LocationAdapterDeleteListener locationAdapterDeleteListener) {
        this.locationAdapterDeleteListener = locationAdapterDeleteListener;
    }
}
