/*
 * Writes a CAD drawing's header variables as one binary header section on the parent writer's bit
 * stream. write() fixes the field order: start sentinel, a zeroed size placeholder, then each
 * variable looked up by attribute from the image header and passed to a typed writer, then section
 * size, CRC and end sentinel. Many steps are empty protected hooks, so a subclass sets the exact
 * layout by overriding them. The typed writers check each parameter's runtime class and emit
 * nothing when it does not match.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadheader;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcadVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadBoolParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadLongParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.dwg.pageandsection.writer.ICadWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitio.IntWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.SentinelBytes;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.settings.CadWriterSettings;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;
import java.util.List;

/**
 * A subclass fills in the empty hooks. It can rely on write() calling them in exactly the order
 * listed there.
 */
public class CadHeaderWriter extends CadEntityWriter implements ICadWriter {

    /**
     * Stored by the constructor. None of the methods here write to it directly; header bits go
     * through getBitStream() from the parent writer.
     */
    protected Stream stream;
    /**
     * Source of every header value. write() reads it again for each field rather than caching the
     * property map.
     */
    protected CadImage image;
    /**
     * Set by writeSizePlaceholder to the bit-stream position just before the zero value or values
     * it reserves, so it marks where those reserved zeros begin.
     */
    protected long startPosition;
    protected long endPosition;

    public CadHeaderWriter(Stream stream, CadImage image, CadWriterSettings settings) {
        super(settings);
        this.stream = stream;
        this.image = image;
    }

    @Override
    public void write() {
        // The fields carry no tags or names, so their position alone identifies them. Moving,
        // adding or dropping any call below shifts every later field for whatever reads the
        // section.
        writeStartSentinel();
        // The size cannot be known until all fields are written, so zeros are reserved here first.
        writeSizePlaceholder();
        writeSizeInBits();
        // Hooks run before the fixed defaults, so version-specific leading fields stay ahead of
        // them.
        writeRequiredVersions();
        writeDefaultValues();
        writeLegacyShort();
        writeCurrentViewportHandle();
        // Each lookup takes the first entry of the List stored for the attribute. If the lookup
        // yields null or an empty list, this line throws before anything is written for that
        // field.
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASO)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSHO)).get(0));
        // A hook placed between DIMSHO and PLINEGEN, so a version that needs a DIMSAV field gets
        // it at exactly this spot.
        writeDimsav();
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLINEGEN)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ORTHOMODE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.REGENMODE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FILLMODE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.QTEXTMODE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PSLTSCALE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMCHECK)).get(0));
        writeBlipmode();
        // Sits between the BLIPMODE hook and USRTIMER. In this class it writes nothing, so
        // USRTIMER follows LIMCHECK directly.
        writeUndocumentedBit();
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USRTIMER)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SKPOLY)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ANGDIR)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLFRAME)).get(0));
        writeAttreqAttdia();
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MIRRTEXT)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.WORLDVIEW)).get(0));
        writeWireframe();
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TILEMODE)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMCHECK)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VISRETAIN)).get(0));
        writeDelobj();
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DISPSILH)).get(0));
        writeBoolParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PELLIPSE)).get(0));
        // From here on, the short-typed variables go through writeShortParameter, with hooks such
        // as DRAGMODE, OSMODE, COORDS and PICKSTYLE placed between them.
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PROXYGRAPHICS)).get(0));
        writeDragmode();
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TREEDEPTH)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LUNITS)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LUPREC)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.AUNITS)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.AUPREC)).get(0));
        writeOsmode();
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ATTMODE)).get(0));
        writeCoords();
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PDMODE)).get(0));
        writePickstyle();
        writeLongsBeforeUseri1();
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI1)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI2)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI3)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI4)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERI5)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLINESEGS)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFU)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFV)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTYPE)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTAB1)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SURFTAB2)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SPLINETYPE)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHADEDGE)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SHADEDIF)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UNITMODE)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MAXACTVP)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ISOLINES)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLJUST)).get(0));
        writeShortParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTQLTY)).get(0));
        // The run of double-valued variables. A parameter that is not a CadDoubleParameter here
        // writes nothing and shifts every later bit.
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTSCALE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSIZE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TRACEWID)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.SKETCHINC)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FILLETRAD)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.THICKNESS)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ANGBASE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PDSIZE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLINEWID)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR1)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR2)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR3)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR4)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.USERR5)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERA)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERB)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERC)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CHAMFERD)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.FACETRES)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLSCALE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELTSCALE)).get(0));
        // MENUNAME goes through writeTextParameter, which calls the parent's writeText directly
        // instead of the overridable writeString.
        writeTextParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.MENUNAME)).get(0));
        // Dates need a CadDoubleParameter. Any other type throws ClassCastException in
        // writeDateParameter rather than being skipped.
        writeDateParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDCREATE)).get(0));
        writeDateParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDUPDATE)).get(0));
        writeLongsAfterTdupdate();
        writeDateParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDINDWG)).get(0));
        writeDateParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TDUSRTIMER)).get(0));
        writeColorParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CECOLOR)).get(0));
        // HANDSEED is written by the parent's writeHandle, not by writeHandleReference. It is
        // therefore emitted even in this class, where writeHandleReference does nothing.
        super.writeHandle((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.HANDSEED)).get(0));
        // The attribute is passed along with the parameter so an override of writeHandleReference
        // can tell which variable it is writing.
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CLAYER)).get(0),
                CadHeaderAttribute.CLAYER);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.TEXTSTYLE)).get(0),
                CadHeaderAttribute.TEXTSTYLE);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CELTYPE)).get(0),
                CadHeaderAttribute.CELTYPE);
        writeCmaterial();
        writeDimstyle();
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.CMLSTYLE)).get(0),
                CadHeaderAttribute.CMLSTYLE);
        writePsvpscale();
        // Point-like variables write one bit double per list entry, so the list length alone sets
        // how many doubles appear. A three-entry list writes three values.
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PINSBASE));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PEXTMIN));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PEXTMAX));
        // Limits use the raw double form instead of the bit-double form used for the points around
        // them.
        writeRawDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMMIN));
        writeRawDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PLIMMAX));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PELEVATION)).get(0));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSORG));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSXDIR));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSYDIR));
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.PUCSNAME)).get(0),
                CadHeaderAttribute.PUCSNAME);
        writePaperSpaceUcsOrtho();
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.INSBASE));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMIN));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.EXTMAX));
        writeRawDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMMIN));
        writeRawDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LIMMAX));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ELEVATION)).get(0));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSORG));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSXDIR));
        writeDoubleList((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSYDIR));
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCSNAME)).get(0),
                CadHeaderAttribute.UCSNAME);
        writeModelSpaceUcsOrtho();
        // Everything from this hook through DIMGAP, the later dimension groups and the dimension
        // handles forms the dimension-variable block, interleaved with version hooks.
        writeBeforeDimscale();
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSCALE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMASZ)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMEXO)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDLI)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMEXE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMRND)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMDLE)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTP)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTM)).get(0));
        writeDimfxlGroup();
        writeDimtolGroup();
        writeDimarcsym();
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTXT)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCEN)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTSZ)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMALTF)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMLFAC)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTVP)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMTFAC)).get(0));
        writeDoubleParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMGAP)).get(0));
        writeAfterDimgap();
        writeDimaltrndGroup();
        // The three dimension colours pass through writeColorParameter, which writes nothing
        // unless the value is held as a CadShortParameter.
        writeColorParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRD)).get(0));
        writeColorParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRE)).get(0));
        writeColorParameter((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMCLRT)).get(0));
        writeDimadecGroup();
        writeDimfxlon();
        writeDimtxtdirectionGroup();
        writeDimensionBlockHandles();
        writeDimensionLinetypeHandles();
        writeDimlwdDimlwe();
        // The table control objects follow in a fixed order: block, layer, style, linetype, view,
        // UCS, viewport, appid, then dimstyle.
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.BLOCK_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.BLOCK_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LAYER_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.LAYER_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.STYLE_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.STYLE_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LINETYPE_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.LINETYPE_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VIEW_CONTROL_OBJECT)).get(0),
                CadHeaderAttribute.VIEW_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.UCS_CONTROL_OBJECT)).get(0),
                CadHeaderAttribute.UCS_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.VPORT_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.VPORT_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.APPID_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.APPID_CONTROL_OBJECT);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT))
                .get(0), CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT);
        writeViewportEntityHeaderControl();
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ACAD_GROUP)).get(0),
                CadHeaderAttribute.ACAD_GROUP);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.ACAD_MLINESTYLE)).get(0),
                CadHeaderAttribute.ACAD_MLINESTYLE);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.NAMED_OBJECTS)).get(0),
                CadHeaderAttribute.NAMED_OBJECTS);
        // Dictionary and drawing-setting hooks come between the named-objects handle and the
        // paper-space and model-space block-record handles.
        writeTextStackAndDictionaries();
        writeExtraDictionaries();
        writeAfterDictionaries();
        writeDrawingSettings();
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties()
                .get(CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE)).get(0),
                CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties()
                .get(CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE)).get(0),
                CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BYLAYER)).get(0),
                CadHeaderAttribute.LTYPE_BYLAYER);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_BYBLOCK)).get(0),
                CadHeaderAttribute.LTYPE_BYBLOCK);
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.LTYPE_CONTINUOUS)).get(0),
                CadHeaderAttribute.LTYPE_CONTINUOUS);
        // The closing steps run only after all content. Section size and CRC can then cover every
        // field, and the end sentinel is the last thing written.
        writeTrailingVariables();
        writeSectionSize();
        writeCrc();
        writeEndSentinel();
    }

    /**
     * The values written here are the same for every image, since nothing is read from the header.
     * In order they are one bit double, three bit doubles of 1.0, the string "m", three empty
     * strings and two zero bit longs.
     */
    protected final void writeDefaultValues() {
        writeBitDouble(4.1214856408E11);
        for (int i = 0; i < 3; i++) {
            writeBitDouble(1.0);
        }
        writeString("m");
        for (int i = 0; i < 3; i++) {
            writeString(StringHelper.EMPTY);
        }
        writeBitLong(0);
        writeBitLong(0);
    }

    /**
     * A CadShortParameter becomes true only when its value is exactly 1, so 0, 2 or -1 all write a
     * false bit. A parameter of any other class writes no bit at all.
     */
    protected final void writeBoolParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadShortParameter.class)) {
            writeBit(((CadShortParameter) parameter).getValue() == 1);
        } else if (TypeConverter.isInstanceOf(parameter, CadBoolParameter.class)) {
            writeBit(((CadBoolParameter) parameter).getValue());
        }
    }

    /**
     * Only a CadShortParameter is written. Any other type produces no bits, so the next field
     * moves up into this field's place.
     */
    protected final void writeShortParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadShortParameter.class)) {
            writeBitShort(((CadShortParameter) parameter).getValue());
        }
    }

    /**
     * Accepts only CadDoubleParameter. A mismatch writes nothing rather than failing.
     */
    protected final void writeDoubleParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadDoubleParameter.class)) {
            writeBitDouble(((CadDoubleParameter) parameter).getValue());
        }
    }

    // Writes the whole days, then the milliseconds into the day.
    protected final void writeDateParameter(CadParameter parameter) {
        // The cast is unchecked, so a non-double parameter throws here before any bits are
        // written.
        CadDoubleParameter dateParameter = (CadDoubleParameter) parameter;
        int days = TypeConverter.toInt(dateParameter.getValue());
        // The fractional day is scaled by 86,400,000, the number of milliseconds in a day, and
        // then rounded. For 3.25, days is 3 and the fraction 0.25 gives 21,600,000 ms.
        double milliseconds = MathUtils.round((dateParameter.getValue() - days) * 8.64E07);
        // A fresh IntWriter over the same bit stream writes days and milliseconds back to back,
        // days first.
        IntWriter writer = new IntWriter(getBitStream());
        writer.write(days);
        writer.write(TypeConverter.toInt(milliseconds));
    }

    /**
     * The short value is widened to int before writeColor. Non-short parameters write nothing.
     */
    protected final void writeColorParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadShortParameter.class)) {
            writeColor((int) ((CadShortParameter) parameter).getValue());
        }
    }

    /**
     * Each element must be a CadDoubleParameter, or the cast throws partway through the list.
     * Doubles already written for earlier elements stay on the stream.
     */
    protected final void writeDoubleList(List<CadParameter> list) {
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                writeBitDouble(((CadDoubleParameter) (CadParameter) iterator.next()).getValue());
            }
        } finally {
            // Runs whether the loop finished or threw, so an iterator that is Disposable is always
            // released. A plain iterator is left alone.
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Same walk as writeDoubleList, but each value goes out through writeRawDouble. The two must
     * not be swapped for a given field.
     */
    protected final void writeRawDoubleList(List<CadParameter> list) {
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                writeRawDouble(((CadDoubleParameter) (CadParameter) iterator.next()).getValue());
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * The value is narrowed by a byte cast, so anything outside -128..127 wraps. For example, 200
     * becomes -56.
     */
    protected final void writeByteParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadShortParameter.class)) {
            writeByte((byte) ((CadShortParameter) parameter).getValue());
        }
    }

    /**
     * Any writeString call on this object, including one made by the parent class, goes through
     * here and encodes with the default code page.
     */
    @Override
    public void writeString(String value) {
        super.writeText(CodePages.Default, value);
    }

    /**
     * Calls the parent's writeText directly, so a subclass override of writeString does not affect
     * MENUNAME. Non-string parameters write nothing.
     */
    void writeTextParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadStringParameter.class)) {
            super.writeText(CodePages.Default, ((CadStringParameter) parameter).getValue());
        }
    }

    /**
     * Unlike writeTextParameter, this goes through writeString, so it follows any subclass
     * override of that method.
     */
    protected void writeStringParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadStringParameter.class)) {
            writeString(((CadStringParameter) parameter).getValue());
        }
    }

    /**
     * Only a CadLongParameter is written, and its value is cast to int before writeBitLong.
     */
    protected void writeLongParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadLongParameter.class)) {
            writeBitLong((int) ((CadLongParameter) parameter).getValue());
        }
    }

    /**
     * Writes the CadLongParameter value without the int cast used by writeLongParameter.
     */
    protected void writeLongLongParameter(CadParameter parameter) {
        if (TypeConverter.isInstanceOf(parameter, CadLongParameter.class)) {
            writeBitLongLong(TypeConverter.as(parameter, CadLongParameter.class).getValue());
        }
    }

    // Version-specific parts of the header; empty here, overridden by subclasses.
    protected void writePsvpscale() {}

    protected void writeRequiredVersions() {}

    protected void writeUndocumentedBit() {}

    protected void writeLongsBeforeUseri1() {}

    protected void writePaperSpaceUcsOrtho() {}

    protected void writeModelSpaceUcsOrtho() {}

    protected void writeDimtolGroup() {}

    protected void writeLegacyShort() {}

    protected void writeDimsav() {}

    protected void writeBlipmode() {}

    protected void writeAttreqAttdia() {}

    protected void writeWireframe() {}

    protected void writeDelobj() {}

    protected void writeDragmode() {}

    protected void writeOsmode() {}

    protected void writeCoords() {}

    protected void writePickstyle() {}

    protected void writeBeforeDimscale() {}

    protected void writeAfterDimgap() {}

    protected void writeViewportEntityHeaderControl() {}

    protected void writeDimaltrndGroup() {}

    protected void writeDimadecGroup() {}

    protected void writeDimensionBlockHandles() {}

    protected void writeDimlwdDimlwe() {}

    protected void writeTextStackAndDictionaries() {}

    protected void writeAfterDictionaries() {}

    protected void writeCurrentViewportHandle() {}

    protected void writeLongsAfterTdupdate() {}

    protected void writeCmaterial() {}

    /**
     * Unlike the empty hooks around it, this writes DIMSTYLE's handle reference by default. A
     * subclass that overrides it replaces that write rather than adding to it.
     */
    protected void writeDimstyle() {
        writeHandleReference((CadParameter) ((List) image.getHeader().getHeaderProperties().get(CadHeaderAttribute.DIMSTYLE)).get(0),
                CadHeaderAttribute.DIMSTYLE);
    }

    protected void writeDimarcsym() {}

    protected void writeDimfxlon() {}

    protected void writeDimfxlGroup() {}

    protected void writeDimtxtdirectionGroup() {}

    protected void writeDimensionLinetypeHandles() {}

    protected void writeTrailingVariables() {}

    protected void writeDrawingSettings() {}

    // Reserves room for the section size; newer versions reserve a second value.
    private void writeSizePlaceholder() {
        // Recorded before the zeros, so the position points at the first reserved value, not past
        // it.
        startPosition = getBitStream().getPosition();
        writeRawLong(0L);
        // && binds tighter than ||, so the maintenance test applies only to AC1024 and AC1027.
        // AC1032 always gets a second zero. AC1027 with maintenance 4 gets one too, while AC1027
        // with maintenance 3, or any other version, gets only the first.
        if (StringHelper.areEqual(getVersionInfo().getVersion(), CadAcadVersion.AC1032.toString())
                || (StringHelper.areEqual(getVersionInfo().getVersion(), CadAcadVersion.AC1024.toString())
                || StringHelper.areEqual(getVersionInfo().getVersion(), CadAcadVersion.AC1027.toString()))
                && getVersionInfo().getMaintenanceVersion() > 3) {
            writeRawLong(0L);
        }
    }

    /**
     * Called right after the size placeholder. It writes nothing here.
     */
    protected void writeSizeInBits() {}

    /**
     * Writes every byte of the fixed start marker in array order, with no length before it.
     */
    private void writeStartSentinel() {
        byte[] sentinel = SentinelBytes.HEADER_START;
        for (byte value : sentinel) {
            writeByte(value);
        }
    }

    /**
     * In this class every handle-reference step writes nothing, so only HANDSEED produces handle
     * bits.
     */
    protected void writeHandleReference(CadParameter parameter, CadHeaderAttribute attribute) {}

    /**
     * Runs after all header fields, so an override can measure from startPosition to the current
     * position.
     */
    protected void writeSectionSize() {}

    /**
     * Called after writeSectionSize and before the end sentinel, so an override sees the finished
     * contents and the size.
     */
    protected void writeCrc() {}

    protected void writeOptionalData() {}

    /**
     * Mirrors writeStartSentinel with the end marker's bytes. It must stay the final write of the
     * section.
     */
    private void writeEndSentinel() {
        byte[] sentinel = SentinelBytes.HEADER_END;
        for (byte value : sentinel) {
            writeByte(value);
        }
    }
}
