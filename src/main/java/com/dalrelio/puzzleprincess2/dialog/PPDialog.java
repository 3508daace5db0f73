/*
 * Shows a full-screen dialog fragment whose layout holds a WebView that loads the address kept in
 * a string resource. showDialog builds the fragment and shows it. onCreate picks a Holo dialog
 * theme without an action bar, and onCreateView inflates the layout. onStart stretches the dialog
 * window to fill the screen with a transparent background, and onViewCreated starts the page load.
 */
package com.dalrelio.puzzleprincess2.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalrelio.puzzleprincess2.R;

public class PPDialog extends DialogFragment {
    private static final String TAG = PPDialog.class.getSimpleName();

    public static void showDialog(AppCompatActivity context) {
        Bundle arguments = new Bundle();

        PPDialog dialog = new PPDialog();
        dialog.setArguments(arguments);
        // The class's simple name is the fragment tag, so the dialog can be found again through
        // the same fragment manager.
        dialog.show(context.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pp_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The sizing happens here rather than in onCreate because the dialog's window exists only
        // once the dialog has been created. Both null checks skip the sizing when it does not
        // exist.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Assumes the inflated layout contains a view with this id; otherwise webView is null and
        // loadUrl throws.
        WebView webView = view.findViewById(R.id.webView);
        webView.loadUrl(getResources().getString(R.string.privacy_policy_link));
    }
}
