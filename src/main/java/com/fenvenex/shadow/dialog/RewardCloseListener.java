/*
 * Callbacks of a reward dialog, all optional. onClose forwards to onConfirm, which does nothing
 * unless it is overridden.
 */
package com.fenvenex.shadow.dialog;

/**
 * Told when a reward dialog closes (by its button or its countdown): taken as a confirm.
 */
public interface RewardCloseListener {
    default void onClose() {
        onConfirm();
    }

    default void onConfirm() {
    }

    default void onCancel() {
    }
}
