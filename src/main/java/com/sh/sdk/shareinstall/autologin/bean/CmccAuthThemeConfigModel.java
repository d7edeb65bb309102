/*
 * Mutable settings describing the mobile-carrier authorisation page. It holds image resource
 * names, colours, text, sizes and vertical offsets for the navigation bar, logo, phone number,
 * slogan, login button, switch-account link, privacy checkbox and two clause links. Every field
 * starts with a default, so a caller sets only what differs, and getters return stored values
 * unchanged. Values that belong together, namely the two clause colours and each clause's text and
 * URL, can only be replaced together through one setter.
 */
package com.sh.sdk.shareinstall.autologin.bean;

/**
 * @Description: 移动主题配置
 */
public class CmccAuthThemeConfigModel {


    /**
     * Image names default to empty strings rather than null, so each name getter returns a
     * non-null String until a caller sets null.
     */
    private String bgPName = ""; //背景图片名称
    private boolean authNavTransparent = false; //授权页面导航栏是否透明
    /**
     * Colours are packed ARGB ints, and the leading ff byte means full opacity. Because the top
     * bit is set, the literal is a negative int, which is normal for such colour values.
     */
    private int navColor = 0xff0086d0; //一键登录界面导航栏颜色
    private String navText = "登录"; //导航栏文案内容
    private int navTextColor = 0xffffffff; //一键登录界面导航栏文字颜色
    private String navGoBackImgPName = ""; //导航栏返回按钮图片名称


    private boolean logoHidden = false;
    /**
     * With logoOffsetY 100 and logoHeight 70, the logo ends at 170, exactly numFieldOffsetY. The
     * defaults therefore stack the logo directly on top of the number field.
     */
    private int logoWidth = 70;
    private int logoHeight = 70;
    private int logoOffsetY = 100;
    /**
     * Each element has an OffsetY and an OffsetY_B value. The defaults set the first and leave the
     * _B one at 0, except for the privacy area.
     */
    private int logoOffsetY_B = 0;
    private String logoImgPName = "";

    private int numberColor = 0xff333333;
    /**
     * Default number text size is 18. This class fixes no unit and stores whatever is set.
     */
    private int numberSize = 18;
    private int numFieldOffsetY = 170;
    private int numFieldOffsetY_B = 0;

    private int sloganTextColor = 0xff999999;
    /**
     * Default offsets increase in page order: logo 100, number 170, slogan 230, login button 254,
     * switch link 310. The button sits 24 above the switch link's 254-to-310 gap of 56.
     */
    private int sloganOffsetY = 230;
    private int sloganOffsetY_B = 0;

    private String logBtnText = "本机号码一键登录";
    private int logBtnTextColor = 0xffffffff;
    private int logBtnOffsetY = 254;
    private int logBtnOffsetY_B = 0;
    private String logBtnPname = "";

    private int switchAccTextColor = 0xff329af3;
    private int switchOffsetY = 310;
    private int switchOffsetY_B = 0;

    /**
     * Upper-case names, but these are ordinary mutable instance fields: setClauseColor overwrites
     * both, and getClauseBaseColor and getClauseColor read them.
     */
    private int CLAUSE_BASE_COLOR = 0xff666666;
    private int CLAUSE_COLOR = 0xff0085d0;
    /**
     * Starts false, and setPrivacyState is the only way to change it.
     */
    private boolean privacyState = false;
    private int privacyOffsetY = 0;
    /**
     * The privacy area is the one element whose defaults are reversed: OffsetY is 0 and OffsetY_B
     * is 30.
     */
    private int privacyOffsetY_B = 30;

    private String cbCheckPname = "";
    private String cbUnCheckPname = "";

    /**
     * Clause text and URL default to empty strings. Each pair is replaced together by
     * setClauseOneParams or setClauseTwoParams.
     */
    private String clauseOne = "";
    private String clauseOneUrl = "";
    private String clauseTwo = "";
    private String clauseTwoUrl = "";


    /**
     * Boolean accessors in this class use the get prefix, not is, so callers look them up as
     * getAuthNavTransparent, getLogoHidden and getPrivacyState.
     */
    public boolean getAuthNavTransparent() {
        return authNavTransparent;
    }

    public String getBgPName() {
        return bgPName;
    }

    public String getCbCheckPname() {
        return cbCheckPname;
    }

    public String getCbUnCheckPname() {
        return cbUnCheckPname;
    }


    public int getClauseBaseColor() {
        return CLAUSE_BASE_COLOR;
    }

    public int getClauseColor() {
        return CLAUSE_COLOR;
    }

    public String getClauseOne() {
        return clauseOne;
    }

    public String getClauseOneUrl() {
        return clauseOneUrl;
    }

    public String getClauseTwo() {
        return clauseTwo;
    }

    public String getClauseTwoUrl() {
        return clauseTwoUrl;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetY_B() {
        return logBtnOffsetY_B;
    }

    public String getLogBtnPname() {
        return logBtnPname;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getLogBtnTextColor() {
        return logBtnTextColor;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public boolean getLogoHidden() {
        return logoHidden;
    }

    public String getLogoImgPName() {
        return logoImgPName;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetY_B() {
        return logoOffsetY_B;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavGoBackImgPName() {
        return navGoBackImgPName;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumFieldOffsetY_B() {
        return numFieldOffsetY_B;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public boolean getPrivacyState() {
        return privacyState;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetY_B() {
        return sloganOffsetY_B;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSwitchAccTextColor() {
        return switchAccTextColor;
    }

    public int getSwitchOffsetY() {
        return switchOffsetY;
    }

    public int getSwitchOffsetY_B() {
        return switchOffsetY_B;
    }


    public void setAuthNavTransparent(boolean authNavTransparent) {
        this.authNavTransparent = authNavTransparent;
    }

    public void setBgPName(String bgPName) {
        this.bgPName = bgPName;
    }

    public void setCbCheckPname(String cbCheckPname) {
        this.cbCheckPname = cbCheckPname;
    }

    public void setCbUnCheckPname(String cbUnCheckPname) {
        this.cbUnCheckPname = cbUnCheckPname;
    }


    /**
     * Both colours are set in one call and neither has a setter of its own. To change one, pass
     * the other's current value from its getter.
     */
    public void setClauseColor(int CLAUSE_BASE_COLOR, int CLAUSE_COLOR) {
        this.CLAUSE_BASE_COLOR = CLAUSE_BASE_COLOR;
        this.CLAUSE_COLOR = CLAUSE_COLOR;
    }

    /**
     * Text and URL are stored as given, so passing null for either replaces its empty-string
     * default with null.
     */
    public void setClauseOneParams(String clauseOne, String clauseOneUrl) {
        this.clauseOne = clauseOne;
        this.clauseOneUrl = clauseOneUrl;
    }

    public void setClauseTwoParams(String clauseTwo, String clauseTwoUrl) {
        this.clauseTwo = clauseTwo;
        this.clauseTwoUrl = clauseTwoUrl;
    }

    public void setLogBtnOffsetY(int logBtnOffsetY) {
        this.logBtnOffsetY = logBtnOffsetY;
    }

    public void setLogBtnOffsetY_B(int logBtnOffsetY_B) {
        this.logBtnOffsetY_B = logBtnOffsetY_B;
    }

    public void setLogBtnPname(String logBtnPname) {
        this.logBtnPname = logBtnPname;
    }

    public void setLogBtnText(String logBtnText) {
        this.logBtnText = logBtnText;
    }

    public void setLogBtnTextColor(int logBtnTextColor) {
        this.logBtnTextColor = logBtnTextColor;
    }

    /**
     * Sizes are stored without a range check, so zero or negative values are kept as given.
     */
    public void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public void setLogoHidden(boolean logoHidden) {
        this.logoHidden = logoHidden;
    }

    public void setLogoImgPName(String logoImgPName) {
        this.logoImgPName = logoImgPName;
    }

    /**
     * Offsets are stored without a range check. Setting one member of an OffsetY and OffsetY_B
     * pair leaves the other at its current value.
     */
    public void setLogoOffsetY(int logoOffsetY) {
        this.logoOffsetY = logoOffsetY;
    }

    public void setLogoOffsetY_B(int logoOffsetY_B) {
        this.logoOffsetY_B = logoOffsetY_B;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public void setNavColor(int navColor) {
        this.navColor = navColor;
    }

    public void setNavGoBackImgPName(String navGoBackImgPName) {
        this.navGoBackImgPName = navGoBackImgPName;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    public void setNavTextColor(int navTextColor) {
        this.navTextColor = navTextColor;
    }

    public void setNumFieldOffsetY(int numFieldOffsetY) {
        this.numFieldOffsetY = numFieldOffsetY;
    }

    public void setNumFieldOffsetY_B(int numFieldOffsetY_B) {
        this.numFieldOffsetY_B = numFieldOffsetY_B;
    }

    public void setNumberColor(int numberColor) {
        this.numberColor = numberColor;
    }

    public void setNumberSize(int numberSize) {
        this.numberSize = numberSize;
    }

    public void setPrivacyOffsetY(int privacyOffsetY) {
        this.privacyOffsetY = privacyOffsetY;
    }

    /**
     * Overwrites the 30 default for the privacy area. Set it to 0 together with setPrivacyOffsetY
     * if only the other offset should carry a value.
     */
    public void setPrivacyOffsetY_B(int privacyOffsetY_B) {
        this.privacyOffsetY_B = privacyOffsetY_B;
    }

    public void setPrivacyState(boolean privacyState) {
        this.privacyState = privacyState;
    }

    public void setSloganOffsetY(int sloganOffsetY) {
        this.sloganOffsetY = sloganOffsetY;
    }

    public void setSloganOffsetY_B(int sloganOffsetY_B) {
        this.sloganOffsetY_B = sloganOffsetY_B;
    }

    public void setSloganTextColor(int sloganTextColor) {
        this.sloganTextColor = sloganTextColor;
    }

    public void setSwitchAccTextColor(int switchAccTextColor) {
        this.switchAccTextColor = switchAccTextColor;
    }

    public void setSwitchOffsetY(int switchOffsetY) {
        this.switchOffsetY = switchOffsetY;
    }

    public void setSwitchOffsetY_B(int switchOffsetY_B) {
        this.switchOffsetY_B = switchOffsetY_B;
    }
}
