/*
 * Describes one DXF class entry for a DWG object type, with each field held in a typed parameter
 * object that is built with its own number (1, 2, 3, 90, 91, 280 and 281). The getters and setters
 * pass values through to those parameter objects. typeCodeOf turns an entry name into a
 * DwgObjectType constant by looking up its position in typeNames. create goes the other way: it
 * builds a fully populated entry for a given type. accept hands the entry to a visitor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.BooleanParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

/**
 * Represents a dxf entry describing a dwg object type.
 *
 */
public class DwgDictionaryEntry
{
    /**
     * Each field wraps its value in a parameter object. The accessors read and write that object's
     * value rather than a plain Java field.
     */
    private final StringParameter name = new StringParameter(1);
    private final StringParameter ownerHandle = new StringParameter(2);
    private final StringParameter reactorHandle = new StringParameter(3);
    private final IntegerParameter flags = new IntegerParameter(90);
    /**
     * This field is the only one that is not final, because setReactors swaps the whole parameter
     * object instead of setting its value.
     */
    private IntegerParameter reactors = new IntegerParameter(91);
    private final BooleanParameter hardOwner = new BooleanParameter(280);
    private final BooleanParameter cloning = new BooleanParameter(281);

	// Properties
	/**
     * Gets the dxf type code associated with the entry.
     *
     */
    public final int getTypeCode() {
        // The type code is never stored. It is worked out from the current name on every call, so
        // renaming the entry changes its code. For example, the name "Image" gives IMAGE (7).
        return typeCodeOf(getName());
    }

    /**
     * The name of the dxf entry.
     *
     */
    public final String getName() {
		return name.getValue();
	}

	public final void setName(String value) {
		name.setValue(value);
	}

	/**
     * Gets the object ownership handle.
     *
     */
    public final String getOwnerHandle() {
		return ownerHandle.getValue();
	}

	public final void setOwnerHandle(String value) {
		ownerHandle.setValue(value);
	}

    /**
     * Gets the reference to an object that is reactor of the object.
     *
     */
    public final String getReactorHandle() {
		return reactorHandle.getValue();
	}

	public final void setReactorHandle(String value) {
		reactorHandle.setValue(value);
	}

	/**
     * Gets ODA/RX object flags.
     *
     */
    public final int getFlags() {
		// The stored value is unboxed from Integer here, so it must have been set before this is
		// read. create always sets it.
		return (Integer) flags.getValue();
	}

	public final void setFlags(int value) {
		flags.setValue((int) value);
	}

	/**
     * Gets the size of the reactors.
     *
     */
    public final IntegerParameter getReactors() {
        // This returns the live parameter object, so a caller can change the reactor count in
        // place without calling setReactors.
        return reactors;
    }

    public final void setReactors(IntegerParameter value) {
        reactors = value;
    }

    /**
     * Gets the object ownership hard flag.
     *
     */
    public final boolean isHardOwner() {
		return (Boolean) hardOwner.getValue();
	}

	public final void setHardOwner(boolean value) {
		hardOwner.setValue((boolean) value);
	}

	/**
     * Gets the object cloning flag.
     *
     */
    public final boolean isCloning() {
		return (Boolean) cloning.getValue();
	}

	public final void setCloning(boolean value) {
		cloning.setValue((boolean) value);
	}

	// Methods
	public static final KeywordTable typeNames = new KeywordTable("ACDBDICTIONARYWDFLT", "ACDBPLACEHOLDER", "ARCALIGNEDTEXT", "DICTIONARYVAR", "HATCH", "IDBUFFER", "IMAGE", "IMAGEDEF", "IMAGEDEF_REACTOR", "LAYER_INDEX", "LAYOUT", "LWPOLYLINE", "OBJECT_PTR", "OLE2FRAME", "PLOTSETTINGS", "RASTERVARIABLES", "RTEXT", "SORTENTSTABLE", "SPATIAL_INDEX", "SPATIAL_FILTER", "WIPEOUT", "WIPEOUTVARIABLES");

    /**
     * Gets the dxf type code of the given name.
     *
     * @param name The dxf entry name.
     */
    public static int typeCodeOf(String name)
    {
        // The name is upper-cased first, so the lookup ignores case. For example, "hatch" and
        // "HATCH" both find position 4.
        switch (typeNames.indexOf(StringHelper.toUpperInvariant(name)))
        {
            // typeNames lists the names in the same order as the DwgObjectType constants, so
            // position i maps to constant i + 1. Position 0 gives ACDBDICTIONARYWDFLT (1) and
            // position 21 gives WIPEOUTVARIABLES (22).
            case 0:
                return DwgObjectType.ACDBDICTIONARYWDFLT;
            case 1:
                return DwgObjectType.ACDBPLACEHOLDER;
            case 2:
                return DwgObjectType.ARCALIGNEDTEXT;
            case 3:
                return DwgObjectType.DICTIONARYVAR;
            case 4:
                return DwgObjectType.HATCH;
            case 5:
                return DwgObjectType.IDBUFFER;
            case 6:
                return DwgObjectType.IMAGE;
            case 7:
                return DwgObjectType.IMAGEDEF;
            case 8:
                return DwgObjectType.IMAGEDEF_REACTOR;
            case 9:
                return DwgObjectType.LAYER_INDEX;
            case 10:
                return DwgObjectType.LAYOUT;
            case 11:
                return DwgObjectType.LWPOLYLINE;
            case 12:
                return DwgObjectType.OBJECT_PTR;
            case 13:
                return DwgObjectType.OLE2FRAME;
            case 14:
                return DwgObjectType.PLOTSETTINGS;
            case 15:
                return DwgObjectType.RASTERVARIABLES;
            case 16:
                return DwgObjectType.RTEXT;
            case 17:
                return DwgObjectType.SORTENTSTABLE;
            case 18:
                return DwgObjectType.SPATIAL_INDEX;
            case 19:
                return DwgObjectType.SPATIAL_FILTER;
            case 20:
                return DwgObjectType.WIPEOUT;
            case 21:
                return DwgObjectType.WIPEOUTVARIABLES;
        }
        // Any position outside 0 to 21, such as a name missing from typeNames, falls through to
        // NONE (0).
        return DwgObjectType.NONE;
    }

    /**
     * Create instance of {@link DwgDictionaryEntry}.
     *
     * @param objectType Dwg object type.
     */
    public static DwgDictionaryEntry create(int objectType)
    {
        // The entry's name comes from the constant's registered name. Every entry starts with the
        // same reactor handle, a reactor count of 0, flags 0 and both booleans false. The switch
        // then overrides only what differs for each type.
        DwgDictionaryEntry entry = new DwgDictionaryEntry();
        entry.setName(EnumHelper.getName(DwgObjectType.class, objectType));
        entry.setReactorHandle("ISM");
        // The count is set on the existing parameter object, because setReactors would replace the
        // object itself.
        entry.reactors.setValue(0);
        entry.setFlags(0);
        entry.setHardOwner(false);
        entry.setCloning(false);

        // Every known type sets its owner handle to a class name. Only ARCALIGNEDTEXT, HATCH,
        // IMAGE, LWPOLYLINE, OLE2FRAME, RTEXT and WIPEOUT turn cloning on. Only four types change
        // the flags.
        switch (objectType)
        {
            case DwgObjectType.ACDBDICTIONARYWDFLT:
                entry.setOwnerHandle("AcDbDictionaryWithDefault");
                break;
            case DwgObjectType.ACDBPLACEHOLDER:
                entry.setOwnerHandle("AcDbPlaceHolder");
                break;
            case DwgObjectType.ARCALIGNEDTEXT:
                entry.setOwnerHandle("AcDbArcAlignedText");
                entry.setCloning(true);
                break;
            case DwgObjectType.DICTIONARYVAR:
                entry.setOwnerHandle("AcDbDictionaryVar");
                break;
            case DwgObjectType.HATCH:
                entry.setOwnerHandle("AcDbHatch");
                entry.setCloning(true);
                break;
            case DwgObjectType.IDBUFFER:
                entry.setOwnerHandle("AcDbIdBuffer");
                break;
            case DwgObjectType.IMAGE:
                entry.setOwnerHandle("AcDbRasterImage");
                // IMAGE and WIPEOUT are the only types with flags 127.
                entry.setFlags(127);
                entry.setCloning(true);
                break;
            case DwgObjectType.IMAGEDEF:
                entry.setOwnerHandle("AcDbRasterImageDef");
                break;
            case DwgObjectType.IMAGEDEF_REACTOR:
                entry.setOwnerHandle("AcDbRasterImageDefReactor");
                // IMAGEDEF_REACTOR and OBJECT_PTR are the only types with flags 1.
                entry.setFlags(1);
                break;
            case DwgObjectType.LAYER_INDEX:
                entry.setOwnerHandle("AcDbLayerIndex");
                break;
            case DwgObjectType.LAYOUT:
                entry.setOwnerHandle("AcDbLayout");
                break;
            case DwgObjectType.LWPOLYLINE:
                entry.setOwnerHandle("AcDbPolyline");
                entry.setCloning(true);
                break;
            case DwgObjectType.OBJECT_PTR:
                entry.setOwnerHandle("CAseDLPNTableRecord");
                entry.setFlags(1);
                break;
            case DwgObjectType.OLE2FRAME:
                entry.setOwnerHandle("AcDbOle2Frame");
                entry.setCloning(true);
                break;
            case DwgObjectType.PLOTSETTINGS:
                entry.setOwnerHandle("AcDbPlotSettings");
                break;
            case DwgObjectType.RASTERVARIABLES:
                entry.setOwnerHandle("AcDbRasterVariables");
                break;
            case DwgObjectType.RTEXT:
                entry.setOwnerHandle("RText");
                entry.setCloning(true);
                break;
            case DwgObjectType.SORTENTSTABLE:
                entry.setOwnerHandle("AcDbSortentsTable");
                break;
            case DwgObjectType.SPATIAL_INDEX:
                entry.setOwnerHandle("AcDbSpatialIndex");
                break;
            case DwgObjectType.SPATIAL_FILTER:
                entry.setOwnerHandle("AcDbSpatialFilter");
                break;
            case DwgObjectType.WIPEOUT:
                entry.setOwnerHandle("AcDbWipeout");
                entry.setFlags(127);
                entry.setCloning(true);
                break;
            case DwgObjectType.WIPEOUTVARIABLES:
                entry.setOwnerHandle("AcDbWipeoutVariables");
                break;
            default:
                // NONE, or any value outside 1 to 22, throws here, so no entry is returned for it.
                throw new NotSupportedException();
        }

        return entry;
    }

    /**
     * The direct flag is not used. The visitor always receives this entry.
     */
    public void accept(DxfEntityVisitor visitor, boolean direct) {
        visitor.visit(this);
    }
}
