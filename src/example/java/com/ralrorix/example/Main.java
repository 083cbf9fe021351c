package com.ralrorix.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the library in its host and makes one call from JavaScript:
 * {@code Module method [json args]}, e.g. {@code AppTool checkVersion ["1.2.0","1.10.0"]}.
 * Robolectric needs a test runner, so the call runs as {@link ExampleRun}.
 */
public class Main {
    public static void main(String[] args) {
        String line = System.getenv("CALL");
        if (args.length > 0) {
            line = String.join(" ", args);
        }
        // Robolectric loads the run in its own class loader: the call goes over as a property.
        System.setProperty("example.call", line.trim());
        Result result = JUnitCore.runClasses(ExampleRun.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
