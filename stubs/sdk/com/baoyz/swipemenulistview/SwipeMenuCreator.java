// 替身 (stand-in) for the baoyz SwipeMenuListView library: fills a row's SwipeMenu with items.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
