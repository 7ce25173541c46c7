// Stand-in for Android-AdvancedWebView (im.delight.android:android-advancedwebview), which no registry here
// serves: the app uses it only as a WebView inflated from its layout.
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
