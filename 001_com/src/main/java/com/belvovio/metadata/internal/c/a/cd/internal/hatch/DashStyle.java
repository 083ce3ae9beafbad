/*
 * Resolves dash patterns by style id: built-in patterns are copied into a shared working table
 * that can be overridden per id and later restored. Each instance keeps a style id, weight and
 * enabled flag, and computeDashes builds its pattern from the table once, caching it until a
 * setter changes one of those values.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.ArgumentValidator;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.core.graphics.system.collections.Generic.Dictionary;

public class DashStyle {
    /**
     * Built-in patterns keyed by style id, -8 to 8 plus 99; only written in the static block, so
     * resetPreset can restore from it.
     */
    private static final Dictionary<Integer, Float[]> presets = new Dictionary<>();
    /**
     * Working table read by getDashes and computeDashes; shared by all instances, so
     * registerPreset changes every style that looks up that id.
     */
    private static Dictionary<Integer, Float[]> presetCache = new Dictionary<>();

    static {
        presets.addItem(-8, new Float[]{25.0F, 10.0F, 0.0F, 10.0F, 10.0F, 10.0F, 0.0F, 10.0F, 25.0F});
        presets.addItem(-7, new Float[]{35.0F, 10.0F, 0.0F, 10.0F, 0.0F, 10.0F, 35.0F});
        presets.addItem(-6, new Float[]{25.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F, 25.0F});
        presets.addItem(-5, new Float[]{35.0F, 10.0F, 10.0F, 10.0F, 35.0F});
        presets.addItem(-4, new Float[]{40.0F, 10.0F, 0.0F, 10.0F, 40.0F});
        presets.addItem(-3, new Float[]{35.0F, 30.0F, 35.0F});
        presets.addItem(-2, new Float[]{25.0F, 50.0F, 25.0F});
        presets.addItem(-1, new Float[]{0.0F, 100.0F, 0.0F});
        presets.addItem(0, new Float[]{0.0F});
        presets.addItem(1, new Float[]{0.0F, 100.0F});
        presets.addItem(2, new Float[]{50.0F, 50.0F});
        presets.addItem(3, new Float[]{70.0F, 30.0F});
        presets.addItem(4, new Float[]{80.0F, 10.0F, 0.0F, 10.0F});
        presets.addItem(5, new Float[]{70.0F, 10.0F, 10.0F, 10.0F});
        presets.addItem(6, new Float[]{50.0F, 10.0F, 10.0F, 10.0F, 10.0F, 10.0F});
        presets.addItem(7, new Float[]{70.0F, 10.0F, 0.0F, 10.0F, 0.0F, 10.0F});
        presets.addItem(8, new Float[]{50.0F, 10.0F, 0.0F, 10.0F, 10.0F, 10.0F, 0.0F, 10.0F});
        presets.addItem(99, new Float[]{0.0F});

        copyPresetsToCache();
    }

    int styleId = -10;
    float weight = 4.0F;
    boolean enabled = true;
    /**
     * Cached pattern; cleared by setWeight, setEnabled and setStyleId when a value changes, then
     * rebuilt on the next computeDashes call.
     */
    float[] dashes;
    int tag;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        if (weight != value)
            dashes = null;
        weight = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        if (enabled != value)
            dashes = null;
        enabled = value;
    }

    public void setDashes(float[] dashes) {
        this.dashes = dashes;
    }

    public int getStyleId() {
        return styleId;
    }

    /**
     * Clears the cache on any different value, even one that is rejected: only -8 to 8 and 99 are
     * stored, so setStyleId(9) drops dashes and keeps the old id.
     */
    public void setStyleId(int value) {
        if (styleId != value)
            dashes = null;
        if (value > -9 && value < 9 || value == 99)
            styleId = value;
    }

    // Rebuilds the working table from the built-in presets
    public static void copyPresetsToCache() {
        Dictionary.Enumerator enumerator = presets.iterator().Clone();
        // Emptied first so overrides from registerPreset are discarded; the cache then holds the
        // same array objects as presets.
        presetCache.clear();

        while (enumerator.hasNext()) {
            var entry = enumerator.next();
            ((Dictionary) presetCache).addItem(entry.getKey(), entry.getValue());
        }

    }

    /**
     * Stores the pattern under both the positive and negative id, so registerPreset(-3, p) sets
     * styles 3 and -3; id 99 is ignored.
     */
    public static void registerPreset(Integer style, Float[] value) {
        if (style != 99) {
            Integer key = MathUtils.abs(style);
            presetCache.set_Item(key, value);
            presetCache.set_Item(-key, value);
        }
    }

    public static float[] getDashes(int style) {
        return TypeConverter.checkedCast(presetCache.get_Item(style), float[].class);
    }

    /**
     * Restores both signs of the id from the built-in table, undoing registerPreset; 99 is left
     * alone.
     */
    public static void resetPreset(int style) {
        if (style != 99) {
            int key = MathUtils.abs(style);
            presetCache.set_Item(key, presets.get_Item(key));
            presetCache.set_Item(-key, presets.get_Item(-key));
        }
    }

    public DashStyle() {
    }

    /**
     * Uses the given pattern directly: computeDashes returns it unchanged until a setter clears
     * it, and the instance ends with enabled false.
     */
    public DashStyle(float[] dashes) {
        this.styleId = -10;
        weight = 4.0F;
        enabled = true;
        this.dashes = dashes;
        enabled = false;
    }

    public DashStyle(int styleIndex) {
        if (styleIndex > -9 && styleIndex < 9 || styleIndex == 99) {
            styleId = styleIndex;
        }

    }

    public DashStyle(int index, float weight) {
        if (index > -9 && index < 9 || index == 99) {
            styleId = index;
            this.weight = weight;
        }

    }

    public DashStyle(int index, float weight, boolean include) {
        if (index > -9 && index < 9 || index == 99) {
            styleId = index;
            this.weight = weight;
            enabled = include;
        }

    }

    /**
     * Lazy: lineWidth and scale only matter when dashes is null, so later calls with other values
     * return the first result until a setter clears it.
     */
    public float[] computeDashes(float lineWidth, float scale) {
        if (dashes == null) {
            float[] pattern = TypeConverter.checkedCast(presetCache.get_Item(styleId), float[].class);
            if (pattern == null)
                pattern = new float[]{0.0F};

            dashes = ArgumentValidator.buildPattern(pattern, weight, enabled, lineWidth, scale);
        }

        return dashes;
    }


    public final int getTag() {
        return tag;
    }

    public final void setTag(int value) {
        tag = value;
    }

    /**
     * Rebuilt through the range-checked constructor, so a style still at -10 copies with weight 4
     * and enabled true; the dashes array is shared, not copied.
     */
    public final Object copy() {
        DashStyle copy = new DashStyle(styleId, weight, enabled);
        copy.setDashes(dashes);
        return copy;
    }
}
