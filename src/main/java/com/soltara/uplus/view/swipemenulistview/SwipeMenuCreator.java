package com.soltara.uplus.view.swipemenulistview;

/**
 * 为一行创建侧滑菜单：向 menu 里添加 SwipeMenuItem
 */
public interface SwipeMenuCreator {

    /**
     * Implementations add items to menu; they are kept in the order added.
     */
    void create(SwipeMenu menu);
}
