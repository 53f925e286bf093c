/*
 * Holds one static AdStatsHolder, created at class load and shared by all subclasses such as
 * AdManager.
 */
package com.ucweb.union.ads.common.config;

import com.ucweb.union.ads.common.stats.AdStatsHolder;

public abstract class AdConfig {
	public static final AdStatsHolder appInfo = new AdStatsHolder();
}
