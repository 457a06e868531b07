// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum DeviceState {
    DEAD,
    TRACKING
}
