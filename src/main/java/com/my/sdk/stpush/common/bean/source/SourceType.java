/*
 * Integer flags naming message sources: none, or one of two distinct single-bit values.
 */
package com.my.sdk.stpush.common.bean.source;

public interface SourceType {
    int SOURCE_NONE = 0;
    int SOURCE_ONE = 0x01;
    int SOURCE_TWO = 0x02;
}
