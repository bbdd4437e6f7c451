/*
 * Request parameters for a launch event, carrying the shared cache GUID.
 */
package sdk.core.internal.common;

import java.util.HashMap;

public final class LaunchParams extends HashMap<String, Object> {
  public LaunchParams() {
    put("cache_guid", UuidConstants.guid);
    put("event_type", "launch");
  }
}
