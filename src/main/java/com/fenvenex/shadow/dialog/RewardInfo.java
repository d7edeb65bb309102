/*
 * Plain data for a reward dialog. The caller fills the reward fields, and RewardAdDialogs.show
 * copies them into gold, totalGold and totalYuan before the dialog reads them. iconResId is not
 * set there.
 */
package com.fenvenex.shadow.dialog;

/**
 * What a reward dialog shows: the coins given, the wallet, and which dialog style to use.
 */
public class RewardInfo {
    /** coins given now */
    public int rewardCoin;
    /** page type of the reward, also the ad position of its dialog */
    public String pgtype;
    /** 1 full screen dialog, otherwise the plain reward dialog */
    public int rewardStyle;
    /** material style of the plain dialog */
    public int rewardLayout;
    /** coins in the wallet and their money value */
    public double balance;
    public double balancePrice;

    // as the dialogs show them
    public int gold;
    public int iconResId;
    public int totalGold;
    public double totalYuan;
}
