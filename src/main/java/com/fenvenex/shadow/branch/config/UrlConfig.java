/*
 * Implements Logger by returning a fixed literal from each getter, so every call gives the same
 * result. Every non-empty address points at a test host.
 */
package com.fenvenex.shadow.branch.config;

import com.fenvenex.shadow.base.Logger;

public class UrlConfig implements Logger {

    /**
     * As a static final boolean it is a compile-time constant inlined into any class that reads
     * it, so a change needs those classes recompiled.
     */
    public static final boolean TEST_MODE = true;


    @Override
    public String getUserDataUrl() {
        return "http://urec-test.example/querydata/query/getUserData";
    }

    @Override
    public String getAreaCodeUrl() {
        return "http://adctrlpre-test.example/app-fix/adv/areaCode.data";
    }

    @Override
    public String getUserSphereUrl() {
        return "http://hispos-test.example/zt_userinfo/query/getUserSphereOfActivity";
    }

    @Override
    public String getMaterialUrl() {
        return "http://nativematerial-test.example/sdknative/appmaterial";
    }

    @Override
    public String getEmptyUrl() {
        // The only getter here that returns null instead of a string.
        return null;
    }

    @Override
    public String getFallbackString() {
        return "";
    }

    @Override
    public String getNativeLinkUrl() {
        // The only address here that uses HTTPS.
        return "https://native-test.example/appnative/hbaselink";
    }

    @Override
    public String getReportUrl() {
        return "http://advsdkreport-test.example/apppubliclogs/sdknewrequest";
    }

    @Override
    public String getReservedUrlI() {
        return "";
    }

    @Override
    public String getReservedUrlJ() {
        return "";
    }

    @Override
    public String getReservedUrlK() {
        return "";
    }

    @Override
    public String getAdvDataUrl() {
        return "http://adctrlbsc-test.example/advertisement-cloud-api/data/adv.data";
    }

    @Override
    public String getAdvFixUrl() {
        return "http://adctrlpre-test.example/app-fix/adv/advFix.data";
    }

    @Override
    public String getAppListReportUrl() {
        return "http://nativematerial-test.example/applist/applist.report";
    }
}
