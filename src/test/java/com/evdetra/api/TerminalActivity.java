package com.evdetra.api;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activates the SDK from onCreate, as the SDK requires. The licence is not in the repo: its
 * stream fails to read, so activation ends in the SDK's demo mode.
 */
public class TerminalActivity extends Activity {
    static InputStream licence = new InputStream() {
        @Override
        public int read() throws IOException {
            throw new IOException("licence not present");
        }
    };

    Setup setup;
    boolean activated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activate();
    }

    private void activate() {
        try {
            setup = new Setup();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        activated = setup.blActivateLibrary(this, licence);
    }
}
