/*
 * A React Native view event for one picker selection: dispatch builds a map of the item's value,
 * label and position and sends it to the view's tag under EVENT_NAME.
 */
package com.ralrorix.common.view.picker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The selection event JavaScript receives as onValueChange, carrying the item's value, label and
 * position.
 */
public class WheelSelectEvent extends Event<WheelSelectEvent> {
    /**
     * Both getEventName and dispatch deliver the event under this name.
     */
    public static final String EVENT_NAME = "CustomWheelPickerSelectEvent";

    private final PickerItem item;

    public WheelSelectEvent(int viewTag, PickerItem item) {
        super(viewTag);
        this.item = item;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap data = Arguments.createMap();
        // value and label are null when the JavaScript item lacked them or set them to null, and
        // putString stores that null.
        data.putString("value", item.getValue());
        data.putString("label", item.getLabel());
        data.putInt("position", item.getPosition());
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), data);
    }
}
