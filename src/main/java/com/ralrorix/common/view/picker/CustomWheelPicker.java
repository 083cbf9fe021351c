/*
 * Wraps the wheel picker library's view for React Native: each item the wheel reports as selected
 * is sent as a WheelSelectEvent carrying this view's id. The latest scroll state is kept so
 * callers can tell whether the wheel is moving. The value-keyed item map is set from outside, and
 * this class only uses its size to decide whether to send selection events.
 */
package com.ralrorix.common.view.picker;

import android.graphics.Canvas;

import com.aigestudio.wheelpicker.WheelPicker;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.LinkedHashMap;

public class CustomWheelPicker extends WheelPicker {
    /**
     * Fetched once from the UI manager module at construction, so every selection event goes
     * through this one dispatcher.
     */
    private final EventDispatcher eventDispatcher;

    private LinkedHashMap<String, PickerItem> wheelDataMap;

     //滚动状态 0
    private int state = 0;

    public CustomWheelPicker(ReactContext reactContext) {
        super(reactContext);
        eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Nothing is sent before a data map is set, for data that isn't a PickerItem, or
                // for a position at or past the map's size.
                if (data instanceof PickerItem && wheelDataMap != null && position < wheelDataMap.size()) {
                    PickerItem item = (PickerItem) data;
                    WheelSelectEvent selectEvent = new WheelSelectEvent(getId(), item);
                    eventDispatcher.dispatchEvent(selectEvent);
                }
            }
        });
        setOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            // 滚动状态
            @Override
            public void onWheelScrollStateChanged(int scrollState) {
                // Saved so the manager can skip selection props while this is not 0.
                state=scrollState;
            }

            @Override
            public void onWheelSelected(int position) {

            }
        });
    }


     //滚动状态 0
    public int getState() {
        return state;
    }

    public LinkedHashMap<String, PickerItem> getWheelDataMap() {
        return wheelDataMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any Exception from the base drawing is printed and swallowed instead of propagating out
        // of onDraw.
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setWheelDataMap(LinkedHashMap<String, PickerItem> wheelDataMap) {
        this.wheelDataMap = wheelDataMap;
    }

}
