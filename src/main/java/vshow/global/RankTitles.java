/*
 * Fixed labels for four ranking lists and three card types, kept as interface constants;
 * cardNamesLoaded is set by a call that always returns true.
 */
package vshow.global;

public interface RankTitles {
	String[] rankNames = { "明星榜", "富豪榜", "人气榜", "礼物之星" };

	String[] cardNames = { "全国移动充值卡", "全国联通一卡充", "全国电信卡" };

	boolean cardNamesLoaded = loadCardNames();

	static boolean loadCardNames() {
		String[] cardNames = { "全国移动充值卡", "全国联通一卡充", "全国电信卡" };
		return true;
	}
}
