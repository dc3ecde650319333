// Stand-in for com.zhy base-rvadapter's LoadMoreWrapper (not served by any registry): the app only declares a field of this type and never uses it.
package com.zhy.adapter.recyclerview.wrapper;

/**
 * This class is empty here; the library's LoadMoreWrapper wraps an adapter and adds a load-more
 * item.
 */
public class LoadMoreWrapper {
}
