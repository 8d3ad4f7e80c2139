/*
 * Shows hourly forecast entries as RecyclerView rows, each with a short weekday and the time, the
 * temperature twice (rounded, then as the full value's text), humidity and an icon. Three
 * view-type constants are declared, but getItemViewType returns ITEM_TYPE_ITEM for every position,
 * so every row is created from list_item_fte_hours_forecast and bound through the single switch
 * case. Taps report the row's position to the FteHoursForecastClickListener given through
 * setFteHoursForecastClickListener.
 */
package com.obdetec.weatherforecast.weatherforecast.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Models.HourlyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class FteHoursForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<HourlyData> hourlyDataList;
    /**
     * Called on row taps without a null check, so it must be set before rows can be tapped.
     */
    FteHoursForecastClickListener fteHoursForecastClickListener;
    public FteHoursForecastAdapter(List<HourlyData> hourlyDataList) {
        this.hourlyDataList =hourlyDataList;
    }

    public void setFteHoursForecastClickListener(FteHoursForecastClickListener fteHoursForecastClickListener) {
        this.fteHoursForecastClickListener = fteHoursForecastClickListener;
    }

    /**
     * View-type codes compared in onCreateViewHolder and onBindViewHolder.
     */
    private final int ITEM_TYPE_ITEM= 0x314;
    private final int ITEM_TYPE_SEPARATOR_DAY_ONE= 0x312;
    private final int ITEM_TYPE_SEPARATOR_DAY_TWO= 0x313;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than ITEM_TYPE_ITEM falls through to the same layout below, so every
        // holder is an FteHoursForecastViewHolder, which the cast in onBindViewHolder relies on.
        switch (viewType) {
            case ITEM_TYPE_ITEM: return new FteHoursForecastViewHolder(
                    LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_fte_hours_forecast,parent,false));
        }

        return new FteHoursForecastViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_fte_hours_forecast,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_ITEM:
                // This cast holds because onCreateViewHolder builds only
                // FteHoursForecastViewHolder instances.
                final FteHoursForecastViewHolder fteHolder = (FteHoursForecastViewHolder) holder;
                // The weekday name is cut to its first three characters and joined to the time by
                // a space, e.g. a Monday entry starts with "Mon "; a name shorter than three
                // characters would make substring throw.
                fteHolder.tv_list_item_fte_hours_forecast_time.setText(Reusables.epochToDayOfWeek(hourlyDataList.get(position).getTime()).substring(0,3)+ " " + Reusables.epochToTime24HWithoutSeconds(hourlyDataList.get(position).getTime()));
                // min_temp shows the value rounded to a whole number, while max_temp below shows
                // the full boxed value's text, e.g. 21.57 appears as 22 and as 21.57, each
                // followed by the unit suffix.
                fteHolder.tv_list_item_fte_hours_forecast_min_temp.setText(String.valueOf(Math.round(hourlyDataList.get(position).getTemperature()))+ Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
                fteHolder.tv_list_item_fte_hours_forecast_max_temp.setText(hourlyDataList.get(position).getTemperature().toString()+ Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
                // Humidity is shown as the boxed value's own text, with no rounding or suffix.
                fteHolder.tv_list_item_fte_hours_forecast_humidity.setText(hourlyDataList.get(position).getHumidity().toString());
                fteHolder.iv_list_item_fte_hours_forecast_icon.setImageResource(Reusables.getIconFromDarkSkyText(hourlyDataList.get(position).getIcon()));
                fteHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the final parameter captured at bind time, not re-read at
                        // tap time.
                        fteHoursForecastClickListener.onFteHourClicked(position);
                    }
                });
                break;


        }

    }

    @Override
    public int getItemCount() {
        return hourlyDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_ITEM;
    }

    static class FteHoursForecastViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_list_item_fte_hours_forecast_icon;
        TextView tv_list_item_fte_hours_forecast_time;
        TextView tv_list_item_fte_hours_forecast_humidity;
        TextView tv_list_item_fte_hours_forecast_min_temp;
        TextView tv_list_item_fte_hours_forecast_max_temp;


        public FteHoursForecastViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_list_item_fte_hours_forecast_icon = itemView.findViewById(R.id.iv_list_item_fte_hours_forecast_icon);
            tv_list_item_fte_hours_forecast_time = itemView.findViewById(R.id.tv_list_item_fte_hours_forecast_time);
            tv_list_item_fte_hours_forecast_humidity = itemView.findViewById(R.id.tv_list_item_fte_hours_forecast_humidity);
            tv_list_item_fte_hours_forecast_min_temp = itemView.findViewById(R.id.tv_list_item_fte_hours_forecast_min_temp);
            tv_list_item_fte_hours_forecast_max_temp = itemView.findViewById(R.id.tv_list_item_fte_hours_forecast_max_temp);


        }
    }

    public interface FteHoursForecastClickListener{
        void onFteHourClicked(int position);
    }
}
