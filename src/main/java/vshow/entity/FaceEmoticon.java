/*
 * Plain holder with three public fields and no parsing of its own; callers fill it.
 */
package vshow.entity;

/**
 * An activity face (special chat effect) of one user, from ajaxJctx.ashx.
 */
public final class FaceEmoticon {
	public int id;
	public String text;
	public String imageUrl;
}
