package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;

import java.util.Iterator;

/**
 * Provides canon camera settings.
 */
public final class CanonCameraSettings {

    /**
     * Maps setting index to value; the getters read fixed indices, and some indices such as 6, 8
     * and 21 have no getter.
     */
    private final b<Integer, Integer> settings = new b<Integer, Integer>();

    CanonCameraSettings() {
    }

    /**
     * Gets the macro mode.
     */
    public final int getMacroMode() {
        // Every getter goes through getSetting, so a missing setting reads as 0, just like a
        // stored 0.
        return getSetting(1);
    }

    /**
     * Gets the self-timer.
     */
    public final int getSelfTimer() {
        return getSetting(2);
    }

    /**
     * Gets the quality.
     */
    public final int getQuality() {
        return getSetting(3);
    }

    /**
     * Gets the flash mode.
     */
    public final int getCanonFlashMode() {
        return getSetting(4);
    }

    /**
     * Gets the continuous drive.
     */
    public final int getContinuousDrive() {
        return getSetting(5);
    }

    /**
     * Gets the focus mode.
     */
    public final int getFocusMode() {
        return getSetting(7);
    }

    /**
     * Gets the record mode.
     */
    public final int getRecordMode() {
        return getSetting(9);
    }

    /**
     * Gets the image size.
     */
    public final int getCanonImageSize() {
        return getSetting(10);
    }

    /**
     * Gets the easy mode.
     */
    public final int getEasyMode() {
        return getSetting(11);
    }

    /**
     * Gets the digital zoom.
     */
    public final int getDigitalZoom() {
        return getSetting(12);
    }

    /**
     * Gets the contrast.
     */
    public final int getContrast() {
        return getSetting(13);
    }

    /**
     * Gets the saturation.
     */
    public final int getSaturation() {
        return getSetting(14);
    }

    /**
     * Gets the sharpness.
     */
    public final int getSharpness() {
        return getSetting(15);
    }

    /**
     * Gets the ISO.
     */
    public final int getCameraISO() {
        return getSetting(16);
    }

    /**
     * Gets the metering mode.
     */
    public final int getMeteringMode() {
        return getSetting(17);
    }

    /**
     * Gets the focus range.
     */
    public final int getFocusRange() {
        return getSetting(18);
    }

    /**
     * Gets the AF point.
     */
    public final int getAFPoint() {
        return getSetting(19);
    }

    /**
     * Gets the exposure mode.
     */
    public final int getCanonExposureMode() {
        return getSetting(20);
    }

    /**
     * Gets the lens type.
     */
    public final int getLensType() {
        return getSetting(22);
    }

    /**
     * Gets the max focal length.
     */
    public final int getMaxFocalLength() {
        return getSetting(23);
    }

    /**
     * Gets the min focal length.
     */
    public final int getMinFocalLength() {
        return getSetting(24);
    }

    /**
     * Gets the image stabilization.
     */
    public final int getImageStabilization() {
        return getSetting(34);
    }

    /**
     * Returns an array of all available parameters.
     */
    public final int[] getValues() {
        // The array is sized from the map first; the loop fills exactly that many slots in the
        // map's own iteration order, and the keys are dropped.
        int[] result = new int[this.settings.size()];
        int i = 0;

        Iterator<com.belvovio.metadata.internal.c.a.ms.e.a.a.k<Integer, Integer>> iterator = this.settings.cFP();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.k<Integer, Integer> item = iterator.next();
                result[i] = item.getValue();
                i++;
            }

        } finally {
            // The iterator is disposed in finally only when it implements R, so it is released
            // even if the loop throws.
            if (c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((R) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Package-private: filled while the maker notes are parsed. Negative keys are rejected; what a
     * repeated key does is left to addItem.
     */
    final void add(int key, int value) {
        if (key < 0) {
            throw new g_2("index", "Index could not be less zero");
        }
        this.settings.addItem(key, value);
    }

    /**
     * A missing key returns 0 rather than throwing, so callers never see an absent setting as an
     * error.
     */
    final int getSetting(int key) {
        if (this.settings.containsKey(key)) {
            return this.settings.get_Item(key);
        }
        return 0;
    }

}
