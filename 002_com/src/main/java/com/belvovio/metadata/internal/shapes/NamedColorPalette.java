/*
 * Maps palette indexes to packed RGB ints and turns them into `DrawingColor` values, with red in
 * the low byte, then green, then blue. The constructor fills indexes from 0 upward. It optionally
 * adds 14 standard values first, then either the caller's preferred values in order or a built-in
 * list of 56. `getColor` wraps any index into the filled range. `setPalette` overwrites entries
 * starting after the standard block when that block is included.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.dotnet.system.collections.BiMap;

class NamedColorPalette {
    /**
     * Keys are contiguous indexes from 0; values are packed colour ints.
     */
    private BiMap colors;


    /**
     * Each put uses index++, so keys stay contiguous and the count of entries equals the next free
     * index.
     */
    NamedColorPalette(BiMap preferredColors, boolean includeStandard) {
        this.colors = new BiMap();
        int index = 0;
        // These 14 entries occupy keys 0 to 13, which is why `setPalette` starts at key 14 when
        // the standard block is included.
        if (includeStandard) {
            this.colors.put(index++, 255);
            this.colors.put(index++, 65280);
            this.colors.put(index++, 16711680);
            this.colors.put(index++, 65535);
            this.colors.put(index++, 16711935);
            this.colors.put(index++, 16776960);
            this.colors.put(index++, 128);
            this.colors.put(index++, 32768);
            this.colors.put(index++, 8388608);
            this.colors.put(index++, 32896);
            this.colors.put(index++, 8388736);
            this.colors.put(index++, 8421376);
            this.colors.put(index++, 12632256);
            this.colors.put(index++, 8421504);
        }
        // Preferred values are copied by position 0 to size-1. If the map is null or empty, the
        // built-in list is used instead, so the palette is never empty.
        if (preferredColors != null && preferredColors.size() != 0)
            for (int i = 0; i < preferredColors.size(); i++)
                this.colors.put(index++, preferredColors.get(i));
        else {
            // This built-in list has 56 entries, giving 70 indexes when the standard block comes
            // first.
            this.colors.put(index++, 16751001);
            this.colors.put(index++, 6697881);
            this.colors.put(index++, 13434879);
            this.colors.put(index++, 16777164);
            this.colors.put(index++, 6684774);
            this.colors.put(index++, 8421631);
            this.colors.put(index++, 13395456);
            this.colors.put(index++, 16764108);
            this.colors.put(index++, 8388608);
            this.colors.put(index++, 16711935);
            this.colors.put(index++, 65535);
            this.colors.put(index++, 16776960);
            this.colors.put(index++, 8388736);
            this.colors.put(index++, 128);
            this.colors.put(index++, 8421376);
            this.colors.put(index++, 16711680);
            this.colors.put(index++, 16763904);
            this.colors.put(index++, 16777164);
            this.colors.put(index++, 13434828);
            this.colors.put(index++, 10092543);
            this.colors.put(index++, 16764057);
            this.colors.put(index++, 13408767);
            this.colors.put(index++, 16751052);
            this.colors.put(index++, 10079487);
            this.colors.put(index++, 16737843);
            this.colors.put(index++, 13421619);
            this.colors.put(index++, 52377);
            this.colors.put(index++, 52479);
            this.colors.put(index++, 39423);
            this.colors.put(index++, 26367);
            this.colors.put(index++, 10053222);
            this.colors.put(index++, 9868950);
            this.colors.put(index++, 6697728);
            this.colors.put(index++, 6723891);
            this.colors.put(index++, 13056);
            this.colors.put(index++, 13107);
            this.colors.put(index++, 13209);
            this.colors.put(index++, 6697881);
            this.colors.put(index++, 10040115);
            this.colors.put(index++, 3355443);
            this.colors.put(index++, 0);
            this.colors.put(index++, 16777215);
            this.colors.put(index++, 255);
            this.colors.put(index++, 65280);
            this.colors.put(index++, 16711680);
            this.colors.put(index++, 65535);
            this.colors.put(index++, 16711935);
            this.colors.put(index++, 16776960);
            this.colors.put(index++, 128);
            this.colors.put(index++, 32768);
            this.colors.put(index++, 8388608);
            this.colors.put(index++, 32896);
            this.colors.put(index++, 8388736);
            this.colors.put(index++, 8421376);
            this.colors.put(index++, 12632256);
            this.colors.put(index++, 8421504);
        }
    }

    // Stored values keep red in the low byte, then green, then blue.
    DrawingColor getColor(int num) {
        // The modulo wraps large indexes; for example, index 75 with 70 entries reads entry 5. The
        // map is never empty, so the division is always defined.
        int colorInt = (Integer) this.colors.get(num % this.colors.size());
        // A stored 0x123456 yields red 0x56, green 0x34 and blue 0x12.
        return DrawingColor.fromRgb(colorInt & 0xff
                , (colorInt & 0xff00) >> 8
                , (colorInt & 0xff0000) >> 16);
    }

    /**
     * Takes the value first and the key second, the reverse of the map's put.
     */
    private void put(int colorValue, int key) {
        this.colors.put(key, colorValue);
    }

    /**
     * A null or empty array leaves the palette unchanged. Entries past the new colours keep their
     * old values, and extra colours extend the map.
     */
    void setPalette(DrawingColor[] colors, boolean includeStandard) {
        if (colors != null && colors.length != 0) {
            int key = 0;
            if (includeStandard)
                key += 14;
            for (int i = 0; i < colors.length; ++i) {
                // Packs the colour in the same red-low layout that `getColor` unpacks.
                put(((0xff & colors[i].getR())
                        + ((0xff & colors[i].getG()) << 8)
                        + ((0xff & colors[i].getB()) << 16)), key++);
            }
        }
    }
}
