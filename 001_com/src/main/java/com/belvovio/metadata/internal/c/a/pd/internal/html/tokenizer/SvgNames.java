/*
 * Gives callers the mixed-case spelling of SVG element and attribute names that arrive in lower
 * case, and returns any other name unchanged. Each of the two tables is built on its first lookup
 * under one shared lock and is then read without locking. Lookups use the exact key, so clippath
 * maps to clipPath while circle comes back as circle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;

// Maps lower-cased SVG element and attribute names back to their camel-case forms.
public class SvgNames {
    /**
     * Built by getElementName on its first call; null until then.
     */
    private static Dictionary<String, String> elementNames;
    private static Dictionary<String, String> attributeNames;
    /**
     * One lock guards the building of both tables.
     */
    private static Object lock = new Object();

    /**
     * Double-checked: the outer null test skips locking once the table exists, and the inner test
     * stops a thread that waited for the lock from building it a second time. Returns str itself
     * when no entry exists, so unknown or already mixed-case names pass through untouched.
     */
    public static String getElementName(String str) {
        if (elementNames == null) {
            synchronized (lock) {
                if (elementNames == null) {
                    elementNames = buildElementNames();
                }
            }
        }
        if (elementNames.containsKey(str)) {
            return elementNames.get_Item(str);
        }
        return str;
    }

    /**
     * Same pattern as getElementName with its own table; building one table does not build the
     * other.
     */
    public static String getAttributeName(String str) {
        if (attributeNames == null) {
            synchronized (lock) {
                if (attributeNames == null) {
                    attributeNames = buildAttributeNames();
                }
            }
        }
        if (attributeNames.containsKey(str)) {
            return attributeNames.get_Item(str);
        }
        return str;
    }

    /**
     * Keys are the lower-case forms and values the spellings to return; for example fegaussianblur
     * gives feGaussianBlur. Each key is added once.
     */
    private static Dictionary<String, String> buildElementNames() {
        Dictionary<String, String> dictionary = new Dictionary<>();
        dictionary.addItem("altglyph", "altGlyph");
        dictionary.addItem("altglyphdef", "altGlyphDef");
        dictionary.addItem("altglyphitem", "altGlyphItem");
        dictionary.addItem("animatecolor", "animateColor");
        dictionary.addItem("animatemotion", "animateMotion");
        dictionary.addItem("animatetransform", "animateTransform");
        dictionary.addItem("clippath", "clipPath");
        // The filter primitive names all start with fe followed by camel-case words.
        dictionary.addItem("feblend", "feBlend");
        dictionary.addItem("fecolormatrix", "feColorMatrix");
        dictionary.addItem("fecomponenttransfer", "feComponentTransfer");
        dictionary.addItem("fecomposite", "feComposite");
        dictionary.addItem("feconvolvematrix", "feConvolveMatrix");
        dictionary.addItem("fediffuselighting", "feDiffuseLighting");
        dictionary.addItem("fedisplacementmap", "feDisplacementMap");
        dictionary.addItem("fedistantlight", "feDistantLight");
        dictionary.addItem("fedropshadow", "feDropShadow");
        dictionary.addItem("feflood", "feFlood");
        dictionary.addItem("fefunca", "feFuncA");
        dictionary.addItem("fefuncb", "feFuncB");
        dictionary.addItem("fefuncg", "feFuncG");
        dictionary.addItem("fefuncr", "feFuncR");
        dictionary.addItem("fegaussianblur", "feGaussianBlur");
        dictionary.addItem("feimage", "feImage");
        dictionary.addItem("femerge", "feMerge");
        dictionary.addItem("femergenode", "feMergeNode");
        dictionary.addItem("femorphology", "feMorphology");
        dictionary.addItem("feoffset", "feOffset");
        dictionary.addItem("fepointlight", "fePointLight");
        dictionary.addItem("fespecularlighting", "feSpecularLighting");
        dictionary.addItem("fespotlight", "feSpotLight");
        dictionary.addItem("fetile", "feTile");
        dictionary.addItem("feturbulence", "feTurbulence");
        dictionary.addItem("foreignobject", "foreignObject");
        // glyphref is also in the attribute table with the same result, since the two tables are
        // looked up separately.
        dictionary.addItem("glyphref", "glyphRef");
        dictionary.addItem("lineargradient", "linearGradient");
        dictionary.addItem("radialgradient", "radialGradient");
        dictionary.addItem("textpath", "textPath");
        return dictionary;
    }

    /**
     * Same key and value layout as the element table; for example viewbox gives viewBox and refx
     * gives refX.
     */
    private static Dictionary<String, String> buildAttributeNames() {
        Dictionary<String, String> dictionary = new Dictionary<>();
        dictionary.addItem("attributename", "attributeName");
        dictionary.addItem("attributetype", "attributeType");
        dictionary.addItem("basefrequency", "baseFrequency");
        dictionary.addItem("baseprofile", "baseProfile");
        dictionary.addItem("calcmode", "calcMode");
        dictionary.addItem("clippathunits", "clipPathUnits");
        dictionary.addItem("contentscripttype", "contentScriptType");
        dictionary.addItem("contentstyletype", "contentStyleType");
        dictionary.addItem("diffuseconstant", "diffuseConstant");
        dictionary.addItem("edgemode", "edgeMode");
        dictionary.addItem("externalresourcesrequired", "externalResourcesRequired");
        dictionary.addItem("filterres", "filterRes");
        dictionary.addItem("filterunits", "filterUnits");
        dictionary.addItem("glyphref", "glyphRef");
        dictionary.addItem("gradienttransform", "gradientTransform");
        dictionary.addItem("gradientunits", "gradientUnits");
        dictionary.addItem("kernelmatrix", "kernelMatrix");
        dictionary.addItem("kernelunitlength", "kernelUnitLength");
        dictionary.addItem("keypoints", "keyPoints");
        dictionary.addItem("keysplines", "keySplines");
        dictionary.addItem("keytimes", "keyTimes");
        dictionary.addItem("lengthadjust", "lengthAdjust");
        dictionary.addItem("limitingconeangle", "limitingConeAngle");
        dictionary.addItem("markerheight", "markerHeight");
        dictionary.addItem("markerunits", "markerUnits");
        dictionary.addItem("markerwidth", "markerWidth");
        dictionary.addItem("maskcontentunits", "maskContentUnits");
        dictionary.addItem("maskunits", "maskUnits");
        dictionary.addItem("numoctaves", "numOctaves");
        dictionary.addItem("pathlength", "pathLength");
        dictionary.addItem("patterncontentunits", "patternContentUnits");
        dictionary.addItem("patterntransform", "patternTransform");
        dictionary.addItem("patternunits", "patternUnits");
        // Single-letter suffixes such as x, y and z become upper case.
        dictionary.addItem("pointsatx", "pointsAtX");
        dictionary.addItem("pointsaty", "pointsAtY");
        dictionary.addItem("pointsatz", "pointsAtZ");
        dictionary.addItem("preservealpha", "preserveAlpha");
        dictionary.addItem("preserveaspectratio", "preserveAspectRatio");
        dictionary.addItem("primitiveunits", "primitiveUnits");
        dictionary.addItem("refx", "refX");
        dictionary.addItem("refy", "refY");
        dictionary.addItem("repeatcount", "repeatCount");
        dictionary.addItem("repeatdur", "repeatDur");
        dictionary.addItem("requiredextensions", "requiredExtensions");
        dictionary.addItem("requiredfeatures", "requiredFeatures");
        dictionary.addItem("specularconstant", "specularConstant");
        dictionary.addItem("specularexponent", "specularExponent");
        dictionary.addItem("spreadmethod", "spreadMethod");
        dictionary.addItem("startoffset", "startOffset");
        dictionary.addItem("stddeviation", "stdDeviation");
        dictionary.addItem("stitchtiles", "stitchTiles");
        dictionary.addItem("surfacescale", "surfaceScale");
        dictionary.addItem("systemlanguage", "systemLanguage");
        dictionary.addItem("tablevalues", "tableValues");
        dictionary.addItem("targetx", "targetX");
        dictionary.addItem("targety", "targetY");
        dictionary.addItem("textlength", "textLength");
        dictionary.addItem("viewbox", "viewBox");
        dictionary.addItem("viewtarget", "viewTarget");
        dictionary.addItem("xchannelselector", "xChannelSelector");
        dictionary.addItem("ychannelselector", "yChannelSelector");
        dictionary.addItem("zoomandpan", "zoomAndPan");
        return dictionary;
    }
}
