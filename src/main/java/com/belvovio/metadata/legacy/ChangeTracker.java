package com.belvovio.metadata.legacy;

/**
 * Tracks the changes made to metadata once tracking has started.
 */
final class ChangeTracker {
    private boolean enabled;
    private boolean changed;

    void start() {
        enabled = true;
        changed = false;
    }

    boolean getEnabled() {
        return enabled;
    }

    boolean isChanged() {
        return changed;
    }

    /** Records an action (Add, Update, Remove, Clear ...) on a property while tracking is on. */
    void recordAction(String propertyName, String action) {
        if (enabled) {
            changed = true;
        }
    }
}
