/*
 * Callback contract with one method, albumFinishCallBack, which takes no arguments.
 */
package com.wl.nah.base;

/*
 * 关闭               相册
 */
public interface AlbumFinishInterface {

	public void albumFinishCallBack();
}
