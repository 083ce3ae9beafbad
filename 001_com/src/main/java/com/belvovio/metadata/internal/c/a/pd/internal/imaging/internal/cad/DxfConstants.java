package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Dxf constants.
 */
public final class DxfConstants
{
    /// <summary>
    /// Type code
    /// </summary>
    public static final String ENTITY_TYPE_CODE = "0";
    /// <summary>
    /// End section
    /// </summary>
    public static final String END_SECTION = "ENDSEC";
    /// <summary>
    /// End table
    /// </summary>
    public static final String END_TABLE = "ENDTAB";
    /// <summary>
    /// The string for end block
    /// </summary>
    public static final String END_BLOCK = "ENDBLK";
    /// <summary>
    /// The name code 3
    /// </summary>
    public static final String NAME_CODE_3 = "3";
    /// <summary>
    /// End of file
    /// </summary>
    public static final String END_OF_FILE = "EOF";
    /**
     * Used as a separator when building names.
     */
    public static final String UNDERSCORE = "_";
    /// <summary>
    /// Name code
    /// </summary>
    public static final String NAME_CODE = "2";
    /// <summary>
    /// The section
    /// </summary>
    public static final String SECTION = "SECTION";

    /**
     * A method rather than a constant, so callers get the text at run time instead of having it
     * copied into their own compiled code.
     */
    public static String getByLayer() {
        return "BYLAYER";
    }

    /**
     * A section name; like the other strings here, it must match the file text exactly.
     */
    public static final String THUMBNAIL_IMAGE = "THUMBNAILIMAGE";
    /// <summary>
    /// The header section
    /// </summary>
    public static final String HEADER = "HEADER";
    /// <summary>
    /// The tables
    /// </summary>
    public static final String TABLES = "TABLES";
    /// <summary>
    /// The table
    /// </summary>
    public static final String TABLE = "TABLE";
    /// <summary>
    /// The class marker group code
    /// </summary>
    public static final String SUBCLASS_MARKER_CODE = "100";
    /// <summary>
    /// Header variable code
    /// </summary>
    public static final String HEADER_VARIABLE_CODE = "9";
    /// <summary>
    /// Header variable prefix
    /// </summary>
    public static final String VARIABLE_PREFIX = "$";
    /// <summary>
    /// The dictionary
    /// </summary>
    public static final String DICTIONARY = "DICTIONARY";
    /// <summary>
    /// The standard
    /// </summary>
    public static final String STANDARD = "STANDARD";
    /// <summary>
    /// The 3D face
    /// </summary>
    public static final String FACE_3D = "3DFACE";
    /// <summary>
    /// The coordination model
    /// </summary>
    public static final String COORDINATION_MODEL = "Coordination Model";
    /// <summary>
    /// The 3D solid
    /// </summary>
    public static final String SOLID_3D = "3DSOLID";
    /// <summary>
    /// The leader multileader
    /// </summary>
    public static final String MLEADER = "MLEADER";
    /// <summary>
    /// Dwf 3d precision
    /// </summary>
    public static final String DWF_PRECISION_3D = "3DDWFPREC";
    /// <summary>
    /// Wf 3d precision
    /// </summary>
    public static final String WF_PRECISION_3D = "WFPREC3DD";
    /// <summary>
    /// Dwg code page
    /// </summary>
    public static final String DWG_CODE_PAGE = "DWGCODEPAGE";
    /// <summary>
    /// AutoCAD version
    /// </summary>
    public static final String ACAD_VERSION = "ACADVER";

    /**
     * Appends the upper-cased enum constant name of the value to the given name.
     */
    public static String qualifyName(Object type, String name) {
        // The enum name comes from the runtime type of the value, so that value must be a
        // registered EnumBase constant. For example, "Layer" and a LAYER_TABLE value of 2 give
        // "LayerLAYER".
        return StringHelper.concatAll(new String[]{name, StringHelper.toUpperCurrent(EnumBase.getName(ObjectUtils.getType(type), type))});
    }

    /// <summary>
    /// Default style name
    /// </summary>
    public static String DEFAULT_STYLE_NAME = "Standard";
    /// <summary>
    /// Custom Property header tag
    /// </summary>
    public static final String CUSTOM_PROPERTY_TAG = "CUSTOMPROPERTYTAG";
    // '$CUSTOMPROPERTYTAG' property entry tag
    public static final String CUSTOM_PROPERTY = "CUSTOMPROPERTY";

    /**
     * Prevents a default instance of the <see cref="DxfConstants"/> class from being created.
     */
    private DxfConstants()
    {
    }
}
