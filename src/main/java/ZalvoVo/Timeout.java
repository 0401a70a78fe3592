package ZalvoVo;

/**
 * <p>Used to keep track of how long execution is taking.</p>
 *
 */
class Timeout {

  /**
   * The time when this structure was initialized.
   */
  private long startTime;

  /**
   * The number of seconds this item will timeout in
   */
  private int timeoutSeconds;

  /**
   * Constructs a Timeout structure.
   */
  public Timeout(int seconds) {
    startTime = System.currentTimeMillis();
    timeoutSeconds = seconds;
  }

  /**
   * Determines whether the block of code has timed-out.
   *
   * @return True if code should be terminated.
   */
  public boolean isExpired() {
    return (System.currentTimeMillis() - startTime > (timeoutSeconds * 1000));
  }

  /**
   * Determines whether more than the given number of seconds has passed since construction.
   */
  public boolean isExpiredAfter(int extraSeconds) {
    return (System.currentTimeMillis() - startTime > (extraSeconds * 1000));
  }
}
