/*
 * Forwards a click to the listener of the static interstitial callback, which is read at click
 * time. A null callback is ignored, and any callback that is not an
 * InterstitialAdLoader.ListenerCallback makes the cast throw.
 */
package sdk.core.internal.interstitial;

import sdk.core.internal.ads.InterstitialAdLoader;
import sdk.core.internal.interstitial.callback.InterstitialCallback;

import android.view.View;

import com.brasaren.api.Interstitial.HRInterstitialActivity;

public class InterstitialClickListener implements View.OnClickListener {
  public InterstitialClickListener(HRInterstitialActivity activity) {
  }

  @Override
  public void onClick(View v) {
    InterstitialCallback callback = HRInterstitialActivity.callback;
    if (callback != null) {
      ((InterstitialAdLoader.ListenerCallback) callback).listener.onInterstitialClicked();
    }
  }
}
