/*
 * Tests CustomWheelPicker through its React view manager. Props set the items, text size and
 * spacing, and a drag of one item height selects the next item and sends one select event. The
 * selectedIndex and selectedValue props move the selection, and the last part checks how a data
 * set with a repeated value maps a later value to a position.
 */
package com.ralrorix.common.view.picker;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
    /**
     * Builds a map from alternating key and value arguments. It expects an even count, with each
     * key a String.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void dragSelectsNextItemAndPropsSetPosition() throws Exception {
        Host host = new Host();
        ViewManager manager = host.viewManager("CustomWheelPicker");
        CustomWheelPicker picker = (CustomWheelPicker) manager.createView(7, new ThemedReactContext(host.ctx, host.activity));
        List<Object> data = Arrays.asList(map("label", "A", "value", "a"), map("label", "B", "value", "b"), map("label", "C", "value", "c"));
        manager.updateProperties(picker, Arguments.makeNativeMap(map("data", data, "itemTextSize", 20, "itemSpace", 10)));

        // h is 30 dp in pixels. With itemTextSize 20 and itemSpace 10, the test takes this as one
        // item's height.
        float y = 100, h = PixelUtil.toPixelFromDIP(30);
        // Down at y, a move half an item up, then up a full item above the start: an upward drag
        // of one item, which selects the second entry.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y - h / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y - h, 0));
        host.idle();
        // Collects the value of every select event. A single "b" shows the halfway move sent no
        // event.
        Object[] sent = host.events.stream().filter(e -> e.name.equals("CustomWheelPickerSelectEvent")).map(e -> ((Map) e.data).get("value")).toArray();
        assertEquals(Arrays.asList("b"), Arrays.asList(sent));

        manager.updateProperties(picker, Arguments.makeNativeMap(map("selectedIndex", 2)));
        assertEquals(2, picker.getSelectedItemPosition());
        // selectedValue finds the entry with that value, and "a" is at position 0.
        manager.updateProperties(picker, Arguments.makeNativeMap(map("selectedValue", "a")));
        assertEquals(0, picker.getSelectedItemPosition());

        // A repeated value keeps its first slot, so the values after it keep their places.
        data = Arrays.asList(map("label", "A", "value", "a"), map("label", "A2", "value", "a"), map("label", "B", "value", "b"), map("label", "C", "value", "c"));
        manager.updateProperties(picker, Arguments.makeNativeMap(map("data", data)));
        manager.updateProperties(picker, Arguments.makeNativeMap(map("selectedValue", "b")));
        // "b" is the third entry in the new data, yet it is found at position 1.
        assertEquals(1, picker.getSelectedItemPosition());
    }
}
