// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceType {
    HEARTRATE(120),
    BIKE_SPDCAD(121),
    BIKE_CADENCE(122);

    private final int intValue;

    DeviceType(int intValue) {
        this.intValue = intValue;
    }

    /** The ANT+ device type number. */
    public int getIntValue() {
        return intValue;
    }
}
