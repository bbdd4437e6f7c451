/*
 * Request parameters for an active event, holding only the event type.
 */
package sdk.core.internal.common.update;

import java.util.HashMap;

public final class ActiveEventParams extends HashMap<String, Object> {
  public ActiveEventParams() {
    put("event_type", "active");
  }
}
