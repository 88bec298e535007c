/*
 * Dialog fragment whose only content is a ProgressBar built in code, with no layout file.
 */
package com.elvobex.utility;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * A spinning progress bar on a transparent dialog.
 */
public class DialogueProgress extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the fragment shown as a dialog, as ServerUtility adds it, because getDialog() is
        // otherwise null.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return new ProgressBar(requireContext());
    }
}
