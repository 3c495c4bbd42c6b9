/*
 * Listener that DoMainsUtils.startPing calls once per round with all of its MyPing results.
 */
package cn.draritro.gamesdk.base.util.ping;

import java.util.List;

/**
 * Receives the ping results, one entry per host, on the main thread.
 */
public interface IDoMainCallback {
	void onFinish(List<MyPing> result);
}
