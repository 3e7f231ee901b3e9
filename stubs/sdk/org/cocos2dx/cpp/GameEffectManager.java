// Stand-in for the app's cocos2d-x gift-effect player, with no engine: playEffect(giftId, qty)
// draws nothing; while the effects are started (b.b called, b.d false) each effect played is
// kept, in order, in playedEffects ({giftId, qty}) for a test to read.
package org.cocos2dx.cpp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameEffectManager {
	public static final List<int[]> playedEffects = new CopyOnWriteArrayList<int[]>();

	public static void playEffect(int giftId, int qty) {
		if (!b.d) {
			playedEffects.add(new int[] { giftId, qty });
		}
	}
}
