/*
 * Starts the app by unpacking the bundled archive through LongSu.readZipFile, then passing the
 * activity to LongSu.ls.
 */
package com.ralvilix.villageofadventurer;

import android.app.Activity;
import android.os.Bundle;

import com.syvimex.ls.LongSu;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LongSu.readZipFile(this);
        LongSu.ls(this);
    }
}
