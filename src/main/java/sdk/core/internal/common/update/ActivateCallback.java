/*
 * Handles the activation request reply. A 2xx response stores guidneedcommit as true in
 * preferences and logs it, while failures and other statuses leave preferences untouched.
 */
package sdk.core.internal.common.update;

import com.prefs.store.PrefsHelper;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ActivateCallback implements Callback {
  @Override
  public void onFailure(Call call, IOException e) {
  }

  @Override
  public void onResponse(Call call, Response response) {
    response.close();
    if (!response.isSuccessful()) return;
    PrefsHelper.put("guidneedcommit", Boolean.TRUE);
    KLog.e("激活成功"+PrefsHelper.get("guidneedcommit"));
  }
}
