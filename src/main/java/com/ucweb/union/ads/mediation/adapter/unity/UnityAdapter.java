/*
 * Wraps the Unity Ads SDK as an OverlayAdapter. load() points the SDK at the current Activity and
 * initialises it with the configured app_id. After a delay of refresh_interval it checks whether
 * an ad can be shown for placement_id and posts loaded or NO_FILL. show() and the SDK's show and
 * hide callbacks complete the cycle.
 */
package com.ucweb.union.ads.mediation.adapter.unity;

import android.app.Activity;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.component.TaskRunner;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdapter extends OverlayAdapter implements IUnityAdsListener {
	@SuppressWarnings("unused")
	private static final String TAG = UnityAdapter.class.getSimpleName();

	public UnityAdapter(String unitId, AdConfig config) {
		super(unitId, config);
	}

	@Override
	public final void load() {
		// The inherited context must be an Activity; any other context makes this cast throw.
		Activity context = (Activity) this.context;

		UnityAds.changeActivity(context);
		UnityAds.init(context, config.getString("app_id"), this);


		TaskRunner.postDelayed(new Runnable() {
			@Override
			public final void run() {
				try {
					// setZone is called only when canShow() is true. An exception thrown here is
					// swallowed, and then no event is posted.
					boolean result = UnityAds.canShow() && UnityAds.setZone(config.getString("placement_id"));
					if (result) {
						listener.post(new AdEvent(UnityAdapter.this, 1001, unitId));

					} else {
						listener.post(new AdEvent(UnityAdapter.this, 1000, unitId, AdError.NO_FILL));
					}

				} catch (Throwable ex) {
				}
			}
		}, config.getNumber("refresh_interval"));
	}

	@Override
	public final void destroy() {
	}

	@Override
	public final void show() {
		UnityAds.show();
	}

	@Override
	public void onFetchCompleted() {
	}

	@Override
	public void onFetchFailed() {
	}

	@Override
	public void onShow() {
		listener.post(new AdEvent(this, 1002, unitId));
	}

	@Override
	public void onHide() {
		listener.post(new AdEvent(this, 1003, unitId));
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	public void onVideoCompleted(String reward, boolean skipped) {
	}
}
