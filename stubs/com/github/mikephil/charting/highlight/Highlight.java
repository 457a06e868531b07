// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.highlight;

/** A highlighted value; the stand-in never highlights, so it holds nothing. */
public class Highlight {
}
