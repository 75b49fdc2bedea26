// Stand-in for the JVerification SDK: result callback of loginAuth (code, token or message, operator).
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
