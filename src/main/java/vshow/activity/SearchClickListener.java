/*
 * Starts a search on click, but only when more than 2000 ms have passed since
 * search.lastSearchTime and no search is running.
 */
package vshow.activity;

import android.text.TextUtils;
import android.view.View;

import com.zalveren.vshow.R;

import vshow.util.UiUtil;

final class SearchClickListener implements View.OnClickListener {

    private Search search;

    SearchClickListener(Search search) {
        this.search = search;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - search.lastSearchTime > 2000 && !search.searching) {
            // The timestamp is updated before the keyword is checked, so even an empty-keyword
            // toast starts a new two-second wait.
            search.lastSearchTime = System.currentTimeMillis();

            String keyword = search.keywordInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                Search.startSearch(search, keyword);
            } else {
                UiUtil.showToast(search, R.string.search_empty);
            }
        }
    }
}
