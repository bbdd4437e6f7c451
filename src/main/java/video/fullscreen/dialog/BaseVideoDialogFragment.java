/*
 * Abstract dialog fragment that ties a full-screen BlurOverlay to the dialog's lifecycle. The
 * overlay is created in onCreate, gets the activity on attach and drops it on detach, is shown on
 * resume and removed on dismiss. Before subclasses build the content through buildDialogView, the
 * dialog is made non-cancelable, so closing it is left to the subclass's own controls.
 */
package video.fullscreen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseVideoDialogFragment extends DialogFragment {
    /**
     * Set to true at the end of onCreate; onStart clears the dim flag only while this is still
     * false.
     */
    public boolean created;
    public BlurOverlay blurOverlay;

    public Activity activity;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // On the first attach onCreate has not built the overlay yet, so this only updates an
        // overlay kept from an earlier attach.
        if (blurOverlay != null) {
            blurOverlay.setActivity(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onAttach always runs before onCreate.
        blurOverlay = getBlurOverlay();

        float downScaleFactor = 10f;
        if (downScaleFactor <= 1.0) {
            throw new IllegalArgumentException("Down scale must be strictly greater than 1.0. Found : " + downScaleFactor);
        }
        // fullScreen makes attachBlurView skip the toolbar or action-bar offset, so the blur spans
        // the whole content area.
        blurOverlay.fullScreen = true;
        // 模糊视图在 attachBlurView 之前为空，此时参数不会生效
        if (blurOverlay.blurView != null) {
            blurOverlay.blurView.setBlurRadius(2f);
        }
        if (blurOverlay.blurView != null) {
            blurOverlay.blurView.setDownScaleFactor(downScaleFactor);
        }

        created = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both outside touches and the default cancel path are turned off, so the dialog's
        // built-in handling doesn't close it.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }
        return buildDialogView(inflater, container, savedInstanceState);
    }

    private BlurOverlay getBlurOverlay() {
        return new BlurOverlay(getActivity());
    }

    protected abstract View buildDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the overlay from holding the detached activity.
        if (blurOverlay != null) {
            blurOverlay.setActivity(null);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (blurOverlay != null) {
            blurOverlay.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (blurOverlay != null) {
            // When the instance is retained, show builds and adds a fresh blur view even if one
            // exists; otherwise an existing view is left in place.
            blurOverlay.show(getRetainInstance());
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && !created) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        super.onStart();
    }
}
