/*
 * Message sink that reports itself as disabled and discards info and warning messages.
 */
package com.belvovio.metadata.internal.font.woff;

class NullHandler implements MessageSink {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void info(String message) {
    }

    @Override
    public void warn(String message) {
    }
}
