/*
 * Runnable posted after a click is tracked; it tells the ad's listener about the click.
 */
package com.ucweb.union.ads.union.creative;

final class ClassicAdFinishTask implements Runnable {
    private ClassicAd classicAd;

    ClassicAdFinishTask(ClassicAd classicAd) {
        this.classicAd = classicAd;
    }

    @Override
    public final void run() {
        this.classicAd.listener.onClick();
    }
}
