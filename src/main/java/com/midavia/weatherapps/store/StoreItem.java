package com.midavia.weatherapps.store;

/**
 * An item of the theme store (the old main screen keeps a list of them).
 */
public class StoreItem {
}
