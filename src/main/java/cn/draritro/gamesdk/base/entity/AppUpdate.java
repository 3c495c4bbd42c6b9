/*
 * Plain record of one update offer as the server described it: flags, texts, download link and
 * package id, stored so a later launch can compare versions.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * The last app update offered by the server, kept to spot a version change later.
 */
public class AppUpdate {
	/** Game version at the time of the offer. */
	public String last_app_version;
	public int is_auto_cfg;
	public int task_id;
	public String title;
	public String content;
	public int is_update;
	/** 1 = forced, 2 = optional (shown at intervals). */
	public int update_type;
	public String update_url;
	public int old_package_id;
}
