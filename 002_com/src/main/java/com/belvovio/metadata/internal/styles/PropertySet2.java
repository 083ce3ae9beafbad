/*
 * Sorts the entries of an attribute sink into three keyed property lists and a few typed fields in
 * one constructor pass, after which the object is only read. Keys 60, 70, 250, 260 and 440 are
 * first resolved through their ColorValue against the whole sink, so lists and fields both hold
 * the resolved value. Some keys land in a list and a field, some only in a field, and keys not
 * named in the routing switch are dropped.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;

final class PropertySet2 {

    /**
     * These four hold the last value seen for keys 230, 270, 235 and 240 in that order of fields;
     * each stays null when its key is absent, and a repeated key overwrites the earlier value.
     */
    private FontReference widthProp;
    private FontReference heightProp;
    private FontReference topProp;
    private FontReference bottomProp;
    /**
     * Stays 0 when key 400 is absent; the cast unboxes an Integer, so the value for that key must
     * not be null.
     */
    private int repeatCount;
    private boolean autoFit;
    /**
     * Tri-state flags for keys 265 and 268: -1 means the key was not present, 0 false and 1 true.
     */
    private byte alignState;
    private byte alignOther;
    /**
     * Each list keeps entries in sink order, and a key that appears twice is appended twice.
     */
    private ArrayList<PropertyEntry3> primaryProps;
    private ArrayList<PropertyEntry3> secondaryProps;
    private ArrayList<PropertyEntry3> tertiaryProps;

    PropertySet2(AttributeSink propSet) {
        this.alignState = -1;
        this.alignOther = -1;
        this.primaryProps = new ArrayList<PropertyEntry3>(30);
        this.secondaryProps = new ArrayList<PropertyEntry3>(6);
        this.tertiaryProps = new ArrayList<PropertyEntry3>(5);

        // Entries are read by index from 0 to getCount()-1, so later entries win for the
        // single-valued fields.
        for (int i = 0; i < propSet.getCount(); i++) {
            int propKey = propSet.getKey(i);
            Object valueObj = propSet.getValue(i);
            // Resolution has to run before the routing switch below, because the resolved object,
            // not the raw ColorValue, is what gets stored.
            switch (propKey) {
                case 60:
                case 70:
                case 250:
                case 260:
                case 440:
                    valueObj = ((ColorValue)valueObj).resolve(propSet, propKey);
                    break;
            }

            // Routing: a key listed in none of these cases is read but kept nowhere.
            switch (propKey) {
                case 10:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 30:
                case 40:
                case 45:
                case 50:
                case 80:
                case 90:
                case 100:
                case 110:
                case 120:
                case 130:
                case 132:
                case 140:
                case 150:
                case 160:
                case 170:
                case 180:
                case 200:
                case 210:
                case 220:
                case 290:
                case 300:
                case 310:
                case 330:
                case 360:
                case 370:
                case 450:
                case 770:
                case 780:
                case 880:
                    CollectionUtil.addAndGetIndex(this.primaryProps, new PropertyEntry3(propKey, valueObj));
                    break;

                case 60:
                case 70:
                case 190:
                case 380:
                case 390:
                    CollectionUtil.addAndGetIndex(this.secondaryProps, new PropertyEntry3(propKey, valueObj));
                    break;

                // Key 230 is both listed and cached, so getWidthProp and the secondary list see
                // the same object.
                case 230:
                    CollectionUtil.addAndGetIndex(this.secondaryProps, new PropertyEntry3(propKey, valueObj));
                    this.widthProp = (FontReference)valueObj;
                    break;

                // Keys 235 and 240 go only to fields and never appear in any list.
                case 235:
                    this.topProp = (FontReference)valueObj;
                    break;

                case 240:
                    this.bottomProp = (FontReference)valueObj;
                    break;

                case 250:
                case 260:
                case 340:
                case 350:
                    CollectionUtil.addAndGetIndex(this.tertiaryProps, new PropertyEntry3(propKey, valueObj));
                    break;

                // Keys 265 and 268 are reduced to flags; their values are not stored in any list.
                case 265:
                    this.alignState = ((ColorValue)valueObj).isTrue() ? (byte)1 : 0;
                    break;
                case 268:
                    this.alignOther = ((ColorValue)valueObj).isTrue() ? (byte)1 : 0;
                    break;

                // Key 270 is listed in the tertiary list and cached as heightProp, which only
                // pickProp reads.
                case 270:
                    CollectionUtil.addAndGetIndex(this.tertiaryProps, new PropertyEntry3(propKey, valueObj));
                    this.heightProp = (FontReference)valueObj;
                    break;

                case 400:
                    this.repeatCount = (Integer)valueObj;
                    break;

                // Key 440 keeps its resolved value in the primary list and is also read as a
                // boolean for autoFit.
                case 440:
                    CollectionUtil.addAndGetIndex(this.primaryProps, new PropertyEntry3(propKey, valueObj));
                    this.autoFit = ((ColorValue)valueObj).isTrue();
                    break;
            }
        }
    }

    /**
     * Delegates to BreakCodes.select with the four cached references in the order width, height,
     * top, bottom; any of them may be null.
     */
    final FontReference pickProp(int percentType) {
        return BreakCodes.select(percentType, this.widthProp, this.heightProp, this.topProp, this.bottomProp);
    }

    final FontReference getWidthProp() {
        return widthProp;
    }

    final FontReference getTopProp() {
        return topProp;
    }

    final FontReference getBottomProp() {
        return bottomProp;
    }

    final int getRepeatCount() {
        return repeatCount;
    }

    final boolean isAutoFit() {
        return autoFit;
    }

    final byte getAlignState() {
        return alignState;
    }

    final byte getAlignOther() {
        return alignOther;
    }

    final ArrayList<PropertyEntry3> getPrimaryProps() {
        return primaryProps;
    }

    final ArrayList<PropertyEntry3> getSecondaryProps() {
        return secondaryProps;
    }

    final ArrayList<PropertyEntry3> getTertiaryProps() {
        return tertiaryProps;
    }

    /**
     * True only if a flag was present and true; -1 (absent) and 0 both count as no alignment.
     */
    final boolean hasAlignment() {
        return (this.alignState == 1) || (this.alignOther == 1);
    }
}
