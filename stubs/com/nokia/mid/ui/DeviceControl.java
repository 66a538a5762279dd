// Stand-in for the Nokia UI API class com.nokia.mid.ui.DeviceControl (not part of MIDP), so the game compiles and runs
// off a Nokia device. setLights does nothing.
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
