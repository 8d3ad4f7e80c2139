/*
 * Fills a RecyclerView with one row per HourlyData entry: a time label, the temperature rounded to
 * a whole number with the unit suffix for MainActivity.selectedUnitSet, and an icon from the
 * entry's icon text. Taps report the bound position to the HourlyClickListener given through
 * setHourlyClickListener, which is called without a null check and so must be set before rows can
 * be tapped.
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

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourlyViewHolder> {
    List<HourlyData> hourlyDataList;
    HourlyClickListener hourlyClickListener;
    public HourlyAdapter(List<HourlyData> hourlyDataList) {
        this.hourlyDataList = hourlyDataList;
    }

    @NonNull
    @Override
    public HourlyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HourlyViewHolder(
                LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HourlyViewHolder holder, int position) {
        holder.tvHourlyItemTime.setText(Reusables.epochToTimeOnly(hourlyDataList.get(position).getTime()));
        // Math.round rounds halves toward positive infinity, e.g. 7.5 shows as 8 and -7.5 as -7,
        // before the suffix is appended.
        holder.tvHourlyItemTemperature.setText(String.valueOf(Math.round(hourlyDataList.get(position).getTemperature())) + Reusables.getUnitForSet(MainActivity.selectedUnitSet, "temperature"));
        holder.ivHourlyItemIcon.setImageResource(Reusables.getIconFromDarkSkyText(hourlyDataList.get(position).getIcon()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position from bind time, which matches the list only while rows have
                // not moved since binding.
                hourlyClickListener.onHourlyItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list's size directly, with no header or separator
        // rows.
        return hourlyDataList.size();
    }

    public static class HourlyViewHolder  extends RecyclerView.ViewHolder {
         TextView tvHourlyItemTime;
         TextView tvHourlyItemTemperature;
         ImageView ivHourlyItemIcon;
        public HourlyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHourlyItemTime = itemView.findViewById(R.id.tv_hourly_item_time);
            tvHourlyItemTemperature = itemView.findViewById(R.id.tv_hourly_item_temperature);
            ivHourlyItemIcon = itemView.findViewById(R.id.iv_hourly_item_icon);
        }
    }
    public interface HourlyClickListener{
        void onHourlyItemClicked(int position);
    }

    public void setHourlyClickListener(HourlyClickListener _hourlyClickListener) {
        this.hourlyClickListener = _hourlyClickListener;
    }
}
