/*
 * Holds one mutable public int count and has no logic of its own.
 */
package vshow.entity.room;

/**
 * 计数器
 */
public final class Counter {
  public int count;
}
