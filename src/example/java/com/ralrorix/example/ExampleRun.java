/*
 * Runs one bridge call in Robolectric from the example.call property, waits up to ten seconds for
 * an answer, and prints the outcome and every recorded event.
 */
package com.ralrorix.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One JavaScript call through the host, printing what JavaScript receives. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        Host host = new Host();
        // The limit of 3 keeps spaces inside the JSON arguments whole, e.g. AppTool checkVersion
        // ["1.2.0", "1.10.0"].
        String[] call = System.getProperty("example.call").split("\\s+", 3);
        Host.Call result = host.call(call[0], call[1], call.length > 2 ? call[2] : "[]").await(10000);
        System.out.println(result);
        for (Host.JsEvent event : host.events) {
            System.out.println("event: " + event);
        }
    }
}
