/*
 * Defines three RenderingHints keys so that a horizontal resolution, a vertical resolution and a
 * Graphics object can travel inside java.awt hint maps. Each key accepts only values of its
 * matching type through isCompatibleValue.
 */
package com.belvovio.metadata.internal.c.a.e.internal.graphics;

import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.Graphics;

import java.awt.RenderingHints;

public class RenderingKeys {
    /**
     * RenderingHints.Key rejects a second key of the same class with the same id, so the two
     * resolution keys need the distinct ids 1 and 2.
     */
    public static final RenderingHints.Key dpiXKey = new DpiKey(1, "dpiX");
    public static final RenderingHints.Key dpiYKey = new DpiKey(2, "dpiY");
    public static final RenderingHints.Key graphicsKey = new GraphicsKey();

    public static class GraphicsKey extends RenderingHints.Key {
        private GraphicsKey() {
            super(1);
        }

        public boolean isCompatibleValue(Object v) {
            if (v instanceof Graphics) {
                return true;
            } else {
                return false;
            }
        }

        public String toString() {
            return "Graphics";
        }
    }

    public static class DpiKey extends RenderingHints.Key {
        private final String keyName;

        private DpiKey(int keyId, String keyName) {
            super(keyId);
            this.keyName = keyName;
        }

        public boolean isCompatibleValue(Object v) {
            if (v instanceof Number) {
                return true;
            } else {
                return false;
            }
        }

        public String toString() {
            return this.keyName;
        }
    }
}
