package com.fenvenex.shadow.branch.source.gdt;

/**
 * Banner slots (key 3, 4, 0) are filled with unified native ads, shown in the banner's own view.
 */
public class GdtBannerLoader extends GdtNativeLoader {
}
