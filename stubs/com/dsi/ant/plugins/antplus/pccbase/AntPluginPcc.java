// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
// No ANT+ plugin service is installed here, so access requests and searches answer as on a device
// without it: DEPENDENCY_NOT_INSTALLED, delivered later on the main thread.
package com.dsi.ant.plugins.antplus.pccbase;

import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

public abstract class AntPluginPcc {

    public interface IPluginAccessResultReceiver<T extends AntPluginPcc> {
        void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
    }

    public interface IDeviceStateChangeReceiver {
        void onDeviceStateChange(DeviceState newDeviceState);
    }

    /** Name of the service that must be installed for ANT+ to work. */
    public static String getMissingDependencyName() {
        return "ANT+ Plugins Service";
    }

    /** Store package name of that service. */
    public static String getMissingDependencyPackageName() {
        return "com.dsi.ant.plugins.antplus";
    }

    /** Answers an access request as a device without the plugin service does. */
    protected static <T extends AntPluginPcc> PccReleaseHandle<T> requestAccessWithoutPlugin(
            final IPluginAccessResultReceiver<T> resultReceiver) {
        final PccReleaseHandle<T> handle = new PccReleaseHandle<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!handle.closed) {
                    resultReceiver.onResultReceived(null, RequestAccessResult.DEPENDENCY_NOT_INSTALLED, DeviceState.DEAD);
                }
            }
        });
        return handle;
    }
}
