package com.ucweb.union.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ucweb.union.ads.AdRuntime;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** The host app's package info; null when it cannot be read. */
    public static PackageInfo getPackageInfo() {
        Context context = AdRuntime.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
