// Stand-in for the platform's log SDK (cn.draritro.apm.jarvis.log.JLog): there is no log backend,
// so init does nothing.
package cn.draritro.apm.jarvis.log;

public class JLog {
	public static void init(boolean isDebug) {
	}
}
