package com.dormevo.camera.showme.bean;

/** The user the server knows this device by: a guest or a logged-in user, with its VIP state. */
public class TokenBean {
    public String token;
    public String jiguangId;
    public String phone;
    public String uuid;
    public String wxOpenid;
    public String nickname;
    public String headPicture;
    /** 0 guest, 1 logged in. */
    public int loginStatus;
    public String vipEndTime;
    public String claimVipTime;
    /** 0 none, 1 VIP, 3 permanent VIP. */
    public int isVip;

    public int isVip() {
        return isVip;
    }
}
