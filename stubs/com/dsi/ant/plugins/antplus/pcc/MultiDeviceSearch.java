// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
// No ANT+ plugin service is installed here: every search stops with DEPENDENCY_NOT_INSTALLED, delivered
// later on the main thread unless the search was closed first.
package com.dsi.ant.plugins.antplus.pcc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.EnumSet;

public class MultiDeviceSearch {

    public enum RssiSupport {
    }

    public interface RssiCallback {
    }

    public interface SearchCallbacks {
        void onSearchStarted(RssiSupport rssiSupport);

        void onDeviceFound(com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult deviceFound);

        void onSearchStopped(RequestAccessResult reason);
    }

    private boolean closed;

    public MultiDeviceSearch(Context context, EnumSet<DeviceType> deviceTypes, final SearchCallbacks callbacks,
                             RssiCallback rssiCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    closed = true;
                    callbacks.onSearchStopped(RequestAccessResult.DEPENDENCY_NOT_INSTALLED);
                }
            }
        });
    }

    /** Ends the search; no callback follows. */
    public void close() {
        closed = true;
    }
}
