/*
 * Reads the current battery state from the sticky broadcast returned by registering a null
 * receiver, and packs charge status and percentage into integer codes. A single process-wide
 * instance keeps the Context from its first getInstance call. recordSample appends codes to a
 * rolling list, and getRecentSamples copies that list out, oldest first. Each query re-reads the
 * broadcast, so values reflect the moment of the call, and a missing broadcast shows up as -1.
 */
package ms.bd.battery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.Keep;

import com.bytedance.JProtect;

import java.util.ArrayList;
import java.util.List;

@JProtect
@Keep
public class BatteryMonitor
{
  /**
   * Created lazily with double-checked locking; the Context passed on the first call is kept and
   * later arguments are ignored.
   */
  private static BatteryMonitor instance = null;
  private Context context;
  /**
   * Rolling history of status-level codes; recordSample trims it so it holds at most 20 entries
   * between calls.
   */
  private List<Integer> samples;
  
  private BatteryMonitor(Context context)
  {
    this.samples = new ArrayList<>();
    this.context = context;
  }
  
  public static BatteryMonitor getInstance(Context context)
  {
    if (instance == null) {
      synchronized (BatteryMonitor.class)
      {
        if (instance == null) {
          instance = new BatteryMonitor(context);
        }
      }
    }
    return instance;
  }
  
  public String getLevelText()
  {
    int percent;
    try
    {
      synchronized (this)
      {
        percent = getBatteryPercent();
      }
    }
    catch (Exception e)
    {
      percent = -1;
    }
    // Any exception while reading becomes the text "-1", the same text a missing broadcast
    // produces.
    return "" + percent;
  }
  
  public int getBatteryPercent()
  {
    // With a null receiver the call only returns the last sticky Intent matching the filter and
    // registers nothing, so there is nothing to unregister.
    Intent intent = this.context.registerReceiver(null, new IntentFilter((String)Bridge.call(16777217, 0, 0L, "", new byte[] {})));
    if (intent == null) {
      return -1;
    }
    int level = intent.getIntExtra((String)Bridge.call(16777217, 0, 0L, "", new byte[] {}), -1);
    // Example: level 2 and scale 3 give 0.6667 × 1000 = 666.67, which rounds to 667, and integer
    // division by 10 yields 66. If both extras are absent, -1 / -1 gives 100.
    int scale = intent.getIntExtra((String)Bridge.call(16777217, 0, 0L, "", new byte[] {}), -1);
    // percentage rounded to one decimal place, then truncated to an int
    return Math.round((float)level / scale * 100.0F * 10.0F) / 10;
  }
  
  public int isCharging()
  {
    Intent intent = this.context.registerReceiver(null, new IntentFilter((String)Bridge.call(16777217, 0, 0L, "", new byte[] {})));
    if (intent == null) {
      return -1;
    }
    int status = intent.getIntExtra((String)Bridge.call(16777217, 0, 0L, "", new byte[] {}), -1);
    // Returns 1 for charging or full and 0 for any other status, including the -1 default; -1 is
    // returned only when no broadcast is available.
    return status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL ? 0 : 1;
  }
  
  public int getChargeStatus()
  {
    Intent intent = this.context.registerReceiver(null, new IntentFilter((String)Bridge.call(16777217, 0, 0L, "", new byte[] {})));
    if (intent == null) {
      return -1;
    }
    return intent.getIntExtra((String)Bridge.call(16777217, 0, 0L, "", new byte[] {}), -1);
  }
  
  @SuppressLint({"DefaultLocale"})
  public Integer getStatusLevelCode()
  {
    int status;
    int percent;
    try
    {
      synchronized (this)
      {
        status = getChargeStatus();
        percent = getBatteryPercent();
      }
    }
    catch (Exception e)
    {
      return -10001;
    }
    // Status fills the ten-thousands place and percent the rest, so status 2 at 57% gives 20057.
    // With no broadcast both parts are -1, giving -10001, the same value returned on exception.
    return status * 10000 + percent;
  }
  
  public void recordSample()
  {
    Integer sample = getStatusLevelCode();
    if (sample == null) {
      return;
    }
    this.samples.add(sample);
    try
    {
      // Trimming happens after the 21st add, so the list cycles between 10 and 20 entries. The
      // tail is copied before clear because subList is only a view of the list being cleared.
      int count = this.samples.size();
      // keep only the latest 10 samples once more than 20 have accumulated
      if (count > 20)
      {
        ArrayList<Integer> recent = new ArrayList<>(this.samples.subList(count - 10, count));
        this.samples.clear();
        this.samples = recent;
      }
    }
    catch (Throwable e) {}
  }
  
  public int[] getRecentSamples()
  {
    synchronized (this)
    {
      int count = this.samples.size();
      if (count <= 0) {
        return new int[0];
      }
      if (count == 1) {
        return new int[] { this.samples.get(0) };
      }
      List<Integer> list = this.samples;
      // Copies up to the last 10 codes, oldest first. With 15 samples, start is 5 and entries 5 to
      // 14 are copied; with 4 samples, start is -6 and is clamped to 0.
      int start = count - 10;
      try
      {
        list = list.subList(start <= 0 ? 0 : start, count);
        int[] result = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
          result[j] = list.get(j);
        }
        return result;
      }
      catch (Throwable e)
      {
        return new int[0];
      }
    }
  }
}
