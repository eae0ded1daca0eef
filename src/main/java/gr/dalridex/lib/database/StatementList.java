/*
 * Ordered list of statements, kept in the order each migration added them.
 */
package gr.dalridex.lib.database;

import java.util.ArrayList;

public class StatementList extends ArrayList<Statement> {
}
