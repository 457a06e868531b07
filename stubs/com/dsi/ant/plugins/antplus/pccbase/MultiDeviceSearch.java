// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
package com.dsi.ant.plugins.antplus.pccbase;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;

public class MultiDeviceSearch {

    /** One device found by a search. */
    public static class MultiDeviceSearchResult {
        private final int antDeviceNumber;
        private final DeviceType antDeviceType;
        private final String deviceDisplayName;

        public MultiDeviceSearchResult(int antDeviceNumber, DeviceType antDeviceType, String deviceDisplayName) {
            this.antDeviceNumber = antDeviceNumber;
            this.antDeviceType = antDeviceType;
            this.deviceDisplayName = deviceDisplayName;
        }

        public int getAntDeviceNumber() {
            return antDeviceNumber;
        }

        public DeviceType getAntDeviceType() {
            return antDeviceType;
        }

        public String getDeviceDisplayName() {
            return deviceDisplayName;
        }
    }
}
