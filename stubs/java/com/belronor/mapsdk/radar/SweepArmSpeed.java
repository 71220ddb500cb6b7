// Stand-in for the map renderer SDK (not served by any registry): local radar sweep period in ms.
package com.belronor.mapsdk.radar;

public class SweepArmSpeed {
    private final long periodMillis;

    public SweepArmSpeed(long periodMillis) {
        this.periodMillis = periodMillis;
    }
}
