/*
 * Checks the battery monitor when Robolectric reports no battery data, and its sample history,
 * which is trimmed to the newest ten. Reflection clears the singleton so getInstance builds a
 * fresh monitor, and it seeds the private samples list directly.
 */
package ms.bd.battery;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    @Test
    public void unknownBatteryAndLastTenSamples() throws Exception {
        Field instance = BatteryMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance drops any monitor, and its samples, left by an earlier
        // test.
        instance.set(null, null);
        BatteryMonitor monitor = BatteryMonitor.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("-1", monitor.getLevelText());
        assertEquals(-1, monitor.isCharging());
        // With no battery data, the level text is "-1", charging is -1 and the status code is
        // -10001, which is the value recordSample stores.
        assertEquals(Integer.valueOf(-10001), monitor.getStatusLevelCode());
        assertEquals(0, monitor.getRecentSamples().length);
        monitor.recordSample();
        assertArrayEquals(new int[] {-10001}, monitor.getRecentSamples());

        Field samples = BatteryMonitor.class.getDeclaredField("samples");
        samples.setAccessible(true);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 19; i++) list.add(i);
        samples.set(monitor, list);
        // Of 19 seeded samples 0..18, only the newest ten, 9..18, are returned.
        assertArrayEquals(new int[] {9, 10, 11, 12, 13, 14, 15, 16, 17, 18}, monitor.getRecentSamples());
        // Each record appends and trims from the front to ten: 0..18 plus -10001 becomes
        // 10..18,-10001, then 11..18,-10001,-10001.
        monitor.recordSample();
        monitor.recordSample();
        assertEquals(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, -10001, -10001), samples.get(monitor));
    }
}
