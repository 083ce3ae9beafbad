/*
 * Holds the begin and end offsets and connections of a link, set through package-private setters;
 * offsets start at Long.MIN_VALUE and connections at null until set.
 */
package com.belvovio.metadata.internal.digest;

public class ConnectionEndpoints {
    private long beginOffset = Long.MIN_VALUE;
    private long endOffset = Long.MIN_VALUE;
    private Connection beginConnection = null;
    private Connection endConnection = null;

    ConnectionEndpoints() {
    }

    void setBeginOffset(long value) {
        this.beginOffset = value;
    }

    void setBeginConnection(Connection connection) {
        this.beginConnection = connection;
    }

    void setEndConnection(Connection connection) {
        this.endConnection = connection;
    }

    void setEndOffset(long value) {
        this.endOffset = value;
    }
}
