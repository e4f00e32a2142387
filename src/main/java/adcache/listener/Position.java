/*
 * Mutable holder for one public int index, which starts at 0.
 */
package adcache.listener;

public final class Position {

	public int index;
}
