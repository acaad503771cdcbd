// Stand-in for SmartRefreshLayout 1.x, which no registry serves.
package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x: the type handed to the refresh / load-more listeners. */
public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
