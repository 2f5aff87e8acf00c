/*
 * Binds a list of WeatherAlerts to rows inflated from the alert item layout. Each row gets one
 * view holder that caches its three text views, so binding only sets their text.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import data.model.WeatherAlerts;

import java.util.ArrayList;

/**
 * One row per alert in WeatherAlertActivity's list: title, expiry and description.
 */
public class WeatherAlertAdapter extends RecyclerView.Adapter<WeatherAlertAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so the caller's later changes show only after it notifies the adapter.
     */
    private final ArrayList<WeatherAlerts> alerts;

    public WeatherAlertAdapter(Context context, ArrayList<WeatherAlerts> alerts) {
        this.context = context;
        this.alerts = alerts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.weather_alert_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions stay below getItemCount, so a null list never reaches this get.
        WeatherAlerts alert = alerts.get(position);
        holder.title.setText(alert.getTitle());
        holder.expires.setText(alert.getExpires());
        holder.description.setText(alert.getDescription());
    }

    @Override
    public int getItemCount() {
        // The activity passes null when its "alerts" extra is missing.
        return alerts == null ? 0 : alerts.size();
    }

    /**
     * Looks the views up once per inflated row, so rebinding a recycled row needs no search.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView expires;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.alert_title);
            expires = itemView.findViewById(R.id.alert_expires);
            description = itemView.findViewById(R.id.alert_description);
        }
    }
}
