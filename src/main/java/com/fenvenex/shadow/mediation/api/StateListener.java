package com.fenvenex.shadow.mediation.api;

/**
 * The calling state of an object to show an ad.
 */
public interface StateListener {
    /**
     * State: The ad is loaded.
     */
    void onLoad();

    /**
     * State: The ad is shown to users and success.
     */
    void onShow();

    /**
     * State: The ad is clicked by users.
     */
    void onClick();

    /**
     * State: The ad is closed by users.
     */
    void onClose();
}
