/*
 * Default Logger used by MediationFacade when the config supplies none. Each getter returns a
 * fixed endpoint string, for user data, area codes, user activity, materials, ad data and fixes,
 * the app list, and the request, return, show and click reports. The class holds no state, so
 * every instance gives the same answers.
 */
package com.fenvenex.shadow.mediation.splash;

import com.fenvenex.shadow.base.Logger;

public class UrlConfig implements Logger {

    @Override
    public String getUserDataUrl() {
        return "https://user-data.example/querydata/query/getUserData";
    }

    @Override
    public String getAreaCodeUrl() {
        return "https://ad-control.example/app-fix/adv/areaCode.data";
    }

    @Override
    public String getUserActivityUrl() {
        return "https://ad-report.example/zt_userinfo/query/getUserSphereOfActivity";
    }

    @Override
    public String getMaterialUrl() {
        return "https://sdk-export.example/sdknative/appmaterial";
    }

    @Override
    public String getSchemeUrl() {
        // The only getter here that returns null rather than an endpoint, so callers of
        // getSchemeUrl get no scheme address from this default.
        return null;
    }

    @Override
    public String getReportUrl() {
        return "https://ad-report.example/apppubliclogs/sdkreport";
    }

    @Override
    public String getHbaseLinkUrl() {
        return "https://sdk-export-link.example/infonative/hbaselink";
    }

    @Override
    public String getRequestReportUrl() {
        return "https://ad-report.example/apppubliclogs/sdknewrequest";
    }

    @Override
    public String getReturnReportUrl() {
        return "https://ad-report.example/apppubliclogs/sdkreturn";
    }

    @Override
    public String getShowReportUrl() {
        return "https://ad-report.example/apppubliclogs/sdkshow";
    }

    @Override
    public String getClickReportUrl() {
        return "https://ad-report.example/apppubliclogs/sdkclick";
    }

    @Override
    public String getAdDataUrl() {
        return "https://ad-cloud.example/advertisement-cloud-api/data/adv.data";
    }

    @Override
    public String getAdFixUrl() {
        return "https://ad-control.example/app-fix/adv/advFix.data";
    }

    @Override
    public String getAppListUrl() {
        return "https://app-list.example/applist/applist.report";
    }
}
