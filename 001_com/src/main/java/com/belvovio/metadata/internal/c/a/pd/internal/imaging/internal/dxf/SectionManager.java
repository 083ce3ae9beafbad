package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.blocks.DxfEntityVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.IntegerParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ShortParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;

/**
 * Represents a section manager
 */
public class SectionManager extends DxfEntity {

    /**
     * Section flags
     */
    private ShortParameter sectionFlags;

    /**
     * Section count
     */
    private IntegerParameter sectionCount;

    /**
     * List of section handles
     */
    private ObjectList<StringParameter> sectionHandles;

    /**
     * Initializes a new instance of the {@code SectionManager} class
     */
    public SectionManager() {
        // Calls setCode(68) before the parameters are created, so the entity code is already set
        // when this object is passed to ParameterFactory.
        setCode(68);
        // The factory result is cast to ShortParameter. If the factory returns another type for
        // code 70 under "AcDbSectionManager", a ClassCastException is thrown here.
        sectionFlags = (ShortParameter) ParameterFactory.create(70, this, "AcDbSectionManager");
        // The same cast rule applies here: code 90 must yield an IntegerParameter.
        sectionCount = (IntegerParameter) ParameterFactory.create(90, this, "AcDbSectionManager");
        // Starts as an empty list of handles, and nothing in this class fills it.
        sectionHandles = new ObjectList<StringParameter>();
    }

    /**
     * Gets a list of section handles
     */
    public final ObjectList<StringParameter> getSectionHandles() {
        return sectionHandles;
    }

    /**
     * Sets a list of section handles
     */
    public final void setSectionHandles(ObjectList<StringParameter> value) {
        sectionHandles = value;
    }

    /**
     * Gets section count
     */
    public final IntegerParameter getSectionCount() {
        return sectionCount;
    }

    /**
     * Sets section count
     */
    public final void setSectionCount(IntegerParameter value) {
        sectionCount = value;
    }

    /**
     * Gets section flags
     */
    public final ShortParameter getSectionFlags() {
        return sectionFlags;
    }

    /**
     * Sets section flags
     */
    public final void setSectionFlags(ShortParameter value) {
        sectionFlags = value;
    }

    /**
     * Accepts visitor visiting this instance of the {@code SectionManager}
     */
    @Override
    public void accept(DxfEntityVisitor visitor) {
        // Double dispatch: the visitor's overload for SectionManager is chosen from the static
        // type of this.
        visitor.visit(this);
    }
}
