/*
 * Dialog over a full-screen reward video that presents a game from gameInfo, with a close control,
 * an image and a download button. buildDialogView resolves the view ids by resource name, binds
 * the text and image, routes all three views to onClick and shows the close control after three
 * seconds. onClick either closes the dialog and finishes the hosting activity, or opens the game
 * if it is installed. Otherwise it downloads the APK, sends events at start and completion, and
 * launches the install. onResume sizes the window to 80% of the screen width and full height.
 */
package video.fullscreen.dialog;

import sdk.core.internal.adv.MainHandlerHolder;
import sdk.core.internal.common.util.SdkUtils;
import advert.event.AdvEventSender;
import sdk.core.internal.net.DownloadListener;
import adsdk.internal.core.video.callback.Marker;
import app.sdk.internal.video.callback.PlayCallback;
import sdk.core.internal.video.model.GameInfo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import java.io.File;

public class VideoDownloadDialogFragment extends BaseVideoDialogFragment implements View.OnClickListener {
    /**
     * Read when the view is built and on each click; if null, the views keep their layout text and
     * game clicks do nothing beyond the log.
     */
    public GameInfo gameInfo;
    /**
     * Stays -1 until buildDialogView resolves the ids by name; onClick compares clicked view ids
     * against these three.
     */
    public int switchButtonId = -1;
    public int imageViewId = -1;
    public int downloadButtonId = -1;
    /**
     * When set, it is cast to HRRewardFullScreenActivity on click, so it must be that activity.
     */
    public Marker callback;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // 关闭按钮事件
        if (id == switchButtonId) {
            if (getDialog() != null) {
                // Dismissing triggers BaseVideoDialogFragment.onDismiss, which removes the blur
                // overlay.
                getDialog().dismiss();
            }
            if (callback != null) {
                HRRewardFullScreenActivity rewardActivity = (HRRewardFullScreenActivity) callback;
                PlayCallback playCallback = HRRewardFullScreenActivity.playCallback;
                if (playCallback != null) {
                    playCallback.onClosed();
                }
                // The hosting activity is finished only after the closed callback has fired.
                rewardActivity.finish();
            }
        // 点击游戏 或者 下载 event 写入
        } else if (id == imageViewId || id == downloadButtonId) {
            if (gameInfo != null) {
                String packageName = gameInfo.packageName;
                // If the game is already installed, it is opened instead of downloaded.
                if (ApkUtil.checkAppInstalled(activity, packageName)) {
                    ApkUtil.openApp(activity, packageName);
                } else {
                    String apkUrl = gameInfo.apkUrl;
                    String fileName = gameInfo.fileName;
                    String eventAdId = gameInfo.adId;
                    String eventAdCreativeId = gameInfo.creativeId;
                    String eventLocation = gameInfo.location;
                    String eventGameName = gameInfo.gameName;

                    // An empty URL skips the toast, the event and the download.
                    if (!apkUrl.isEmpty() && !TextUtils.isEmpty(apkUrl)) {
                        // getName() keeps only the last path segment of fileName, so the APK goes
                        // straight into the hrRewardVideo cache directory; for example, fileName
                        // "a/b" gives b.apk.
                        final File apkFile = new File(FileUtil.getCacheDir(activity, "hrRewardVideo"), new File(fileName + ".apk").getName());
                        ToastUtil.showToast(activity, "正在后台下载");
                        // The event is sent with code 1 at download start and with code 2 once
                        // progress reaches 100, using the same ad fields.
                        AdvEventSender.sendEvent(activity, eventAdId, eventAdCreativeId, eventLocation, 1, eventGameName);

                        OkhttpNetwork.DownloadFile(apkUrl, apkFile, new DownloadListener() {
                            @Override
                            public void onProgress(int progress) {
                                // Only the progress value 100 acts. The install uses a file
                                // provider authority made from the host package name plus
                                // ".hrFileProvider".
                                if (progress == 100) {
                                    AdvEventSender.sendEvent(activity, eventAdId, eventAdCreativeId, eventLocation, 2, eventGameName);
                                    if (null != activity) {
                                        ApkUtil.installApk(activity, activity.getPackageName() + ".hrFileProvider", apkFile);
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                ToastUtil.showToast(activity, "下载失败");
                            }
                        });
                    }
                }
            }
            if (callback != null) {
                HRRewardFullScreenActivity rewardActivity = (HRRewardFullScreenActivity) callback;
                Log.i("clickDownload", "clickDownload: ");
            }
        }
    }

    @Override
    protected View buildDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every id are looked up by name at runtime through SdkUtils rather than
        // through compiled resource constants.
        View rootView = inflater.inflate(activity != null
                ? SdkUtils.getResourceId(activity, "hrsdk_fullscreen_video_dialogfragment", "layout") : -1, container, false);

        // 关闭按钮 id
        switchButtonId = SdkUtils.getIdResId(activity, "hrsdk_fullscreen_video_dialogFragment_switch");

        // 中间图片对应游戏 id
        imageViewId = SdkUtils.getIdResId(activity, "hrsdk_fullscreen_video_dialogFragment_img");

        // 点击下载的实际按钮
        downloadButtonId = SdkUtils.getIdResId(activity, "hrsdk_fullscreen_video_dialogFragment_downloadBtn");

        // 游戏名称字段 id
        int gameNameId = SdkUtils.getIdResId(activity, "hrsdk_fullscreen_video_dialogFragment_gameName");

        // 游戏描述字段 id
        int gameIntroduceId = SdkUtils.getIdResId(activity, "hrsdk_fullscreen_video_dialogFragment_gameIntroduce");

        // The layout must contain all five ids, since the click listeners below are set on the
        // results without null checks.
        TextView gameNameTextView = rootView.findViewById(gameNameId);
        TextView gameIntroduceTextView = rootView.findViewById(gameIntroduceId);
        ImageView gameImageView = rootView.findViewById(imageViewId);
        Button downloadButton = rootView.findViewById(downloadButtonId);
        TextView switchButton = rootView.findViewById(switchButtonId);

        switchButton.setOnClickListener(this);

        gameImageView.setOnClickListener(this);

        downloadButton.setOnClickListener(this);

        if (gameInfo != null) {
            gameNameTextView.setText(gameInfo.gameName);
            gameIntroduceTextView.setText(gameInfo.gameIntroduce);
            FileUtil.setImgByLocalFile(gameImageView, gameInfo.imagePath);

            // An installed game gets a relabeled button, matching the open-instead-of-download
            // branch in onClick.
            if (ApkUtil.checkAppInstalled(activity, gameInfo.packageName)) {
                downloadButton.setText("点开试玩");
            }

        }

        // The close control is made visible 3000 ms later through the main handler.
        MainHandlerHolder.getInstance().handler.postDelayed(new ShowViewRunnable(this, switchButton), 3000L);

        if (getDialog() != null) {
            // The key listener swallows back presses, so back can't dismiss the dialog and the
            // user has to use the close control.
            getDialog().setOnKeyListener(new BackKeyListener(this));
        }

        return rootView;
    }

    public VideoDownloadDialogFragment() {
    }

    @Override
    public void onResume() {
        // super.onResume shows the blur overlay first; only then is the dialog window sized.
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (activity != null) {
                    // The width is 80% of the screen, truncated; a 1080px-wide display gives
                    // 864px. Without an activity, the window's existing width is kept.
                    layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8f);
                }
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

                // A transparent background means only the inflated layout paints over the blurred
                // activity.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setAttributes(layoutParams);
            }
        }
    }
}
