// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's description text; the app only switches it off, so it has no text. */
public class Description extends ComponentBase {
}
