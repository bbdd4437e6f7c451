package app.sdk.internal.adv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.brasaren.api.Interstitial.HRInterstitialActivity;
import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.hrsdk;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.HRFullScreenVideoActivity;
import com.brasaren.api.video.HRRewardFullScreenActivity;

import sdk.core.internal.adv.AdvClickComparator;
import sdk.core.internal.adv.AdvDataManager;
import sdk.core.internal.adv.AdvWeightComparator;
import sdk.core.internal.adv.MainHandlerHolder;
import sdk.core.internal.ads.InterstitialAdLoader;
import sdk.core.internal.net.DownloadListener;
import app.sdk.internal.storage.prefs.PrefsHelper;
import app.sdk.internal.video.callback.PlayCallback;
import app.adv.AdDialog;
import app.adv.AdPreviewDialog;
import app.adv.AdvInfoCallback;
import com.brasaren.api.util.PropertiesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no instance state: every method is static and works on the static queues and flags
 * declared at the bottom.
 */
public class AdvManager {
    
        /**
         * Plays the reward ad at indexOfShowReward in rewardPlayList. The index only moves
         * forward, so each ad in the list is offered at most once per pass, and no branch resets
         * it.
         */
        public static void showRewardVideo(Context mContext, HRRewardVideoListener rvAdListener) {
            if (mContext == null) {
                HRLogUtil.e("show reward video failed,context is null");
                return;
            }
            if (rvAdListener == null) {
                HRLogUtil.e("HRRewardVideoListener is null,please call setRewardListener");
                return;
            }
            Log.i("AdvManager", "showRewardVideo: indexOfShowReward:" + indexOfShowReward);
            // An empty play list gets a different message depending on whether hrsdk reports
            // itself initialised, so a caller can tell a missing init from a server with no reward
            // ads.
            if (rewardPlayList.size() == 0) {
                if (!hrsdk.getInstance().IsInit()) {
                    rvAdListener.onRewardVideoPlayFailed("未调用sdk初始化，或sdk初始化失败，请检查网络！");
                } else {
                    rvAdListener.onRewardVideoPlayFailed("暂无可播放的激励广告，请把信息提交给开发人员");
                }
                return;
            }
            // The index never wraps: once it equals the list size every ad has been offered and
            // each later call fails here. For example, with three ids the fourth successful step
            // leaves the index at 3.
            if (indexOfShowReward > rewardPlayList.size()) {
                rvAdListener.onRewardVideoPlayFailed("暂无可播放的激励广告");
                return;
            }
            if (indexOfShowReward == rewardPlayList.size()) {
                rvAdListener.onRewardVideoPlayFailed("已经播放完广告，并且不循环播放");
                return;
            }
            // advId is only an id; the AdvInfo with the file details must already be in rewardAds
            // or the method ends with the not-loaded failure.
            String advId = rewardPlayList.get(indexOfShowReward);
            // The activity reads this static field, so each call replaces the previous listener's
            // bridge. Player error codes are flattened into a "what:…,extra:…" string for the
            // failure callback.
            HRRewardFullScreenActivity.playCallback = new PlayCallback() {
                public void onStart() {
                    rvAdListener.onRewardVideoPlayStart();
                }
    
                public void onClosed() {
                    rvAdListener.onRewardVideoPlayClosed();
                }
    
                public void onError(int what, int extra) {
                    rvAdListener.onRewardVideoPlayFailed("what:" + what + ",extra:" + extra);
                }
    
                public void onEnd() {
                    rvAdListener.onRewardVideoPlayEnd();
                }
    
                public void onClicked() {
                    rvAdListener.onRewardVideoPlayClicked();
                }
            };
            // First pass only checks presence, so that an id missing from rewardAds falls through
            // to the not-loaded failure.
            boolean isFind = false;
            for (AdvInfo info : rewardAds) {
                if (info.getAdvId().equals(advId)) {
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                for (AdvInfo info2 : rewardAds) {
                    if (info2.getAdvId().equals(advId)) {
                        // An ad that promotes the host app itself is skipped: the index advances
                        // and the method calls itself to try the next id. The recursion stops at
                        // the size checks above. For example, with [a, b] where a names the host
                        // package, index 0 becomes 1 and b is played.
                        if (info2.getPackageName().equals(mContext.getPackageName())) {
                            indexOfShowReward++;
                            showRewardVideo(mContext, rvAdListener);
                        } else if (AdvDataManager.getInstance().enabled || !ApkUtil.checkAppInstalled(mContext, info2.getPackageName())) {
                            playRewardVideo(mContext, info2, rvAdListener);
                        } else {
                            indexOfShowReward++;
                            Log.i("AdvManager", "showRewardVideo: " + info2.getPackageName());
                            rvAdListener.onRewardVideoPlayFailed("广告非唤醒状态，此时播放其他广告");
                        }
                        break;
                    }
                }
                // Reached after the matching entry has been handled, so the not-loaded failure
                // below only fires when the id was absent.
                return;
            }
            rvAdListener.onRewardVideoPlayFailed("广告未加载");
        }
    
        /**
         * Syncs rewardPlayList with the data manager's reward ids and requests the ads that are
         * still ahead of indexOfShowReward. A null context is reported to the listener when one
         * exists; a null listener is only logged.
         */
        public static void loadRewardVideo(Context mContext, HRRewardVideoListener rvAdListener) {
            if (mContext == null) {
                if (rvAdListener != null) {
                    rvAdListener.onRewardVideoLoadFailed("load reward video fail,because context null !");
                }
                return;
            }
            if (rvAdListener == null) {
                HRLogUtil.e("HRRewardVideoListener null,please init HRRewardVideoListener");
                return;
            }
            Log.i("AdvManager", "loadRewardVideo: indexOfShowReward : " + indexOfShowReward);
            // This is the data manager's own list, not a copy, so the equality check below
            // compares against its current contents.
            List<String> pageUrlList = AdvDataManager.getInstance().rewardAdIds;
            if (pageUrlList.size() == 0) {
                String result;
                if (!hrsdk.getInstance().IsInit()) {
                    result = "未调用sdk初始化，或sdk初始化失败，请检查网络！";
                } else {
                    result = "暂无激励广告，请把信息提交给开发人员";
                }
                rvAdListener.onRewardVideoLoadFailed(result);
                return;
            }
            // On a first call the ids are appended. If the play list already held the same ids,
            // the append makes it differ, for example [a,b] becoming [a,b,a,b], and the equality
            // check then resets it to [a,b].
            if (isFirstTime) {
                rewardPlayList.addAll(pageUrlList);
            }
            // Any change in content or order replaces the play list wholesale, but
            // indexOfShowReward is kept, so it then points into the new list.
            if (!rewardPlayList.equals(pageUrlList)) {
                rewardPlayList.clear();
                rewardPlayList.addAll(pageUrlList);
            }
            // Fails once the index has passed the last id. For example, size 3 with index 3 gives
            // 2 < 3.
            if (rewardPlayList.size() - 1 < indexOfShowReward) {
                rvAdListener.onRewardVideoLoadFailed("暂无可播放的激励广告");
                return;
            }
            int i = 0;
            if (rewardPlayList.size() <= 0) {
                for (; i < rewardPlayList.size(); i++) {
                    fetchAdvById(mContext, rewardPlayList.get(i), rvAdListener);
                }
            } else {
                // end is the list size, so the branch taken requests every id from
                // indexOfShowReward to the last one, one network request per id.
                int end = rewardPlayList.size();
                if (rewardPlayList.size() >= end) {
                    for (int index = indexOfShowReward; index < end; index++) {
                        fetchAdvById(mContext, rewardPlayList.get(index), rvAdListener);
                    }
                } else {
                    for (int index = indexOfShowReward; index < rewardPlayList.size(); index++) {
                        fetchAdvById(mContext, rewardPlayList.get(index), rvAdListener);
                    }
                    // wrap around to the start of the play list
                    int wrapCount = end - rewardPlayList.size();
                    for (; i < wrapCount; i++) {
                        fetchAdvById(mContext, rewardPlayList.get(i), rvAdListener);
                    }
                }
            }
        }
    
        /**
         * Posts a JSON body of the form {"_id": advId} to the AdvUrl value from config.properties
         * with "/getAdvById" appended. The reply goes to an AdvInfoCallback built from the same
         * listener and context.
         */
        public static void fetchAdvById(final Context context, @NonNull String advId, final HRRewardVideoListener rvAdListener) {
            HashMap<String, String> requestBody = new HashMap<>();
            requestBody.put("_id", advId);
            OkhttpNetwork.PostJsonStr(PropertiesUtil.getString(context, "config.properties", "AdvUrl") + "/getAdvById", new Gson().toJson(requestBody), new AdvInfoCallback(rvAdListener, context));
        }
    
        /**
         * Reports the reward ad as loaded when its video is already cached and passes the MD5
         * check. Otherwise it downloads the video and reports loaded when progress reaches 100.
         * Download errors go to onRewardVideoLoadFailed.
         */
        public static void downloadRewardVideo(@NonNull Context mContext, final AdvInfo info, final HRRewardVideoListener rvAdListener) {
            final String videosUrl = info.getVideosUrl();
            final String imgUrl = info.getIcon();
            final String md5 = info.getMd5();
            final String advId = info.getAdvId();
            // Both cache names come from the ad's md5 field: the video uses MD5 of md5, and the
            // icon uses MD5 of "icon" + md5. playRewardVideo rebuilds the same paths, so the two
            // must stay in step.
            final File videoDestFile = new File(FileUtil.getCacheDir(mContext, "hrRewardVideo"), MD5Util.getStrMD5(md5));
            final File imgDestFile = new File(FileUtil.getCacheDir(mContext, "hrRewardVideo"), MD5Util.getStrMD5("icon" + md5));
            if (FileUtil.checkLocalVideoIsExistByMD5(md5, videoDestFile)) {
                rvAdListener.onRewardVideoLoaded(advId);
            } else {
                OkhttpNetwork.DownloadFile(videosUrl, videoDestFile, new DownloadListener() {
                    public void onProgress(int percent) {
                        if (percent == 100) {
                            rvAdListener.onRewardVideoLoaded(advId);
                        }
                    }
    
                    public void onError(String error) {
                        rvAdListener.onRewardVideoLoadFailed(error);
                    }
                });
            }
            // The icon is requested on every call, even when the video was cached. Its errors are
            // only logged and never reach the listener.
            OkhttpNetwork.DownloadFile(imgUrl, imgDestFile, new DownloadListener() {
                public void onProgress(int percent) {
                }
    
                public void onError(String error) {
                    HRLogUtil.e(error);
                }
            });
        }
    
        /**
         * Has three outcomes. A missing file means not loaded. A file that passes the MD5 check is
         * played. A file that exists but fails the check is treated as still downloading.
         */
        public static void playRewardVideo(Context mContext, AdvInfo advInfo, HRRewardVideoListener rvAdListener) {
            String md5 = advInfo.getMd5();
            File videoFile = new File(FileUtil.getCacheDir(mContext, "hrRewardVideo"), MD5Util.getStrMD5(md5));
            if (!videoFile.exists() || !videoFile.isFile()) {
                rvAdListener.onRewardVideoPlayFailed("广告未加载或者加载错误");
            } else if (FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile)) {
                // The index advances before the activity starts, so the next show call moves on
                // even if this playback later errors.
                indexOfShowReward++;
                Intent intent = new Intent();
                // The player is found by implicit intent: an action and a category both prefixed
                // with the host package name. The host manifest therefore needs a matching intent
                // filter or startActivity fails.
                intent.setAction(mContext.getPackageName() + ".hrVideoAdActivity");
                intent.addCategory(mContext.getPackageName() + ".hrRewardVideoAdActivity");
                Bundle bundle = new Bundle();
                // iconPath points to the "icon" + md5 file that downloadRewardVideo writes; that
                // file may not exist yet if its download failed.
                bundle.putString("iconPath", new File(FileUtil.getCacheDir(mContext, "hrRewardVideo"), MD5Util.getStrMD5("icon" + md5)).getPath());
                bundle.putString("gameName", advInfo.getName());
                bundle.putString("url", advInfo.getUrl());
                bundle.putString("introduction", advInfo.getIntroduction());
                bundle.putString("packageName", advInfo.getPackageName());
                bundle.putString("productId", advInfo.getProductId());
                bundle.putString("path", videoFile.getPath());
                bundle.putString("md5", advInfo.getMd5());
                bundle.putString("planId", advInfo.getPlanId());
                bundle.putString("advId", advInfo.getAdvId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else {
                rvAdListener.onRewardVideoPlayFailed("广告还在加载中");
            }
        }
    
        /**
         * Appends the ad's id and a trailing comma to the caller's builder before any download
         * result is known. The queue built from it therefore lists an ad even if its download
         * later fails.
         */
        public static void downloadFullScreenAdv(final Context context, final List<AdvInfo> advInfoList, final int index, StringBuilder stringBuilder, final HRFullScreenVideoListener videoListener) {
            final String videosUrl = advInfoList.get(index).getVideosUrl();
            final String imgUrl = advInfoList.get(index).getIcon();
            final String md5 = advInfoList.get(index).getMd5();
            final String advId = advInfoList.get(index).getAdvId();
            stringBuilder.append(advId);
            stringBuilder.append(",");
            File videoDestFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5(md5));
            final File imgDestFile = new File(FileUtil.getCacheDir(context, "hrFullScreenVideo"), MD5Util.getStrMD5("icon" + md5));
            // The cache check and naming scheme match the reward path, but in the
            // hrFullScreenVideo folder. showFullScreenVideo looks up the video under the same
            // name.
            if (FileUtil.checkLocalVideoIsExistByMD5(md5, videoDestFile)) {
                videoListener.onFullScreenVideoLoaded(advId);
            } else {
                OkhttpNetwork.DownloadFile(videosUrl, videoDestFile, new DownloadListener() {
                    public void onProgress(int percent) {
                        if (percent == 100) {
                            videoListener.onFullScreenVideoLoaded(advId);
                        }
                    }
    
                    public void onError(String error) {
                        videoListener.onFullScreenVideoLoadFailed(advId, error);
                    }
                });
            }
            // Unlike the reward path, the icon is only fetched when no file is present.
            if (!imgDestFile.exists()) {
                OkhttpNetwork.DownloadFile(imgUrl, imgDestFile, new DownloadListener() {
                    public void onProgress(int percent) {
                    }
    
                    public void onError(String error) {
                        HRLogUtil.e(error);
                    }
                });
            }
        }
    
        /**
         * Pops the next id from the fullScreenAdvId preference queue that loadFullScreenVideo
         * wrote. It then plays that ad if its cached video is intact.
         */
        public static void showFullScreenVideo(Context mContext, HRFullScreenVideoListener videoListener) {
            if (mContext == null) {
                HRLogUtil.e("show full screen video failed,context is null");
                return;
            }
            if (videoListener == null) {
                HRLogUtil.e("HRFullScreenVideoListener is null,please call setFullScreenVideoListener");
                return;
            }
            AdvDataManager.getInstance();
            PrefsHelper helper = new PrefsHelper(mContext, "hrsdk");
            // "_default_" is the fallback for a missing key and marks an empty queue.
            String fullScreenAdvIds = (String) helper.get("fullScreenAdvId", "_default_");
            if (fullScreenAdvIds.equals("_default_")) {
                videoListener.onFullScreenVideoPlayFailed("暂无广告");
                return;
            }
            HRFullScreenVideoActivity.playCallback = new PlayCallback() {
                public void onStart() {
                    videoListener.onFullScreenVideoPlayStart();
                }
    
                public void onClosed() {
                    videoListener.onFullScreenVideoPlayClosed();
                }
    
                public void onError(int what, int extra) {
                    videoListener.onFullScreenVideoPlayFailed("what:" + what + ",extra:" + extra);
                }
    
                public void onEnd() {
                    videoListener.onFullScreenVideoPlayEnd();
                }
    
                public void onClicked() {
                    videoListener.onFullScreenVideoPlayClicked();
                }
            };
            Intent intent = new Intent();
            intent.setAction(mContext.getPackageName() + ".hrVideoAdActivity");
            intent.addCategory(mContext.getPackageName() + ".hrFullScreenVideoAdActivity");
            Bundle bundle = new Bundle();
            StringBuilder stringBuilder = new StringBuilder();
            // Pops the queue head. For example, "a,b,c" plays a and stores "b,c"; the last id "c"
            // is taken by removing the key, so the next call reports no ads.
            if (fullScreenAdvIds.contains(",")) {
                String[] ad = fullScreenAdvIds.split(",");
                String adCur = ad[0];
                for (int i = 1; i < ad.length; i++) {
                    stringBuilder.append(ad[i]);
                    stringBuilder.append(",");
                }
                // Drops the trailing comma added after the last remaining id.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                helper.put("fullScreenAdvId", stringBuilder.toString());
                fullScreenAdvIds = adCur;
            } else {
                SharedPreferences.Editor edit = helper.sharedPreferences.edit();
                edit.remove("fullScreenAdvId");
                edit.apply();
            }
            AdvDataManager dataManager = AdvDataManager.getInstance();
            // Sorting by weight reorders the data manager's shared list in place; the id match
            // below does not depend on the order.
            Collections.sort(dataManager.fullScreenAds, new AdvWeightComparator(dataManager));
            List<AdvInfo> sortedList = dataManager.fullScreenAds;
            // Every entry whose id equals the popped id starts the player. When the id is not in
            // the list, no callback fires at all.
            for (int w = 0; w < sortedList.size(); w++) {
                if (sortedList.get(w).getAdvId().equals(fullScreenAdvIds)) {
                    String md5 = sortedList.get(w).getMd5();
                    File videoFile = new File(FileUtil.getCacheDir(mContext, "hrFullScreenVideo"), MD5Util.getStrMD5(md5));
                    // The id has already left the queue at this point, so a video that fails the
                    // MD5 check is reported as still loading and is not offered again by the
                    // queue.
                    if (FileUtil.checkLocalVideoIsExistByMD5(md5, videoFile)) {
                        bundle.putString("iconPath", new File(FileUtil.getCacheDir(mContext, "hrFullScreenVideo"), MD5Util.getStrMD5("icon" + md5)).getPath());
                        bundle.putString("gameName", sortedList.get(w).getName());
                        bundle.putString("url", sortedList.get(w).getUrl());
                        bundle.putString("introduction", sortedList.get(w).getIntroduction());
                        bundle.putString("packageName", sortedList.get(w).getPackageName());
                        bundle.putString("productId", sortedList.get(w).getProductId());
                        bundle.putString("path", videoFile.getPath());
                        bundle.putString("md5", sortedList.get(w).getMd5());
                        bundle.putString("planId", sortedList.get(w).getPlanId());
                        bundle.putString("advId", sortedList.get(w).getAdvId());
                        bundle.putInt("closeTime", sortedList.get(w).getCloseTime());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        videoListener.onFullScreenVideoPlayFailed("广告还在加载中");
                    }
                }
            }
        }
    
        /**
         * Starts full-screen downloads and builds the preference queue that showFullScreenVideo
         * consumes. It needs at least one true flag in AdvDataManager.fullScreenFlags.
         */
        public static void loadFullScreenVideo(Context context, final HRFullScreenVideoListener videoListener) {
            if (context == null) {
                if (videoListener != null) {
                    videoListener.onFullScreenVideoLoadFailed("null", "load full screen video fail,because context null !");
                }
                return;
            }
            if (videoListener == null) {
                HRLogUtil.e("HRFullScreenVideoListener null,please init HRFullScreenVideoListener");
                return;
            }
            boolean anyReady = false;
            Iterator<Boolean> flagIt = AdvDataManager.fullScreenFlags.iterator();
            while (flagIt.hasNext()) {
                if (flagIt.next()) {
                    anyReady = true;
                    break;
                }
            }
            if (!anyReady) {
                videoListener.onFullScreenVideoLoadFailed("null", "暂时无可用的激励广告");
                return;
            }
            AdvDataManager dataManager = AdvDataManager.getInstance();
            // Sorts the shared list in place by weight, so the queue written below follows weight
            // order.
            Collections.sort(dataManager.fullScreenAds, new AdvWeightComparator(dataManager));
            List<AdvInfo> advInfoList = dataManager.fullScreenAds;
            // The snapshot is taken only while the field is null, so it holds the list as it was
            // on the first call.
            if (fullScreenAdvInfoList == null) {
                fullScreenAdvInfoList = new ArrayList<>();
                fullScreenAdvInfoList.addAll(advInfoList);
            }
            StringBuilder stringBuilder = new StringBuilder();
            PrefsHelper prefsHelper = new PrefsHelper(context, "hrsdk");
            // On the first load, any queue left in preferences from an earlier session is cleared
            // before a new one is written.
            if (isFirstLoadFullScreen) {
                SharedPreferences.Editor edit = prefsHelper.sharedPreferences.edit();
                edit.remove("fullScreenAdvId");
                edit.apply();
            }
            // First load with ads: every ad is downloaded and the ids are stored in sorted order.
            // For example, x and y build "x,y," and then "x,y". A later call while the data
            // manager list is non-empty skips both branches and ends with the all-loaded failure.
            if (advInfoList.size() > 0) {
                if (isFirstLoadFullScreen) {
                    for (int i = 0; i < advInfoList.size(); i++) {
                        downloadFullScreenAdv(context, advInfoList, i, stringBuilder, videoListener);
                    }
                    isFirstLoadFullScreen = false;
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    prefsHelper.put("fullScreenAdvId", stringBuilder.toString());
                    return;
                }
            } else if (fullScreenAdvInfoList.size() > 0) {
                String fullScreenAdvIds = (String) prefsHelper.get("fullScreenAdvId", "_default_");
                if (fullScreenAdvInfoList.size() > 0) {
                    for (int count = 0; count < fullScreenAdvInfoList.size(); count++) {
                        downloadFullScreenAdv(context, fullScreenAdvInfoList, count, stringBuilder, videoListener);
                        fullScreenAdvInfoList.remove(0);
                    }
                }
                // The loop above ran at least once because the snapshot was non-empty, so the
                // builder ends with a comma that can be removed.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                if (!fullScreenAdvIds.equals("_default_")) {
                    fullScreenAdvIds = fullScreenAdvIds + "," + stringBuilder.toString();
                } else {
                    fullScreenAdvIds = stringBuilder.toString();
                }
                prefsHelper.put("fullScreenAdvId", fullScreenAdvIds);
                isFirstLoadFullScreen = false;
                return;
            }
            videoListener.onFullScreenVideoLoadFailed("null", "已经加载完所有广告");
        }
    
        /**
         * Shows the preview dialog when any AdvDataManager.type1Flags entry is true. The dialog is
         * built inside a Runnable posted to the shared main-thread handler, so this may be called
         * from a background thread.
         */
        public static void showGameDialog(final Activity activity) {
            boolean anyReady = false;
            for (Boolean flag : AdvDataManager.type1Flags) {
                if (flag) {
                    anyReady = true;
                    break;
                }
            }
            if (anyReady) {
                MainHandlerHolder.getInstance().handler.post(new Runnable() {
                    public void run() {
                        new AdPreviewDialog(activity).show();
                    }
                });
            } else if (!hrsdk.getInstance().IsInit()) {
                // When no flag is set, a missing init is only logged, while an initialised SDK
                // with nothing ready shows a toast to the user.
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
            }
        }
    
        /**
         * Mirrors loadFullScreenVideo for interstitials, with three differences: the ads are
         * sorted by AdvClickComparator, the queue key is interstitialAdvId, and readiness comes
         * from AdvDataManager.interstitialFlags.
         */
        public static void loadInterstitial(Context context, final HRInterstitialListener hrInterstitialListener) {
            if (context == null) {
                if (hrInterstitialListener != null) {
                    hrInterstitialListener.onInterstitialLoadFailed("null", "load Interstitial fail,because context null !");
                }
                return;
            }
            if (hrInterstitialListener == null) {
                HRLogUtil.e("HRInterstitialListener null,please init HRInterstitialListener");
                return;
            }
            boolean anyReady = false;
            Iterator<Boolean> finishedIt = AdvDataManager.interstitialFlags.iterator();
            while (finishedIt.hasNext()) {
                if (finishedIt.next()) {
                    anyReady = true;
                    break;
                }
            }
            if (!anyReady) {
                hrInterstitialListener.onInterstitialLoadFailed("null", "暂时无可用的激励广告");
                return;
            }
            AdvDataManager dataManager = AdvDataManager.getInstance();
            Collections.sort(dataManager.interstitialAds, new AdvClickComparator(dataManager));
            List<AdvInfo> advInfoList = dataManager.interstitialAds;
            if (interstitialAdvInfoList == null) {
                interstitialAdvInfoList = new ArrayList<>();
                interstitialAdvInfoList.addAll(advInfoList);
            }
            StringBuilder stringBuilder = new StringBuilder();
            PrefsHelper prefsHelper = new PrefsHelper(context, "hrsdk");
            if (isFirstLoadInterstitial) {
                SharedPreferences.Editor edit = prefsHelper.sharedPreferences.edit();
                edit.remove("interstitialAdvId");
                edit.apply();
            }
            // As in the full-screen path, a non-first call while the data manager list is
            // non-empty falls through to the all-loaded failure.
            if (advInfoList.size() > 0) {
                if (isFirstLoadInterstitial) {
                    for (int i = 0; i < advInfoList.size(); i++) {
                        downloadInterstitialAdv(context, advInfoList, i, stringBuilder, hrInterstitialListener);
                    }
                    isFirstLoadInterstitial = false;
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    prefsHelper.put("interstitialAdvId", stringBuilder.toString());
                    return;
                }
            } else if (interstitialAdvInfoList.size() > 0) {
                String interstitialAdvIds = (String) prefsHelper.get("interstitialAdvId", "_default_");
                if (interstitialAdvInfoList.size() > 0) {
                    for (int count = 0; count < interstitialAdvInfoList.size(); count++) {
                        downloadInterstitialAdv(context, interstitialAdvInfoList, count, stringBuilder, hrInterstitialListener);
                        interstitialAdvInfoList.remove(0);
                    }
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                if (!interstitialAdvIds.equals("_default_")) {
                    interstitialAdvIds = interstitialAdvIds + "," + stringBuilder.toString();
                } else {
                    interstitialAdvIds = stringBuilder.toString();
                }
                prefsHelper.put("interstitialAdvId", interstitialAdvIds);
                isFirstLoadInterstitial = false;
                return;
            }
            hrInterstitialListener.onInterstitialLoadFailed("null", "已经加载完所有广告");
        }
    
        /**
         * Cache names are MD5 of advId + image URL in hrInterstitialAdv, and showInterstitial
         * rebuilds them the same way. Only the big image gates the loaded callback; the small one
         * downloads in the background.
         */
        public static void downloadInterstitialAdv(final Context context, final List<AdvInfo> advInfoList, final int index, StringBuilder stringBuilder, final HRInterstitialListener listener) {
            final String imgUrl = advInfoList.get(index).getIcon();
            final String bigimgUrl = advInfoList.get(index).getBigIcon();
            final String advId = advInfoList.get(index).getAdvId();
            stringBuilder.append(advId);
            stringBuilder.append(",");
            final File smallImg = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(advId + imgUrl));
            final File bigImg = new File(FileUtil.getCacheDir(context, "hrInterstitialAdv"), MD5Util.getStrMD5(advId + bigimgUrl));
            if (!smallImg.exists()) {
                OkhttpNetwork.DownloadFile(imgUrl, smallImg, new DownloadListener() {
                    public void onProgress(int percent) {
                    }
    
                    public void onError(String error) {
                        HRLogUtil.e(error);
                    }
                });
            }
            // When the big image is missing, loaded is reported only at 100% progress and this
            // method returns. Download errors are logged without any failure callback.
            if (!bigImg.exists()) {
                OkhttpNetwork.DownloadFile(bigimgUrl, bigImg, new DownloadListener() {
                    public void onProgress(int percent) {
                        if (percent == 100) {
                            listener.onInterstitialLoaded(advId);
                        }
                    }
    
                    public void onError(String error) {
                        HRLogUtil.e(error);
                    }
                });
                return;
            }
            // Reached when the big image file already exists, so loaded is reported at once.
            listener.onInterstitialLoaded(advId);
        }
    
        /**
         * Pops the next interstitial id from the interstitialAdvId preference queue, the same way
         * the full-screen show does. It then starts HRInterstitialActivity by explicit class name,
         * so no intent filter is needed.
         */
        public static void showInterstitial(Context mContext, HRInterstitialListener interstitialListener) {
            if (mContext == null) {
                HRLogUtil.e("show InterstitialAdv failed,context is null");
                return;
            }
            if (interstitialListener == null) {
                HRLogUtil.e("HRInterstitialListener is null,please call setInterstitialListener");
                return;
            }
            AdvDataManager.getInstance();
            PrefsHelper helper = new PrefsHelper(mContext, "hrsdk");
            String interstitialAdvIds = (String) helper.get("interstitialAdvId", "_default_");
            if (interstitialAdvIds.equals("_default_")) {
                interstitialListener.onInterstitialShowFailed("暂无广告");
                return;
            }
            // The listener is wrapped in InterstitialAdLoader.ListenerCallback and stored on the
            // activity's static field for it to report through.
            HRInterstitialActivity.callback = new InterstitialAdLoader.ListenerCallback(interstitialListener);
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.brasaren.api.Interstitial.HRInterstitialActivity");
            Bundle bundle = new Bundle();
            StringBuilder stringBuilder = new StringBuilder();
            if (interstitialAdvIds.contains(",")) {
                String[] ad = interstitialAdvIds.split(",");
                String adCur = ad[0];
                for (int i = 1; i < ad.length; i++) {
                    stringBuilder.append(ad[i]);
                    stringBuilder.append(",");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                helper.put("interstitialAdvId", stringBuilder.toString());
                interstitialAdvIds = adCur;
            } else {
                SharedPreferences.Editor edit = helper.sharedPreferences.edit();
                edit.remove("interstitialAdvId");
                edit.apply();
            }
            AdvDataManager dataManager = AdvDataManager.getInstance();
            Collections.sort(dataManager.interstitialAds, new AdvClickComparator(dataManager));
            List<AdvInfo> sortedList = dataManager.interstitialAds;
            for (int w = 0; w < sortedList.size(); w++) {
                if (sortedList.get(w).getAdvId().equals(interstitialAdvIds)) {
                    String iconName = sortedList.get(w).getIcon();
                    String bigIconName = sortedList.get(w).getBigIcon();
                    // onInterstitialShow fires before the activity starts and without checking
                    // that the image files exist.
                    interstitialListener.onInterstitialShow();
                    File iconFile = new File(FileUtil.getCacheDir(mContext, "hrInterstitialAdv"), MD5Util.getStrMD5(interstitialAdvIds + iconName));
                    File bigIconFile = new File(FileUtil.getCacheDir(mContext, "hrInterstitialAdv"), MD5Util.getStrMD5(interstitialAdvIds + bigIconName));
                    bundle.putString("iconPath", iconFile.getPath());
                    bundle.putString("gameName", sortedList.get(w).getName());
                    bundle.putString("url", sortedList.get(w).getUrl());
                    bundle.putString("introduction", sortedList.get(w).getIntroduction());
                    bundle.putString("packageName", sortedList.get(w).getPackageName());
                    bundle.putString("productId", sortedList.get(w).getProductId());
                    bundle.putString("md5", sortedList.get(w).getMd5());
                    bundle.putString("planId", sortedList.get(w).getPlanId());
                    bundle.putString("advId", sortedList.get(w).getAdvId());
                    bundle.putString("bigIconPath", bigIconFile.getPath());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        }
    
        /**
         * Opens AdDialog on the main thread when any AdvDataManager.type3Flags entry is true. The
         * loop stops at the first true flag or when the flags run out.
         */
        public static void showMoreGamesDialog(final Activity activity) {
            boolean anyReady = false;
            Iterator<Boolean> it = AdvDataManager.type3Flags.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next()) {
                        anyReady = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (anyReady) {
                MainHandlerHolder.getInstance().handler.post(new Runnable() {
                    public void run() {
                        new AdDialog(activity).show();
                    }
                });
            } else if (!hrsdk.getInstance().IsInit()) {
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
            }
        }
    
        /**
         * Starts AdvType2Activity when any AdvDataManager.type2Flags entry is true. The activity
         * is started directly from the caller's thread rather than posted to the main handler.
         */
        public static void showMoreGames(Activity activity) {
            boolean anyReady = false;
            Iterator<Boolean> it = AdvDataManager.type2Flags.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next()) {
                        anyReady = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (anyReady) {
                activity.startActivity(new Intent(activity, AdvType2Activity.class));
            } else if (!hrsdk.getInstance().IsInit()) {
                HRLogUtil.e("your not call init！！！！！！");
            } else {
                ToastUtil.showToast(activity, "没有更多游戏或稍后再试");
            }
        }

    // 激励广告
    public static final List<AdvInfo> rewardAds = new CopyOnWriteArrayList<>();
    // 激励广告播放顺序（广告 id）
    public static List<String> rewardPlayList = new ArrayList<>();
    // 为 true 时，加载激励广告会先把广告 id 追加到播放顺序中
    public static boolean isFirstTime = true;
    // 当前播放到 rewardPlayList 中的位置
    public static int indexOfShowReward;

    // 全屏视频广告数据
    public static List<AdvInfo> fullScreenAdvInfoList;
    // 是否首次加载全屏视频广告
    public static boolean isFirstLoadFullScreen = true;

    // 插屏广告数据
    public static List<AdvInfo> interstitialAdvInfoList;
    // 是否首次加载插屏广告
    public static boolean isFirstLoadInterstitial = true;
}
