/*
 * Builds a fixed tree of pages that can be reached from one another. Each ConditionReachable wraps
 * a page class and a list of children, and reachable searches that list depth-first, comparing by
 * identity. The static block makes the settings page a child of the video page. So
 * MY_VIDEO_REACHABLE.reachable(SETTING_REACHABLE) is true, while the reverse call, and
 * SETTING_REACHABLE.reachable(SETTING_REACHABLE), are false.
 */
package com.talririo.smartcall.entity;

import com.talririo.smartcall.activity.main.MyVideos;
import com.talririo.smartcall.activity.main.SettingActivity;

import java.util.ArrayList;
import java.util.List;

public class ReachableConstant {

    public static final List<Reachable> reachables = new ArrayList<>();

    public static class ConditionReachable implements Reachable {
        protected Class<?> page;
        List<Reachable> children = new ArrayList<>();

        public ConditionReachable(Class<?> page) {
            this.page = page;
        }

        // True if the target is a direct or indirect child of this page
        @Override
        public boolean reachable(Reachable reachable) {
            // The recursion has no visited set, so the children lists must never form a cycle.
            for (Reachable child : children) {
                if (child == reachable)
                    return true;
                if (child.reachable(reachable))
                    return true;
            }
            return false;
        }
    }

    public static final ConditionReachable MY_VIDEO_REACHABLE = new ConditionReachable(MyVideos.class);
    public static final ConditionReachable SETTING_REACHABLE = new ConditionReachable(SettingActivity.class);

    static {
        MY_VIDEO_REACHABLE.children.add(SETTING_REACHABLE);
    }
}
