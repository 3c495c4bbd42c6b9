/*
 * Domain kinds that serve as keys of the DoMainsUtils host map and are stored by name in the JSON
 * of MyPing.
 */
package cn.draritro.gamesdk.base.util.ping;

/**
 * Kinds of server domain; each has its own list of candidate hosts.
 */
public enum DoMainEnum {
	gnsdk, gnuser, gnpay, ucenter, kpay, halt_notice, news
}
