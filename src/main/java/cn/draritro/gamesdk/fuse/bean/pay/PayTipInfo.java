/*
 * Holds the tip fields that PayOrderResult.parse fills from the tip object of the order answer.
 */
package cn.draritro.gamesdk.fuse.bean.pay;

/** The tip shown before the channel pay; show 1 shows content for a few seconds. */
public class PayTipInfo {
	public int show;
	public String content;
}
