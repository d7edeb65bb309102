package com.fenvenex.shadow.branch.source.gdt;

/**
 * Feed slots (key 3, 6, 3) are filled with unified native ads, shown in the feed's own view.
 */
public class GdtFeedLoader extends GdtNativeLoader {
}
