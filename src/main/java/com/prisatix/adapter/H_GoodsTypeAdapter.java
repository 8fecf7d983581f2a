package com.prisatix.adapter;

/**
 * Only declared as a field type of FragmentProduct; nothing builds or shows it.
 */
public class H_GoodsTypeAdapter {
}
