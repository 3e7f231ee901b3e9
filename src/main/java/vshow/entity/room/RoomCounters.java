/*
 * A plain holder of six integer counters with no behaviour of its own.
 */
package vshow.entity.room;

public final class RoomCounters {

	public int coins;
	public int level;
	public int score;
	public int rankIndex;
	public int status;
	public int count;
	
}
