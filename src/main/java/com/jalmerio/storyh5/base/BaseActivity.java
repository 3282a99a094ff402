/*
 * Base activity adding a helper that hides the window's action bar.
 */
package com.jalmerio.storyh5.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    protected void hideCustomerTitBar() {
        getActionBar().hide();
    }
}
