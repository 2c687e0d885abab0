/*
 * A callback contract for statistics results. It has a load-type setter, one feed method for each
 * of three result bean types, and a failure signal that carries no details.
 */
package com.talririo.smartcall.activity.message.statistic;

import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDetailBean;
import com.talririo.smartcall.entity.AiStatisticVisitorDistributionBean;

public interface IDataProvider {

    void setLoadType(int loadType);

    void feedVisitorDetail(AiStatisticVisitorDetailBean bean);

    void feedVisitorDistribution(AiStatisticVisitorDistributionBean bean);

    void feedVipOrderByVisitNumber(AiStatisticVipOrderByVisitNumberBean bean);

    void loadDataFail();
}
