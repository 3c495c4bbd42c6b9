package cn.draritro.gamesdk.base.inter;

/**
 * Callback a game passes to the "playFuseVideoAd" extended function; handed on to the ad plugin.
 */
public interface KKKAdCallback {
}
