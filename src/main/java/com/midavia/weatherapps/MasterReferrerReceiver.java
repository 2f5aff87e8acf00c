/*
 * Passes each received broadcast, unchanged, first to the Google Analytics campaign receiver and
 * then to a second referral-capture receiver.
 */
package com.midavia.weatherapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MasterReferrerReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		new CampaignTrackingReceiver().onReceive(context, intent);
		new com.kochava.android.tracker.ReferralCapture().onReceive(context, intent);
	};
}
