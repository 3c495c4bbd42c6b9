// Stand-in for the event-report SDK's event names (cn.draritro.apm.datasdk.DataInsideEvent);
// callers send the lower-cased constant name.
package cn.draritro.apm.datasdk;

public enum DataInsideEvent {
	SDK_INIT, SDK_PRIVACY, SDK_USER_LOGIN
}
