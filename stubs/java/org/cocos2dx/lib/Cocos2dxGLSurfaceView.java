/* Stand-in for the Cocos2d-x engine's GL view: a plain GLSurfaceView with no renderer, holding
 * the bounds that the game's scripts set. */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public static Rect theCharBtnPos = null;
    public static Point theGLSize = null;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
