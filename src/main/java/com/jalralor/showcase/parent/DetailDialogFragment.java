package com.jalralor.showcase.parent;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the detail screens that show either as a dialog or inside a container.
 */
public class DetailDialogFragment extends DialogFragment {
}
