/*
 * Stand-in for the China Mobile one-key login SDK's (com.cmic.sso) theme of its authorisation page.
 * The carrier SDK is not available here: the theme is only kept.
 */
package com.cmic.sso.sdk;

import java.util.HashMap;
import java.util.Map;

public class AuthThemeConfig {

    private final Map<String, Object> values;

    private AuthThemeConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        public Builder setAuthBGImgPath(String value) {
            values.put("authBGImgPath", value);
            return this;
        }

        public Builder setAuthNavTransparent(boolean value) {
            values.put("authNavTransparent", value);
            return this;
        }

        public Builder setNavColor(int value) {
            values.put("navColor", value);
            return this;
        }

        public Builder setNavText(String value) {
            values.put("navText", value);
            return this;
        }

        public Builder setNavTextColor(int value) {
            values.put("navTextColor", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            values.put("navReturnImgPath", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("logoHidden", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            values.put("logoImgPath", value);
            return this;
        }

        public Builder setLogoWidthDip(int value) {
            values.put("logoWidthDip", value);
            return this;
        }

        public Builder setLogoHeightDip(int value) {
            values.put("logoHeightDip", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("logoOffsetY", value);
            return this;
        }

        public Builder setLogoOffsetY_B(int value) {
            values.put("logoOffsetY_B", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("numberSize", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setNumFieldOffsetY_B(int value) {
            values.put("numFieldOffsetY_B", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("sloganTextColor", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("sloganOffsetY", value);
            return this;
        }

        public Builder setSloganOffsetY_B(int value) {
            values.put("sloganOffsetY_B", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("logBtnText", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            values.put("logBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnOffsetY_B(int value) {
            values.put("logBtnOffsetY_B", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            values.put("checkedImgPath", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            values.put("uncheckedImgPath", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("privacyState", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("privacyOffsetY", value);
            return this;
        }

        public Builder setPrivacyOffsetY_B(int value) {
            values.put("privacyOffsetY_B", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("switchAccHidden", value);
            return this;
        }

        public Builder setSwitchAccTextColor(int value) {
            values.put("switchAccTextColor", value);
            return this;
        }

        public Builder setSwitchOffsetY(int value) {
            values.put("switchOffsetY", value);
            return this;
        }

        public Builder setSwitchOffsetY_B(int value) {
            values.put("switchOffsetY_B", value);
            return this;
        }

        public Builder setClauseOne(String text, String url) {
            values.put("clauseOne", text);
            values.put("clauseOneUrl", url);
            return this;
        }

        public Builder setClauseTwo(String text, String url) {
            values.put("clauseTwo", text);
            values.put("clauseTwoUrl", url);
            return this;
        }

        public Builder setClauseColor(int baseColor, int color) {
            values.put("clauseBaseColor", baseColor);
            values.put("clauseColor", color);
            return this;
        }

        /**
         * The builder only records each setting in a map under a key it names itself. Nothing
         * reads the map and no page is drawn, unlike the SDK, which styles its authorisation page
         * from these settings.
         */
        public AuthThemeConfig build() {
            return new AuthThemeConfig(new HashMap<>(values));
        }
    }
}
