/*
 * Drops every expired table from the shared QueryCache on a daemon Timer that fires at once, then
 * every 15 seconds; start does nothing while a timer exists, and stop clears it so start can run
 * again.
 */
package ZalvoVo;

import java.util.Timer;
import java.util.TimerTask;

class ExpiredSessionSweeper {
  private static final int SWEEP_INTERVAL_MS = 15 * 1000;
  private Timer timer = null;
  private QueryCache sessions;

  public ExpiredSessionSweeper(QueryCache sessions) {
    this.sessions = sessions;
  }

  public void start() {
    if (timer != null) {
      return;
    }

    // Daemon thread, so the sweep never keeps the JVM alive.
    timer = new Timer(true);
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        sweepExpired();
      }
    }, 0, SWEEP_INTERVAL_MS);
  }

  private void sweepExpired() {
    for (String name : sessions.getTableNames()) {
      if (sessions.getTable(name).isExpired()) {
        sessions.dropTable(name);
      }
    }
  }

  public void stop() {
    if (timer != null) {
      timer.cancel();
    }
    timer = null;
  }
}
