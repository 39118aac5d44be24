/*
 * Runs under Robolectric so the android.database classes work on the JVM. The last test builds a
 * table in an in-memory SQLite database. It then runs creation again with a longer column list, to
 * check that the table is upgraded in place and that existing rows survive.
 */
package rennevan.core.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Evsavan.test.Harness;

/** The rules the _Query calls rest on: where-clause rewriting, value lists, formatted aliases, table names. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void rewritesWhereClauses() {
        // Null and empty input are both expected to come back as null.
        assertNull(SqlRewriter.escapeQuotes(null));
        assertNull(SqlRewriter.escapeQuotes(""));
        // A backslash-escaped quote inside a literal becomes the SQL doubled quote.
        assertEquals("name='O''Brien'", SqlRewriter.escapeQuotes("name='O\\'Brien'"));
        // Each CONTAINS followed by a quoted literal becomes LIKE, with % added inside the quotes
        // and the spaces in the literal kept.
        assertEquals("name LIKE '%a b%' AND city LIKE '%x%'", SqlRewriter.escapeQuotes("name CONTAINS 'a b' AND city CONTAINS 'x'"));
        // The keyword inside a quoted literal is left alone.
        assertEquals("note='a CONTAINS b'", SqlRewriter.escapeQuotes("note='a CONTAINS b'"));
        assertEquals("CONTAINS 'x'", SqlRewriter.escapeQuotes("CONTAINS 'x'"));
        assertEquals("name CONTAINS x", SqlRewriter.escapeQuotes("name CONTAINS x"));
    }

    @Test
    public void listItemsOfRowsWithoutANameGetThePlaceholder() {
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[] { "id", "name" });
        rows.addRow(new Object[] { "v1", null });
        rows.moveToFirst();
        // The row's name column is null, so the item's value falls back to the placeholder text.
        assertEquals("#No Name", new ItemMapper("name", "visits", null).buildItem(rows).value);
    }

    @Test
    public void parsesValueLists() {
        // Pairs are split at semicolons except inside single quotes, and double quotes are
        // stripped too. The pair with an empty value (d=) and the pair with an empty key (=e) both
        // fail to reach the output.
        ParamList p = ParamList.parse("a=1;b='x;y';c=\"q\";d=;=e;n='O\\'Brien'");
        assertEquals("1", p.get("a"));
        assertEquals("x;y", p.get("b"));
        assertEquals("O'Brien", p.get("n"));
        assertFalse(p.contains("d"));
        // Pairs keep their input order and values are URL-encoded: the semicolon becomes %3B and
        // the quote %27.
        assertEquals("a=1&b=x%3By&c=q&n=O%27Brien", p.toQueryString());
        assertEquals("q", p.toContentValues().getAsString("c"));
    }

    @Test
    public void aliasesFormattedColumnsAndTypesThem() {
        // The column list is semicolon-separated, with an optional type after a space.
        TableSchema t = new TableSchema("Sony", "Visits", "id;start DATE;geo");
        // Both name parts are lowercased and joined with an underscore.
        assertEquals("sony_visits", t.name);
        // A second part that already holds a dotted pair is used alone, so this gives tasks_tasks.
        assertEquals("tasks_tasks", TableSchema.tableName("sony", "Tasks.tasks"));
        String[] cols = { "Format.longdate(start) AS d", "Format.distance(geo) AS far", "count(id) AS n", "geo", "Format.time(start) as x" };
        // The array is rewritten in place.
        QueryUtils.aliasColumns(t, cols);
        // The Format.longdate and Format.distance wrappers and count() are reduced to the bare
        // column. Format.time with a lowercase "as" is kept exactly as written.
        assertArrayEquals(new String[] { "start AS d", "geo AS far", "id AS n", "geo", "Format.time(start) as x" }, cols);
        // Each alias is typed from its wrapper: longdate gives MYLONGDATE, distance gives
        // DISTANCE, and the count alias gives TEXT.
        assertEquals(ColumnDef.MYLONGDATE, t.getColumnType("d"));
        assertEquals(ColumnDef.DISTANCE, t.getColumnType("far"));
        assertEquals(ColumnDef.TEXT, t.getColumnType("n"));
        // A column declared DATE reads back as INTEGER.
        assertEquals(ColumnDef.INTEGER, t.getColumnType("start"));
    }

    @Test
    public void createsAppTablesAndAddsNewColumnsOnUpgrade() {
        // A null path opens an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        Database database = new Database(Harness.app(), null, null);
        TableSchema v1 = new TableSchema("sony", "visits", "id;name;ownerid;amount REAL");
        // The first column becomes the text primary key; other text columns default to '' and the
        // REAL column to 0.
        assertEquals("CREATE TABLE sony_visits (id TEXT PRIMARY KEY NOT NULL, name TEXT DEFAULT '', "
                + "ownerid TEXT DEFAULT '', amount REAL DEFAULT 0)", v1.createTableSql());
        // Index 1 is on the name column with LOCALIZED collation and index 2 on ownerid; there is
        // no third.
        assertEquals("CREATE INDEX IF NOT EXISTS sony_visits_name_idx ON sony_visits (name  COLLATE LOCALIZED )", v1.createIndexSql(1));
        assertEquals("CREATE INDEX IF NOT EXISTS sony_visits_ownerid_idx ON sony_visits (ownerid)", v1.createIndexSql(2));
        assertNull(v1.createIndexSql(3));
        database.createOrUpgradeTable(db, v1);
        db.execSQL("INSERT INTO sony_visits (id, name) VALUES (?, ?)", new Object[] {"v1", "Ann"});
        database.createOrUpgradeTable(db, new TableSchema("sony", "visits", "id;name;ownerid;amount REAL;start DATE"));
        TableSchema now = TableSchema.loadTable(db, "sony_visits");
        assertEquals(5, now.columnCount());
        assertEquals(ColumnDef.INTEGER, now.getColumnType("start"));
        assertEquals(1, db.rawQuery("SELECT id FROM sony_visits WHERE start=? AND name=?", new String[] {"0", "Ann"}).getCount());
        // A table that does not exist loads as null.
        assertNull(TableSchema.loadTable(db, "sony_nothing"));
    }
}
