/*
 * Carries a font scale and line metrics, plus a map whose keys start as the shared default family
 * names, each mapped to null.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.base.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;

class FontSettings {

    private static ArrayList defaultFonts = createDefaultFonts();
    private HashMap fontMap = new HashMap();
    private float scale;

    float ascent;
    float descent;
    float lineGap;

    public FontSettings() {
        for (String name : (ArrayList<String>) getDefaultFonts())
            getFontMap().put(name, null);
    }

    private static ArrayList createDefaultFonts() {
        ArrayList list = new ArrayList();
        ListUtil.add(list, "Arial");
        ListUtil.add(list, "Times");
        ListUtil.add(list, "Courier");
        return list;
    }

    /**
     * Returns the single static list itself, so changes to it reach every FontSettings created
     * afterwards.
     */
    static public ArrayList getDefaultFonts() {
        return defaultFonts;
    }

    public HashMap getFontMap() {
        return fontMap;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
