/*
 * Keeps a blur view that is laid over an activity's content, together with the layout params and
 * activity it is added with. show adds it at once when the decor view is visible; otherwise it
 * defers to AttachOnPreDrawListener. attachBlurView computes the params, offsetting the top by the
 * toolbar or action bar unless fullScreen is set, and creates a new blur view. dismiss removes
 * that view from its parent and clears the reference, so a later show builds a fresh one.
 */
package video.fullscreen.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brasaren.api.video.blurdialog.HRVideoAdBlurView;

public class BlurOverlay {
    public Activity activity;
    public FrameLayout.LayoutParams layoutParams;
    public HRVideoAdBlurView blurView;
    public Toolbar toolbar;
    public boolean fullScreen;

    public BlurOverlay(Activity activity) {
        this.activity = activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    void dismiss() {
        if (blurView != null) {
            ViewGroup parent = ((ViewGroup) this.blurView.getParent());

            if (parent != null) {
                parent.removeView(this.blurView);
            }

            this.blurView = null;
        }
    }

    void show(boolean retainInstance) {
        // A blur view already exists and the instance isn't retained, so there is nothing to add;
        // with retainInstance true, every call adds another view.
        if (blurView != null && !retainInstance) {
            return;
        }

        // activity must be non-null here; after setActivity(null) on detach this call would throw.
        Window window = activity.getWindow();

        View decorView = window.getDecorView();
        // A decor view that isn't shown yet can't take the view now, so adding it is deferred to
        // the next pre-draw pass.
        if (decorView.isShown()) {
            attachBlurView();
            activity.getWindow().addContentView(this.blurView, this.layoutParams);
        } else {
            decorView.getViewTreeObserver().addOnPreDrawListener(new AttachOnPreDrawListener(this));
        }
    }

    public final void attachBlurView() {
        int offset = 0;

        // The params are rebuilt on every call, so each attach starts from zero margins and full
        // size.
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (!fullScreen) {
            // The offset is looked up in this order: an explicit toolbar, then the support action
            // bar, then the platform action bar. A missing bar gives 0; for example, a support
            // action bar 56px high gives offset 56.
            try {
                int currentapiVersion = Build.VERSION.SDK_INT;
                if (toolbar != null) {
                    offset = toolbar.getHeight();
                } else if (activity instanceof AppCompatActivity) {
                    ActionBar ab = ((AppCompatActivity) activity).getSupportActionBar();
                    if (ab == null) {
                        offset = 0;
                    } else {
                        offset = ab.getHeight();
                    }
                } else if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                    android.app.ActionBar originalActionBar = activity.getActionBar();
                    if (originalActionBar == null) {
                        offset = 0;
                    } else {
                        offset = originalActionBar.getHeight();
                    }
                } else {
                    offset = 0;
                }
            } catch (NoClassDefFoundError e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.app.ActionBar originalActionBar = activity.getActionBar();

                    if (originalActionBar == null) {
                        offset = 0;
                    } else {
                        offset = originalActionBar.getHeight();
                    }
                } else {
                    offset = 0;
                }
            }
        }
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // The top margin is applied only for an AppCompatActivity or below Honeycomb; for
            // other activities the computed offset goes unused and the margins stay at zero.
            if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB || activity instanceof AppCompatActivity) {
                layoutParams.setMargins(0, offset, 0, 0);
                layoutParams.gravity = Gravity.TOP;
            }
        } catch (NoClassDefFoundError e) {
            layoutParams.setMargins(0, 0, 0, 0);
        }

        // The view is created last; callers add it to the window together with layoutParams.
        blurView = new HRVideoAdBlurView(activity);
    }
}
