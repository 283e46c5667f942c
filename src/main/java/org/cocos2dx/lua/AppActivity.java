/*
 * Runs the Cocos2d-x activity setup first, then passes this activity to ATAppManager.init and
 * ATFileManager.init.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.ATAppManager;
import org.cocos2dx.utils.ATFileManager;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATAppManager.init(this);
        ATFileManager.init(this);
    }
}
