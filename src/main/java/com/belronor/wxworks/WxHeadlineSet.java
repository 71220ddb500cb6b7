/*
 * A sorted set of headlines, ordered by the TreeSet rules for WxHeadline, that also serves as
 * BaseData.
 */
package com.belronor.wxworks;

import java.util.TreeSet;

/** Set of Headlines */
public class WxHeadlineSet extends TreeSet<WxHeadline> implements BaseData {

    /**
     * Ignores the auxiliary data, so nothing passed here is kept.
     */
    @Override
    public void setAuxData(WxTime updatedAt, WxLocation location, WxUnit unit, WxLanguage language, String sourceData) {
    }

    @Override
    public void setAuxData(WxTime updatedAt, WxLocation location, WxUnit unit, WxLanguage language, String sourceData, Object extra) {
    }

    /**
     * Returns null instead of the interface default of the current time. The load time, location,
     * language and unit getters also return null, and hashData returns 0.
     */
    @Override
    public WxTime getTime() {
        return null;
    }

    @Override
    public WxTime getLoadAtTime() {
        return null;
    }

    @Override
    public WxLocation getLocation() {
        return null;
    }

    @Override
    public WxLanguage getLanguage() {
        return null;
    }

    @Override
    public WxUnit getUnit() {
        return null;
    }

    @Override
    public long hashData() {
        return 0;
    }


}
