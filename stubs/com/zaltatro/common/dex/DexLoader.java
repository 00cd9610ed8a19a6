// Stand-in for the host app's plug-in dex loader: here the app's code is always loaded.
package com.zaltatro.common.dex;

import android.content.Context;

public class DexLoader {

    private static DexLoader instance;

    public static synchronized DexLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DexLoader();
        }
        return instance;
    }

    public boolean tryLoadDex(String name) {
        return true;
    }

    public void loadDex() {
    }
}
