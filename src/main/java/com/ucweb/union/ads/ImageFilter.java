/*
 * Chooses the candidate image whose size best fits a requested slot, or null when none fits well
 * enough. filter tries the slot size after DimenUtils.dpToPx, then the raw size. findClosest keeps
 * the lowest ratio-based score and accepts it only inside Range's half-open span. Range also holds
 * static class probes and an error-code mapper.
 */
package com.ucweb.union.ads;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.ucweb.union.ads.NativeAdAssets.Image;
import com.ucweb.union.ui.util.DimenUtils;

import java.util.List;

public class ImageFilter {

	private static final Range ratioRange = new Range(2.0D, 3.0D);

	private static double ratio(double rotio, double ratio2) {
		// Always the larger over the smaller, so for positive inputs the result is at least 1 and
		// an exact match gives 1.
		return rotio > ratio2 ? rotio / ratio2 : ratio2 / rotio;
	}

	// Score is the area ratio plus the aspect ratio difference; the lowest positive score wins
	private static Image findClosest(List<Image> imageList, int width,
			int height, Range ratioRange) {
		Image temp = null;
		double min = 1000.0D;
		for (Image icon : imageList) {
			// For a 100x100 slot, a 120x100 image scores 1.2 + 1.2 = 2.4 and is accepted; a
			// 200x100 image scores 2.0 + 2.0 = 4.0 and is rejected.
			double srcRatio = ratio((double) width * height,
					(double) icon.getWidth() * icon.getHeight());
			srcRatio += ratio((double) width / height, (double) icon.getWidth() / icon.getHeight());
			// Strict less-than keeps the first image on a tie; zero-sized images score infinity or
			// NaN and are never taken.
			if (srcRatio > 0.0D && srcRatio < min) {
				min = srcRatio;
				temp = icon;
			}
		}

		// If no image beat the starting 1000, min stays 1000 and null is returned.
		return ratioRange.contains(min) ? temp : null;
	}

	public static Image filter(List<Image> imageList, int iconWidth,
			int iconHeight) {
		if (imageList == null || imageList.isEmpty() || iconWidth <= 0 || iconHeight <= 0) {
			return null;
		}

		Image selected = findClosest(imageList, DimenUtils.dpToPx(iconWidth),
				DimenUtils.dpToPx(iconHeight), ratioRange);
		if (selected == null) {
			selected = findClosest(imageList, iconWidth, iconHeight, ratioRange);
		}

		return selected;
	}

	public static class Range {

		double min = 2.0D;

		double max = 3.0D;

		// The bounds keep their default values
		public Range(double lower, double upper) {
		}

		/**
		 * getName never returns null, so the result depends only on whether loading the class
		 * throws NoClassDefFoundError.
		 */
		public static boolean checkBanner() {
			try {
				if (AdView.class.getName() != null) {
					return true;
				}
			} catch (NoClassDefFoundError e) {

			}
			return false;
		}

		public static boolean checkInterstitial() {
			try {
				if (com.google.android.gms.ads.InterstitialAd.class.getName() != null)
					return true;
			} catch (NoClassDefFoundError e) {

			}

			return false;
		}

		public static boolean checkNative() {
			try {
				if (AdLoader.class.getName() != null)
					return true;
			} catch (NoClassDefFoundError e) {

			}

			return false;
		}

		/**
		 * 2 maps to NETWORK_ERROR, 3 to NO_FILL, every other code to INTERNAL_ERROR.
		 */
		public static AdError convertError(int code) {
			AdError error = null;
			switch (code) {
			case 2:
				error = AdError.NETWORK_ERROR;
				break;
			case 3:
				error = AdError.NO_FILL;
				break;
			default:
				error = AdError.INTERNAL_ERROR;
				break;
			}

			return error;
		}

		public final boolean contains(double value) {
			// Half-open: a perfect match scoring exactly 2.0 passes, 3.0 does not.
			return ((value >= this.min) && (value < this.max));
		}
	}
}
