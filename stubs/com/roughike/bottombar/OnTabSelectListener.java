// Stand-in for the BottomBar library (not served by any registry here): see BottomBar.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
