/*
 * Decides whether a one-off hint may be shown, and stores how often each hint has been shown. A
 * caller gets a HintConditionBuilder from with(event) and calls any of limit, locale, expire, kind
 * and reachable. Each call asks the shared singleton and ANDs the answer into one flag, which the
 * caller then reads with pass(). After showing the hint, the caller must call markLimit to raise
 * the stored ObjectBox count that later limit checks read; without that call the count never
 * grows.
 */
package com.talririo.smartcall.utils;

import android.text.TextUtils;
import android.util.Log;

import com.talririo.smartcall.entity.HintEvent;
import com.talririo.smartcall.entity.HintEventBox;
import com.talririo.smartcall.entity.Reachable;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class HintManager {

    private static volatile HintManager instance;

    private ConcurrentHashMap<String, HintEvent> events = new ConcurrentHashMap<>();

    private final String TAG = HintManager.class.getCanonicalName();

    private Box<HintEventBox> hintEventBoxBox;

    /**
     * Without a default BoxStore the box stays null, so limit treats every event as never shown
     * and markLimit records nothing.
     */
    private HintManager() {
        final BoxStore boxStore = BoxStore.getDefault();
        if (boxStore != null) {
            hintEventBoxBox = boxStore.boxFor(HintEventBox.class);
        }
    }

    /**
     * Double-checked creation: the class lock is taken only while no instance exists yet.
     */
    public static HintManager getInstance() {
        if (instance == null) {
            synchronized (HintManager.class) {
                if (instance == null) {
                    instance = new HintManager();
                }
            }
        }
        return instance;
    }


    /**
     * Returns true when the stored show count is below limit, and a null event passes. A missing
     * record or an unparsable value counts as zero. For example, with no record limit(e, 1)
     * passes; after one markLimit the stored "1" gives 1 < 1 and fails. A limit of zero or less
     * never passes.
     */
    public boolean limit(HintEvent event, int limit) {
        if (event == null) return true;
        int times = 0;
        if (hintEventBoxBox != null) {
            final HintEventBox tmp = hintEventBoxBox.get(("limit:" + event.key()).hashCode());
            if (tmp != null) try {
                times = Integer.parseInt(tmp.value);
            } catch (Exception e) {
            }
        }
        return times < limit;
    }

    /**
     * Compares only the language part of the default locale with each given locale. A match
     * returns pass, no match returns false, and a null or empty list returns true. So
     * locale(false, Locale.CHINESE) fails on every device, while locale(true, Locale.CHINESE)
     * passes only when the device language is zh.
     */
    public boolean local(HintEvent event, boolean pass, Locale... locales) {
        if (locales == null || locales.length == 0) {
            return true;
        }
        final Locale local = Locale.getDefault();
        Log.e(TAG, "local: " + local.getLanguage());
        for (Locale locale : locales) {
            Log.e(TAG, "local: " + locale.getLanguage());
            if (TextUtils.equals(locale.getLanguage(), local.getLanguage())) return pass;
        }
        return false;
    }

    public static HintConditionBuilder with(HintEvent event) {
        return new HintConditionBuilder(event);
    }

    /**
     * The argument is an absolute time in epoch milliseconds, so the check passes until that
     * moment is reached.
     */
    private boolean expire(HintEvent event, long expire) {
        return System.currentTimeMillis() < expire;
    }


    /**
     * 标记这条事件已经提示成功了
     *
     * @param event
     */
    public void markLimit(HintEvent event) {
        // The id is the int hashCode of the prefixed key, the same id that limit reads, so both
        // must build the key the same way.
        if (hintEventBoxBox != null) {
            final HintEventBox tmp = hintEventBoxBox.get(("limit:" + event.key()).hashCode());
            final HintEventBox hintEventBox;
            if (tmp == null) {
                hintEventBox = new HintEventBox(("limit:" + event.key()).hashCode(), "limit:" + event.key(), String.valueOf(1));
            } else {
                // an unparsable stored value is left unchanged
                try {
                    tmp.value = String.valueOf(Integer.parseInt(tmp.value) + 1);
                } catch (Exception e) {
                }
                hintEventBox = tmp;
            }
            hintEventBoxBox.put(hintEventBox);
        }
    }

    private boolean kind(HintEvent event, Class<? extends HintEvent> kind) {
        return true;
    }

    private boolean reachable(HintEvent event, Reachable reachable) {
        return true;
    }

    /**
     * Records the arguments given to the builder; limit stays -1 until limit() is called.
     */
    static class HintCondition {
        public int limit = -1;
        public Locale[] locales;
        public long expire;
        public Class<? extends HintEvent> kind;
        public Reachable page;
    }


    public static class HintConditionBuilder {
        /**
         * Starts true and is only ever ANDed. Once one check fails, the short-circuit skips every
         * later manager check, so the hint stays suppressed.
         */
        protected boolean pass = true;
        protected HintCondition hintCondition = new HintCondition();
        protected HintEvent hintEvent;

        HintConditionBuilder(HintEvent hintEvent) {
            this.hintEvent = hintEvent;
        }

        /**
         * 多次弹
         *
         * @param limit
         * @return
         */
        public HintConditionBuilder limit(int limit) {
            hintCondition.limit = limit;
            this.pass = this.pass && HintManager.getInstance().limit(this.hintEvent, limit);
            return this;
        }

        /**
         * 某国语言才弹
         *
         * @param yes
         * @param locale
         * @return
         */
        public HintConditionBuilder locale(boolean yes, Locale... locale) {
            hintCondition.locales = locale;
            this.pass = this.pass && HintManager.getInstance().local(this.hintEvent, yes, locale);
            return this;
        }

        /**
         * 离截至时间內弹
         *
         * @param expire
         * @return
         */
        public HintConditionBuilder expire(long expire) {
            hintCondition.expire = expire;
            this.pass = this.pass && HintManager.getInstance().expire(this.hintEvent, expire);
            return this;
        }

        /**
         * 只弹某一种
         *
         * @param clazz
         * @return
         */
        public HintConditionBuilder kind(Class<? extends HintEvent> clazz) {
            hintCondition.kind = clazz;
            this.pass = this.pass && HintManager.getInstance().kind(this.hintEvent, clazz);
            return this;
        }

        /**
         * 只在某个页面出现
         *
         * @param client
         * @return
         */
        public HintConditionBuilder reachable(Reachable client) {
            hintCondition.page = client;
            this.pass = this.pass && HintManager.getInstance().reachable(this.hintEvent, client);
            return this;
        }

        public boolean pass() {
            return pass;
        }
    }
}
