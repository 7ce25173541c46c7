/*
 * A loading overlay. show reveals the background at once and fades the spinner in after a short
 * delay, showRightAway reveals both immediately, and dismiss or hideLoadingAndAnimationInThisView
 * hides the whole block again. The animations come from AnimationUtils and use the context kept at
 * construction.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.AnimationUtils;

public class CustomLoadingBlock extends LinearLayout {

    private Context context;
    private ProgressBar loadingPg;
    private RelativeLayout loadingBackground;

    public CustomLoadingBlock(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomLoadingBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomLoadingBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews (Context context){
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_loading_block, this, true );

        loadingPg = findViewById(R.id.loading_pg);
        loadingBackground = findViewById(R.id.loading_background);
    }

    public void show ( final Activity activity){
        setVisibility(View.VISIBLE);
        loadingBackground.setVisibility(View.VISIBLE);

        // The spinner appears 250 ms later through a main-looper Handler. The posted task already
        // runs on the main thread, so runOnUiThread executes its body directly.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnimationUtils.enterFadeIn(loadingPg, context);
                        loadingPg.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 250);
    }

    public void showRightAway(){
        setVisibility(View.VISIBLE);
        loadingBackground.setVisibility(View.VISIBLE);
        loadingPg.setVisibility(View.VISIBLE);

    }

    public void dismiss(){
        AnimationUtils.exitFadeOut(loadingPg, context);
        // Setting the block GONE also hides its children. loadingPg keeps its own visibility
        // value, and the next show sets it visible again after the fade-in.
        setVisibility(View.GONE);
    }

    /**
     * Hides the overlay and animates the given content view in, sliding it from the right when
     * fromRight is true and otherwise using a quick fade.
     */
    public void hideLoadingAndAnimationInThisView ( View view, boolean fromRight){
        AnimationUtils.exitFadeOut(loadingBackground, context);
        setVisibility(View.GONE);

        if ( fromRight){
            AnimationUtils.enterFromRight(view, context);
        }
        else{
            AnimationUtils.fastFadeIn(view, context);
        }


    }

}
