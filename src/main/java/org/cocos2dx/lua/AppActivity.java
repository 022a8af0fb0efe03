/*
 * Cocos2d-x launcher activity whose only addition is publishing itself through a static field.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity. SDKTools reaches the SDK through instance, set in onCreate.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate and overwritten by each later creation; it is null before
        // the first one.
        instance = this;
    }
}
