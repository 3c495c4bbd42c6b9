// Stand-in for the platform's log SDK (cn.draritro.apm.jarvis.log.JLog): init only records the
// debug flag.
package cn.draritro.apm.jarvis.log;

public class JLog {
	public static boolean inited;
	public static boolean debug;

	public static void init(boolean isDebug) {
		inited = true;
		debug = isDebug;
	}
}
