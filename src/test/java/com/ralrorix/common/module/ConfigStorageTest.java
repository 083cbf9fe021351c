/*
 * Checks that values written through ConfigStorage by one Host are read back by a second Host
 * built afterwards. It also checks that a missing key returns the default passed as the second
 * argument.
 */
package com.ralrorix.common.module;

import static org.junit.Assert.assertEquals;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigStorageTest {
    @Test
    public void valuesAreReadBackAfterANewContext() throws Exception {
        Host host = new Host();
        host.call("ConfigStorage", "setStringValue", "[\"k\",\"v\"]");
        host.call("ConfigStorage", "setBoolValue", "[\"b\",true]");
        Host again = new Host();
        assertEquals("v", again.call("ConfigStorage", "getStringValue", "[\"k\",\"d\"]").value);
        assertEquals(true, again.call("ConfigStorage", "getBoolValue", "[\"b\",false]").value);
        assertEquals("d", again.call("ConfigStorage", "getStringValue", "[\"x\",\"d\"]").value);
    }
}
