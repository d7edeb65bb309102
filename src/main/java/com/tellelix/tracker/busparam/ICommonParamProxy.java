/*
 * One-method hook that hands over the shared report parameters as strings.
 */
package com.tellelix.tracker.busparam;

import java.util.Map;

/**
 * @Description: 由接入方提供的公共参数（imei、oaid、appver 等），每次上报时读取
 */
public interface ICommonParamProxy {
    Map<String, String> getCommonParams();
}
