/*
 * Lists the weather alerts passed in the starting intent under "alerts" in a vertical
 * RecyclerView, with a close button that finishes the activity. ButterKnife fills the two
 * annotated fields, so bind must run after setContentView and before those fields are used.
 */
package com.midavia.weatherapps;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class WeatherAlertActivity extends AppCompatActivity {

    @BindView(R.id.listAlert)
    RecyclerView mRecyclerView;

    @BindView(R.id.alert_close_button)
    ImageView alertCloseButton;

    WeatherAlertAdapter adapter;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_weather_alert);
        ButterKnife.bind(this);
        // Unchecked cast of the serializable extra; without that extra this is null and goes to
        // the adapter as is.
        ArrayList weatherAlertLists = (ArrayList) getIntent().getSerializableExtra("alerts");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WeatherAlertAdapter(this, weatherAlertLists);
        mRecyclerView.setAdapter(adapter);

        alertCloseButton.setOnClickListener((view) -> {
            finish();
        });

    }

}
