/* Stand-in for the Cocos2d-x JS bridge (org.cocos2dx.lib): there is no JS engine here, so the code
 * handed to the game is only logged. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Always 1 here, as if every evaluation succeeded.
     */
    public static int evalString(String value) {
        Log.i("Cocos2dxJS", "evalString: " + value);
        return 1;
    }
}
