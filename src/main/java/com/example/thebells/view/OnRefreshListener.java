package com.example.thebells.view;

/**
 * 自定义下拉刷新ListView监听接口
 * 
 * 
 */
public interface OnRefreshListener {

    /**
     * 向上加载
     */
    public void onLoadingMore();

    /**
     * 向下加载
     */
    public void onDownPullRefresh(); 
}
