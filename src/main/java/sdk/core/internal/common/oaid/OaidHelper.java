/*
 * Requests the device advertising identifier (OAID) through MdidSdkHelper and records support and
 * the identifier on HRApplication. initSdk starts the request and flags the listed failure codes;
 * the SDK then calls OnSupport with a supplier, which stores the OAID.
 */
package sdk.core.internal.common.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.brasaren.api.HRApplication;
import com.brasaren.api.util.HRLogUtil;

public class OaidHelper implements IIdentifierListener {
  public OaidCallback callback;
  public String logTag = "MiitHelper";

  public OaidHelper(OaidCallback callback) {
    this.callback = callback;
  }

  public void initSdk(Context context) {
    try {
      // If InitSdk throws, result stays 0, so no failure code is recorded and 0 is logged.
      int result = 0;
      try {
        result = MdidSdkHelper.InitSdk(context, true, this);
      } catch (Exception ignored) {
      }

      // these init results mean no OAID can be obtained on this device
      if (result == 1008612
          || result == 1008613
          || result == 1008611
          || result == 1008614
          || result == 1008615) {
        HRApplication.setIsSupportOaid(false, result);
      }
      HRLogUtil.i(logTag + ",return value: " + result);
    } catch (Exception e) {
      HRLogUtil.e(
          logTag + ",getDeviceIds: " + e.getMessage());
    }
  }

  @Override
  public void OnSupport(boolean isSupport, IdSupplier supplier) {
    // A null supplier returns before the support flag is set, and the OAID is stored only when a
    // callback was given.
    if (supplier == null) {
      return;
    }
    HRApplication.setIsSupportOaid(isSupport);
    String oaid = supplier.getOAID();
    if (callback != null) {
      HRLogUtil.i("++++++ids: " + oaid);
      HRApplication.oaid = oaid;
    }
  }

  public interface OaidCallback {
  }
}
