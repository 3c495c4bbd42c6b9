/*
 * Declares a channel that takes all its behaviour from BaseChannel unchanged.
 */
package cn.draritro.gamesdk.channel.impl;

public class ChannelVariant extends BaseChannel {

}
