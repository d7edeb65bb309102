/*
 * Lets a MediaHost switch between media renderers. bind fills the cell for a type and an ad,
 * getRoot gives the view to add, and setVisibility shows or hides it.
 */
package com.fenvenex.shadow.mediation.display.api;

import android.view.View;

import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * One way of showing an ad's media (image or video) inside a MediaHost.
 */
public interface MediaCell {

    View getRoot();

    void bind(int type, MediaParams params, AdSource adSource);

    void setVisibility(int visibility);
}
