package com.belvovio.metadata.internal.imaging.raster2.cad.internal.records;

import com.belvovio.metadata.internal.cad.dxf.objects.AbstractDbObject;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.Int16Tag;
import com.belvovio.metadata.internal.imaging.raster2.cad.internal.tags.StringTag;

/**
 * Table record for one registered application, holding the name (code 2) and standard flags (code
 * 70) under the AcDbRegAppTableRecord marker.
 */
public class RegAppRecord extends AbstractDbObject {
    // <summary>
    //     Initializes a new instance of the <see cref="RegAppRecord" /> class.
    // </summary>
    public RegAppRecord() {
        // Field initializers run before this constructor body, so both tags already exist when
        // they are registered here. The name tag is added before the flags tag.
        this.addTag("AcDbRegAppTableRecord", this.appName);
        this.addTag("AcDbRegAppTableRecord", this.flags);
    }

    // <summary>
    //     code 2
    //     Registered application name, e.g.:ACAD
    // </summary>
    private final StringTag appName = new StringTag(2);

    public final String getAppName() {
        return this.appName.getValue();
    }

    public final void setAppName(String value) {
        this.appName.setValue(value);
    }

    /**
     * Flags have no setter. For example, 48 sets bits 16 and 32, meaning an external dependency
     * that has been resolved.
     */
    public final short getFlags() {
        return this.flags.getValue();
    }

    // <summary>
    //     code 70
    //     Standard flag values (bit-coded values)
    //     • 16: If set, table record is externally dependent
    //     • 32: If this bit and bit 16 are set, the externally dependent reference has been resolved
    //     • 64: If set, then table record is referenced externally (dependent file cannot be modified or deleted from the database)
    // </summary>
    private final Int16Tag flags = new Int16Tag(70);
}
