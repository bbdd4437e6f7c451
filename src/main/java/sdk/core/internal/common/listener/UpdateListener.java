package sdk.core.internal.common.listener;

import java.io.File;

public interface UpdateListener {
  /**
   * 下载开始
   */
  void onDownloadStart();

  /**
   * 下载进度更新
   * @param maxSize 最大值
   * @param downSize 已下载的值
   */
  void onDownloadProgress(int maxSize, int downSize);

  /**
   * 下载完成
   * @param apkFile 下载成功的Apk文件
   */
  void onDownloadFinished(File apkFile);

  /**
   * 下载出现异常
   * @param exception 异常引用对象
   */
  void onDownloadError(Exception exception);

  /**
   * In UpdateDialog this is satisfied by Dialog.cancel(), so calling it cancels that dialog.
   */
  void cancel();
}
