/*
 * Constants that label a log entry; RunLogManager writes the constant's name between brackets,
 * such as "[PAY]".
 */
package cn.draritro.gamesdk.base.util.log;

/**
 * Category of a log line or request: which SDK flow it belongs to.
 */
public enum LogMode {
	INIT, LOGIN_REGISTER, PAY, NONE, ERROR
}
