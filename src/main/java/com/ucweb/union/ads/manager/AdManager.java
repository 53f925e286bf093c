/*
 * The SDK's singleton hub. Its constructor wires one EventBus and an HttpClient2 into a
 * CacheManager, the shared LogManager, a StartupController and three ad controllers, one per ad
 * type, each with its own factory. register routes each ad to its controller by adType.
 * StartupController calls back this listener to mark the controllers initialized and to start
 * pending loads, after which the startup durations are reported.
 */
package com.ucweb.union.ads.manager;

import com.ucweb.union.ads.AdRuntime;
import com.ucweb.union.ads.common.cache.CacheManager;
import com.ucweb.union.ads.common.config.AdConfig;
import com.ucweb.union.ads.common.logging.LogManager;
import com.ucweb.union.ads.mediation.MediationAd;
import com.ucweb.union.ads.mediation.controller.BannerController;
import com.ucweb.union.ads.mediation.controller.InterstitialAdListener2;
import com.ucweb.union.ads.mediation.controller.NativeAdListener;
import com.ucweb.union.ads.mediation.factory.BannerFactory;
import com.ucweb.union.ads.mediation.factory.InterstitialFactory;
import com.ucweb.union.ads.mediation.factory.NativeFactory;
import com.ucweb.union.ads.mediation.startup.StartupController;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.http.HttpClient2;

import java.util.HashMap;
import java.util.Map;

public final class AdManager extends AdConfig implements
		StartupController.Listener {
	/**
	 * Built eagerly at class load, so getInstance never returns null.
	 */
	private static final AdManager INSTANCE = new AdManager();
	public final StartupController startupController;
	private final HttpClient2 httpClient;
	private final CacheManager cacheManager;
	private final EventBus eventBus;
	private final BannerController bannerHandler;
	private final InterstitialAdListener2 interstitialHandler;
	private final NativeAdListener nativeHandler;

	/**
	 * Order matters: the event bus and HTTP client must exist before the cache manager, and all
	 * three before the startup controller and ad controllers that take them.
	 */
	private AdManager() {
		EventBusBuilder builder = EventBus.builder();
		builder.logEnabled = false;
		eventBus = builder.build();
		this.httpClient = new HttpClient2();
		this.cacheManager = new CacheManager(this.eventBus, this.httpClient);
		LogManager.instance = new LogManager(this.eventBus);
		this.startupController =  new StartupController(this, this.eventBus,this.cacheManager);
		this.bannerHandler = new BannerController(this.eventBus,
				this.cacheManager, new BannerFactory());
		this.interstitialHandler = new InterstitialAdListener2(this.eventBus,
				this.cacheManager, new InterstitialFactory());
		this.nativeHandler = new NativeAdListener(this.eventBus,
				this.cacheManager, new NativeFactory());
	}

	public static AdManager getInstance() {
		return INSTANCE;
	}

	/**
	 * adType must not be null, since a switch on a null String throws NullPointerException;
	 * unknown types are left unregistered.
	 */
	public final void register(MediationAd ad) {
		// Before the start, the first ad's application context is the SDK's.
		if (AdRuntime.context == null) {
			AdRuntime.context = ad.context().getApplicationContext();
		}
		switch (ad.adType()) {
		case "banner":
			this.bannerHandler.registerAd(ad);
			break;
		case "interstitial":
			this.interstitialHandler.registerAd(ad);
			break;
		case "native":
			this.nativeHandler.registerAd(ad);
			break;
		}
	}

	@Override
	public final void onConfigReady() {
		this.bannerHandler.markInitialized();
		this.interstitialHandler.markInitialized();
		this.nativeHandler.markInitialized();
	}

	@Override
	public final void onStartupComplete() {
		// Each of the three controllers starts its pending loads before the startup report is
		// sent.
		this.bannerHandler.startPendingLoads();
		this.interstitialHandler.startPendingLoads();
		this.nativeHandler.startPendingLoads();
		Map<String, String> paramMap = this.startupController.tracer.durations;
		// app_key goes in first, so a duration entry with the same key would overwrite it.
		Map<String, String> map = new HashMap<>();
		map.put("app_key", this.appInfo.getAppKey());
		map.putAll(paramMap);
		AdRuntime.pegActionConsume("consume_startup", map);
	}
}
