// Stand-in for the app's base SDK (com.gzh.base): the launch-channel answer bean. No caller reads a
// field of it yet, so it has none.
package com.gzh.base.mode;

public class YBJBean {
}
