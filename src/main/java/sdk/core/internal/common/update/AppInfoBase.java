/*
 * Empty abstract base type for the update config's appInfo field.
 */
package sdk.core.internal.common.update;

public abstract class AppInfoBase {
}
