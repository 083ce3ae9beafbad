package com.belvovio.metadata.legacy;

import java.util.Iterator;

// Describes Canon camera specific settings.

@Deprecated
public final class CanonCameraSettings {

    // Creates single Canon camera settings object
    CanonCameraSettings() {
    }

    // Gets the Macro Mode tag (tag 1)
    public final int getMacroMode() {
        // Every getter here returns 0 for an absent tag, so a real 0 and a missing tag cannot be
        // told apart.
        return this.getSetting(1);
    }

    // Gets the Self Timer tag (tag 2)
    public final int getSelfTimer() {
        return this.getSetting(2);
    }

    // Gets the Quality tag (tag 3)
    public final int getQuality() {
        return this.getSetting(3);
    }

    // Gets the Canon flash mode tag (tag 4)
    public final int getCanonFlashMode() {
        return this.getSetting(4);
    }

    // Gets the Continuous Drive tag (tag 5)
    public final int getContinuousDrive() {
        return this.getSetting(5);
    }

    // Gets the Focus Mode tag (tag 7)
    public final int getFocusMode() {
        return this.getSetting(7);
    }

    // Gets the Record Mode Tag (tag 9)
    public final int getRecordMode() {
        return this.getSetting(9);
    }

    // Gets the Canon Image Size tag (tag 10)
    public final int getCanonImageSize() {
        return this.getSetting(10);
    }

    // Gets the Easy Mode tag (tag 11)
    public final int getEasyMode() {
        return this.getSetting(11);
    }

    // Gets the Digital Zoom tag (tag 12)
    public final int getDigitalZoom() {
        return this.getSetting(12);
    }

    // Gets the Contrast tag (tag 13)
    public final int getContrast() {
        return this.getSetting(13);
    }

    // Gets the Saturation tag (tag 14)
    public final int getSaturation() {
        return this.getSetting(14);
    }

    // Gets the Sharpness tag (tag 15)
    public final int getSharpness() {
        return this.getSetting(15);
    }

    // Gets the Camera ISO tag (tag 16)
    public final int getCameraISO() {
        return this.getSetting(16);
    }

    // Gets the Metering Mode tag (tag 17)
    public final int getMeteringMode() {
        return this.getSetting(17);
    }

    // Gets the Focus Range tag (tag 18)
    public final int getFocusRange() {
        return this.getSetting(18);
    }

    // Gets the AF Point tag (tag 19)
    public final int getAFPoint() {
        return this.getSetting(19);
    }

    // Gets the Canon exposure mode tag (tag 20)
    public final int getCanonExposureMode() {
        return this.getSetting(20);
    }

    // Gets the Lens type tag (tag 22)
    public final int getLensType() {
        return this.getSetting(22);
    }

    // Gets the Max focal length tag (tag 23)
    public final int getMaxFocalLength() {
        return this.getSetting(23);
    }

    // Gets the Min focal length tag (tag 24)
    public final int getMinFocalLength() {
        return this.getSetting(24);
    }

    // Gets the Image Stabilization tag (tag 34)
    public final int getImageStabilization() {
        return this.getSetting(34);
    }

    // Gets canon camera settings values

    public final int[] getValues() {
        // The array is sized from the current count; it holds values only, in the map's iteration
        // order, without their tag ids.
        int[] result = new int[this.settings.size()];
        int i = 0;

        Iterator enumerator = this.settings.cFP();
        try {
            while (enumerator.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair setting =
                        (com.belvovio.metadata.internal.c.a.ms.e.a.a.KeyValuePair) enumerator.next();
                // Every stored value is an Integer, since add boxes it.
                result[i] = (Integer) setting.getValue();
                i++;
            }
        } finally {
            // The iterator is disposed only when it implements R.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(enumerator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
                ((com.belvovio.metadata.internal.c.a.ms.e.R) enumerator).dispose();
        }

        return result;
    }

    // Adds new camera setting value
    final void add(int index, int value) {
        // Negative ids are rejected; there is no upper bound.
        if (index < 0) throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("index", "Index could not be less zero");
        this.settings.addItem(Integer.valueOf(index), Integer.valueOf(value));
    }

    // Gets the setting with the specified id, or 0 if it is absent
    final int getSetting(int id) {
        // Checking containsKey first avoids reading a missing id.
        if (this.settings.containsKey(id)) return this.settings.get_Item(id).intValue();
        return 0;
    }

    // Storage for settings
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, Integer> settings =
            new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();
}
