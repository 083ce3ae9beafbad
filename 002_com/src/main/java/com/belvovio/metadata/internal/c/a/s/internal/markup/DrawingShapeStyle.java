package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.common.office.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.common.office.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.office.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.common.office.shared.Collections.Generic.ItemList;

/**
 * Enhanced geometry of a drawing shape.
 *
Nested Elements:        <draw:equation>, <draw:handle>
Attributes:             draw:type, svg:viewBox, draw:mirror-vertical, draw:mirror-horizontal, drawooo:sub-view-size, drawooo:enhanced-path, draw:text-rotate-angle, draw:extrusion-allowed, draw:text-path-allowed, draw:concentric-gradient-fill-allowed, draw:extrusion, draw:extrusion-brightness, draw:extrusion-depth, draw:extrusion-diffusion, draw:extrusion-number-of-line-segments, draw:extrusion-light-face, draw:extrusion-first-light-harsh, draw:extrusion-second-light-harsh, draw:extrusion-first-light-level, draw:extrusion-second-light-level, draw:extrusion-first-light-direction, draw:extrusion-second-light-direction, draw:extrusion-metal, dr3d:shade-mode, draw:extrusion-rotation-angle, draw:extrusion-rotation-center, draw:extrusion-shininess, draw:extrusion-skew, draw:extrusion-specularity, dr3d:projection, draw:extrusion-viewpoint, draw:extrusion-origin, draw:extrusion-color, draw:enhanced-path, draw:path-stretchpoint-x, draw:path-stretchpoint-y, draw:text-areas, draw:glue-points, draw:glue-point-type, draw:glue-point-leaving-directions, draw:text-path, draw:text-path-mode, draw:text-path-scale, draw:text-path-same-letter-heights, draw:modifiers
 */
public class DrawingShapeStyle extends ChartElementBase {

    //draw:type
    //The draw:type attribute specifies which drawing shape is represented. A shape type has a string key to identify the basic shape type. 
    private String type;

    //svg:viewBox
    //The svg:viewBox attribute specifies the location and size of the 2D logical canvas to which coordinates of the Enhanced Geometry are applied. 
    //<viewbox-value> :: <view-box-x> <view-box-y> <view-box-size-x> <view-box-size-y>
    private String viewBox;

    /**
     * draw:mirror-vertical; written only when true, since false is the default.
     */
    private boolean mirrorVertical;

    /**
     * draw:mirror-horizontal; written only when true, since false is the default.
     */
    private boolean mirrorHorizontal;

    //drawooo:sub-view-size
    //The sub-view-size attribute specifies a factor to enlarge or reduce objects that are "rendered" inside the viewBox. 
    //<subviewbox-value> :: <subcoordinate-value> <subcoordinate-value>
    private String oooSubViewSize;

    //drawooo:enhanced-path
    //The drawooo:enhanced-path attribute specifies the Enhanced Geometry. 
    //This syntax is used to describe 2D shapes. 
    //The path syntax is a wrapper around the SVG path syntax, being able to interspace the SVG path commands with evaluable values and commands.
    private String oooEnhancedPath;

    /**
     * draw:text-rotate-angle; written only when it differs from 0.
     */
    private double textRotateAngle;

    /**
     * draw:extrusion-allowed; written only when true.
     */
    private boolean extrusionAllowed;

    /**
     * draw:text-path-allowed; written only when true.
     */
    private boolean textPathAllowed;

    /**
     * draw:concentric-gradient-fill-allowed; written only when true.
     */
    private boolean concentricGradientFillAllowed;

    //draw:extrusion
    private boolean extrusion;

    //draw:extrusion-brightness
    private String extrusionBrightness;

    //draw:extrusion-depth
    private String extrusionDepth;

    //draw:extrusion-diffusion
    private String extrusionDiffusion;

    //draw:extrusion-number-of-line-segments
    private int extrusionLineSegments;

    /**
     * draw:extrusion-light-face; defaults to true, so it is written only when false.
     */
    private boolean extrusionLightFace;

    //draw:extrusion-first-light-harsh
    private boolean extrusionFirstLightHarsh;

    //draw:extrusion-second-light-harsh
    private boolean extrusionSecondLightHarsh;

    //draw:extrusion-first-light-level
    private String extrusionFirstLightLevel;

    //draw:extrusion-second-light-level
    private String extrusionSecondLightLevel;

    //draw:extrusion-first-light-direction
    private String extrusionFirstLightDirection;

    //draw:extrusion-second-light-direction
    private String extrusionSecondLightDirection;

    //draw:extrusion-metal
    private boolean extrusionMetal;

    //dr3d:shade-mode
    //The dr3d:shade-mode attribute specifies the shading that shall be applied to a 3D extrusion.
    private int shadeMode;

    //draw:extrusion-rotation-angle
    //The draw:extrusion-rotation-angle attribute specifies the angles of rotation for 3D scenes on the X and Y axis.
    //
    //<extrusion-rotation-angle-value> :: <angle> <angle>
    private String extrusionRotationAngle;

    //draw:extrusion-rotation-center
    private String extrusionRotationCenter;

    //draw:extrusion-shininess
    private String extrusionShininess;

    //draw:extrusion-skew
    private String extrusionSkew;

    //draw:extrusion-specularity
    private String extrusionSpecularity;

    //dr3d:projection attribute specifies how the 3D scene shall be projected onto the screen.
    private int projection;

    //draw:extrusion-viewpoint
    private String extrusionViewpoint;

    //draw:extrusion-origin 
    //The draw:extrusion-origin attribute specifies the origin of extruded objects, 
    //which describes the relative position of the objects within the bounding box.
    //
    //<extrusion-origin-value>::<relative-measure> <relative-measure>
    private String extrusionOrigin;

    /**
     * draw:extrusion-color; written only when true.
     */
    private boolean extrusionColor;

    //draw:enhanced-path
    //The draw:enhanced-path attribute specifies the Enhanced Geometry. 
    //This syntax is used to describe 2D shapes. 
    //The path syntax is a wrapper around the SVG path syntax, being able to interspace the SVG path commands with evaluable values and commands.
    private String enhancedPath;

    //draw:path-stretchpoint-x
    private double stretchPointX;

    //draw:path-stretchpoint-y
    private double stretchPointY;

    //draw:text-areas
    //The draw:text-areas attribute specifies the locations (in the context of the enhanced geometry) 
    //and sizes of the rectangular areas (or chains of areas) in which the text is rendered.
    //<text-areas-value> :: <extended-text-areas>+
    private String textAreas;

    //draw:glue-points
    //The draw:glue-points attribute specifies the positions at which glue points are located on the basic shape.
    private String gluePoints;

    //draw:glue-point-type attribute specifies how the glue points defined on the shape "inherit" the settings of the draw:glue-point-leaving-directions attribute.
    private int gluePointType;

    //draw:glue-point-leaving-directions attribute specifies the direction in which a connector line leaves a glue point if it is connected to the glue point.
    private String gluePointLeavingDirections;

    //draw:text-path
    //The draw:text-path attribute specifies whether text shall follow the basic shape defined by the geometry of the object 
    //or a custom path.
    private boolean textPath;

    //draw:text-path-mode
    //The draw:text-path-mode attribute specifies how the starting location of the text is determined. 
    private int textPathMode;

    //draw:text-path-scale
    //The draw:text-path-scale attribute defines whether the path or the text is scaled.
    private int textPathScale;

    //draw:text-path-same-letter-heights
    //The draw:text-path-same-letter-heights attribute defines if the uppercase letters have the same letter heights for a text that follows a path.
    private boolean textPathSameLetterHeights;

    //draw:modifiers
    //The draw:modifiers attribute specifies modifiers for the enhanced geometry of an object.
    //<modifier-value> :: <coordinate-value>" "+
    private String modifiers;

    /**
     * draw:equation children, written in insertion order before the handles.
     */
    private ItemList<DrawEquation> equations;

    /**
     * draw:handle children, always written after all equations.
     */
    private ItemList<DrawHandle> handles;

    /**
     * Default shade-mode code; write() leaves dr3d:shade-mode out while the field equals it.
     */
    public static final int SHADE_MODE_FLAT = AverageResultBuilder.fromName("flat");

    /**
     * Default projection code; dr3d:projection is written only when the field differs from it.
     */
    public static final int PROJECTION_PARALLEL = ProjectionCodes.fromName("parallel");

    /**
     * Default glue-point-type code, compared against in write().
     */
    public static final int GLUE_POINT_TYPE_NONE = GluePointTypeCodes.fromName("none");

    /**
     * Default text-path-mode code, compared against in write().
     */
    public static final int TEXT_PATH_MODE_NORMAL = TextPathModeCodes.fromName("normal");

    /**
     * Default text-path-scale code, compared against in write().
     */
    public static final int TEXT_PATH_SCALE_PATH = TextPathScaleCodes.fromName("path");

    //attribute and child element names, looked up by index
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            //attributes
            "draw:type", "svg:viewBox", "draw:mirror-vertical", "draw:mirror-horizontal", "drawooo:sub-view-size", "drawooo:enhanced-path", "draw:text-rotate-angle", "draw:extrusion-allowed", "draw:text-path-allowed", "draw:concentric-gradient-fill-allowed", "draw:extrusion", "draw:extrusion-brightness", "draw:extrusion-depth", "draw:extrusion-diffusion", "draw:extrusion-number-of-line-segments", "draw:extrusion-light-face", "draw:extrusion-first-light-harsh", "draw:extrusion-second-light-harsh", "draw:extrusion-first-light-level", "draw:extrusion-second-light-level", "draw:extrusion-first-light-direction", "draw:extrusion-second-light-direction", "draw:extrusion-metal", "dr3d:shade-mode", "draw:extrusion-rotation-angle", "draw:extrusion-rotation-center", "draw:extrusion-shininess", "draw:extrusion-skew", "draw:extrusion-specularity", "dr3d:projection", "draw:extrusion-viewpoint", "draw:extrusion-origin", "draw:extrusion-color", "draw:enhanced-path", "draw:path-stretchpoint-x", "draw:path-stretchpoint-y", "draw:text-areas", "draw:glue-points", "draw:glue-point-type", "draw:glue-point-leaving-directions", "draw:text-path", "draw:text-path-mode", "draw:text-path-scale", "draw:text-path-same-letter-heights", "draw:modifiers",
            //child elements
            //
            //draw:equation
            "equation",
            //draw:handle
            "handle");

    /**
     * Defaults are applied first so attributes missing from the markup keep the values that
     * write() treats as implicit.
     */
    public DrawingShapeStyle(final XmlNodeReader reader) {
        initDefaults();

        //load attributes
        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Each case number is a position in attributeNames; reordering the table without
                // updating these cases sends values to the wrong fields.
                switch (attributeNames.indexOf(name)) {
                    case 0: //draw:type
                        type = value;
                        return true;
                    case 1: //svg:viewBox
                        viewBox = value;
                        return true;
                    case 2: //draw:mirror-vertical
                        mirrorVertical = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 3: //draw:mirror-horizontal
                        mirrorHorizontal = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 4: //drawooo:sub-view-size
                        oooSubViewSize = value;
                        return true;
                    case 5: //drawooo:enhanced-path
                        oooEnhancedPath = value;
                        return true;
                    case 6: //draw:text-rotate-angle
                        textRotateAngle = ChartElementBase.parseDouble(value);
                        return true;
                    case 7: //draw:extrusion-allowed
                        extrusionAllowed = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 8: //draw:text-path-allowed
                        textPathAllowed = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 9: //draw:concentric-gradient-fill-allowed
                        concentricGradientFillAllowed = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 10: //draw:extrusion
                        extrusion = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 11: //draw:extrusion-brightness
                        extrusionBrightness = value;
                        return true;
                    case 12: //draw:extrusion-depth
                        extrusionDepth = value;
                        return true;
                    case 13: //draw:extrusion-diffusion
                        extrusionDiffusion = value;
                        return true;
                    case 14: //draw:extrusion-number-of-line-segments
                        // The integer is read through XmlBooleanParser.toInt32, and write()
                        // formats it with formatInt32 so that reading and writing match.
                        extrusionLineSegments = XmlBooleanParser.toInt32(value);
                        return true;
                    case 15: //draw:extrusion-light-face
                        extrusionLightFace = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 16: //draw:extrusion-first-light-harsh
                        extrusionFirstLightHarsh = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 17: //draw:extrusion-second-light-harsh
                        extrusionSecondLightHarsh = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 18: //draw:extrusion-first-light-level
                        extrusionFirstLightLevel = value;
                        return true;
                    case 19: //draw:extrusion-second-light-level
                        extrusionSecondLightLevel = value;
                        return true;
                    case 20: //draw:extrusion-first-light-direction
                        extrusionFirstLightDirection = value;
                        return true;
                    case 21: //draw:extrusion-second-light-direction
                        extrusionSecondLightDirection = value;
                        return true;
                    case 22: //draw:extrusion-metal
                        extrusionMetal = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 23: //dr3d:shade-mode
                        // Shade mode is decoded and encoded by AverageResultBuilder, here and in
                        // write(), so both directions use the same codes.
                        shadeMode = AverageResultBuilder.fromName(value);
                        return true;
                    case 24: //draw:extrusion-rotation-angle
                        extrusionRotationAngle = value;
                        return true;
                    case 25: //draw:extrusion-rotation-center
                        extrusionRotationCenter = value;
                        return true;
                    case 26: //draw:extrusion-shininess
                        extrusionShininess = value;
                        return true;
                    case 27: //draw:extrusion-skew
                        extrusionSkew = value;
                        return true;
                    case 28: //draw:extrusion-specularity
                        extrusionSpecularity = value;
                        return true;
                    case 29: //dr3d:projection
                        projection = ProjectionCodes.fromName(value);
                        return true;
                    case 30: //draw:extrusion-viewpoint
                        extrusionViewpoint = value;
                        return true;
                    case 31: //draw:extrusion-origin
                        extrusionOrigin = value;
                        return true;
                    case 32: //draw:extrusion-color
                        extrusionColor = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 33: //draw:enhanced-path
                        enhancedPath = value;
                        return true;
                    case 34: //draw:path-stretchpoint-x
                        stretchPointX = ChartElementBase.parseDouble(value);
                        return true;
                    case 35: //draw:path-stretchpoint-y
                        stretchPointY = ChartElementBase.parseDouble(value);
                        return true;
                    case 36: //draw:text-areas
                        textAreas = value;
                        return true;
                    case 37: //draw:glue-points
                        gluePoints = value;
                        return true;
                    case 38: //draw:glue-point-type
                        gluePointType = GluePointTypeCodes.fromName(value);
                        return true;
                    case 39: //draw:glue-point-leaving-directions
                        gluePointLeavingDirections = value;
                        return true;
                    case 40: //draw:text-path
                        textPath = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 41: //draw:text-path-mode
                        textPathMode = TextPathModeCodes.fromName(value);
                        return true;
                    case 42: //draw:text-path-scale
                        textPathScale = TextPathScaleCodes.fromName(value);
                        return true;
                    case 43: //draw:text-path-same-letter-heights
                        textPathSameLetterHeights = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 44: //draw:modifiers
                        modifiers = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        //load child elements
        //
        //draw:equation, draw:handle
        readElements(reader, new ElementHandler() {
            @Override
            public boolean handleElement(XmlNodeReader elementReader) {
                // The element name comes from the outer reader, and the children are built from it
                // too, not from elementReader.
                String elementName = reader.getLocalName();

                switch (attributeNames.indexOf(elementName)) {
                    // Indexes 45 and 46 follow the 45 attribute names (0 to 44); adding an
                    // attribute moves them.
                    case 45: //equation
                    {
                        DrawEquation paramList = new DrawEquation(reader);
                        equations.addItem(paramList);
                    }
                    break;
                    case 46: //handle
                    {
                        DrawHandle drawHandle = new DrawHandle(reader);
                        handles.addItem(drawHandle);
                    }
                    break;
                    default:
                        return false;
                }

                // Reached only by the two known children; unknown elements have already returned
                // false.
                return true;
            }
        });
    }

    /**
     * Produces the same defaults as a parsed element with no attributes, so writing it straight
     * away emits only draw:type.
     */
    public DrawingShapeStyle() {
        initDefaults();
    }

    /**
     * Every default below is matched by a literal or constant test in write(); changing one here
     * without changing write() makes the default get written out, or makes a real value get
     * dropped.
     */
    private void initDefaults() {
        //draw:extrusion-allowed attribute specifies whether 3D extrusion of this figure is disallowed.
        extrusionAllowed = false;
        //draw:mirror-horizontal attributes specifies whether a shape will be horizontally mirrored.
        mirrorHorizontal = false;
        //draw:text-rotate-angle attribute specifies whether the text of a shape is rotated.
        textRotateAngle = 0;
        //draw:mirror-vertical attributes specifies whether a shape will be vertically mirrored.
        mirrorVertical = false;
        //draw:text-path-allowed attribute specifies whether replacing the text of an object by spline handles is disallowed.
        textPathAllowed = false;
        //draw:concentric-gradient-fill-allowed attribute specifies whether concentric gradients are disallowed if fill-filling is disabled for a shape. 
        //It is ignored if fill-filling is enabled.
        concentricGradientFillAllowed = false;
        //draw:extrusion attribute specifies whether this shape is 3D.
        extrusion = false;
        //draw:extrusion-brightness attribute specifies what light level is applied to the 3D object independent of its lighting.
        extrusionBrightness = "33%";
        //draw:extrusion-depth attribute specifies the additional depth of the 3D object.
        extrusionDepth = "36pt 0";
        //draw:extrusion-diffusion attribute specifies how diffuse—how intense or deep—the 3D object is.
        extrusionDiffusion = "0%";

        //draw:extrusion-number-of-line-segments attribute specifies how many line segments are applied to the 3D object.
        extrusionLineSegments = 30;
        //draw:extrusion-light-face attribute specifies if the light face of extruded objects is visible.
        extrusionLightFace = true;
        //draw:extrusion-first-light-harsh attribute specifies if the intensity is high for the first light source.
        extrusionFirstLightHarsh = true;
        //draw:extrusion-second-light-harsh attribute specifies if the intensity is high for the second light source.
        extrusionSecondLightHarsh = true;
        //draw:extrusion-first-light-level attribute specifies the intensity of the first light source of the 3D object.
        extrusionFirstLightLevel = "66%";
        //draw:extrusion-second-light-level attribute specifies the intensity of the second light source of the 3D object.
        extrusionSecondLightLevel = "66%";
        //draw:extrusion-first-light-direction attribute specifies the position of the first light source 
        //as a three-dimensional point in parentheses.
        extrusionFirstLightDirection = "(5 0 1)";
        //draw:extrusion-second-light-direction attribute specifies the position of the second light source 
        //as a three-dimensional point in parentheses.
        extrusionSecondLightDirection = "(-5 0 1)";
        //draw:extrusion-metal attribute specifies whether 3D text shall be shaded like metal. 
        extrusionMetal = false;

        //dr3d:shade-mode attribute specifies the shading that shall be applied to a 3D extrusion.
        shadeMode = SHADE_MODE_FLAT;

        //draw:extrusion-rotation-angle attribute specifies the angles of rotation for 3D scenes on the X and Y axis.
        extrusionRotationAngle = "0 0";
        //draw:extrusion-shininess attribute specifies whether three-dimensional objects shine.
        extrusionShininess = "50%";
        //draw:extrusion-skew attribute specifies the skew of the extruded part.
        extrusionSkew = "50 45";
        //draw:extrusion-specularity attribute specifies the specular color for 3D scenes as part of the ambient color of the scene.
        extrusionSpecularity = "0%";

        //dr3d:projection attribute specifies how the 3D scene shall be projected onto the screen.
        projection = PROJECTION_PARALLEL;

        //draw:extrusion-viewpoint  attribute specifies the view point of the 3D object.
        extrusionViewpoint = "3.5cm -3.5cm 25cm";
        //draw:extrusion-origin attribute specifies the origin of extruded objects, which describes the relative position of the objects within the bounding box.
        extrusionOrigin = "0.5 -0.5";
        //draw:extrusion-color attribute specifies whether an extruded object's color corresponds to an underlying object's color.
        extrusionColor = false;

        //draw:path-stretchpoint-x attribute specifies stretch point coordinates of a basic shape 
        //which controls the direction in which the shape can be extended.
        stretchPointX = 0;
        //draw:path-stretchpoint-y attribute specifies stretch point coordinates of a basic shape 
        //which controls the direction in which the shape can be extended.
        stretchPointY = 0;

        //draw:glue-point-type attribute specifies how the glue points defined on the shape "inherit" 
        //the settings of the draw:glue-point-leaving-directions attribute. 
        gluePointType = GLUE_POINT_TYPE_NONE;

        //draw:text-path attribute specifies whether text shall follow the basic shape defined by the geometry of the object 
        //or a custom path.
        textPath = false;
        //draw:text-path-mode attribute specifies how the starting location of the text is determined. 
        textPathMode = TEXT_PATH_MODE_NORMAL;

        //draw:text-path-scale attribute specifies how the text is scaled along the path. 
        textPathScale = TEXT_PATH_SCALE_PATH;
        // Written only when true.
        textPathSameLetterHeights = false;

        //child elements
        equations = new ItemList<DrawEquation>();
        // Both lists must exist before parsing, since the child handler adds to them directly.
        handles = new ItemList<DrawHandle>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // draw:type is always written, even when null; every other attribute is conditional.
        writer.writeAttribute("draw:type", this.type);

        // Null means the attribute was absent, so nothing is written.
        if (this.viewBox != null)
            writer.writeAttribute("svg:viewBox", this.viewBox);

        // The condition already guarantees true, so "true" is the only value ever written here.
        if (this.mirrorVertical)
            writer.writeAttribute("draw:mirror-vertical", this.mirrorVertical ? "true" : "false");

        if (this.mirrorHorizontal)
            writer.writeAttribute("draw:mirror-horizontal", this.mirrorHorizontal ? "true" : "false");

        if (this.oooSubViewSize != null)
            writer.writeAttribute("drawooo:sub-view-size", this.oooSubViewSize);

        if (this.oooEnhancedPath != null)
            writer.writeAttribute("drawooo:enhanced-path", this.oooEnhancedPath);

        // A double compared to 0 exactly; any nonzero angle, however small, is written.
        if (this.textRotateAngle != 0)
            writer.writeAttribute("draw:text-rotate-angle", XmlBooleanParser.formatDouble(this.textRotateAngle));

        if (this.extrusionAllowed)
            writer.writeAttribute("draw:extrusion-allowed", this.extrusionAllowed ? "true" : "false");

        if (this.textPathAllowed)
            writer.writeAttribute("draw:text-path-allowed", this.textPathAllowed ? "true" : "false");

        if (this.concentricGradientFillAllowed)
            writer.writeAttribute("draw:concentric-gradient-fill-allowed", this.concentricGradientFillAllowed ? "true" : "false");

        if (this.extrusion)
            writer.writeAttribute("draw:extrusion", this.extrusion ? "true" : "false");

        // Exact string comparison against the default; a null field is not equal, so
        // writeAttribute is called with null.
        if (!"33%".equals(this.extrusionBrightness))
            writer.writeAttribute("draw:extrusion-brightness", this.extrusionBrightness);

        if (!"36pt 0".equals(this.extrusionDepth))
            writer.writeAttribute("draw:extrusion-depth", this.extrusionDepth);

        if (!"0%".equals(this.extrusionDiffusion))
            writer.writeAttribute("draw:extrusion-diffusion", this.extrusionDiffusion);

        if (this.extrusionLineSegments != 30)
            writer.writeAttribute("draw:extrusion-number-of-line-segments", XmlBooleanParser.formatInt32(this.extrusionLineSegments));

        // Defaults to true, so only false is written, and always as "false".
        if (!this.extrusionLightFace)
            writer.writeAttribute("draw:extrusion-light-face", this.extrusionLightFace ? "true" : "false");

        if (!this.extrusionFirstLightHarsh)
            writer.writeAttribute("draw:extrusion-first-light-harsh", this.extrusionFirstLightHarsh ? "true" : "false");

        if (!this.extrusionSecondLightHarsh)
            writer.writeAttribute("draw:extrusion-second-light-harsh", this.extrusionSecondLightHarsh ? "true" : "false");

        if (!"66%".equals(this.extrusionFirstLightLevel))
            writer.writeAttribute("draw:extrusion-first-light-level", this.extrusionFirstLightLevel);

        if (!"66%".equals(this.extrusionSecondLightLevel))
            writer.writeAttribute("draw:extrusion-second-light-level", this.extrusionSecondLightLevel);

        if (!"(5 0 1)".equals(this.extrusionFirstLightDirection))
            writer.writeAttribute("draw:extrusion-first-light-direction", this.extrusionFirstLightDirection);

        if (!"(-5 0 1)".equals(this.extrusionSecondLightDirection))
            writer.writeAttribute("draw:extrusion-second-light-direction", this.extrusionSecondLightDirection);

        if (this.extrusionMetal)
            writer.writeAttribute("draw:extrusion-metal", this.extrusionMetal ? "true" : "false");

        if (this.shadeMode != SHADE_MODE_FLAT)
            writer.writeAttribute("dr3d:shade-mode", AverageResultBuilder.toName(this.shadeMode));

        if (!"0 0".equals(this.extrusionRotationAngle))
            writer.writeAttribute("draw:extrusion-rotation-angle", this.extrusionRotationAngle);

        // Has no default, so it is written whenever it is set.
        if (this.extrusionRotationCenter != null)
            writer.writeAttribute("draw:extrusion-rotation-center", this.extrusionRotationCenter);

        if (!"50%".equals(this.extrusionShininess))
            writer.writeAttribute("draw:extrusion-shininess", this.extrusionShininess);

        if (!"50 45".equals(this.extrusionSkew))
            writer.writeAttribute("draw:extrusion-skew", this.extrusionSkew);

        if (!"0%".equals(this.extrusionSpecularity))
            writer.writeAttribute("draw:extrusion-specularity", this.extrusionSpecularity);

        if (this.projection != PROJECTION_PARALLEL)
            writer.writeAttribute("dr3d:projection", ProjectionCodes.toName(this.projection));

        if (!"3.5cm -3.5cm 25cm".equals(this.extrusionViewpoint))
            writer.writeAttribute("draw:extrusion-viewpoint", this.extrusionViewpoint);

        if (!"0.5 -0.5".equals(this.extrusionOrigin))
            writer.writeAttribute("draw:extrusion-origin", this.extrusionOrigin);

        if (this.extrusionColor)
            writer.writeAttribute("draw:extrusion-color", this.extrusionColor ? "true" : "false");

        if (this.enhancedPath != null)
            writer.writeAttribute("draw:enhanced-path", this.enhancedPath);

        if (this.stretchPointX != 0)
            writer.writeAttribute("draw:path-stretchpoint-x", XmlBooleanParser.formatDouble(this.stretchPointX));

        if (this.stretchPointY != 0)
            writer.writeAttribute("draw:path-stretchpoint-y", XmlBooleanParser.formatDouble(this.stretchPointY));

        if (this.textAreas != null)
            writer.writeAttribute("draw:text-areas", this.textAreas);

        if (this.gluePoints != null)
            writer.writeAttribute("draw:glue-points", this.gluePoints);

        if (this.gluePointType != GLUE_POINT_TYPE_NONE)
            writer.writeAttribute("draw:glue-point-type", GluePointTypeCodes.toName(this.gluePointType));

        if (this.gluePointLeavingDirections != null)
            writer.writeAttribute("draw:glue-point-leaving-directions", this.gluePointLeavingDirections);

        if (this.textPath)
            writer.writeAttribute("draw:text-path", this.textPath ? "true" : "false");

        if (this.textPathMode != TEXT_PATH_MODE_NORMAL)
            writer.writeAttribute("draw:text-path-mode", TextPathModeCodes.toName(this.textPathMode));

        if (this.textPathScale != TEXT_PATH_SCALE_PATH)
            writer.writeAttribute("draw:text-path-scale", TextPathScaleCodes.toName(this.textPathScale));

        if (this.textPathSameLetterHeights)
            writer.writeAttribute("draw:text-path-same-letter-heights", this.textPathSameLetterHeights ? "true" : "false");

        if (this.modifiers != null)
            writer.writeAttribute("draw:modifiers", this.modifiers);

        //child elements
        //
        //draw:equation, draw:handle
        {
            // Equations are written before handles, whatever order they were read in.
            Iterator<DrawEquation> equations_i = this.equations.iterator();
            try {
                while (equations_i.hasNext()) {
                    DrawEquation drawEquation = equations_i.next();
                    drawEquation.write("draw", writer, "equation");
                }
            } finally {
                // Dispose runs only for a Disposable iterator and still runs if a child write
                // throws.
                if (TypeConverter.isIterator(equations_i, Disposable.class)) {
                    ((Disposable) equations_i).dispose();
                }
            }
        }

        {
            Iterator<DrawHandle> handles_i = this.handles.iterator();
            try {
                while (handles_i.hasNext()) {
                    DrawHandle drawHandle = handles_i.next();
                    drawHandle.write("draw", writer, "handle");
                }
            } finally {
                if (TypeConverter.isIterator(handles_i, Disposable.class)) {
                    ((Disposable) handles_i).dispose();
                }
            }
        }

        writer.writeEndElement();
    }

    //Adds an equation for the shape.
    //<returns>DrawEquation instance which is owned by the drawing shape.</returns>
    public final DrawEquation addEquation() {
        // The new equation is added to the list before it is returned, so later changes to it show
        // up in write().
        DrawEquation p = new DrawEquation();
        this.equations.addItem(p);
        return p;
    }

    //Shape type key
    public final String getType() {
        return this.type;
    }

    public final void setType(String value) {
        this.type = value;
    }

    //Specifies a local coordinate space into which the enhanced geometric shape path is mapped
    public final String getViewBox() {
        return this.viewBox;
    }

    public final void setViewBox(String value) {
        this.viewBox = value;
    }

    //Specifies if the shape will be vertically mirrored. 
    public final boolean isMirrorVertical() {
        return this.mirrorVertical;
    }

    //Specifies if the shape will be horizontally mirrored. 
    public final boolean isMirrorHorizontal() {
        return this.mirrorHorizontal;
    }

    //Specifies the sub-view size.
    public final String getOooSubViewSize() {
        return this.oooSubViewSize;
    }

    /**
     * Returns draw:enhanced-path only; the drawooo:enhanced-path value is kept in a separate
     * field.
     */
    public final String getEnhancedPath() {
        return this.enhancedPath;
    }

    public final void setEnhancedPath(final String value) {
        this.enhancedPath = value;
    }

    public final double getStretchPointX() {
        return this.stretchPointX;
    }

    public final double getStretchPointY() {
        return this.stretchPointY;
    }

    public final String getTextAreas() {
        return this.textAreas;
    }

    public final boolean isTextPath() {
        return this.textPath;
    }

    public final String getModifiers() {
        return this.modifiers;
    }

    public final void setModifiers(String value) {
        this.modifiers = value;
    }

    public final DrawEquation[] getEquations() {
        // Returns a fresh array; adding or removing entries in it does not change the shape's
        // equations.
        return this.equations.toArray(new DrawEquation[0]);
    }

}
