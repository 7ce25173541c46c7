/*
 * Hosts the My Planner login fragment in fragment_container and forwards login requests to it. A
 * login call first does back handling, then hands the credentials to the login fragment after a
 * short delay.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.ActivityUtils;
import com.jalralor.showcase.utils.StatusBarUtilsKt;

public class v6MyPlannerActivity extends AppCompatActivity {

    public static final int OPEN_PLANNER_ON_LOGIN_SUCCESS = 2500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_v6_my_planner);

        ActivityUtils.setOrientation(this);
        StatusBarUtilsKt.setTransparentStatusBar(this);

        v6MyPlannerLoginFragment v6MyPlannerLoginFragment = new v6MyPlannerLoginFragment();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, v6MyPlannerLoginFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Checks the platform fragment manager's back stack, not the support one, and pops it when
        // it has entries; otherwise it uses the default back behaviour.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void login(String email, String password) {
        // Back handling runs first so any screen on the platform back stack is popped before the
        // credentials are delivered.
        onBackPressed();

        Handler handler = new Handler();
        final String emailPass = email;
        final String passwordPass = password;
        // After 500 ms the credentials go to whatever fragment is in fragment_container, and only
        // if that fragment is the login fragment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                if (currentFragment instanceof v6MyPlannerLoginFragment) {
                    ((v6MyPlannerLoginFragment) currentFragment).login(emailPass, passwordPass);
                }
            }
        }, 500);
    }
}
