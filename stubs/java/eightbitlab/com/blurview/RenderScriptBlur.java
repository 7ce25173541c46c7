// Stand-in for BlurView (com.eightbitlab:blurview), which no registry here serves: the RenderScript blur,
// a plain marker here since the stand-in BlurView covers instead of blurring.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
