/*
 * Shows an update prompt whose text and style come from the shared DownloadManager.instance and
 * its UpdateConfig, which must be filled before construction. The dialog adds itself to the
 * config's listener list, so progress and completion reported there update its progress bar and
 * button. Clicking the update button starts DownloadService; in forced mode the button then waits
 * disabled until onDownloadFinished turns it into an install button, marked by tag 1119. Forced
 * mode also hides the close control and swallows the back key.
 */
package sdk.core.internal.common.dialog;

import sdk.core.internal.common.listener.UpdateActionListener;
import sdk.core.internal.common.listener.UpdateListener;
import sdk.core.internal.common.update.DownloadManager;
import sdk.core.internal.common.util.SdkUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brasaren.api.SdkIO.service.DownloadService;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DensityUtil;
import com.brasaren.api.util.ScreenUtil;

import java.io.File;

/**
 * UpdateListener.cancel() is satisfied by the cancel() inherited from Dialog, so a cancel sent
 * through the listener list closes this dialog.
 */
public class UpdateDialog extends Dialog implements UpdateListener, View.OnClickListener {
  public DownloadManager manager;
  public boolean forceUpdate;
  public Context context;

  public UpdateDialog(@NonNull Context context) {
    super(context, SdkUtils.getStyleResId(context,"hrsdk_UpdateDialog"));
    init(context);
  }

  public Button updateButton;
  public NumberProgressBar progressBar;
  public File apkFile;
  public UpdateActionListener actionListener;
  public int bgResId;
  public int buttonTextColor;
  public int buttonColor;
  public int progressColor;

  /**
   * Reads the shared manager and its config, so DownloadManager.instance and its config must be
   * set first or these lines throw a NullPointerException.
   */
  public final void init(Context context) {
    this.context = context;
    manager = DownloadManager.instance;
    UpdateConfig config = manager.config;
    config.updateListeners.add(this);
    forceUpdate = config.forceUpdate;
    // actionListener stays null unless a caller assigns the public field afterwards, and onClick
    // skips the callback while it is null.
    actionListener = null;
    bgResId = config.bgResId;
    buttonTextColor = config.buttonTextColor;
    buttonColor = config.buttonColor;
    progressColor = config.progressColor;
    // The layout is looked up by name at run time, so the host package must contain a layout
    // called hrsdk_dialog_update.
    int resId = context.getResources().getIdentifier("hrsdk_dialog_update", "layout",
        context.getPackageName());
    View dialogView = LayoutInflater.from(context)
        .inflate(resId, null, false);
    setContentView(dialogView);

    Window window = getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // The dialog is 70% of the screen width, e.g. 756 px on a 1080 px screen, with its height
    // following the content.
    params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.7f);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    window.setAttributes(params);



    View ib_close = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_ib_close"));
    ImageView iv_bg = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_iv_bg"));
    TextView tv_title = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_tv_title"));
    TextView tv_size = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_tv_size"));
    TextView tv_description = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_tv_description"));
    progressBar = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_np_bar"));
    progressBar.setVisibility(View.VISIBLE);
    updateButton = dialogView.findViewById(SdkUtils.getIdResId(this.context, "hrsdk_btn_update"));
    // Tag 0 means the next click starts a download; onDownloadFinished sets 1119 so the next click
    // installs instead.
    updateButton.setTag(0);
    View line = dialogView.findViewById(SdkUtils.getIdResId(this.context,"hrsdk_line"));


    updateButton.setOnClickListener(this);
    ib_close.setOnClickListener(this);
    // A value of -1 in any style field keeps what the layout already defines.
    if(bgResId != -1){
      iv_bg.setBackgroundResource(bgResId);
    }
    if(buttonTextColor != -1){
      updateButton.setTextColor(buttonTextColor);
    }

    if (buttonColor != -1) {
      // The same rounded drawable serves the pressed and default states, so pressing does not
      // change the colour.
      StateListDrawable btnDrawable = new StateListDrawable();
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(buttonColor);
      gradientDrawable.setCornerRadius(DensityUtil.dip2px(context, 3.0f));
      btnDrawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
      btnDrawable.addState(new int[]{}, gradientDrawable);
      updateButton.setBackgroundDrawable(btnDrawable);
    }

    if (progressColor != -1) {
      progressBar.setReachedBarColor(progressColor);
      progressBar.setProgressTextColor(progressColor);
    }

    if (forceUpdate) {
      line.setVisibility(View.GONE);
      ib_close.setVisibility(View.GONE);
      // The key listener consumes the back key, so back does not close a forced dialog.
      setOnKeyListener(new DialogKeyListener(UpdateDialog.this));
    }

    // With an empty title the layout's own title text is kept; otherwise the title is inserted
    // into the hrsdk_dialog_new format string.
    if (!TextUtils.isEmpty(manager.title)) {
      tv_title.setText(
          String.format(this.context.getResources().getString(SdkUtils.getStringResId(context,"hrsdk_dialog_new")), manager.title));
    }
    tv_description.setText(manager.description);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == SdkUtils.getIdResId(this.context, "hrsdk_ib_close")) {
      // Close dismisses only in non-forced mode and reports action 1 to actionListener either way.
      if (!forceUpdate) {
        dismiss();
      }
      if (actionListener != null) {
        actionListener.onAction(1);
      }
    } else if (viewId == SdkUtils.getIdResId(this.context, "hrsdk_btn_update")) {
      // Tag 1119 means the download has finished, so the stored apkFile is installed with the file
      // provider authority set by UpdateDialogRunnable.
      if ((int) updateButton.getTag() == 1119) {
        ApkUtil.installApk(context, SdkUtils.fileProviderAuthority, apkFile);

      } else {
        // Only forced mode disables the button and shows the background-downloading text;
        // otherwise the button stays clickable.
        if (forceUpdate) {
          updateButton.setEnabled(false);
          updateButton.setText(SdkUtils.getStringResId(context, "hrsdk_background_downloading"));
        }
        if (actionListener != null) {
          actionListener.onAction(0);
        }
        // After this the dialog changes only through the UpdateListener methods below, reached
        // through the config's listener list.
        context.startService(new Intent(context, DownloadService.class));

      }
    }
  }

  @Override
  public void onDownloadStart() {
  }

  @Override
  public void onDownloadProgress(int maxSize, int downSize) {
    // A maxSize of -1 hides the bar, and once hidden it stays hidden because this check needs
    // VISIBLE. For example, maxSize 200 and downSize 50 give a rate of 0.25 and progress 25.
    if (maxSize != -1 && progressBar.getVisibility() == View.VISIBLE) {
      double rate = (double) downSize / (double) maxSize;
      progressBar.setProgress((int) (rate * 100));
    } else {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDownloadFinished(File file) {
    apkFile = file;
    // Only forced mode turns the button into an install button; in non-forced mode the file is
    // stored but the button is left unchanged.
    if (forceUpdate) {
      updateButton.setTag(1119);
      updateButton.setEnabled(true);
      updateButton.setText(SdkUtils.getStringResId(context, "hrsdk_click_hint"));
    }
  }

  @Override
  public void onDownloadError(Exception exception) {
  }

}
