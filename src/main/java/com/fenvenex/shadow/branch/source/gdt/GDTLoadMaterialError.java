/*
 * Adds no behaviour: code and message go unchanged to LoadMaterialError, and only the type marks
 * the platform.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * A load failure of a GDT source: 5 no ad, 7 no usable ad, 9 video not cached.
 */
public class GDTLoadMaterialError extends LoadMaterialError {
    public GDTLoadMaterialError(int code, String message) {
        super(code, message);
    }
}
