// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
package com.dsi.ant.plugins.antplus.pccbase;

/** Returned by requestAccess; close() releases the device and drops a result not yet delivered. */
public class PccReleaseHandle<T> {
    public boolean closed;

    public void close() {
        closed = true;
    }
}
