/*
 * Parses and resolves the azimuth property. readValue reads a run of chained tokens into a list.
 * resolveValue reduces that list to one angle, or to one element passed through as-is. Keywords
 * are matched through a shared static table exposed by getLookupTable. resolveValue remembers
 * whether behind appeared and which position keyword came last, then maps that keyword to a fixed
 * angle. A value already marked computed for the node skips all of this.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class AzimuthProperty extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.TableTypeReader {

    /**
     * Keyword-to-constant table built once in the static initializer and shared by every instance.
     * getLookupTable hands out this same map, so a change made through it is seen by all callers.
     */
    private static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> valueMap = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<>();

    static {
        // Twelve keywords are registered. The nine position keywords map to angles in
        // resolveValue, while behind, leftwards and rightwards are handled separately there.
        valueMap.put("left-side", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.leftSide);
        valueMap.put("far-left", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.farLeft);
        valueMap.put("left", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.left);
        valueMap.put("center-left", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.centerLeft);
        valueMap.put("center", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.center);
        valueMap.put("center-right", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.centerRight);
        valueMap.put("right", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.right);
        valueMap.put("far-right", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.farRight);
        valueMap.put("right-side", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.rightSide);
        valueMap.put("behind", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.behind);
        valueMap.put("leftwards", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.leftwards);
        valueMap.put("rightwards", com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.rightwards);
    }

    @Override
    public java.lang.String getTypeName() {
        return "azimuth";
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType getValueKind() {
        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType.Azimuth;
    }

    /**
     * True because readValue always wraps its result in a CssValueList, even when only one token
     * was read.
     */
    @Override
    public boolean isArrayType() {
        return true;
    }

    /**
     * A fresh one-element list is built on each call so the default has the same shape as
     * readValue output. Once resolved, center alone gives an angle of 0.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue getDefaultValue() {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList valueList = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList();
        valueList.add(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.center);
        return valueList;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue> getLookupTable() {
        return valueMap;
    }

    /**
     * Reads the given token and then every token reached through getNext, adding each parsed value
     * in source order. The do-while dereferences the first token before any check, so it must not
     * be null, and the list always gets at least one element.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue readValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken token, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver) {
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList valueList = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList();
        do {
            valueList.add(super.readValue(token, resolver));
            token = token.getNext();
        }
        while (token != null);
        return valueList;
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue resolveValue(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssContext context, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver resolver, java.lang.String attribute, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssDeclarationBlock cssDeclarationBlock, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue value, int node) {
        // A value the block marks computed for this node is returned without being cast to a list
        // or scanned.
        if (cssDeclarationBlock.isComputed(node)) {
            return value;
        }
        // Unless marked computed, value must be the CssValueList that readValue builds, or this
        // cast throws ClassCastException.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList list = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList) value;
        // behind may appear anywhere in the list and only sets this flag, so "behind left" and
        // "left behind" resolve to the same angle.
        boolean behind = false;
        // Holds the most recent position keyword, so when several are given only the last counts.
        // It stays null when the list holds nothing but behind.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue lastValue = null;

        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue aValue;
                aValue = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue) iterator.next();
                if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.behind == aValue) {
                    behind = true;
                    continue;
                }
                // Any element whose unit type is not 23 ends the scan and becomes the result,
                // ignoring the behind flag and any keywords around it. Each element other than
                // behind must be a CssTypedValue for this cast to succeed.
                if (((com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue) aValue).getUnitType() != 23)
                    return aValue;
                // leftwards and rightwards are returned unchanged rather than mapped to an angle,
                // which also ends the scan.
                if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.leftwards == aValue || com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.rightwards == aValue)
                    return aValue;
                lastValue = aValue;
            }
        } finally {
            // Runs on every exit, including the early returns inside the loop, so a disposable
            // iterator is released before any result leaves the method.
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // map the position keyword to an angle, mirrored to the back half when "behind" was given
        if (lastValue != null) {
            // left-side yields 270 whether or not behind was given.
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.leftSide == lastValue)
                return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(270, (short) 11);
            // Each behind angle is 180 minus the front angle, taken modulo 360. For far-left, the
            // front angle is 300 and 180 - 300 = -120, which becomes 240 behind; for left, 320
            // becomes 220.
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.farLeft == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(240, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(300, (short) 11);
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.left == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(220, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(320, (short) 11);
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.centerLeft == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(200, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(340, (short) 11);
            // center is the only keyword whose front angle is 0, so the default list resolves to 0
            // and "center behind" resolves to 180.
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.center == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(180, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(0, (short) 11);
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.centerRight == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(160, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(20, (short) 11);
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.right == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(140, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(40, (short) 11);
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.farRight == lastValue)
                return behind ? new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(120, (short) 11) : new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(60, (short) 11);
            // right-side likewise yields 90 regardless of behind.
            if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues.Colors.rightSide == lastValue)
                return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength(90, (short) 11);
        }
        // Reached when no element ended the scan early and no position keyword matched, for
        // example a list holding only behind. The original list is then returned unresolved.
        return value;
    }
}
