/*
 * Holds the mutable static GUID that LaunchParams reads each time it is constructed.
 */
package sdk.core.internal.common;

public class UuidConstants {
  public static String guid = "";
}
