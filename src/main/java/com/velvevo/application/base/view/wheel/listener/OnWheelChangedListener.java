package com.velvevo.application.base.view.wheel.listener;

import com.velvevo.application.base.view.wheel.WheelView;

/**
 * Java like OnWheelClickedListener, so the wheel's nullability is up to the caller.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
