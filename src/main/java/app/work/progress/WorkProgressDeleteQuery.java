package app.work.progress;

import db.AppDatabase;
import sql.SqlStatement;

public final class WorkProgressDeleteQuery extends SqlStatement {
  public final int variant;

  public WorkProgressDeleteQuery(AppDatabase database, int variant) {
    super(database);
    this.variant = variant;
  }

  // Variant 0 removes the progress of a single work spec, any other variant removes all rows.
  @Override
  public final String createQuery() {
    switch (variant) {
      case 0 -> {
        // The single placeholder must be bound to the work spec id before execution.
        return "DELETE from WorkProgress where work_spec_id=?";
      }
      default -> {
        return "DELETE FROM WorkProgress";
      }
    }
  }
}
