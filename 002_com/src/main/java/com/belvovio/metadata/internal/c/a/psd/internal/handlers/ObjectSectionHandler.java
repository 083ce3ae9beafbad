/*
 * Reads the header of a section record: a version number and three 32-bit fields, all signed and
 * read in a fixed order. A new ObjectFactory is created for each section and carries the version.
 * The SectionObject built from the caller's object replaces value[0], and the method always
 * returns true.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.values.ObjectFactory;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.emfplusparser.ObjectHandler;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.PsdObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.SectionObject;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public final class ObjectSectionHandler extends ObjectHandler {
    @Override
    public boolean process(PsdObject[] value, Stream2 stream) {
        SectionObject sectionObject = new SectionObject(value[0]);
        StreamReader streamReader = new StreamReader(stream);
        // The factory is created and attached before setVersion is called on it, because
        // getFactory() must not return an empty reference at that point.
        sectionObject.setFactory(new ObjectFactory());
        sectionObject.getFactory().setVersion(streamReader.readInt32());
        sectionObject.setFirst(streamReader.readInt32());
        sectionObject.setSecond(streamReader.readInt32());
        sectionObject.setThird(streamReader.readInt32());
        value[0] = sectionObject;
        return true;
    }
}
