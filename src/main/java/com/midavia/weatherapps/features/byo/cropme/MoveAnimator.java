/*
 * Moves a target along each axis and reports when the movement has finished.
 */
package com.midavia.weatherapps.features.byo.cropme;

interface MoveAnimator {

    void moveX(float tx);

    void moveY(float ty);

    boolean isFinished();

    void setStartX(float startX);
}
