/*
 * Binds a list of DailyData to one RecyclerView row per day, showing weekday, date, humidity,
 * rounded high and low temperatures with the unit suffix for MainActivity.selectedUnitSet, and an
 * icon picked from the entry's icon text. A row tap is passed by position to the
 * DailyAdapterClickListener given through setDailyAdapterClickListener. The list is held by
 * reference, not copied, so the owner changes it in place and then calls the adapter's notify
 * methods.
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
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {
    List<DailyData> dailyDataList;
    /**
     * Called on row taps without a null check, so it must be set before the list can be tapped.
     */
    public DailyAdapterClickListener dailyAdapterClickListener;

    public DailyAdapter(List<DailyData> dailyDataList) {
        this.dailyDataList = dailyDataList;
    }

    @NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DailyViewHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_daily, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // Weekday and date both come from the same epoch time of the entry.
        holder.tvDailyItemDay.setText(Reusables.epochToDayOfWeek(dailyDataList.get(position).getTime()));
        holder.tvDailyItemDate.setText(Reusables.epochToDateWithSlashes(dailyDataList.get(position).getTime()));
        holder.tvDailyItemHumidity.setText(String.valueOf(dailyDataList.get(position).getHumidity()));
        // The high is rounded to a whole number before the suffix is added, e.g. 21.6 shows as 22
        // followed by the suffix Reusables gives for the current unit set; the set is read from a
        // static field at bind time, so rows keep the old suffix until they are rebound.
        holder.tvDailyItemDayTemperature.setText(Math.round(dailyDataList.get(position).getTemperatureMax()) + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
        // The low is rounded and suffixed the same way as the high.
        holder.tvDailyItemNightTemperature.setText(Math.round(dailyDataList.get(position).getTemperatureMin()) +Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature") );
        holder.ivDailyItemIcon.setImageResource(Reusables.getIconFromDarkSkyText(dailyDataList.get(position).getIcon()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, which matches the list only while rows
                // have not moved since binding.
                dailyAdapterClickListener.onDayClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dailyDataList.size();
    }

    public  static  class DailyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDailyItemDay;
        TextView tvDailyItemDate;
        TextView tvDailyItemHumidity;
        TextView tvDailyItemDayTemperature;
        TextView tvDailyItemNightTemperature;
        ImageView ivDailyItemIcon;

        public DailyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDailyItemDay = itemView.findViewById(R.id.tv_daily_item_day);
            tvDailyItemDate = itemView.findViewById(R.id.tv_daily_item_date);
            tvDailyItemHumidity = itemView.findViewById(R.id.tv_daily_item_humidity);
            tvDailyItemDayTemperature = itemView.findViewById(R.id.tv_daily_item_day_temperature);
            tvDailyItemNightTemperature = itemView.findViewById(R.id.tv_daily_item_night_temperature);
            ivDailyItemIcon = itemView.findViewById(R.id.iv_daily_item_icon);
        }
    }

    /**
     * Receives the tapped row's index into dailyDataList.
     */
    public interface DailyAdapterClickListener {
        void onDayClicked(int position);
    }
    public void setDailyAdapterClickListener(DailyAdapterClickListener _dailyAdapterClickListener){
        this.dailyAdapterClickListener=_dailyAdapterClickListener;
    }
}
