package com.jalralor.showcase.parent;

import androidx.fragment.app.Fragment;

import com.jalralor.showcase.ui1.home.HomeActivity;

/**
 * Base of the screens that live in a bottom-navigation tab of HomeActivity, or in another host's container.
 */
public class BottomNavLinkedFragment extends Fragment {

    private boolean displayEnterAnimation = true;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public BottomNavLinkedFragment() {
    }

    /**
     * Opens the next level of this screen: on the current tab's stack in HomeActivity,
     * elsewhere in the container this fragment sits in.
     */
    public void deepLevelNavigate(Fragment fragment, String title) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).pushFragment(fragment, title);
        } else {
            // Outside HomeActivity the new screen replaces this one in its own container and goes
            // on the back stack under title, so Back returns here.
            getParentFragmentManager().beginTransaction()
                    .replace(getId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(title)
                    .commit();
        }
    }

    /**
     * Only the first call returns true; every later call on this instance returns false.
     */
    public boolean isDisplayEnterAnimation() {
        boolean display = displayEnterAnimation;
        displayEnterAnimation = false;
        return display;
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }
}
