package com.fenvenex.shadow.branch.event;

import com.fenvenex.shadow.base.DefaultBaseInfo;

/**
 * The app's BaseInfo for the ad SDK; the app gives no channel, user or device values of its own.
 */
public class AdEventListener extends DefaultBaseInfo {
}
