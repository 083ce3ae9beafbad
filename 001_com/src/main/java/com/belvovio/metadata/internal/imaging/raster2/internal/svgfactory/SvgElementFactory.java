/*
 * Builds the element object for an SVG element name by looking the name up in a fixed table and
 * creating the class at that position. It reports the name it used through a one-element array. An
 * unknown name gets a plain LayoutOptions instance and the stored name "default-element", so
 * callers can tell fallback elements apart by that name.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.svgfactory;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.runtime.StringEnumMap;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.AbsFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.Atan2Function;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.CategoryFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.Holder;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.LayoutBase;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.LayoutOptions;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.MetafileRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgElement;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgEllipse;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgPath;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgPolyline;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgRawText;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgTref;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgTspan;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgelements.SvgUse;

public final class SvgElementFactory {
    /**
     * Positions in this list are the case labels below, so inserting or reordering a name shifts
     * every later mapping; names are looked up exactly as given, with none of the trimming or
     * lower-casing the css parsers apply.
     */
    private static final StringEnumMap elementNames = new StringEnumMap(
            "circle", "ellipse", "rect", "line", "polyline",
            "polygon", "path", "text", "tspan", "tref",
            "textPath", "altGlyph", "rawText", "use"
    );

    /**
     * storedElementName must be a non-null array with at least one slot; a null name throws
     * ArgumentNullException2 before the array is touched.
     */
    public static SvgElement createElement(String svgElementName,  String[] storedElementName) {
        if (svgElementName == null) {
            throw new ArgumentNullException2("svgElementName");
        }

        // Set before the lookup so that a known name echoes the input; only the default branch
        // overwrites it.
        storedElementName[0] = svgElementName;

        LayoutOptions newElement = null;
        // For example, "path" sits at position 6 and yields an SvgPath, and "use" sits at 13 and
        // yields an SvgUse.
        switch (elementNames.lookup(svgElementName)) {
            case 0:
                newElement = new LayoutBase();
                break;
            case 1:
                newElement = new SvgEllipse();
                break;
            case 2:
                newElement = new AbsFunction();
                break;
            case 3:
                newElement = new Holder();
                break;
            case 4:
                newElement = new SvgPolyline();
                break;
            case 5:
                newElement = new CategoryFunction();
                break;
            case 6:
                newElement = new SvgPath();
                break;
            case 7:
                newElement = new RasterImage2();
                break;
            case 8:
                newElement = new SvgTspan();
                break;
            case 9:
                newElement = new SvgTref();
                break;
            case 10:
                newElement = new Atan2Function();
                break;
            case 11:
                newElement = new MetafileRecord();
                break;
            case 12:
                newElement = new SvgRawText();
                break;
            case 13:
                newElement = new SvgUse();
                break;
            // Every created class is assignable to LayoutOptions, which is itself returned as an
            // SvgElement.
            default:
                storedElementName[0] = "default-element";
                newElement = new LayoutOptions();
                break;
        }

        return newElement;
    }
}
