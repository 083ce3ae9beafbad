/*
 * Exposes scene-wide settings from a node's property template as typed values. Each getter looks
 * up one named property in the PropertyTemplate and falls back to a fixed default when it is
 * absent. toFrameRate turns a TimeMode plus a custom rate into frames per second. The node is only
 * stored and handed out through getNode.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry5.Vector3;

public class GlobalSettings {
    private FbxNode node;
    private PropertyTemplate properties;

    public final FbxNode getNode() {
        return this.node;
    }

    private void setNode(FbxNode value) {
        this.node = value;
    }

    public final PropertyTemplate getProperties() {
        return this.properties;
    }

    private void setProperties(PropertyTemplate value) {
        this.properties = value;
    }

    public final int getUpAxis() {
        // Each getter passes a boxed default of its own type and unboxes the result; the defaults
        // differ per key, for example 1 here, 2 for FrontAxis and 0 for CoordAxis.
        return getProperties().get("UpAxis", (Integer) 1).intValue();
    }

    public final int getUpAxisSign() {
        return getProperties().get("UpAxisSign", (Integer) 1).intValue();
    }

    public final int getFrontAxis() {
        return getProperties().get("FrontAxis", (Integer) 2).intValue();
    }

    public final int getFrontAxisSign() {
        return getProperties().get("FrontAxisSign", (Integer) 1).intValue();
    }

    public final int getCoordAxis() {
        return getProperties().get("CoordAxis", (Integer) 0).intValue();
    }

    public final int getCoordAxisSign() {
        return getProperties().get("CoordAxisSign", (Integer) 1).intValue();
    }

    public final int getOriginalUpAxis() {
        return getProperties().get("OriginalUpAxis", (Integer) 0).intValue();
    }

    public final int getOriginalUpAxisSign() {
        return getProperties().get("OriginalUpAxisSign", (Integer) 1).intValue();
    }

    public final float getUnitScaleFactor() {
        return getProperties().get("UnitScaleFactor", (Float) 1.0F).floatValue();
    }

    public final float getOriginalUnitScaleFactor() {
        return getProperties().get("OriginalUnitScaleFactor", (Float) 1.0F).floatValue();
    }

    public final Vector3 getAmbientColor() {
        return getProperties().get("AmbientColor", Vector3.zero().copy());
    }

    public final String getDefaultCamera() {
        return getProperties().get("DefaultCamera", StringHelper.EMPTY);
    }

    public final TimeMode getTimeMode() {
        // The stored integer serves as an ordinal of TimeMode, so 0 gives the first constant, and
        // a value outside the enum's range throws ArrayIndexOutOfBoundsException.
        return TimeMode.values()[getProperties().get("TimeMode", (Integer) 0).intValue()];
    }

    public final long getTimeSpanStart() {
        return getProperties().get("TimeSpanStart", (Long) 0L).longValue();
    }

    public final long getTimeSpanStop() {
        return getProperties().get("TimeSpanStop", (Long) 0L).longValue();
    }

    public final float getCustomFrameRate() {
        // A missing CustomFrameRate yields -1, the same value toFrameRate returns when no case
        // matches.
        return getProperties().get("CustomFrameRate", (Float) (-1.0F)).floatValue();
    }

    public GlobalSettings(FbxNode node, PropertyTemplate properties) {
        setNode(node);
        setProperties(properties);
    }

    /**
     * Maps each listed mode to frames per second, and several modes share a rate: both NTSC modes
     * give 29.970026, and FrameRate_30_DROP gives 30 like FrameRate_30.
     */
    public static float toFrameRate(TimeMode timeMode, float customFrameRate) {
        switch (timeMode) {
            case FrameRate_DEFAULT:
                return 1.0F;
            case FrameRate_120:
                return 120.0F;
            case FrameRate_100:
                return 100.0F;
            case FrameRate_60:
                return 60.0F;
            case FrameRate_50:
                return 50.0F;
            case FrameRate_48:
                return 48.0F;
            case FrameRate_30:
            case FrameRate_30_DROP:
                return 30.0F;
            case FrameRate_NTSC_DROP_FRAME:
            case FrameRate_NTSC_FULL_FRAME:
                return 29.970026F;
            case FrameRate_PAL:
                return 25.0F;
            case FrameRate_CINEMA:
                return 24.0F;
            case FrameRate_1000:
                return 1000.0F;
            case FrameRate_CINEMA_ND:
                return 23.976F;
            case FrameRate_CUSTOM:
                // Only the custom mode uses the second argument, and it returns that argument
                // unchanged.
                return customFrameRate;
        }
        // Any mode not listed above falls through to -1.
        return -1.0F;
    }
}
