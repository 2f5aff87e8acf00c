package com.midavia.weatherapps.mapboxsearch.models;

/**
 * Gson model of a result's geometry; the place's point is read from Feature.getCenter.
 */
public class Geometry {
}
