/*
 * Stand-in for the CAD engine's drawing (CadImage): the engine stands nowhere in the tree. It
 * holds the header variables that the loader (legacy CadImageLoader) read from a DWG or DXF file, and takes
 * the drawing's size from the extents ($EXTMIN, $EXTMAX) among them; it renders nothing.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.cad;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CadImage {
    private final String acadVersion;
    private final Map<String, List<String>> header;

    /**
     * @param acadVersion the drawing's version string, such as "AC1015"
     * @param header the header variables by name (without "$"), each with its group values in
     *               file order
     */
    public CadImage(String acadVersion, LinkedHashMap<String, List<String>> header) {
        this.acadVersion = acadVersion;
        this.header = header;
    }

    public String getAcadVersion() {
        return acadVersion;
    }

    /** The names of the header variables, in file order. */
    public String[] getHeaderAttributes() {
        return header.keySet().toArray(new String[0]);
    }

    public int getWidth() {
        return extent(0);
    }

    public int getHeight() {
        return extent(1);
    }

    public void dispose() {
        header.clear();
    }

    private int extent(int axis) {
        List<String> min = header.get("EXTMIN");
        List<String> max = header.get("EXTMAX");
        if (min == null || max == null || min.size() <= axis || max.size() <= axis) {
            return 0;
        }
        try {
            return (int) Math.round(Math.abs(Double.parseDouble(max.get(axis)) - Double.parseDouble(min.get(axis))));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
