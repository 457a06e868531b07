// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
