/*
 * Exposes CustomWheelPicker to React Native, turning JavaScript props into calls on the wheel and
 * converting sizes from dp to pixels. The data prop builds a value-keyed map of PickerItems,
 * stores it on the view and hands the map's values to the wheel as its item list. The
 * selectedIndex and selectedValue props read that stored map, so they select nothing until data
 * has been set. Both are also dropped while the view's scroll state is not 0. Selection events
 * reach the JavaScript onValueChange prop through the direct event registration.
 */
package com.ralrorix.common.view.picker;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WheelPickerManager extends SimpleViewManager<CustomWheelPicker> {
    private static final String TAG = CustomWheelPicker.class.getSimpleName();

    @Override
    public String getName() {
        // The name JavaScript uses to look up this native view.
        return "CustomWheelPicker";
    }

    @Override
    protected CustomWheelPicker createViewInstance(ThemedReactContext reactContext) {
        CustomWheelPicker customWheelPicker = new CustomWheelPicker(reactContext);
        // Starts with wrap-content width and height.
        customWheelPicker.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return customWheelPicker;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Binds the direct event name to the onValueChange prop, so only events carrying exactly
        // this name reach that handler.
        return MapBuilder.of(
                "CustomWheelPickerSelectEvent",
                MapBuilder.of("registrationName", "onValueChange"));
    }

    @ReactProp(name = "data")
    public void setData(CustomWheelPicker picker, ReadableArray data) {
        // A null array leaves the current items and map untouched.
        if (picker == null || data == null) {
            return;
        }
        LinkedHashMap<String, PickerItem> wheelDataMap = new LinkedHashMap<>();
        // Position counts only non-null entries with a new value, so it matches the item's index in
        // the list handed to the wheel, e.g. entries [a, null, b] give b position 1, and a repeated
        // value keeps its earlier entry's position.
        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            ReadableMap dataMap = data.getMap(i);
            if (dataMap != null) {
                PickerItem item = new PickerItem(dataMap, position);
                PickerItem earlier = wheelDataMap.get(item.getValue());
                if (earlier != null) {
                    item = new PickerItem(dataMap, earlier.getPosition());
                } else {
                    position++;
                }
                // Putting an existing key keeps its original slot in the LinkedHashMap, so entries
                // [a, b, a] give the list [a', b], where a' is built from the third entry and
                // keeps position 0.
                wheelDataMap.put(item.getValue(), item);
            }
        }
        // This map is what selectedIndex, selectedValue and the view's item listener check
        // against; an empty array gives an empty map and an empty list.
        picker.setWheelDataMap(wheelDataMap);
        // Values come out in insertion order, the same order in which positions were counted.
        List<Object> dataList = Arrays.asList(wheelDataMap.values().toArray());
        picker.setData(dataList);
    }



    @ReactProp(name = "atmospheric")
    public void setAtmospheric(CustomWheelPicker picker, boolean atmospheric) {
        if (picker != null) {
            picker.setAtmospheric(atmospheric);
        }
    }

    @ReactProp(name = "curtain")
    public void setCurtain(CustomWheelPicker picker, boolean curtain) {
        if (picker != null) {
            picker.setCurtain(curtain);
        }
    }

    @ReactProp(name = "indicator")
    public void setIndicator(CustomWheelPicker picker, boolean indicator) {
        if (picker != null) {
            picker.setIndicator(indicator);
        }
    }

    @ReactProp(name = "cyclic")
    public void setCyclic(CustomWheelPicker picker, boolean cyclic) {
        if (picker != null) {
            picker.setCyclic(cyclic);
        }
    }

    @ReactProp(name = "curved")
    public void setCurved(CustomWheelPicker picker, boolean curved) {
        if (picker != null) {
            picker.setCurved(curved);
        }
    }

    @ReactProp(name = "indicatorSize")
    public void setIndicatorSize(CustomWheelPicker picker, int indicatorSize) {
        if (picker != null) {
            // Converted from dp to pixels and truncated: at density 1.5, 7 dp gives 10.5 and so 10
            // px.
            picker.setIndicatorSize((int) PixelUtil.toPixelFromDIP(indicatorSize));
        }
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(CustomWheelPicker picker, int selectedIndex) {
        if (picker != null) {
            // While the scroll state is not 0 the prop is dropped, not stored for later.
            if(picker.getState() != 0){
                return;
            }
            LinkedHashMap<String, PickerItem> dataMap = picker.getWheelDataMap();
            // Indexes at or past the item count are ignored; for example, with 3 items, index 3
            // does nothing. With no data yet, nothing is selected. The view is redrawn either way.
            if (dataMap != null && selectedIndex < dataMap.size()) {
                picker.setSelectedItemPosition(selectedIndex);
            }
            picker.invalidate();
        }
    }

    @ReactProp(name = "selectedValue")
    public void setSelectedValue(CustomWheelPicker picker, String value) {
        if (picker != null) {
            if(picker.getState() != 0){
                return;
            }
            LinkedHashMap<String, PickerItem> dataMap = picker.getWheelDataMap();
            // Looks the value up in the map built by setData and moves to the position stored
            // there; an unknown value leaves the selection as it is.
            if (dataMap != null && dataMap.containsKey(value)) {
                PickerItem item = dataMap.get(value);
                if (item != null) {
                    picker.setSelectedItemPosition(item.getPosition());
                }
            }
            picker.invalidate();
        }
    }

    @ReactProp(name = "visibleItemCount")
    public void setVisibleItemCount(CustomWheelPicker picker, int count) {
        if (picker != null) {
            picker.setVisibleItemCount(count);
        }
    }

    @ReactProp(name = "itemTextSize")
    public void setItemTextSize(CustomWheelPicker picker, int textSize) {
        if (picker != null) {
            // Converted from dp and truncated the same way as indicatorSize, as is itemSpace
            // below.
            picker.setItemTextSize((int) PixelUtil.toPixelFromDIP(textSize));
        }
    }

    @ReactProp(name = "itemSpace")
    public void setItemSpace(CustomWheelPicker picker, int space) {
        if (picker != null) {
            picker.setItemSpace((int) PixelUtil.toPixelFromDIP(space));
        }
    }

    @ReactProp(name = "itemTextColor", customType = "Color")
    public void setItemTextColor(CustomWheelPicker picker, int color) {
        if (picker != null) {
            picker.setItemTextColor(color);
        }
    }

    @ReactProp(name = "selectedTextColor", customType = "Color")
    public void setSelectedTextColor(CustomWheelPicker picker, int color) {
        if (picker != null) {
            picker.setSelectedItemTextColor(color);
        }
    }

    @ReactProp(name = "curtainColor", customType = "Color")
    public void setCurtainColor(CustomWheelPicker picker, int color) {
        if (picker != null) {
            picker.setCurtainColor(color);
        }
    }

    @ReactProp(name = "indicatorColor", customType = "Color")
    public void setIndicatorColor(CustomWheelPicker picker, int color) {
        if (picker != null) {
            picker.setIndicatorColor(color);
        }
    }

}
