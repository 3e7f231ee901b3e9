/*
 * Holder with a single field, DataLen, and no logic; callers set it.
 */
package vshow.entity;

/**
 * One decoded audio block reported by the native player (event 201).
 */
public final class MediaData {
	public int DataLen;
}
