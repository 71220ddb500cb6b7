// Stand-in for the map renderer SDK (not served by any registry): time unit conversion.
package com.belronor.mapsdk.utils;

public enum WTimeUnit {
    fromSeconds(1000.0);

    private final double millisPerUnit;

    WTimeUnit(double millisPerUnit) {
        this.millisPerUnit = millisPerUnit;
    }

    public long toMillisLong(double amount) {
        return Math.round(amount * millisPerUnit);
    }
}
