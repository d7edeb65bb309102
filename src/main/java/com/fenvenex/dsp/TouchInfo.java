package com.fenvenex.dsp;

import com.fenvenex.xm.ClickArea;

/**
 * Where the user touched an ad view, kept on the ad for the click reports' macros.
 */
public class TouchInfo extends ClickArea {
}
