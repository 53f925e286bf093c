/*
 * Collects native template styling and size options into one AdParams under integer keys 503 to
 * 509, and build wraps that object in an AdRequestOption. Each setter returns the builder for
 * chaining.
 */
package com.ucweb.union.ads;

import android.graphics.Typeface;

import com.ucweb.union.base.params.AdParams;

public class NativeTemplateAdRequestOptionBuilder {
	private final AdParams options = new AdParams();

	/**
	 * Package-private, so only code in com.ucweb.union.ads can create one.
	 */
	NativeTemplateAdRequestOptionBuilder() {
	}

	public NativeTemplateAdRequestOptionBuilder backgroundColor(
			int backgroundColor) {
		this.options.set(505, backgroundColor);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder btnBackgroundColor(
			int bgColor) {
		this.options.set(508, bgColor);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder btnTextColor(int textColor) {
		this.options.set(509, textColor);
		return this;
	}

	public AdRequestOption build() {
		return new AdRequestOption(this.options);
	}

	public NativeTemplateAdRequestOptionBuilder descriptionTextColor(
			int textColor) {
		this.options.set(507, textColor);
		return this;
	}

	/**
	 * The three size setters share key 503, so the last one called wins; NativeTemplateAd reads
	 * it, defaulting to 3.
	 */
	public NativeTemplateAdRequestOptionBuilder largeSize() {
		this.options.set(503, 3);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder mediumSize() {
		this.options.set(503, 2);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder smallSize() {
		this.options.set(503, 1);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder titleTextColor(int textColor) {
		this.options.set(506, textColor);
		return this;
	}

	public NativeTemplateAdRequestOptionBuilder typeFace(Typeface typeface) {
		this.options.set(504, typeface);
		return this;
	}
}
