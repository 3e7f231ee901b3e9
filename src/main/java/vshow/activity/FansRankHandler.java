/*
 * Turns a fans-rank result string, delivered as message 24849, into the list shown by
 * Room_FansRank. Message 24850 only refreshes that list. The result text leads to one of three
 * outcomes: an error view, an empty view, or a parsed list. For a parsed list, face URLs are
 * collected and loaded before a new adapter is set on rank.listView.
 */
package vshow.activity;

import android.os.Handler;
import android.os.Message;

import com.api.util.ApiUtils;

import vshow.adapter.RoomFansRankAdapter;
import vshow.entity.RoomFansRank;

final class FansRankHandler extends Handler {

    private Room_FansRank rank;

    FansRankHandler(Room_FansRank rank) {
        this.rank = rank;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 24849:
                Room_FansRank.showList(rank);
                // String.valueOf turns a null msg.obj into the text "null". That is why "null" is
                // treated as an error below, while "" means an empty rank.
                String resultJsonData = String.valueOf(msg.obj);
                ApiUtils.logWarn("resultJsonData:" + resultJsonData);
                try {
                    if (resultJsonData.equals("null")) {
                        Room_FansRank.showError(rank);
                        break;
                    } else if (resultJsonData.equals("")) {
                        Room_FansRank.showEmpty(rank);
                        break;
                    } else {
                        rank.fansRanks = ApiUtils.parseList(
                                resultJsonData, RoomFansRank.class);
                        if (rank.fansRanks == null
                                || rank.fansRanks.size() <= 0) {
                            Room_FansRank.showEmpty(rank);
                            break;
                        } else {
                            // Only non-empty picurl values reach rank.faceUrls. For example, three
                            // ranks with pictures "a", "" and null add just "a".
                            for (int i = 0; i < rank.fansRanks.size(); i++) {
                                String faceurl = rank.fansRanks.get(i).picurl;
                                if (faceurl != null && faceurl.length() > 0) {
                                    rank.faceUrls.add(faceurl);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Room_FansRank.showError(rank);
                    break;
                }
                if (rank.faceUrls != null && rank.faceUrls.size() > 0) {
                    Room_FansRank.loadFaces(rank);
                }
                // Every error or empty case inside the try has already broken out of the switch,
                // so reaching setAdapter means fansRanks holds at least one entry.
                if (rank.fansRanks == null) {
                    Room_FansRank.showError(rank);
                    break;
                } else if (rank.fansRanks.size() == 0) {
                    Room_FansRank.showEmpty(rank);
                    break;
                } else {
                    rank.adapter = new RoomFansRankAdapter(rank.context,
                            rank.fansRanks);
                    rank.listView.setAdapter(rank.adapter);
                }
                // 设置适配器后继续执行下一分支刷新列表
            case 24850:
                rank.adapter.notifyDataSetChanged();
                break;
        }
    }
}
