/*
 * Lists days as selectable tabs, each showing the day name and the date taken from the entry's
 * time. At most one row, the one at selectedItemPosition, gets the selected background, and every
 * other row gets the unselected one. A tap stores the new selection, redraws all rows so the old
 * highlight is cleared, and then tells the TodayForecastDetailClickListener which position was
 * chosen.
 */
package com.obdetec.weatherforecast.weatherforecast.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdetec.weatherforecast.R;
import com.obdetec.weatherforecast.weatherforecast.Models.DailyData;
import com.obdetec.weatherforecast.weatherforecast.Reusables.Reusables;

import java.util.List;

public class TodayForecastDetailAdapter extends RecyclerView.Adapter<TodayForecastDetailAdapter.ForecastDetailViewHolder> {

    TodayForecastDetailClickListener todayForecastDetailClickListener;
    List<DailyData> dailyDataList;
    /**
     * -1 matches no row, since positions start at 0, so no tab is highlighted until one is chosen.
     */
    int selectedItemPosition = -1;

    public TodayForecastDetailAdapter(List<DailyData> dailyDataList) {
        this.dailyDataList = dailyDataList;
    }
    /**
     * Only stores the index and does not redraw anything; rows bound after this call, or after a
     * refresh, show the new highlight.
     */
    public void setSelectedItemPosition(int selectedItemPosition){
        this.selectedItemPosition = selectedItemPosition;
    }

    @Override
    public ForecastDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForecastDetailViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_today_forecast_detail,parent,false));
    }

    @Override
    public void onBindViewHolder(ForecastDetailViewHolder holder, final int position) {

        // Both branches set a background because a recycled holder still carries the background
        // from the row it showed before.
        if (selectedItemPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.selected_tab);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.unselected_tab);
        }

        holder.tv_today_forecast_detail_item_day.setText(Reusables.epochToDayOfWeek(dailyDataList.get(position).getTime()));
        holder.tv_today_forecast_detail_item_date.setText(Reusables.epochToDateWithSlashes(dailyDataList.get(position).getTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before notifyDataSetChanged so that the rebind of every
                // row highlights this one and clears the previous one; the listener is called last
                // and must already be set.
                selectedItemPosition = position;
                notifyDataSetChanged();
                todayForecastDetailClickListener.onDayClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dailyDataList.size();
    }

    public void setTodayForecastDetailClickListener(TodayForecastDetailClickListener todayForecastDetailClickListener) {
        this.todayForecastDetailClickListener = todayForecastDetailClickListener;
    }

    public static class ForecastDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_today_forecast_detail_item_day;
        TextView tv_today_forecast_detail_item_date;

        public ForecastDetailViewHolder(View itemView) {
            super(itemView);
            tv_today_forecast_detail_item_day = itemView.findViewById(R.id.tv_today_forecast_detail_item_day);
            tv_today_forecast_detail_item_date = itemView.findViewById(R.id.tv_today_forecast_detail_item_date);

        }
    }

    public interface TodayForecastDetailClickListener{
        void onDayClicked(int position);
    }
}
