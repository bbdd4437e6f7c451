package sdk.core.internal.common.listener;

/**
 * UpdateDialog sends 0 when the update button starts a download and 1 on close.
 */
public interface UpdateActionListener {
  /**
   * @param tag the tag, 0 type update, 1 type cancel
   */
  void onAction(int tag);
}
