/*
 * Ordered list of migrations; DatabaseHelper runs their create SQL and their statements in this
 * order.
 */
package gr.dalridex.lib.database;

import java.util.ArrayList;

public class MigrationList extends ArrayList<Migration> {
}
