/*
 * Template list picture whose source is either an int resource id or a URL string, plus a
 * selection flag. Each constructor sets only one source, leaves the other null, and starts
 * unselected.
 */
package com.dormevo.camera.showme.bean;

/***
 * 模板资源列表图片
 */
public class QTTemplatePic {
    public Integer resourceUrl;// 资源地址
    public String url; // url地址
    public Boolean isSelect; // 是否选择

    public QTTemplatePic(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
        this.isSelect = false;
    }

    public QTTemplatePic(String url) {
        this.url = url;
        this.isSelect = false;
    }

    public Integer getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(Integer resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    /**
     * Returns a boxed Boolean, so it is null if setSelect(null) was called.
     */
    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
