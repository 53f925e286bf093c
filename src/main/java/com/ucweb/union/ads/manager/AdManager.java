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

/**
 * An eagerly created singleton that owns one controller per ad type. All controllers share one
 * event bus and one cache manager.
 */
public final class AdManager extends AdConfig implements
		StartupController.Listener {
	private static final AdManager INSTANCE = new AdManager();
	public final StartupController dispatcher;
	private final HttpClient2 dataStore;
	private final CacheManager cacheManager;
	private final EventBus settings;
	private final BannerController bannerHandler;
	private final InterstitialAdListener2 interstitialHandler;
	private final NativeAdListener nativeHandler;

	/**
	 * Construction order matters: the bus and the HTTP client must exist before the cache manager,
	 * and all three before the controllers that take them.
	 */
	private AdManager() {
		EventBusBuilder builder = EventBus.builder();
		builder.logEnabled = false;
		settings = builder.build();
		this.dataStore = new HttpClient2();
		this.cacheManager = new CacheManager(this.settings, this.dataStore);
		// This assigns a static field, so the log manager becomes shared through this bus.
		LogManager.instance = new LogManager(this.settings);
		this.dispatcher =  new StartupController(this, this.settings,this.cacheManager);
		this.bannerHandler = new BannerController(this.settings,
				this.cacheManager, new BannerFactory());
		this.interstitialHandler = new InterstitialAdListener2(this.settings,
				this.cacheManager, new InterstitialFactory());
		this.nativeHandler = new NativeAdListener(this.settings,
				this.cacheManager, new NativeFactory());
	}

	public static AdManager getInstance() {
		return INSTANCE;
	}

	public final void register(MediationAd adapter) {
		// Before the start, the first ad's application context is the SDK's.
		if (AdRuntime.context == null) {
			AdRuntime.context = adapter.context().getApplicationContext();
		}
		// Unknown ad types fall through without being registered and without any error.
		switch (adapter.adType()) {
		case "banner":
			this.bannerHandler.registerAd(adapter);
			break;
		case "interstitial":
			this.interstitialHandler.registerAd(adapter);
			break;
		case "native":
			this.nativeHandler.registerAd(adapter);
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
		this.bannerHandler.startPendingLoads();
		this.interstitialHandler.startPendingLoads();
		this.nativeHandler.startPendingLoads();
		Map<String, String> paramMap = this.dispatcher.tracer.durations;
		Map<String, String> map = new HashMap();
		map.put("app_key", this.appInfo.getAppKey());
		// putAll runs after app_key is set, so a tracer param named app_key overrides it.
		map.putAll(paramMap);
		AdRuntime.pegActionConsume("consume_startup", map);
	}
}
