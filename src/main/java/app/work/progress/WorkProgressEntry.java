/*
 * Pairs a work spec id with its progress data, passing both to Util.checkNotNull before storing
 * them in final fields.
 */
package app.work.progress;

import common.Util;
import data.ProgressData;

public final class WorkProgressEntry {
  public final ProgressData progress;

  public final String workSpecId;

  public WorkProgressEntry(String workSpecId, ProgressData progress) {
    Util.checkNotNull(workSpecId, "workSpecId");
    Util.checkNotNull(progress, "progress");
    this.workSpecId = workSpecId;
    this.progress = progress;
  }
}
