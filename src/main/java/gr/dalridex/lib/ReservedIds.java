/*
 * An empty final class with no members.
 */
package gr.dalridex.lib;

public final class ReservedIds {
}
