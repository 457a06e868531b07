// Stand-in for the ANT+ Android plugin library (com.dsi.ant.plugins.antplus), which no registry serves.
// Only the type is used (EnumSet<EventFlag> in the data callbacks).
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum EventFlag {
}
