/*
 * Holds the appearance settings for a login authorization page and its privacy-agreement dialog.
 * Each field starts from a built-in default and can be changed through a setter. Nothing here
 * validates, copies or draws anything: setters store values unchanged and getters return them
 * unchanged, so any range checks belong to whatever reads the model. Several setters update
 * related fields as one group, such as image name pairs, text span pairs, and privacy text with
 * its size and colors. A caller must therefore pass every value of a group on each call. There is
 * no synchronization, so finish configuring an instance on one thread before sharing it.
 */
package com.sh.sdk.shareinstall.autologin.bean;

import android.graphics.Color;

/**
 * A freshly constructed instance already has a complete set of values: strings start empty or with
 * fixed Chinese labels, and sizes, offsets and colors start at fixed ints. Every getter therefore
 * returns non-null until a setter stores null.
 */
public class UnicomAuthThemeConfigModel {

    /**
     * 图片资源类型
     * mipmap：context.getResources().getIdentifier("drawable_name","mipmap",context.getPackageName());
     * drawable：context.getResources().getIdentifier("drawable_name","drawable",context.getPackageName());
     */
    public static final String TYPE_MIPMAP = "mipmap";
    /**
     * These strings match the resource type argument of Resources.getIdentifier, as the Javadoc
     * above shows.
     */
    public static final String TYPE_DRAWABLE = "drawable";

    //================授权页场景配置================
    //授权页背景图片
    private String bgPName = "";
    /**
     * The background image is named by two strings, and only setBgImg writes them. Both start
     * empty.
     */
    private String bgTName = "";

    //授权页导航栏配置
    private boolean authNavTransparent = false;//授权页导航栏是否透明
    /**
     * Colors are packed ARGB ints as used by android.graphics.Color. For example, 0xFF0086D0
     * splits into alpha 0xFF (opaque), red 0x00, green 0x86 and blue 0xD0.
     */
    private int navColor = 0xFF0086D0;//授权页导航栏背景色
    private String navText = "登录";//授权页导航栏标题名称
    private int navTextColor = Color.WHITE;//授权页导航栏标题颜色
    private int navTextSize = 15;//授权页导航栏标题尺寸
    /**
     * Like the background and logo images, the back button image is a pair of names that only
     * setNavGoBackImg changes, so the two halves cannot be set separately.
     */
    private String navGoBackImgPName = "";//授权页导航栏返回按钮目录名
    private String navGoBackImgTName = "";//授权页导航栏返回按钮名称

    //授权页Logo配置
    private boolean logoHidden = false;//授权页logo是否隐藏（默认显示）
    /**
     * Width, height and offset are stored exactly as given; zero or negative values are not
     * rejected here.
     */
    private int logoWidth = 70;//授权页logo宽度
    private int logoHeight = 70;//授权页logo高度
    private int logoOffsetY = 50;//授权页logo距离导航栏距离
    private String logoImgPName = "";//授权页logo图片目录名
    private String logoImgTName = "";

    //授权页手机号码配置
    private int numberColor = 0xFF333333;//号码文字颜色
    private int numberSize = 18;//号码文字尺寸
    /**
     * The default offsets for the number field (150), slogan (187), login button (210) and
     * other-login text (260) rise in that order. Changing one alone can break that order.
     */
    private int numFieldOffsetY = 150;//授权页号码栏距离导航的距离

    //授权页标语配置
    private int sloganTextColor = 0xFF999999;//授权页标语文字颜色
    private int sloganTextSize = 13;//授权页标语文字尺寸
    private int sloganOffsetY = 187;

    //授权页一键登陆
    private String logBtnText = "本机号码一键登录";//授权页一键登陆按钮名称
    private int logBtnTextColor = Color.WHITE;//授权页一键登陆按钮字体颜色
    private int logBtnTextSize = 18;//授权页一键登陆按钮字体尺寸
    private int logBtnOffsetY = 210;//授权页一键登陆按钮距离导航栏距离
    private String logBtnPname = "";//授权页一键登陆按钮背景图片名

    //切换到其他方式文字
    private String otherText = "其他方式登录";//授权页其他方式登录按钮名称
    private int otherTextColor = 0xFF999999;//授权页其他方式登录按钮字体颜色
    private int otherTextSize = 14;//授权页其他方式登录按钮尺寸
    private int otherTextOffsetY = 260;//授权页其他方式登录按钮距离导航栏距离

    //授权页隐私协议配置
    private String privacyText = "";//协议文字
    private int privacyTextSize = 12;//协议文字尺寸
    /**
     * Each start/end pair defaults to -1, which is never a valid character index, until a span
     * setter stores real positions.
     */
    private int basePrivacyStart = -1;//基础文字起始点
    private int basePrivacyEnd = -1;//基础文字结束点
    /**
     * Two custom spans are kept, each with its own start, end and URL. Setting one leaves the
     * other untouched.
     */
    private int customPrivacyStart = -1;//自定义隐私名称开始位置
    private int customPrivacyEnd = -1;//自定义隐私名称结束位置
    private String customPrivacyUrl = "";//自定义隐私跳转链接
    private int customPrivacyTwoStart = -1;//自定义隐私名称开始位置
    private int customPrivacyTwoEnd = -1;//自定义隐私名称结束位置
    private String customPrivacyTwoUrl = "";//自定义隐私跳转链接
    /**
     * Despite the upper-case names, these are mutable instance fields, and setPrivacyTextView
     * overwrites them. They are not shared constants.
     */
    private int CLAUSE_BASE_COLOR = 0xFF666666;//基础协议颜色
    private int CLAUSE_COLOR = 0xFF0085D0;//协议高亮颜色
    private boolean privacyState = false;//授权页勾选框勾选状态 true代表勾选 false代表不勾选
    /**
     * The comment says this offset is measured from the bottom of the screen, while the other
     * offsets are measured from the navigation bar, so the two kinds of value are not
     * interchangeable.
     */
    private int privacyOffsetY_B = 20;//授权页隐私协议栏距离屏幕底部的距离
    private String checkBoxPname = "";//勾选按钮图片


    //================配置弹窗隐私协议================
    //弹窗隐私协议配置
    private String dialogPrivacyText = "";//协议文字
    private int dialogPrivacyTextSize = 15;//协议文字尺寸
    private int dialogBasePrivacyStart = -1;//基础文字起始点
    private int dialogBasePrivacyEnd = -1;//基础文字结束点
    private int dialogCustomPrivacyStart = -1;//自定义隐私名称开始位置
    private int dialogCustomPrivacyEnd = -1;//自定义隐私名称结束位置
    private String dialogCustomPrivacyUrl = "";//自定义隐私跳转链接
    private int dialogCustomPrivacyTwoStart = -1;//自定义隐私名称开始位置
    private int dialogCustomPrivacyTwoEnd = -1;//自定义隐私名称结束位置
    private String dialogCustomPrivacyTwoUrl = "";//自定义隐私跳转链接
    private int DIALOG_CLAUSE_BASE_COLOR = 0xFF666666;//基础协议颜色
    private int DIALOG_CLAUSE_COLOR = 0xFF0085D0;//协议高亮颜色


    public boolean getAuthNavTransparent() {
        return authNavTransparent;
    }

    public int getBasePrivacyEnd() {
        return basePrivacyEnd;
    }

    public int getBasePrivacyStart() {
        return basePrivacyStart;
    }

    public String getBgPName() {
        return bgPName;
    }

    public String getBgTName() {
        return bgTName;
    }

    public String getCheckBoxPname() {
        return checkBoxPname;
    }

    /**
     * These two getters read the upper-case color fields, so renaming either field means updating
     * these getters and setPrivacyTextView together.
     */
    public int getClauseBaseColor() {
        return CLAUSE_BASE_COLOR;
    }

    public int getClauseColor() {
        return CLAUSE_COLOR;
    }

    public int getCustomPrivacyEnd() {
        return customPrivacyEnd;
    }

    public int getCustomPrivacyStart() {
        return customPrivacyStart;
    }

    public int getCustomPrivacyTwoEnd() {
        return customPrivacyTwoEnd;
    }

    public int getCustomPrivacyTwoStart() {
        return customPrivacyTwoStart;
    }

    public String getCustomPrivacyTwoUrl() {
        return customPrivacyTwoUrl;
    }

    /**
     * Returns whatever setCustomPrivacy last stored, which can be null if null was passed.
     * Otherwise the default is an empty string.
     */
    public String getCustomPrivacyUrl() {
        return customPrivacyUrl;
    }

    public int getDialogBasePrivacyEnd() {
        return dialogBasePrivacyEnd;
    }

    public int getDialogBasePrivacyStart() {
        return dialogBasePrivacyStart;
    }

    public int getDialogClauseBaseColor() {
        return DIALOG_CLAUSE_BASE_COLOR;
    }

    public int getDialogClauseColor() {
        return DIALOG_CLAUSE_COLOR;
    }

    public int getDialogCustomPrivacyEnd() {
        return dialogCustomPrivacyEnd;
    }

    public int getDialogCustomPrivacyStart() {
        return dialogCustomPrivacyStart;
    }

    public int getDialogCustomPrivacyTwoEnd() {
        return dialogCustomPrivacyTwoEnd;
    }

    public int getDialogCustomPrivacyTwoStart() {
        return dialogCustomPrivacyTwoStart;
    }

    public String getDialogCustomPrivacyTwoUrl() {
        return dialogCustomPrivacyTwoUrl;
    }

    public String getDialogCustomPrivacyUrl() {
        return dialogCustomPrivacyUrl;
    }

    public String getDialogPrivacyText() {
        return dialogPrivacyText;
    }

    public int getDialogPrivacyTextSize() {
        return dialogPrivacyTextSize;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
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

    public int getLogBtnTextSize() {
        return logBtnTextSize;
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

    public String getLogoImgTName() {
        return logoImgTName;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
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

    public String getNavGoBackImgTName() {
        return navGoBackImgTName;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public String getOtherText() {
        return otherText;
    }

    public int getOtherTextColor() {
        return otherTextColor;
    }

    public int getOtherTextOffsetY() {
        return otherTextOffsetY;
    }

    public int getOtherTextSize() {
        return otherTextSize;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public boolean getPrivacyState() {
        return privacyState;
    }

    public String getPrivacyText() {
        return privacyText;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }


    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganTextColor() {
        return sloganTextColor;
    }

    public int getSloganTextSize() {
        return sloganTextSize;
    }

    public void setAuthNavTransparent(boolean authNavTransparent) {
        this.authNavTransparent = authNavTransparent;
    }

    /**
     * 授权页基础协议配置
     */
    public void setBasePrivacy(int basePrivacyStart, int basePrivacyEnd) {
        // Stores both ends as given, with no check that start is at most end. For example,
        // setBasePrivacy(8, 2) keeps start 8 and end 2.
        this.basePrivacyStart = basePrivacyStart;
        this.basePrivacyEnd = basePrivacyEnd;
    }

    /**
     * 授权页背景图片设置
     */
    public void setBgImg(String bgPName, String bgTName) {
        // Replaces both background names together. Passing an empty string for one of them clears
        // it back to the default value.
        this.bgPName = bgPName;
        this.bgTName = bgTName;
    }

    public void setCheckBoxPname(String checkBoxPname) {
        this.checkBoxPname = checkBoxPname;
    }

    /**
     * 自定义协议配置
     */
    public void setCustomPrivacy(int customPrivacyStart, int customPrivacyEnd, String customPrivacyUrl) {
        // Replaces all three values of the first custom span at once. The URL is stored even if
        // the indices are left at -1.
        this.customPrivacyStart = customPrivacyStart;
        this.customPrivacyEnd = customPrivacyEnd;
        this.customPrivacyUrl = customPrivacyUrl;
    }

    /**
     * Sets the second custom span independently of the first. Calling this before or after
     * setCustomPrivacy gives the same result.
     */
    public void setCustomPrivacyTwo(int customPrivacyTwoStart, int customPrivacyTwoEnd, String customPrivacyTwoUrl) {
        this.customPrivacyTwoStart = customPrivacyTwoStart;
        this.customPrivacyTwoEnd = customPrivacyTwoEnd;
        this.customPrivacyTwoUrl = customPrivacyTwoUrl;
    }

    /**
     * Writes only the dialog fields; the authorization page base span keeps its own values.
     */
    public void setDialogBasePrivacy(int dialogBasePrivacyStart, int dialogBasePrivacyEnd) {
        this.dialogBasePrivacyStart = dialogBasePrivacyStart;
        this.dialogBasePrivacyEnd = dialogBasePrivacyEnd;
    }

    public void setDialogCustomPrivacy(int dialogCustomPrivacyStart, int dialogCustomPrivacyEnd, String dialogCustomPrivacyUrl) {
        this.dialogCustomPrivacyStart = dialogCustomPrivacyStart;
        this.dialogCustomPrivacyEnd = dialogCustomPrivacyEnd;
        this.dialogCustomPrivacyUrl = dialogCustomPrivacyUrl;
    }

    public void setDialogCustomPrivacyTwo(int dialogCustomPrivacyTwoStart, int dialogCustomPrivacyTwoEnd, String dialogCustomPrivacyTwoUrl) {
        this.dialogCustomPrivacyTwoStart = dialogCustomPrivacyTwoStart;
        this.dialogCustomPrivacyTwoEnd = dialogCustomPrivacyTwoEnd;
        this.dialogCustomPrivacyTwoUrl = dialogCustomPrivacyTwoUrl;
    }

    /**
     * Overwrites all four dialog text fields in one call. To change only the size, pass the
     * current values back, for example setDialogPrivacyTextView(getDialogPrivacyText(), 16,
     * getDialogClauseBaseColor(), getDialogClauseColor()).
     */
    public void setDialogPrivacyTextView(String dialogPrivacyText, int dialogPrivacyTextSize, int dialogBaseColor, int dialogHighLightColor) {
        this.dialogPrivacyText = dialogPrivacyText;
        this.dialogPrivacyTextSize = dialogPrivacyTextSize;
        this.DIALOG_CLAUSE_BASE_COLOR = dialogBaseColor;
        this.DIALOG_CLAUSE_COLOR = dialogHighLightColor;
    }

    public void setLogBtnOffsetY(int logBtnOffsetY) {
        this.logBtnOffsetY = logBtnOffsetY;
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

    public void setLogBtnTextSize(int logBtnTextSize) {
        this.logBtnTextSize = logBtnTextSize;
    }

    public void setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
    }

    public void setLogoHidden(boolean logoHidden) {
        this.logoHidden = logoHidden;
    }

    /**
     * Replaces both logo image names together, just as setBgImg does for the background.
     */
    public void setLogoImg(String logoImgPName, String logoImgTName) {
        this.logoImgPName = logoImgPName;
        this.logoImgTName = logoImgTName;
    }

    public void setLogoOffsetY(int logoOffsetY) {
        this.logoOffsetY = logoOffsetY;
    }

    public void setLogoWidth(int logoWidth) {
        this.logoWidth = logoWidth;
    }

    public void setNavColor(int navColor) {
        this.navColor = navColor;
    }

    /**
     * Both back button names are replaced, so a caller that changes one must pass the other
     * unchanged.
     */
    public void setNavGoBackImg(String navGoBackImgPName, String navGoBackImgTName) {
        this.navGoBackImgPName = navGoBackImgPName;
        this.navGoBackImgTName = navGoBackImgTName;
    }

    public void setNavText(String navText) {
        this.navText = navText;
    }

    public void setNavTextColor(int navTextColor) {
        this.navTextColor = navTextColor;
    }

    public void setNavTextSize(int navTextSize) {
        this.navTextSize = navTextSize;
    }

    public void setNumFieldOffsetY(int numFieldOffsetY) {
        this.numFieldOffsetY = numFieldOffsetY;
    }

    public void setNumberColor(int numberColor) {
        this.numberColor = numberColor;
    }

    public void setNumberSize(int numberSize) {
        this.numberSize = numberSize;
    }

    public void setOtherText(String otherText) {
        this.otherText = otherText;
    }

    public void setOtherTextColor(int otherTextColor) {
        this.otherTextColor = otherTextColor;
    }

    public void setOtherTextOffsetY(int otherTextOffsetY) {
        this.otherTextOffsetY = otherTextOffsetY;
    }

    public void setOtherTextSize(int otherTextSize) {
        this.otherTextSize = otherTextSize;
    }

    public void setPrivacyOffsetY_B(int privacyOffsetY_B) {
        this.privacyOffsetY_B = privacyOffsetY_B;
    }

    public void setPrivacyState(boolean privacyState) {
        this.privacyState = privacyState;
    }

    /**
     * 授权页协议配置
     */
    public void setPrivacyTextView(String privacyText, int privacyTextSize, int clauseBaseColor, int clauseColor) {
        // All four fields are replaced together. For example, changing only the size to 14 needs
        // setPrivacyTextView(getPrivacyText(), 14, getClauseBaseColor(), getClauseColor());
        // otherwise the text and colors are lost.
        this.privacyText = privacyText;
        this.privacyTextSize = privacyTextSize;
        this.CLAUSE_BASE_COLOR = clauseBaseColor;
        this.CLAUSE_COLOR = clauseColor;
    }



    /**
     * The default of 187 places the slogan between the number field (150) and the login button
     * (210). Moving it past either value changes that order.
     */
    public void setSloganOffsetY(int sloganOffsetY) {
        this.sloganOffsetY = sloganOffsetY;
    }

    public void setSloganTextColor(int hideSwitchTextColor) {
        this.sloganTextColor = hideSwitchTextColor;
    }

    /**
     * Like the other size setters, this accepts any int, including zero or negative values.
     */
    public void setSloganTextSize(int hideSwitchTextSize) {
        this.sloganTextSize = hideSwitchTextSize;
    }
}
