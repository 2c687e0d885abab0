/*
 * Routes each kind of loaded statistic data to the matching view helper of an AiStatisticActivity,
 * which it holds only through a weak reference. The load type given to setLoadType is stored and
 * passed to every helper on later feeds, so it should be set before data arrives. Visitor-detail
 * data also drives the loading and empty states. A load failure shows either a load-fail view or a
 * network-error view.
 */
package com.talririo.smartcall.activity.message.statistic.help;

import com.talririo.smartcall.activity.message.statistic.AiStatisticActivity;
import com.talririo.smartcall.activity.message.statistic.IDataProvider;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDetailBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDistributionBean;
import com.talririo.smartcall.utils.NetUtil;

import java.lang.ref.WeakReference;

public class AiStatisticDataProviderHelper implements IDataProvider {
    private static final String TAG = "AiStatisticDataProviderHelper";
    /**
     * Weak reference, so a feed that arrives after the activity has been collected returns at once
     * and does nothing.
     */
    private WeakReference<AiStatisticActivity> mActivity;
    private int mLoadType;

    public AiStatisticDataProviderHelper(AiStatisticActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
    }

    @Override
    public void feedVisitorDistribution(AiStatisticVisitorDistributionBean bean) {
        AiStatisticActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        activity.mStatisticPieHelper.initView(bean, mLoadType);
    }

    @Override
    public void feedVisitorDetail(AiStatisticVisitorDetailBean bean) {
        AiStatisticActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Loading is hidden before the line and table helpers are filled, and the empty view is
        // chosen only after they run.
        activity.mStatisticStateHelper.hideLoading();
        activity.mStatisticLineHelper.initView(bean, mLoadType);
        activity.mStatisticTableHelper.initView(bean, mLoadType);
        // A null bean or a total of 0 counts as empty, even if the bean's list holds entries.
        if (bean == null || bean.total == 0) {
            activity.mStatisticStateHelper.showEmptyView();
        } else {
            activity.mStatisticStateHelper.hideEmptyView();
        }
    }

    @Override
    public void feedVipOrderByVisitNumber(AiStatisticVipOrderByVisitNumberBean bean) {
        AiStatisticActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        activity.mStatisticDetailHelper.initView(bean, mLoadType);
    }

    @Override
    public void loadDataFail() {
        AiStatisticActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        // Load-fail is shown only when the network is available and the service reports a server
        // connection; if either check fails, the network-error view is shown instead.
        if (NetUtil.isNetworkAvailable(activity) && MyService.getIsConnectServer()) {
            activity.mStatisticStateHelper.showLoadFail();
        } else {
            activity.mStatisticStateHelper.showNetError();
        }
    }
}
