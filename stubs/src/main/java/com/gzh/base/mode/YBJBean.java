// Stand-in for the app's base SDK (com.gzh.base): the launch-channel answer bean; 1 in totalSwitch
// lets the SDK's download start.
package com.gzh.base.mode;

public class YBJBean {
    public int totalSwitch;
}
