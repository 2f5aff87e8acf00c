/*
 * Scales a target to a given factor, or resets its scale.
 */
package com.midavia.weatherapps.features.byo.cropme;

interface ScaleAnimator {

    void scaleTo(float s);

    void reset();
}
