package com.brasaren.wkzww.other;

/**
 * One row of a mixed list: its view type and the data it shows.
 */
public interface ListItem<T> {

    int getItemType();

    T getData();
}
