package com.belvovio.metadata.legacy;

/**
 * Stand-in for the licence verifier, whose code is not part of this project: it refuses every
 * licence, so the library stays in evaluation mode.
 */
final class ds {
    void a(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, ap licence) {
        iK.g(stream, "stream");
        throw new BelvoVioMetadataException("The license could not be verified");
    }
}
