package com.soltara.uplus.view.seach;

/**
 * 搜索框的搜索回调
 */
public interface OnSearchListener {

    /**
     * @param content 搜索框里的内容（已去掉首尾空格）
     */
    void search(String content);
}
