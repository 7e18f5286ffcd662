package com.velvevo.application.base.view.wheel.listener;

import com.velvevo.application.base.view.wheel.WheelView;

/**
 * Java, so that Kotlin callers may take the wheel as WheelView or WheelView? and pass a lambda;
 * the wheel is null when the report does not come from a tap.
 */
public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
