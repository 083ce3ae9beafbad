/*
 * Holds a readiness flag and a count of available bytes, exposed only through getters.
 */
package com.belvovio.metadata.internal.net.socket;

public class ReadyState {
    
    private boolean ready;
    private int bytesAvailable;

    public boolean getReady() {
        return ready;
    }

    public int getBytesAvailable() {
        return bytesAvailable;
    }
    
}
