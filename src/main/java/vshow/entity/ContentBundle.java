/*
 * Serializable holder that pairs a banner list with a push message list. The constructor stores
 * the lists it is given by reference.
 */
package vshow.entity;

import java.io.Serializable;
import java.util.List;

public final class ContentBundle implements Serializable {
	public List<BroadcastInfo> banners;
	public List<PushMessage> messages;

	public ContentBundle() {
		super();
	}

	public ContentBundle(List<BroadcastInfo> banners, List<PushMessage> messages) {
		super();
		this.banners = banners;
		this.messages = messages;
	}
}
