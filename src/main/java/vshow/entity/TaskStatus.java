/*
 * Fields keep the reply's key names; completed and received are ints as sent.
 */
package vshow.entity;

/**
 * State of one quest of getquestlist.ashx, filled by field name.
 */
public final class TaskStatus {
	public int qid;
	public int completed;
	public int received;
}
