/*
 * Keeps per-slot image adjustment settings (paths, scale, gamma, color range, transform type,
 * profile name, remap table and palette mapping) plus one shared background color and intent.
 * Setters without a slot argument act on slot 0. The slot variants reach a set through
 * getAttributes, which re-copies slot 0 on every call and builds slots 1 to 4 from slot 0 on first
 * access. applyPalette is where the stored settings take effect: it attaches a palette to a slot
 * and rewrites the palette's entries by color range, then gamma, then scale threshold.
 */
package com.belvovio.metadata.internal.imaging;

import com.belvovio.metadata.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentException;

public final class ImageAttributes implements DeepCloneable, Disposable {
    // one attribute set per slot (indexed in [0..4]); slot 0 holds the defaults the other slots start from.
    private AttributeSet2 defaultSet;
    private AttributeSet2 strokeSet;
    private AttributeSet2 textSet;
    private AttributeSet2 imageSet;
    private AttributeSet2 brushSet;

    /**
     * Shared by all slots. It stays null until the first applyBackground, and later calls copy
     * into this same object.
     */
    public Color2 background;

    /**
     * Overwritten by every applyBackground call.
     */
    public int intent = 4;

    @Override
    public void dispose() {
    }

    @Override
    public Object deepClone() {
        // Each set is copied with AttributeSet2.copy, so the range colors become new objects while
        // path, endPath, remap table and mapping stay shared with the original.
        ImageAttributes objClone = new ImageAttributes();

        objClone.defaultSet = this.defaultSet != null ? this.defaultSet.copy() : null;
        objClone.strokeSet = this.strokeSet != null ? this.strokeSet.copy() : null;
        objClone.textSet = this.textSet != null ? this.textSet.copy() : null;
        objClone.imageSet = this.imageSet != null ? this.imageSet.copy() : null;
        objClone.brushSet = this.brushSet != null ? this.brushSet.copy() : null;
        objClone.background = (this.background == null) ? null : this.background.copy();
        objClone.intent = this.intent;

        return objClone;
    }

    // Slot 0 is replaced by a fresh copy on each call; the other slots are created from it on first use.
    public AttributeSet2 getAttributes(int slot) {
        // Slots 1 to 4 are copied from this set only when first created, so later changes to slot
        // 0 do not reach slots that already exist.
        AttributeSet2 set = (this.defaultSet != null) ? this.defaultSet : new AttributeSet2();

        switch (slot) {
            case 0:
                // Slot 0 is replaced on every call, so a reference taken earlier is no longer the
                // stored one. Callers such as setPathMode call getAttributes again for each field
                // and stay correct only because copy carries the earlier writes forward.
                this.defaultSet = set.copy();
                return this.defaultSet;
            case 1:
                if (this.strokeSet == null) {
                    this.strokeSet = set.copy();
                }
                return this.strokeSet;
            case 2:
                if (this.textSet == null) {
                    this.textSet = set.copy();
                }
                return this.textSet;
            case 3:
                if (this.imageSet == null) {
                    this.imageSet = set.copy();
                }
                return this.imageSet;
            case 4:
                if (this.brushSet == null) {
                    this.brushSet = set.copy();
                }
                return this.brushSet;
            // Any slot outside 0 to 4 returns null, so callers that write a field on the result
            // throw NullPointerException for such a slot.
            default: return null;
        }
    }

    // Like getAttributes, but an unset slot other than 0 yields a detached copy that is not stored.
    AttributeSet2 getOrCreateAttributes(int slot) {
        AttributeSet2 set = (this.defaultSet != null) ? this.defaultSet : new AttributeSet2();

        switch (slot) {
            case 0:
                this.defaultSet = set.copy();
                return this.defaultSet;
            case 1:
                if (this.strokeSet == null) {
                    return set.copy();
                }
                return this.strokeSet;
            case 2:
                if (this.textSet == null) {
                    return set.copy();
                }
                return this.textSet;
            case 3:
                if (this.imageSet == null) {
                    return set.copy();
                }
                return this.imageSet;
            case 4:
                if (this.brushSet == null) {
                    return set.copy();
                }
                return this.brushSet;
            default: return null;
        }
    }

    public void setPath(LayoutOptions path) {
        this.setPathMode(path, 0, 0);
    }

    public void setPathForSlot(LayoutOptions path, int pathMode) {
        this.setPathMode(path, pathMode, 0);
    }

    public void setPathMode(LayoutOptions path, int pathMode, int slot) {
        // For slot 0, the first call stores copy A and sets its path. The second call stores copy
        // B of A, path included, and sets pathMode on B.
        this.getAttributes(slot).path = path;
        this.getAttributes(slot).pathMode = pathMode;
    }

    public void resetPath() {
        this.createPath(0);
    }

    public void createPath(int slot) {
        // A fresh LayoutOptions replaces the path, while pathMode and endPath keep their values.
        LayoutOptions path = new LayoutOptions();
        this.getAttributes(slot).path = path;
    }

    // Sets start path and end path.
    public void setStartEnd(LayoutOptions startPath, LayoutOptions endPath) {
        this.setStartEndMode(startPath, endPath, 0, 0);
    }

    public void setStartEndForSlot(LayoutOptions startPath, LayoutOptions endPath, int pathMode) {
        this.setStartEndMode(startPath, endPath, pathMode, 0);
    }

    public void setStartEndMode(LayoutOptions startPath, LayoutOptions endPath, int pathMode, int slot) {
        this.getAttributes(slot).path = startPath;
        this.getAttributes(slot).endPath = endPath;
        this.getAttributes(slot).pathMode = pathMode;
    }

    // Sets the scale factor.
    public void setScale(float scale) {
        this.setScaleForSlot(scale, 0);
    }

    public void setScaleForSlot(float scale, int slot) {
        AttributeSet2 set = this.getAttributes(slot);
        // applyThresholdRounding checks scaleEnabled, so storing a scale value alone does not
        // switch rounding on.
        set.scale = scale;
        set.scaleEnabled = true;
    }

    // Removes the scale factor setting.
    public void resetScale() {
        this.resetScaleForSlot(0);
    }

    public void resetScaleForSlot(int slot) {
        AttributeSet2 set = this.getAttributes(slot);
        // A scale of 1.0 with scaleEnabled false makes applyPalette skip threshold rounding for
        // this slot.
        set.scale = 1.0f;
        set.scaleEnabled = false;
    }

    // Sets the gamma correction.
    // Exceptions:
    //   System.ArgumentException:
    //     Thrown when gamma less or equal to 0.
    public void setGamma(float gamma) {
        this.setGammaForSlot(gamma, 0);
    }

    public void setGammaForSlot(float gamma, int slot) {
        // Zero and negative gamma are rejected here. A new set starts with gamma 0, which
        // applyGammaCorrection treats as unset, the same as 1.
        if (gamma <= 0) {
            throw new ArgumentException();
        }

        this.getAttributes(slot).gamma = gamma;
    }

    // Removes the gamma correction setting.
    public void resetGamma() {
        this.resetGammaForSlot(0);
    }

    public void resetGammaForSlot(int slot) {
        // A gamma of 1.0 makes applyGammaCorrection skip this slot.
        this.getOrCreateAttributes(slot).gamma = 1.0f;
    }

    public void enableFlag() {
        this.enableFlagForSlot(0);
    }

    public void enableFlagForSlot(int slot) {
        this.getAttributes(slot).enabled = true;
    }

    public void disableFlag() {
        this.disableFlagForSlot(0);
    }

    public void disableFlagForSlot(int slot) {
        this.getAttributes(slot).enabled = false;
    }

    public void setColorRange(Color2 lowColor, Color2 highColor) {
        this.setColorRangeForSlot(lowColor.copy(), highColor.copy(), 0);
    }

    public void setColorRangeForSlot(Color2 lowColor, Color2 highColor, int slot) {
        // low must not exceed high in any channel
        if (((lowColor.getR() & 0xff) <= (highColor.getR() & 0xff)) && (((lowColor.getG() & 0xff) <= (highColor.getG() & 0xff)) && ((lowColor.getB() & 0xff) <= (highColor.getB() & 0xff)))) {
            // Copies into the set's own Color2 objects, so the stored range never aliases the
            // caller's colors.
            lowColor.copyTo(this.getAttributes(slot).lowColor);
            highColor.copyTo(this.getAttributes(slot).highColor);
        }
        else {
            throw new ArgumentException();
        }
    }

    public void resetHint() {
        this.resetHintForSlot(0);
    }

    public void resetHintForSlot(int slot) {
    }

    public void setDefaultTransformType(int transformType) {
        this.setTransformType(transformType, 0);
    }

    // Exceptions:
    //   System.ArgumentException:
    //     Thrown when transformType is not in [0..4], or when type is 5 or 6.
    public void setTransformType(int transformType, int type) {
        if (!((transformType == 0) || ((transformType == 1) || ((transformType == 2) || ((transformType == 3) || (transformType == 4)))))) {
            throw new ArgumentException();
        }
        // Slots 5 and 6 are rejected explicitly. Other values outside 0 to 4 reach getAttributes,
        // which returns null.
        if ((type == 5) || (type == 6)) {
            throw new ArgumentException();
        }
        else {
            this.getAttributes(type).transformType = transformType;
        }
    }

    public void resetTransformType() {
        this.resetTransformTypeForSlot(0);
    }

    public void resetTransformTypeForSlot(int slot) {
        if ((slot == 5) || (slot == 6)) {
            throw new ArgumentException();
        }
        this.getAttributes(slot).transformType = 0;
    }

    public void setProfileName(String filename) {
        this.setProfileNameForSlot(filename, 0);
    }

    public void setProfileNameForSlot(String filename, int slot) {
        this.getAttributes(slot).profileName = filename;
    }

    // Removes the profile name.
    public void clearProfileName() {
        this.clearProfileNameForSlot(0);
    }

    public void clearProfileNameForSlot(int slot) {
        this.getAttributes(slot).profileName = null;
    }

    public void clearRemapTable() {
        this.clearRemapTableForSlot(0);
    }

    public void setRemapTable(RemapEntry[] map) {
        this.setRemapTableForSlot(map, 0);
    }

    public void setRemapTableForSlot(RemapEntry[] map, int slot) {
        this.getAttributes(slot).remapTable = map;
    }

    public void clearRemapTableForSlot(int slot) {
        this.getAttributes(slot).remapTable = null;
    }

    public void setRemapTableSecondary(RemapEntry[] map) {
        // The secondary remap table lives in slot 2.
        this.setRemapTableForSlot(map, 2);
    }

    public void clearRemapTableSecondary() {
        this.clearRemapTableForSlot(2);
    }

    public void resetBackground(int intent) {
        // A new Color2 becomes the background, and flagged on slot 0 is cleared.
        this.applyBackground(intent, new Color2(), false);
    }

    public void setBackground(int intent, Color2 backgroundColor) {
        this.applyBackground(intent, backgroundColor.copy(), false);
    }

    public void applyBackground(int intent, Color2 backgroundcolor, boolean useSrcBGColor) {
        // intent belongs to the whole object, while flagged below is set on slot 0 only.
        this.intent = intent;

        // The first call stores a copy. Later calls copy into that same object, so code holding
        // the background reference sees the change.
        if (this.background == null) {
            this.background = backgroundcolor.copy();
        }
        else {
            backgroundcolor.copyTo(this.background);
        }
        this.getAttributes(0).flagged = useSrcBGColor;
    }

    public void applyPalette(LayoutBase palette, int type) {
        // Validity is checked before the slot, so an invalid palette throws even for an allowed
        // slot.
        if (!palette.isValid()) {
            throw new ArgumentException();
        }

        // Only slots 1 to 4 can take a palette: 0, 5 and 6 throw here. Other values reach
        // getOrCreateAttributes and get null.
        if ((type == 6) || ((type == 0) || (type == 5))) {
            throw new ArgumentException();
        }

        // For a slot not yet created, this is an unstored copy of slot 0, so slot 0's range, gamma
        // and scale drive the corrections below.
        AttributeSet2 set = this.getOrCreateAttributes(type);

        // The palette is used by reference, and each stage rewrites its entries through setEntry,
        // so the caller's palette object itself is changed.
        set.mapping = palette;
        // The order matters: the range test reads the original colors, gamma then changes channel
        // values, and thresholding works on the gamma-corrected values.
        this.clampColorRange(set);
        this.applyGammaCorrection(set);

        this.applyThresholdRounding(set);
    }

    private void clampColorRange(AttributeSet2 val) {
        // we only apply the range if it has been set:
        if (val.lowColor.isEmpty() || val.highColor.isEmpty()) {
            return;
        }

        for (int i = 0, count = val.mapping.getEntries().length; i < count; ++i) {
            Color2 c = val.mapping.getEntries()[i];

            // Bounds are inclusive on each channel. Example: with low (10,10,10) and high
            // (20,20,20), entry (15,12,20) gets alpha 0 and keeps its RGB, while (21,12,20) is
            // left unchanged.
            if (((c.getB() & 0xff) >= (val.lowColor.getB() & 0xff)) && ((c.getB() & 0xff) <= (val.highColor.getB() & 0xff))) {
                if (((c.getG() & 0xff) >= (val.lowColor.getG() & 0xff)) && ((c.getG() & 0xff) <= (val.highColor.getG() & 0xff))) {
                    if (((c.getR() & 0xff) >= (val.lowColor.getR() & 0xff)) && ((c.getR() & 0xff) <= (val.highColor.getR() & 0xff))) {
                        // clear the alpha of colors inside the range
                        val.mapping.setEntry(i, Color2.fromArgb(0, (int)(c.getR() & 0xff), (int)(c.getG() & 0xff), (int)(c.getB() & 0xff)));
                    }
                }
            }
        }
    }

    private void applyGammaCorrection(AttributeSet2 val) {
        // we only apply gamma correction if it has been set...
        if (!((val.gamma != 1.0f) && (val.gamma > 0.0f))) {
            return;
        }

        for (int i = 0, count = val.mapping.getEntries().length; i < count; ++i) {
            Color2 c = val.mapping.getEntries()[i];

            // Each channel is scaled to 0..1, raised to gamma and scaled back. Example: with gamma
            // 2.0, channel 128 gives 0.502, which squares to 0.252; times 255 that is 64.25,
            // rounded to 64.
            float nrmR = (float)(c.getR() & 0xff) / 0xff;
            float nrmG = (float)(c.getG() & 0xff) / 0xff;
            float nrmB = (float)(c.getB() & 0xff) / 0xff;

            double powR = Math.pow(nrmR, val.gamma);
            double powG = Math.pow(nrmG, val.gamma);
            double powB = Math.pow(nrmB, val.gamma);

            // With a positive gamma the power stays in 0..1, so the rounded value already lies in
            // 0..255 and the mask leaves it unchanged.
            int r = (int)(Math.round(255.0 * powR) & 0xffL);
            int g = (int)(Math.round(255.0 * powG) & 0xffL);
            int b = (int)(Math.round(255.0 * powB) & 0xffL);

            // Alpha is carried over unchanged, so alpha cleared by clampColorRange stays cleared.
            val.mapping.setEntry(i, Color2.fromArgb((int)(c.getA() & 0xff), r, g, b));
        }
    }

    // Maps each color channel to 0 or 255 against a threshold derived from the scale.
    private void applyThresholdRounding(AttributeSet2 val) {
        if (!val.scaleEnabled) {
            return;
        }
        float scale = val.scale;

        float absScale = Math.abs(scale);
        // fractional part of the scale
        float fraction = absScale - (int)absScale;
        // set for negative whole-number scales: zero channels then stay zero
        int keepZero = 0;
        // Negative scales fold into 0..1. A whole number such as -2 becomes 0 with keepZero set,
        // and -0.25 becomes 1 - 0.25 = 0.75.
        if (scale < 0.0f) {
            if (fraction == 0.0f) {
                scale = 0.0f;
                keepZero = 1;
            }
            else {
                scale = (1.0f - fraction);
            }
        }

        // Scales above 1 keep only their fraction, so 2.5 becomes 0.5 and 2.0 becomes 0.
        if (scale > 1.0f) {
            if (fraction == 1.0f) {
                scale = 1.0f;
            }
            else {
                scale = fraction;
            }
        }

        // Below 1 the threshold is scale times 256, and at exactly 1 it is 255. Examples: 0.5
        // gives 128, 0.75 gives 192, 0 gives 0 and 1 gives 255.
        float threshold = (scale < 1.0f) ? scale * 256.0f : (scale * 255.0f);

        for (int i = 0, count = val.mapping.getEntries().length; i < count; ++i) {
            // Each channel ends as 0 or 255. A value of 1 always becomes 255, and 0 stays 0 when
            // keepZero is set; otherwise values below the threshold become 0. Example: at
            // threshold 128, 127 becomes 0 and 128 becomes 255. At threshold 0 every channel
            // becomes 255, including 0 unless keepZero is set.
            Color2 c = val.mapping.getEntries()[i];

            // get the byte values
            int r = (int)(c.getR() & 0xff), g = (int)(c.getG() & 0xff), b = (int)(c.getB() & 0xff);

            // handles the threshold behavior
            r = ((r == 0) && (keepZero != 0)) ? 0 : ((r == 1) ? 0xFF : (r < threshold) ? 0 : 0xFF);
            g = ((g == 0) && (keepZero != 0)) ? 0 : ((g == 1) ? 0xFF : (g < threshold) ? 0 : 0xFF);
            b = ((b == 0) && (keepZero != 0)) ? 0 : ((b == 1) ? 0xFF : (b < threshold) ? 0 : 0xFF);

            // save it back
            val.mapping.setEntry(i, Color2.fromArgb((int)(c.getA() & 0xff), r, g, b));
        }
    }

    /**
     * Holds one slot's settings and, as an inner class, is created through an ImageAttributes. A
     * new set starts with scale, gamma and transformType at 0 and scaleEnabled false.
     */
    public final class AttributeSet2 {
        public LayoutOptions path;
        public int pathMode;
        public LayoutOptions endPath;
        public float scale;

        /**
         * Package-private: setScaleForSlot turns it on, resetScaleForSlot turns it off, and copy
         * carries it over.
         */
        boolean scaleEnabled = false;

        public float gamma;
        public int transformType;
        public String profileName;
        public Color2 lowColor = new Color2();
        public Color2 highColor = new Color2();
        public RemapEntry[] remapTable;
        public boolean flagged;
        public LayoutBase mapping;

        public boolean enabled;

        /**
         * Colors are copied into the new set's own Color2 objects, while path, endPath, remapTable
         * and mapping are shared references.
         */
        public AttributeSet2 copy() {
            AttributeSet2 res = new AttributeSet2();

            res.path = this.path;
            res.pathMode = this.pathMode;
            res.endPath = this.endPath;
            res.scale = this.scale;

            res.scaleEnabled = this.scaleEnabled;

            res.gamma = this.gamma;
            res.transformType = this.transformType;
            res.profileName = this.profileName;

            this.lowColor.copyTo(res.lowColor);
            this.highColor.copyTo(res.highColor);
            res.remapTable = this.remapTable;
            res.flagged = this.flagged;
            res.mapping = this.mapping;
            res.enabled = this.enabled;

            return res;
        }
    }
}
