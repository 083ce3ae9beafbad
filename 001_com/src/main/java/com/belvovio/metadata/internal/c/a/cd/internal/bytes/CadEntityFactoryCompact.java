/*
 * Supplies the compact variant of the reader factory. Each create method builds a new, empty CAD
 * object and wraps it in the reader, header writer or bit or char reader that fills it, passing
 * along the stream position and loader context it was given. Callers use the CategoryFunction
 * methods overridden here, so the concrete reader they get depends only on which factory instance
 * they hold. A private static registry gives every instance of this class one shared map, separate
 * from the maps of the other factory classes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlockControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LineTypeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CompactBitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CompactMLeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SplineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CompactViewReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.UcsControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CompactHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CompactXRecordReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.HeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.header.CadHeaderWriterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.header.CadHeaderWriterCompact;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitSource;
import com.belvovio.metadata.internal.c.a.cd.internal.charreaders.CharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.charreaders.CompactCharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.maps.HelperMap;

public class CadEntityFactoryCompact extends CategoryFunction {

    /**
     * Static, so all instances of this exact class share one map. A subclass that declares its own
     * field and override, as the extended factory does, gets a separate map.
     */
    private static HelperMap registry = new HelperMap();

    @Override
    protected HelperMap getReaderRegistry() {
        return registry;
    }

    @Override
    public HeaderReader createHeaderReader(LoaderContext context) {
        return new CompactHeaderReader(context);
    }

    @Override
    public ObjectReader createBlockControlReader(int streamPosition, LoaderContext context) {
        // The streamPosition argument is not used here. The control reader always receives the
        // fixed value 0x30, and the UCS and view control readers below do the same with their own
        // constants.
        return new BlockControlReader(new CadBlockTableObject(), 0x30, context);
    }

    @Override
    public ObjectReader createUcsControlReader(int streamPosition, LoaderContext context) {
        return new UcsControlReader(new CadUcsTableObject(), 0x3E, context);
    }

    @Override
    public ObjectReader createViewControlReader(int streamPosition, LoaderContext context) {
        return new ViewControlReader(new CadViewTableObject(), 0x3C, context);
    }

    @Override
    public ObjectReader createSplineReader(int streamPosition, LoaderContext context) {
        return new SplineReader(new CadSpline(), streamPosition, context);
    }

    @Override
    public CadHeaderWriterBase createPageReader(byte[] stream, MetafileRecord entry, LoaderContext context) {
        // Returns the compact header writer over the raw byte array and record. The extended
        // factory changes only this choice and keeps the other compact readers.
        return new CadHeaderWriterCompact(stream, entry, context);
    }

    @Override
    public BitReader createBitReader(BitSource reader) {
        // Unlike the object readers, the bit and char readers take no context and no position.
        // They are bound only to the source or writer passed in.
        return new CompactBitReader(reader);
    }

    @Override
    public CharReader createCharReader(CadEntityWriter handler) {
        return new CompactCharReader(handler);
    }

    @Override
    public ObjectReader createLTypeReader(int streamPosition, LoaderContext context) {
        return new LineTypeReader(new CadLineTypeTableObject(), streamPosition, context);
    }

    @Override
    public MLeaderReader createMLeaderReader(int streamPosition, LoaderContext context) {
        return new CompactMLeaderReader(new CadMLeader(), streamPosition, context);
    }

    @Override
    public ObjectReader createViewReader(int streamPosition, LoaderContext context) {
        // The view reader gets a fresh view table object, the same type the view control reader
        // uses, but it is given the stream position it was passed.
        return new CompactViewReader(new CadViewTableObject(), streamPosition, context);
    }

    @Override
    public ObjectReader createXRecordReader(int streamPosition, LoaderContext context) {
        return new CompactXRecordReader(new CadXRecord(), streamPosition, context);
    }
}
