/*
 * Represents a typed object (type code 69) with two 32-bit tags made by TagFactory under the
 * subclass name "AcDbSectionSettings", plus one nested SectionSettingsBlock.
 */
package com.belvovio.metadata.internal.dxf.sections;

import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.TagFactory;

public class SectionSettings extends TypedObject {
    private Int32Tag originX;
    private Int32Tag originY;
    private SectionSettingsBlock settings;

    public final SectionSettingsBlock getSettings() {
        return settings;
    }

    public final Int32Tag getOriginX() {
        return originX;
    }

    public final Int32Tag getOriginY() {
        return originY;
    }

    public SectionSettings() {
        setTypeCode(69);
        originX = (Int32Tag) TagFactory.create(90, this, "AcDbSectionSettings");
        originY = (Int32Tag) TagFactory.create(91, this, "AcDbSectionSettings");
        // The block and its SectionDefaults build their tags with plain constructors, so those
        // tags receive no owner or subclass name.
        settings = new SectionSettingsBlock();
    }
}
