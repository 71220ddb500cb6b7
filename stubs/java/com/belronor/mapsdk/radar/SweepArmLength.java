// Stand-in for the map renderer SDK (not served by any registry): local radar sweep arm length.
package com.belronor.mapsdk.radar;

public class SweepArmLength {
    private final double length;

    public SweepArmLength(double length) {
        this.length = length;
    }
}
