// Stand-in for the app's base SDK (com.gzh.base): the EventBus message telling a wallpaper result.
package com.gzh.base.ywall.ybean;

public class YWallMsg {
    private final int type;

    public YWallMsg(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
