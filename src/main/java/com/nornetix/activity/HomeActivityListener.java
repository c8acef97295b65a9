/*
 * Single-method callback reporting whether a search is currently in progress.
 */
package com.nornetix.activity;

public interface HomeActivityListener {
    void onSearch(boolean isSearching);
}
