package cn.draritro.gamesdk.base.entity;

/**
 * Login options handed to a channel's login/reLogin; no channel reads any yet.
 */
public class SdkLoginInfo {
}
