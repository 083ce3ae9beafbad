package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/// <summary>
/// Represents a table style
/// </summary>
public class TableStyle {
    /// <summary>
    /// Table Style name
    /// </summary>
    private StringParameter styleName = new StringParameter(1);

    /// <summary>
    /// Table style flags
    /// </summary>
    private IntegerParameter styleFlags = new IntegerParameter(90);

    /// <summary>
    /// Table style count
    /// </summary>
    private IntegerParameter styleCount = new IntegerParameter(91);

    /// <summary>
    /// Table Style index
    /// </summary>
    private IntegerParameter styleIndex = new IntegerParameter(92);

    /// <summary>
    /// List of table style handles
    /// </summary>
    private ObjectList<StringParameter> handles = new ObjectList<StringParameter>();

    /// <summary>
    /// Parent handle
    /// </summary>
    private StringParameter parentHandle = new StringParameter(331);

    /// <summary>
    /// Style description
    /// </summary>
    private StringParameter description = new StringParameter(1);

    /// <summary>
    /// Style code
    /// </summary>
    private IntegerParameter styleCode = new IntegerParameter(93);

    /// <summary>
    /// Block name
    /// </summary>
    private StringParameter blockName = new StringParameter(2);

    /// <summary>
    /// Line type name
    /// </summary>
    private StringParameter lineTypeName = new StringParameter(3);

    /// <summary>
    /// Dimension style
    /// </summary>
    private DimStyle dimStyle = new DimStyle();

    /// <summary>
    /// Gets a dimension style
    /// </summary>
    public final DimStyle getDimStyle() {
        return dimStyle;
    }

    /// <summary>
    /// Sets a dimension style
    /// </summary>
    public final void setDimStyle(DimStyle value) {
        dimStyle = value;
    }

    /// <summary>
    /// Gets a table style name
    /// </summary>
    public final StringParameter getStyleName() {
        return styleName;
    }

    /// <summary>
    /// Sets a table style name
    /// </summary>
    public final void setStyleName(StringParameter value) {
        styleName = value;
    }

    /// <summary>
    /// Gets a table style flags
    /// </summary>
    public final IntegerParameter getStyleFlags() {
        return styleFlags;
    }

    /// <summary>
    /// Sets a table style flags
    /// </summary>
    public final void setStyleFlags(IntegerParameter value) {
        styleFlags = value;
    }

    /// <summary>
    /// Gets a table style count
    /// </summary>
    public final IntegerParameter getStyleCount() {
        return styleCount;
    }

    /// <summary>
    /// Sets a table style count
    /// </summary>
    public final void setStyleCount(IntegerParameter value) {
        styleCount = value;
    }

    /// <summary>
    /// Gets a table style index
    /// </summary>
    public final IntegerParameter getStyleIndex() {
        return styleIndex;
    }

    /// <summary>
    /// Sets a table style index
    /// </summary>
    public final void setStyleIndex(IntegerParameter value) {
        styleIndex = value;
    }

    /// <summary>
    /// Gets a list of table style handles
    /// </summary>
    public final ObjectList<StringParameter> getHandles() {
        return handles;
    }

    /// <summary>
    /// Sets a list of table style handles
    /// </summary>
    public final void setHandles(ObjectList<StringParameter> value) {
        handles = value;
    }

    /// <summary>
    /// Gets a parent handle
    /// </summary>
    public final StringParameter getParentHandle() {
        return parentHandle;
    }

    /// <summary>
    /// Sets a parent handle
    /// </summary>
    public final void setParentHandle(StringParameter value) {
        parentHandle = value;
    }

    /// <summary>
    /// Gets description
    /// </summary>
    public final StringParameter getDescription() {
        return description;
    }

    /// <summary>
    /// Sets description
    /// </summary>
    public final void setDescription(StringParameter value) {
        description = value;
    }

    /// <summary>
    /// Gets style code
    /// </summary>
    public final IntegerParameter getStyleCode() {
        return styleCode;
    }

    /// <summary>
    /// Sets style code
    /// </summary>
    public final void setStyleCode(IntegerParameter value) {
        styleCode = value;
    }

    /// <summary>
    /// Gets block name
    /// </.summary>
    public final StringParameter getBlockName() {
        return blockName;
    }

    /// <summary>
    /// Sets block name
    /// </summary>
    public final void setBlockName(StringParameter value) {
        blockName = value;
    }

    /// <summary>
    /// Gets line type name
    /// </summary>
    public final StringParameter getLineTypeName() {
        return lineTypeName;
    }

    /// <summary>
    /// Sets line type name
    /// </summary>
    public final void setLineTypeName(StringParameter value) {
        lineTypeName = value;
    }

    /// <summary>
    /// Reads the table style
    /// </summary>
    public final DwgObject readFrom(DwgObject dwgObject, DwgReader reader) {
        // The codes are matched in a fixed order, and each optional field is read at most once,
        // except handles.
        DwgObject obj = dwgObject;
        // Code 1 is tested twice. The first group-1 value becomes the name, and a second group-1
        // value after codes 90-92, 330 and 331 becomes the description.
        if (obj.getCode() == 1) {
            styleName.readFrom(obj);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 90) {
            styleFlags.readFrom(obj);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 91) {
            styleCount.readFrom(obj);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 92) {
            styleIndex.readFrom(obj);
            obj = reader.nextObject();
        }

        // All consecutive 330 objects are collected in order. Each one gets a new parameter, so
        // duplicate handles are kept as separate entries.
        while (obj.getCode() == 330) {
            StringParameter handle = new StringParameter(330);
            handle.readFrom(obj);
            // Handles are added to the existing list and are not cleared first, so reading twice
            // into one instance keeps the earlier handles.
            handles.addItem(handle);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 331) {
            parentHandle.readFrom(obj);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 1) {
            description.readFrom(obj);
            obj = reader.nextObject();
        }

        if (obj.getCode() == 93) {
            styleCode.readFrom(obj);
            obj = reader.nextObject();
        }

        // The embedded DimStyle is read only when a code 2 block name is present. Without one, its
        // fields keep their defaults.
        if (obj.getCode() == 2) {
            blockName.readFrom(obj);
            obj = reader.nextObject();
            // DimStyle has returned its first unread object, so no further nextObject call is made
            // here.
            obj = dimStyle.readFrom(obj, reader);
        }

        // If DimStyle has already consumed a code 3 as decimal places, the object here is no
        // longer code 3 and the line type name is left unset.
        if (obj.getCode() == 3) {
            lineTypeName.readFrom(obj);
            obj = reader.nextObject();
        }

        // The first object that matches none of the expected codes is returned to the caller
        // unconsumed.
        return obj;
    }
}
