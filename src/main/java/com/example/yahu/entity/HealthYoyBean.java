/*
 * Groups five lists of HealthStatusBean readings into one Serializable holder, one list per
 * measurement kind named in the field comments. The plain accessors store and return the list
 * references unchanged.
 */
package com.example.yahu.entity;

import java.io.Serializable;
import java.util.List;

public class HealthYoyBean implements Serializable {
    /**
     * Each list may be null. Serializing this bean succeeds only if every non-null list and every
     * element in it are Serializable.
     */
    private List<HealthStatusBean> xueya;  // 血压
    private List<HealthStatusBean> canhou;  // 餐后
    private List<HealthStatusBean> kongfu;  // 空腹
    private List<HealthStatusBean> tiwen;   // 体温
    private List<HealthStatusBean> bingtu;  // 病图

    public List<HealthStatusBean> getXueya() {
        return xueya;
    }

    public void setXueya(List<HealthStatusBean> xueya) {
        this.xueya = xueya;
    }

    public List<HealthStatusBean> getCanhou() {
        return canhou;
    }

    public void setCanhou(List<HealthStatusBean> canhou) {
        this.canhou = canhou;
    }

    public List<HealthStatusBean> getKongfu() {
        return kongfu;
    }

    public void setKongfu(List<HealthStatusBean> kongfu) {
        this.kongfu = kongfu;
    }

    public List<HealthStatusBean> getTiwen() {
        return tiwen;
    }

    public void setTiwen(List<HealthStatusBean> tiwen) {
        this.tiwen = tiwen;
    }

    public List<HealthStatusBean> getBingtu() {
        return bingtu;
    }

    public void setBingtu(List<HealthStatusBean> bingtu) {
        this.bingtu = bingtu;
    }

    @Override
    public String toString() {
        // Each list prints through List.toString, which uses each element's own toString, and an
        // unset list prints as null.
        return "HealthYoyBean{" +
                "xueya=" + xueya +
                ", canhou=" + canhou +
                ", kongfu=" + kongfu +
                ", tiwen=" + tiwen +
                ", bingtu=" + bingtu +
                '}';
    }
}
