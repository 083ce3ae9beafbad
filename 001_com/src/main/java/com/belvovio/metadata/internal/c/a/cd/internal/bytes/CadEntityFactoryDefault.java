/*
 * Supplies the default reader factory. Most methods build a fresh CAD object for one entity, table
 * or style type and hand it to a matching reader together with the object's start index and the
 * loader context. The header, bit and char readers are built from the context, source or writer
 * alone. readDocument runs a DwgFileReader over the stream and stores the decoded data in the
 * record. Like the other factories, it keeps a private static registry that is shared only by
 * instances of this class.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultAttDefReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultAttribReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.EntryStream;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultLeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.RasterImageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLeaderStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultMLeaderStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLeaderContextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LwPolylineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.RegionReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultMLeaderContextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PlaceholderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Solid3dReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultViewReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Vertex2dReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultXRecordReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.HeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.HatchReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultBitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.charreaders.CharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.charreaders.DefaultCharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitSource;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.filereading.DwgFileReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.WipeoutReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.RevolvedSurfaceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.PlaneSurfaceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.ExtrudedSurfaceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.LoftedSurfaceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.entityreaders.SweptSurfaceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.maps.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadPlaceholderObject;
import com.belvovio.metadata.internal.c.a.cd.internal.options.LoadOptions;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class CadEntityFactoryDefault extends CategoryFunction {
    /**
     * Static and private: every CadEntityFactoryDefault instance reads and fills this single map,
     * while the compact and extended factories keep maps of their own.
     */
    private static HelperMap registry = new HelperMap();

    @Override
    protected HelperMap getReaderRegistry() {
        return registry;
    }

    @Override
    public LeaderReader createLeaderReader(int objectStartIndex, LoaderContext context) {
        // The leader, view, placeholder, hatch, wipeout and similar methods follow one pattern.
        // Each builds a new, empty target object and passes it with the given start index and
        // context, so every call returns an independent reader with its own target.
        return new DefaultLeaderReader(new CadLeader(), objectStartIndex, context);
    }

    @Override
    public ObjectReader createViewReader(int objectStartIndex, LoaderContext context) {
        return new DefaultViewReader(new CadViewTableObject(), objectStartIndex, context);
    }

    @Override
    public ObjectReader createAcDbPlaceholderReader(int objectStartIndex, LoaderContext context) {
        // The placeholder target is the internal CadPlaceholderObject, not one of the types in the
        // cadobjects package.
        return new PlaceholderReader(new CadPlaceholderObject(), objectStartIndex, context);
    }

    @Override
    public ObjectReader createHatchReader(int objectStartIndex, LoaderContext context) {
        return new HatchReader(new CadHatch(), objectStartIndex, context);
    }

    @Override
    public HeaderReader createHeaderReader(LoaderContext context) {
        // The header reader takes only the loader context, with no start index.
        return new DefaultHeaderReader(context);
    }

    @Override
    public ObjectReader createWipeoutReader(int objectStartIndex, LoaderContext context) {
        return new WipeoutReader(new CadWipeout(), objectStartIndex, context);
    }

    @Override
    public void readDocument(Stream stream, MetafileRecord holder, LoaderContext context, LoadOptions options) {
        try {
            // The decoder is bound to the stream, record and context when it is constructed, and
            // read then applies the load options. Its results are copied into the record with
            // setData only after read returns, so setData is never reached when read fails.
            DwgFileReader decoder = new DwgFileReader(stream, holder, context);
            decoder.read(options);
            holder.setData(decoder.getData());
        } catch (RuntimeException runtimeException) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Cannot process loading further due to incorrect file format structure.");
        }
    }

    @Override
    public ObjectReader createAttribReader(int objectStartIndex, LoaderContext context) {
        return new DefaultAttribReader(new CadAttrib(), objectStartIndex, context);
    }

    @Override
    public ObjectReader createAttDefReader(int objectStartIndex, LoaderContext context) {
        return new DefaultAttDefReader(new CadAttDef(), objectStartIndex, context);
    }

    @Override
    public EntryStream.Builder createEntryBuilder(EntryStream stream) {
        // Entry builders are made from the entry stream itself, not from a position and context
        // like the object readers.
        return new EntryStream.DefaultBuilder(stream);
    }

    @Override
    public ObjectReader createDimStyleReader(int streamPosition, LoaderContext context) {
        // Dimension styles are read into a CadDimensionStyleTable, a table object, through the
        // same position-and-context pattern as the entity readers.
        return new DimStyleReader(new CadDimensionStyleTable(), streamPosition, context);
    }

    @Override
    public ObjectReader createImageReader(int streamPosition, LoaderContext context) {
        // The raster image target comes from the CadRasterImage.createDefault factory method
        // instead of a constructor, so it starts with whatever defaults that method sets.
        return new RasterImageReader(CadRasterImage.createDefault(), streamPosition, context);
    }

    @Override
    public ObjectReader createLwPolylineReader(int streamPosition, LoaderContext context) {
        return new LwPolylineReader(new CadLwPolyline(), streamPosition, context);
    }

    @Override
    public BitReader createBitReader(BitSource reader) {
        // The bit reader wraps the given source directly and needs no context or stream position.
        return new DefaultBitReader(reader);
    }

    @Override
    public CharReader createCharReader(CadEntityWriter handler) {
        return new DefaultCharReader(handler);
    }

    @Override
    public MLeaderReader createMLeaderReader(int streamPosition, LoaderContext context) {
        // The base MLeaderReader class is used directly here, whereas the compact factory returns
        // its CompactMLeaderReader subclass for the same method.
        return new MLeaderReader(new CadMLeader(), streamPosition, context);

    }

    @Override
    public ObjectReader createVertex2dReader(int streamPosition, LoaderContext context) {
        return new Vertex2dReader(new Cad2DVertex(), streamPosition, context);

    }

    @Override
    public MLeaderStyleReader createMLeaderStyleReader(int streamPosition, LoaderContext context) {
        // Returns the default subtype, while the declared return type is the MLeaderStyleReader
        // base.
        return new DefaultMLeaderStyleReader(new CadMLeaderStyleObject(), streamPosition, context);

    }

    @Override
    public MLeaderContextReader createMLeaderContextReader(CadMLeader mLeaderEntity, LoaderContext context) {
        // Unlike the other creators, this one does not make a new target. The reader is built over
        // the context data taken from the multileader passed in, so the leader must already exist.
        // A null leader fails with a NullPointerException before any reader is created.
        return new DefaultMLeaderContextReader(mLeaderEntity.getContextData(), context);
    }

    @Override
    public ObjectReader createXRecordReader(int streamPosition, LoaderContext context) {
        // XRecords use the default reader here and the compact reader in the compact factory. Both
        // receive a new CadXRecord.
        return new DefaultXRecordReader(new CadXRecord(), streamPosition, context);
    }

    @Override
    public ObjectReader createRegionReader(int streamPosition, LoaderContext context) {
        return new RegionReader(new CadRegion(), streamPosition, context);
    }

    @Override
    public ObjectReader createSolid3dReader(int streamPosition, LoaderContext context) {
        return new Solid3dReader(new Cad3DSolid(), streamPosition, context);
    }

    /*
     Surface entities
     */

    @Override
    public ObjectReader createPlaneSurfaceReader(int streamPosition, LoaderContext mainLoader) {
        // The five surface creators name their context parameter mainLoader but use it the same
        // way as context elsewhere. Each pairs one surface type with its own reader from the
        // entityreaders package.
        return new PlaneSurfaceReader(new CadPlaneSurface(), streamPosition, mainLoader);
    }

    @Override
    public ObjectReader createExtrudedSurfaceReader(int streamPosition, LoaderContext mainLoader) {
        return new ExtrudedSurfaceReader(new CadExtrudedSurface(), streamPosition, mainLoader);
    }

    @Override
    public ObjectReader createLoftedSurfaceReader(int streamPosition, LoaderContext mainLoader) {
        return new LoftedSurfaceReader(new CadLoftedSurface(), streamPosition, mainLoader);
    }

    @Override
    public ObjectReader createRevolvedSurfaceReader(int streamPosition, LoaderContext mainLoader) {
        return new RevolvedSurfaceReader(new CadRevolvedSurface(), streamPosition, mainLoader);
    }

    @Override
    public ObjectReader createSweptSurfaceReader(int streamPosition, LoaderContext mainLoader) {
        return new SweptSurfaceReader(new CadSweptSurface(), streamPosition, mainLoader);
    }
}
