package com.belvovio.metadata.legacy;

/**
 * Loads an image through the imaging engine from the current position of a stream.
 */
final class ImageLoader {
    private ImageLoader() {
    }

    static com.belvovio.metadata.internal.c.a.i.Image load(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        return com.belvovio.metadata.internal.c.a.i.Image.load(StreamAdapter.toInputStream(stream));
    }
}
