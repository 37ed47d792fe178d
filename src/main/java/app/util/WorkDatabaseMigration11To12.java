package app.util;

import database.SupportDatabase;
import s1.a_2;

/**
 * Adds out_of_quota_policy to workspec. DEFAULT 0 fills existing rows, so the NOT NULL constraint
 * holds.
 */
public final class WorkDatabaseMigration11To12 extends a_2 {
    public static final WorkDatabaseMigration11To12 INSTANCE = new WorkDatabaseMigration11To12();

    public WorkDatabaseMigration11To12() {
        super(11, 12);
    }

    @Override
    public final void a(SupportDatabase supportDatabase) {
        supportDatabase.execSQL("ALTER TABLE workspec ADD COLUMN `out_of_quota_policy` INTEGER NOT NULL DEFAULT 0");
    }
}
