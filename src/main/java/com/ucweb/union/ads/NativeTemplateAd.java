/*
 * A FrameLayout that loads one native template ad through the mediation layer and shows it. The
 * constructor registers the inner MediationAd adapter with AdManager, whose "native" type routes
 * it to the native handler. The controller arrives later through the adapter's controller
 * callback. loadAd stores the request, writes the size keys and asks the controller to load by
 * adId. The controller then drives the adapter's callbacks, which swap in the ad view and forward
 * events to the AdListener.
 */
package com.ucweb.union.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ucweb.union.ads.manager.AdManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.controller.AdController;
import com.ucweb.union.ads.mediation.controller.NativeAdListener;
import com.ucweb.union.ads.mediation.ui.nativetemplate.NativeTemplateView;
import com.ucweb.union.base.component.TaskRunner;
import com.ucweb.union.base.params.AdParams;
import com.ucweb.union.ui.util.ViewUtils;

import java.util.UUID;

public class NativeTemplateAd extends FrameLayout implements Ad {
	private final String adId;
	private AdRequest request;
	private AdListener listener;
	private NativeAdListener controller;
	/**
	 * Field initializers run before the constructor body, so this adapter exists when register is
	 * called; it reads adId only when asked, after adId has been assigned.
	 */
	private final MediationAd adAdapter = new MediationAd() {
		@Override
		public final String adId() {
			return NativeTemplateAd.this.adId;
		}

		@Override
		public final String adType() {
			return "native";
		}

		@Override
		public final String placementId() {
			// Key 101 holds the placement id, with null when absent.
			return request.params.get(101, null);
		}

		@Override
		public final Context context() {
			return getContext();
		}

		@Override
		public final AdParams requestOptions() {
			return request.params;
		}

		@Override
		public final void controller(AdController controller) {
			if (controller instanceof NativeAdListener) {
				// Only a NativeAdListener is kept; after any other controller, loadAd keeps
				// failing with error 1002.
				NativeTemplateAd.this.controller = (NativeAdListener) controller;
			} else {
				AdRuntime.log("Native Template",
						"Ad[%s]Invalid controller[%s]", adId, controller.toString());
			}
		}

		@Override
		public final void onAdLoaded() {
			// Clears any previously shown ad, so only the newest ad view stays attached.
			removeAllViews();
			View adView = controller.getAdData(adId).invoke(2001, null);
			if (adView instanceof NativeTemplateView) {
				NativeTemplateView templateView = (NativeTemplateView) adView;
				// Only a NativeTemplateView has its title, image, CTA, icon and description views
				// registered with the controller; other views are still added below.
				controller.registerView(adId, templateView, templateView.contentView.titleView, templateView.imageView, templateView.contentView.ctaView, templateView.contentView.iconView, templateView.descriptionView);
			}

			addView(adView, ViewUtils.frameParams(Gravity.CENTER));

			if (listener != null) {
				listener.onAdLoaded(NativeTemplateAd.this);
			}
		}

		@Override
		public final void onAdError(AdError error) {
			if (listener != null) {
				listener.onAdError(NativeTemplateAd.this, error);
			}
		}

		@Override
		public final void onAdShowed() {
			if (listener != null) {
				listener.onAdShowed(NativeTemplateAd.this);
			}
		}

		@Override
		public final void onAdClicked() {
			if (listener != null) {
				listener.onAdClicked(NativeTemplateAd.this);
			}
		}

		@Override
		public final void onAdClosed() {
			if (listener != null) {
				listener.onAdClosed(NativeTemplateAd.this);
			}
		}
	};

	public NativeTemplateAd(Context context) {
		super(context);
		// The random UUID gives each instance its own id, which every controller call passes.
		adId = "NT/" + UUID.randomUUID();
		AdManager.getInstance().register(this.adAdapter);
	}

	@Override
	public void loadAd(AdRequest request) {
		if (request == null || controller == null) {
			if (listener != null) {
				// The error is posted through TaskRunner rather than called inline.
				TaskRunner.post(new Runnable() {
					@Override
					public final void run() {
						listener.onAdError(NativeTemplateAd.this, new AdError(
								1002,
									"Ad[" + adId + "]Invalid request/controller"));
					}
				});
			}

			return;
		}

		this.request = request;
		// This writes into the caller's request params.
		this.request.params.set(500, true);

		int height = 0;
		int width = 0;
		// Size defaults to 3 when unset; smallSize stores 1, giving 360x80, and any value outside
		// 1 to 3 leaves 0x0.
		int size = this.request.params.get(503, 3);
		switch (size) {
		case 1:
			width = 360;
			height = 80;
			break;
		case 2:
			width = 360;
			height = 146;
			break;
		case 3:
			width = 360;
			height = 324;
			break;
		default:
			break;
		}

		request.params.set(501, width);
		request.params.set(502, height);
        this.controller.loadAd(adId);
	}

	@Override
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
