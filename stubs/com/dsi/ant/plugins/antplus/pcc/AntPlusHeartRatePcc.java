// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;

public class AntPlusHeartRatePcc extends AntPluginPcc {

    public enum DataState {
        LIVE_DATA
    }

    public interface IHeartRateDataReceiver {
        void onNewHeartRateData(long estTimestamp, EnumSet<EventFlag> eventFlags, int computedHeartRate,
                                long heartBeatCount, BigDecimal heartBeatEventTime, DataState dataState);
    }

    public IHeartRateDataReceiver heartRateDataReceiver;

    public static PccReleaseHandle<AntPlusHeartRatePcc> requestAccess(Context context, int antDeviceNumber,
            int searchProximityThreshold, IPluginAccessResultReceiver<AntPlusHeartRatePcc> resultReceiver,
            IDeviceStateChangeReceiver stateReceiver) {
        return requestAccessWithoutPlugin(resultReceiver);
    }

    /** The receiver gets each heart rate message. */
    public void subscribeHeartRateDataEvent(IHeartRateDataReceiver receiver) {
        // The stub only stores the receiver and never calls it, unlike the library, which delivers
        // each heart rate message to it.
        heartRateDataReceiver = receiver;
    }
}
