package com.fenvenex.shadow.base;

/**
 * Order in which queued tasks run: IMMEDIATE first.
 */
public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
