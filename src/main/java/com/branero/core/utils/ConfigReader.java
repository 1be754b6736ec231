/*
 * Reads a text file from the app's assets through the Context given at construction and returns
 * its content as one string.
 */
package com.branero.core.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigReader {

    private Context context;

    public ConfigReader(android.content.Context context){
        this.context = context;
    }

    public String readConfigFile(String filePath){
        AssetManager assetManager = context.getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = assetManager.open(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line;
            // Lines are joined with \n whatever endings the file used, and the last line also gets
            // one. On an IOException, the text read up to that point, possibly empty, is returned.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

}
