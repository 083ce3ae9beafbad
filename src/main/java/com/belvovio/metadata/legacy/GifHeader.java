package com.belvovio.metadata.legacy;

/**
 * The header of a GIF file: its version ("87a" or "89a") and the logical screen size.
 */
final class GifHeader {
    private final String version;
    private final int width;
    private final int height;

    GifHeader(String version, int width, int height) {
        this.version = version;
        this.width = width;
        this.height = height;
    }

    String getVersion() {
        return version;
    }

    /**
     * Gets the logical screen width.
     */
    int getScreenWidth() {
        return width;
    }

    /**
     * Gets the logical screen height.
     */
    int getScreenHeight() {
        return height;
    }
}
