/*
 * Lets the keyboard's enter key run the same search as the search button, under the same
 * two-second and not-searching guards.
 */
package vshow.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalveren.vshow.R;

import vshow.util.UiUtil;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private Search search;

    SearchEditorActionListener(Search search) {
        this.search = search;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
                                        KeyEvent event) {
        // Only IME_NULL with a key-up event counts, so the key-down half of the same press is
        // ignored. actionId is tested first, so event is read only for IME_NULL.
        if (actionId == EditorInfo.IME_NULL
                && event.getAction() == KeyEvent.ACTION_UP
                && System.currentTimeMillis() - search.lastSearchTime > 2000 && !search.searching) {
            search.lastSearchTime = System.currentTimeMillis();
            String keyword = search.keywordInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                Search.startSearch(search, keyword);
            } else {
                UiUtil.showToast(search, R.string.search_empty);
            }
            // Returning true marks the action as handled. When a guard fails, returning false lets
            // the default handling go ahead.
            return true;

        }
        return false;
    }
}
