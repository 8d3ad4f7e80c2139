/*
 * Shows one row per DailyData entry, with the day name, the date, humidity, the minimum and
 * maximum temperature and a weather icon. Each temperature gets the unit suffix for the unit set
 * held in MainActivity.selectedUnitSet. The constructor stores the given list reference, and row
 * count and binding both read that same list. A tap on a row is forwarded to the
 * SevenDaysClickListener with the row's position, so the listener must be set before any row can
 * be tapped.
 */
package com.obdetec.weatherforecast.weatherforecast.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Activities.MainActivity;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class SevenDaysForecastAdapter extends RecyclerView.Adapter<SevenDaysForecastAdapter.SevenDaysViewHolder> {

    List<DailyData> dailyDataList;
    /**
     * Can be assigned directly or through setSevenDaysClickListener; onBindViewHolder's click
     * handler reads whichever value is current when the tap happens.
     */
    public SevenDaysClickListener sevenDaysClickListener;

    public SevenDaysForecastAdapter(List<DailyData> dailyDataList) {
        this.dailyDataList = dailyDataList;
    }

    @Override
    public SevenDaysViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params, and leaves
        // attaching the row to RecyclerView.
        return new SevenDaysViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_seven_days_forecast,parent,false));
    }

    @Override
    public void onBindViewHolder(SevenDaysViewHolder holder, final int position) {

        holder.tv_seven_days_forecast_day_title.setText(Reusables.epochToDayOfWeek(dailyDataList.get(position).getTime()));
        holder.tv_seven_days_forecast_time.setText(Reusables.epochToDateWithSlashes(dailyDataList.get(position).getTime()));
        // The humidity value is shown as its raw toString form, with no unit or percent sign
        // appended.
        holder.tv_seven_days_forecast_humidity.setText(dailyDataList.get(position).getHumidity().toString());
        // The minimum is rounded to a whole number before display, so 12.6 becomes "13" followed
        // by the unit suffix.
        holder.rl_seven_days_forecast_min_temp.setText(String.valueOf(Math.round(dailyDataList.get(position).getTemperatureMin()))+ Reusables.getUnitForSet(MainActivity.selectedUnitSet,"temperature"));
        // The maximum is shown through its own toString with no rounding, so 12.6 stays "12.6".
        holder.rl_seven_days_forecast_temp.setText(dailyDataList.get(position).getTemperatureMax().toString() + Reusables.getUnitForSet(MainActivity.selectedUnitSet,"temperature"));
        holder.iv_seven_days_forecast_icon.setImageResource(Reusables.getIconFromDarkSkyText(dailyDataList.get(position).getIcon()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound, and it is what the
                // listener receives.
                sevenDaysClickListener.onDayClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dailyDataList.size();
    }

    public void setSevenDaysClickListener(SevenDaysClickListener sevenDaysClickListener){
        this.sevenDaysClickListener = sevenDaysClickListener;
    }

    /**
     * Looks up each child view once when the row is inflated, so binding a recycled row only sets
     * values.
     */
    public static class SevenDaysViewHolder extends RecyclerView.ViewHolder {
        TextView tv_seven_days_forecast_day_title;
        TextView tv_seven_days_forecast_time;
        TextView tv_seven_days_forecast_humidity;
        TextView rl_seven_days_forecast_min_temp;
        TextView rl_seven_days_forecast_temp;
        ImageView iv_seven_days_forecast_icon;
        public SevenDaysViewHolder(View itemView) {
            super(itemView);
            tv_seven_days_forecast_day_title = itemView.findViewById(R.id.tv_seven_days_forecast_day_title);
            tv_seven_days_forecast_time = itemView.findViewById(R.id.tv_seven_days_forecast_time);
            tv_seven_days_forecast_humidity = itemView.findViewById(R.id.tv_seven_days_forecast_humidity);
            rl_seven_days_forecast_min_temp = itemView.findViewById(R.id.rl_seven_days_forecast_min_temp);
            rl_seven_days_forecast_temp = itemView.findViewById(R.id.rl_seven_days_forecast_temp);
            iv_seven_days_forecast_icon = itemView.findViewById(R.id.iv_seven_days_forecast_icon);
        }
    }

    public interface SevenDaysClickListener{
        void onDayClicked(int position);
    }
}
