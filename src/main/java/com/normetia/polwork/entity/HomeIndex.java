/*
 * Groups six count values, each a String with a getter and setter and no validation.
 */
package com.normetia.polwork.entity;

public class HomeIndex {
    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly, bypassing the setters. Counts are strings, so 12 is held as "12" and must be
     * parsed before it is compared or added; an unset count is null.
     */
    String cunthinsnums;//村里大事记数量
    String wozijinnums;//我资金的数量
    String cwnums;//财务的数量
    String huiminnums;//惠民资金的数量
    String ysyynums;//阳山养鱼的数量
    String newsnums;//村我的最新动态数量

    public String getCunthinsnums() {
        return cunthinsnums;
    }

    public void setCunthinsnums(String cunthinsnums) {
        this.cunthinsnums = cunthinsnums;
    }

    public String getWozijinnums() {
        return wozijinnums;
    }

    public void setWozijinnums(String wozijinnums) {
        this.wozijinnums = wozijinnums;
    }

    public String getCwnums() {
        return cwnums;
    }

    public void setCwnums(String cwnums) {
        this.cwnums = cwnums;
    }

    public String getHuiminnums() {
        return huiminnums;
    }

    public void setHuiminnums(String huiminnums) {
        this.huiminnums = huiminnums;
    }

    public String getYsyynums() {
        return ysyynums;
    }

    public void setYsyynums(String ysyynums) {
        this.ysyynums = ysyynums;
    }

    public String getNewsnums() {
        return newsnums;
    }

    public void setNewsnums(String newsnums) {
        this.newsnums = newsnums;
    }
}
