/*
 * Contract for a pull-to-refresh loading view: it reports its content height, stores and returns
 * one State from the enum below, and gets pull progress through onPull.
 */
package com.wl.nah.view;

public interface ILoadingLayout {
    
    public enum State {

        /**
         * 初始状态
         */
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        /**
         * 加载更多
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多记录
         */
        NO_MORE_DATA;
    }

    /**
     * 获取内容view的高度
     */
    public int getContentSize();

    /**
     * 设置内容状态
     */
    public void setState(State state);

    /**
     * 获取内容状态
     */
    public State getState();

    /**
     * 下拉进度回调
     */
    public void onPull(float scale);
}
