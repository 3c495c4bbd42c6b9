/*
 * One-method callback that hands a server request's ResultInfo to the caller.
 */
package cn.draritro.gamesdk.base.inter;

import cn.draritro.gamesdk.base.entity.ResultInfo;

/**
 * Answer of a server request. result may be null.
 */
public interface IRequestCallback {
	void onResponse(ResultInfo result);
}
