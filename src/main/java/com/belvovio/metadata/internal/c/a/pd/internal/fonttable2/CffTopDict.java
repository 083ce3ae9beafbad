/*
 * Holds a parsed CFF top dictionary as a map from operator key to its operand values, and exposes
 * only the ROS entry. CffTable builds it from CffDictParser output and calls getRos to decide
 * whether an ROS entry is present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CffTopDict {

    private static final int Version = 0;
    private static final int Notice = 1;
    private static final int Copyright = 1200;
    private static final int FullName = 2;
    private static final int FamilyName = 3;
    private static final int Weight = 4;
    private static final int FontBBox = 5;
    private static final int IsFixedPitch = 1201;
    private static final int ItalicAngle = 1202;
    private static final int UnderlinePosition = 1203;
    private static final int UnderlineThickness = 1204;
    private static final int PaintType = 1205;
    private static final int CharstringType = 1206;
    private static final int FontMatrix = 1207;
    private static final int UniqueId = 13;
    private static final int StrokeWidth = 1208;
    private static final int Xuid = 14;
    private static final int Charset = 15;
    private static final int Encoding = 16;
    private static final int CharStrings = 17;
    private static final int Private = 18;
    private static final int SyntheticBase = 1220;
    private static final int PostScript = 1221;
    private static final int BaseFontName = 1222;
    private static final int BaseFontBlend = 1223;
    private static final int ROS = 1230;

    /**
     * The constructor always replaces this empty map with its argument, so the parser's map is
     * used directly.
     */
    private Map<Integer, List<Double>> values = new HashMap<Integer, List<Double>>();

    public CffTopDict(Map<Integer, List<Double>> values)
    {
        this.values = values;
    }

    /**
     * Returns null when the map has no ROS key; if the constructor was given a null map, this
     * throws NullPointerException.
     */
    public List<Double> getRos()
    {
        return values.get(ROS);
    }
}
