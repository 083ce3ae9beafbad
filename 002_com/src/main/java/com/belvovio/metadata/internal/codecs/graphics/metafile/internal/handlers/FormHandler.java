/*
 * Parses a fixed-layout state record of four consecutive ints: a version written into the header,
 * a count, and an X and a Y offset. The record is given a fresh FormContext before any field is
 * read.
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.codecs.graphics.metafile.system.io.ByteStream;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.objects.FormContext;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.parsing.AngleRange;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.ContentItem;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.records.EmfPlusState;
import com.belvovio.metadata.internal.codecs.graphics.metafile.internal.binary.BinaryReader;

public final class FormHandler extends AngleRange {
    @Override
    public boolean handle(ContentItem[] item, ByteStream stream) {
        EmfPlusState ret = new EmfPlusState(item[0]);
        BinaryReader reader = new BinaryReader(stream);
        // A new FormContext is attached on every call, so context left by an earlier record is
        // never carried into this one.
        ret.setContext(new FormContext());
        ret.getHeader().setVersion(reader.readInt());
        ret.setCount(reader.readInt());
        ret.setOffsetX(reader.readInt());
        ret.setOffsetY(reader.readInt());

        item[0] = ret;
        return true;
    }
}
