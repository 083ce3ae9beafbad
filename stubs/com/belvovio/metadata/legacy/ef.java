package com.belvovio.metadata.legacy;

/**
 * Stand-in for the usage session of a format, which reports each metadata read and save to the
 * product's metering service; that service is not part of this project, so nothing is reported.
 */
final class ef {
    public ef() {
    }

    /** Binds the session to the source stream of the format. */
    void l(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
    }

    /** Starts a metadata read. */
    void fW() {
    }

    /** Ends a metadata read. */
    void fX() {
    }

    /** Reports an operation: -2 read metadata, -1 save changes. */
    void n(short operation) {
    }

    /** Reports a read of a metadata key of the given category. */
    void avG(int category) {
    }

    /** Reports a read of the given metadata and hands it back. */
    <T> T a(T metadata) {
        return metadata;
    }

    /** Reports a read of the given metadata and hands it back. */
    <T> T d(T metadata) {
        return metadata;
    }

    /** Reports a read of the given metadata package and hands it back. */
    <T> T c(T metadata) {
        return metadata;
    }

    /** Reports a read of the given metadata array and hands it back. */
    <T> T[] b(T[] metadata) {
        return metadata;
    }
}
