// Stand-in for the JVerification SDK: one agreement link shown on the authorization page.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    public final String name;
    public final String url;
    public final String beforeName;
    public final String separator;

    public PrivacyBean(String name, String url, String beforeName, String separator) {
        this.name = name;
        this.url = url;
        this.beforeName = beforeName;
        this.separator = separator;
    }
}
