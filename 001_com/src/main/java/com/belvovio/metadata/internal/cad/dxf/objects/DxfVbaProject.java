/*
 * Holds a VBA project object with type code 79. It has a 32-bit version tag from TagFactory (code
 * 90, AcDbVbaProject marker) and a binary tag with code 310. getProjectData returns the byte array
 * that tag holds.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.BinaryTag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.cad.core.imaging.internal.tags.TagFactory;

public class DxfVbaProject extends TypedObject {
    private final Int32Tag versionNumber;
    private final BinaryTag projectData;

    public DxfVbaProject() {
        this.setTypeCode(79);
        this.versionNumber = (Int32Tag) TagFactory.create(90, this, "AcDbVbaProject");
        this.projectData = new BinaryTag(310, 1);
        // Seeds the binary tag with a zero-length array before any project bytes are stored.
        this.projectData.setData(new byte[0]);
    }

    public final int getVersionNumber() {
        return this.versionNumber.getValue();
    }

    public final byte[] getProjectData() {
        return this.projectData.getData();
    }
}
