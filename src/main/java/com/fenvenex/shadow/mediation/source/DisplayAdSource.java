/*
 * Marker interface: an AdSource with no members of its own.
 */
package com.fenvenex.shadow.mediation.source;

public interface DisplayAdSource extends AdSource {
}
