package com.fenvenex.shadow.mediation.display.api;

/**
 * The MediaCell that shows an ad's images (types 1, 2 and 4).
 */
public interface ImageCell extends MediaCell {
}
