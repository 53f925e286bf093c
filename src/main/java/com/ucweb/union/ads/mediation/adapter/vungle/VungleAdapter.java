/*
 * Wraps the Vungle SDK as an OverlayAdapter. load() starts a VunglePlayer with the config and
 * registers this adapter as the SDK's event listener. After a delay of refresh_interval it posts
 * loaded or NO_FILL, depending on whether an ad is playable. show() plays the ad, and the SDK's
 * start, end and unavailable callbacks become shown, closed and error events.
 */
package com.ucweb.union.ads.mediation.adapter.vungle;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.mediation.adapter.OverlayAdapter;
import com.ucweb.union.ads.mediation.config.model.AdConfig;
import com.ucweb.union.base.component.TaskRunner;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends OverlayAdapter implements EventListener {
	@SuppressWarnings("unused")
	private static final String TAG = VungleAdapter.class.getSimpleName();

	private VunglePlayer player;

	public VungleAdapter(String unitId, AdConfig config) {
		super(unitId, config);
	}

	@Override
	public final void load() {
		player = new VunglePlayer(context, config);
		player.run();
		VunglePub.getInstance().setEventListeners(this);

		TaskRunner.postDelayed(new Runnable() {
			@Override
			public final void run() {
				if (VunglePub.getInstance().isAdPlayable()) {
					listener.post(new AdEvent(VungleAdapter.this, 1001, unitId));
				} else {
					listener.post(new AdEvent(VungleAdapter.this, 1000, unitId, AdError.NO_FILL));
				}
			}
		}, config.getNumber("refresh_interval"));
	}

	@Override
	public final void destroy() {
	}

	@Override
	public final void show() {
		VunglePub.getInstance().playAd();
	}

	@Override
	public void onAdEnd(boolean wasSuccessfulView) {
		// The close event is posted whether or not the view was successful.
		listener.post(new AdEvent(this, 1003, unitId));
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
	}

	@Override
	public void onAdStart() {
		listener.post(new AdEvent(this, 1002, unitId));
	}

	@Override
	public void onAdUnavailable(String reason) {
		// The SDK's reason text is not passed on; NO_FILL is sent in its place.
		listener.post(new AdEvent(this, 1000, unitId, AdError.NO_FILL));
	}

	@Override
	public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
	}
}
