/*
 * Holds a lighting setup as an angle, a direction and a RigDefinition. Both constructors copy the
 * rig they start from, and copy relies on that instead of copying the rig itself.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.tablestyles.Duplicable;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public final class SceneLightRig implements Duplicable {
    private int angle;

    private int direction;

    private RigDefinition rig;

    public SceneLightRig() {
        // Starts from a copy of the default rig, with direction 1 and angle 25.
        rig = RigDefinition.defaults().copy();
        direction = 1;
        angle = 25;
    }

    public SceneLightRig(int angle, int direction, RigDefinition rig) {
        this.angle = angle;
        this.direction = direction;
        this.rig = rig.copy();
    }

    /**
     * Creates a copy of this light rig.
     *
     * @return Copy of this Light rig.
     */
    public SceneLightRig copy() {
        // Passing this.rig directly is enough, because the constructor copies it.
        SceneLightRig lr = new SceneLightRig(angle, direction, this.rig);
        return lr;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * A fixed table of 35 names.
     */
    private static final AttributeNameTable RIG_PRESETS = new AttributeNameTable(new String[]{"balanced", "brightRoom", "chilly", "contrasting", "flat", "flood", "freezing", "glow", "harsh", "legacyFlat1", "legacyFlat2", "legacyFlat3", "legacyFlat4", "legacyHarsh1", "legacyHarsh2", "legacyHarsh3", "legacyHarsh4", "legacyNormal1", "legacyNormal2", "legacyNormal3", "legacyNormal4", "morning", "soft", "sunrise", "sunset", "threePt", "twoPt", "b", "bl", "br", "l", "r", "t", "tl", "tr"});
}
