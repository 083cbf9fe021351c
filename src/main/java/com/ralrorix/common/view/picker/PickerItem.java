package com.ralrorix.common.view.picker;

import com.facebook.react.bridge.ReadableMap;

/**
 * One entry of the wheel picker's data prop, {label, value} as JavaScript passes them; the wheel
 * shows its label.
 */
public class PickerItem {
    private final String label;
    private final String value;
    private final int position;

    public PickerItem(ReadableMap map, int position) {
        this.label = text(map, "label");
        this.value = text(map, "value");
        this.position = position;
    }

    // JavaScript numbers arrive as doubles: 3.0 reads "3", 2.5 stays "2.5".
    private static String text(ReadableMap map, String key) {
        if (!map.hasKey(key) || map.isNull(key)) {
            return null;
        }
        switch (map.getType(key)) {
            case Number:
                double d = map.getDouble(key);
                return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d);
            case Boolean:
                return String.valueOf(map.getBoolean(key));
            default:
                return map.getString(key);
        }
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return label;
    }
}
