/*
 * Source-retention marker annotation, placed on int fields that hold a TNetParamEncrypt code.
 */
package com.renrefen.megatron.web.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ANetParamEncrypt {
}
