package com.pelmeza.pos.jg.device;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Sets GPIO pins through their files: "1" for a high level, "0" for a low one. The setting
 * (system property) gpio.root puts the pin files under another folder, e.g. a test's.
 */
public class RkSysTool {
    private static final RkSysTool instance = new RkSysTool();
    private Context context;

    public static RkSysTool getInstance() {
        return instance;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGpioLevel(String path, boolean level) throws IOException {
        try (FileWriter writer = new FileWriter(System.getProperty("gpio.root", "") + path)) {
            writer.write(level ? "1" : "0");
        }
    }
}
