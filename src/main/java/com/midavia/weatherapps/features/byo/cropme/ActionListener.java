/*
 * Callbacks for moving, releasing, cancelling, translating by an offset, and scaling.
 */
package com.midavia.weatherapps.features.byo.cropme;

interface ActionListener {
    void onActionMove(float x, float y);
    void onActionUp();
    void onActionCancel();
    void onTranslate(float dx, float dy);
    void onScale(float s);
}
