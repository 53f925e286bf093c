package com.ucweb.union.ads.common.request;

/**
 * What is known of an ad beyond its assets.
 */
public final class AdInfo {
}
