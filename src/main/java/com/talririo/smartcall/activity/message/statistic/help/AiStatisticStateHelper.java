/*
 * Switches the statistics screen between loading, content and failure by toggling views inflated
 * into the activity's state container, together with the activity's scroll container and app bar.
 * The constructor inflates the state layout, looks its views up, and wires retry to show loading
 * before the presenter reloads. It ends in the loading state. Both failure messages go through
 * showFail, which differs only in the string shown. The empty view is toggled on its own:
 * hideLoading leaves it as it is, while showFail hides it.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import android.view.View;
import android.widget.TextView;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.activity.message.statistic.AiStatisticActivity;

/**
 * Loading, empty and failure states of the statistics screen, shown in its state container; the
 * charts are hidden while loading or after a failure, and retry loads the period again. It starts
 * in the loading state, as the screen's first load follows its creation.
 */
public class AiStatisticStateHelper {
    private final AiStatisticActivity activity;
    private final View loadingView;
    private final View emptyView;
    private final View failView;
    private final TextView failText;

    public AiStatisticStateHelper(AiStatisticActivity activity, AiStatisticPresenter presenter) {
        this.activity = activity;
        // Inflating with the container as root attaches the layout to it, so the lookups below
        // find its views there.
        View.inflate(activity, R.layout.layout_ai_statistic_state, activity.mStateContainer);
        loadingView = activity.mStateContainer.findViewById(R.id.ai_statistic_loading);
        emptyView = activity.mStateContainer.findViewById(R.id.ai_statistic_empty);
        failView = activity.mStateContainer.findViewById(R.id.ai_statistic_fail);
        failText = activity.mStateContainer.findViewById(R.id.tips_show);
        // Loading is shown before reload so that the failure view is gone while the new request
        // runs.
        activity.mStateContainer.findViewById(R.id.retry_btn).setOnClickListener(v -> {
            showLoading();
            presenter.reload();
        });
        showLoading();
    }

    public void showLoading() {
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the charts but keeps their layout space; showFail hides them the same
        // way.
        activity.mScrollerContainer.setVisibility(View.INVISIBLE);
        activity.appBarLayout.setExpanded(true);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        // Also clears the failure view, so a successful retry shows the charts without the old
        // message.
        failView.setVisibility(View.GONE);
        activity.mScrollerContainer.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    public void showLoadFail() {
        showFail(R.string.Item_LoadFail);
    }

    public void showNetError() {
        showFail(R.string.NO_NETWORK_1);
    }

    private void showFail(int text) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        failText.setText(text);
        failView.setVisibility(View.VISIBLE);
        activity.mScrollerContainer.setVisibility(View.INVISIBLE);
        activity.appBarLayout.setExpanded(true);
    }
}
