/*
 * Reads a text file bundled in the app's assets through one lazily created shared instance, using
 * the context that AnbUtils supplies.
 */
package com.jalrotor.anb.manager;

import android.content.res.AssetManager;

import com.jalrotor.anb.util.AnbUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 描述：assets管理类
 */
public class AnbAssetsManager {

    private static AnbAssetsManager anbAssetsManager;
    /**
     * Creates the instance on the first call and hands back that same object on later calls.
     */
    public static AnbAssetsManager getInstance(){
        if (anbAssetsManager == null){
            anbAssetsManager = new AnbAssetsManager();
        }
        return anbAssetsManager;
    }

    /**
     * Reads the whole asset in 1024-char chunks with the platform default charset, or returns null
     * when opening or reading throws IOException.
     */
    public String getAssets(String assetsName){
        AssetManager assetManager = AnbUtils.getContext().getAssets();
        try {
            InputStream is = assetManager.open(assetsName);
            StringBuffer strBuf = new StringBuffer();
            InputStreamReader streamReader = null;
            streamReader = new InputStreamReader(is);
            char buffer[] = new char[1024];
            int count = 0;
            while ((count = streamReader.read(buffer)) != -1) {
                strBuf.append(buffer, 0, count);
            }
            streamReader.close();
            is.close();
            // Only plain spaces are stripped, so "a b" becomes "ab" while tabs and line breaks
            // stay.
            return strBuf.toString().replaceAll(" ", "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
