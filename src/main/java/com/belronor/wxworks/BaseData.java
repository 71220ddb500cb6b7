package com.belronor.wxworks;

public interface BaseData {

    /**
     * A no-op by default; implementors that keep auxiliary data override it.
     */
    default void setAuxData(WxTime updatedAt,
                    WxLocation location,
                    WxUnit unit,
                    WxLanguage language,
                    String sourceData) {
    }

    default void setAuxData(WxTime updatedAt,
                    WxLocation location,
                    WxUnit unit,
                    WxLanguage language,
                    String sourceData,
                    Object extra){
    }

    /**
     * The default gives the current time on each call, not a stored time.
     */
    default WxTime getTime() {
        return WxTime.now();
    }

    /** Retrieve the time when the data is loaded **/
    default WxTime getLoadAtTime() {
        return WxTime.now();
    }

    /** The hash of the data */
    long hashData();

    /** Retrieve the data location for the loaded data, if applicable **/
    default WxLocation getLocation() {
        // Null when the data has no location.
        return null;
    }

    /** Retrieve the language of the retrieved data, if applicable **/
    default WxLanguage getLanguage() {
        return WxLanguage.UNDEFINED;
    }

    /** Retrieve the unit of measurement the retrieved data **/
    default WxUnit getUnit() {
        return WxUnit.Undefined;
    }

}
