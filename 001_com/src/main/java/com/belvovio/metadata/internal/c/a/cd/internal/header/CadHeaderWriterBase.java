/*
 * Fills a CAD document's header property map by reading header fields in one fixed order.
 * writeHeaderAttributes first calls loadHeaderBytes to isolate the section. It then runs a long
 * sequence of typed reads (bits, shorts, doubles, dates, points, color indexes, handles, strings).
 * Each read stores its attribute as a list of group-code/value pairs in the document's CadHeader.
 * The values come from the read methods of LayoutBase, so the call order must match the layout
 * being read. Empty protected hooks sit between the fixed reads, so subclasses can read or skip
 * extra fields at exactly those points.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.header;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.internal.context.ReaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadDocument;
import com.belvovio.metadata.internal.cd.internal.xdata.CompressedNumber;
import com.belvovio.metadata.internal.c.a.cd.internal.handles.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.LayoutBase;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.gy.HeaderValueFactory;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Every value comes from the inherited read methods. Only the add methods write into the header,
 * and each one registers a fresh list for its attribute before filling it.
 */
public class CadHeaderWriterBase extends LayoutBase {
    /**
     * Holds the whole buffer passed to the constructor until loadHeaderBytes replaces it with the
     * bit form of the section data alone.
     */
    private byte[] headerBytes;

    /**
     * This is the document's own header object, so every add method writes directly into the
     * document's header properties.
     */
    private CadHeader header;

    /**
     * Kept only for addDimStyleHandle, which searches the document's dimension style tables.
     */
    private CadDocument cadDocument;

    protected final byte[] getHeaderBytes() {
        return this.headerBytes;
    }

    protected final void setHeaderBytes(byte[] headerBytes) {
        this.headerBytes = headerBytes;
    }

    protected final CadHeader getHeader() {
        return this.header;
    }

    protected final void setHeader(CadHeader header) {
        this.header = header;
    }

    /**
     * The header is taken from cadDocument right away, so cadDocument must not be null. The bytes
     * are stored as given and are not checked until loadHeaderBytes runs.
     */
    public CadHeaderWriterBase(byte[] bytes, CadDocument cadDocument, ReaderContext context) {
        super(context);
        this.cadDocument = cadDocument;
        this.setHeader(cadDocument.getHeader());
        this.setHeaderBytes(bytes);
    }

    /**
     * Each call consumes its field before the next one reads, so inserting, removing or reordering
     * any call shifts every later value. The empty hooks keep their slots so that a subclass
     * override reads at exactly that point.
     */
    @Override
    public void writeHeaderAttributes() {
        // Must run first, because every later read works on the section bits it prepares.
        this.loadHeaderBytes();
        this.writeAfterHeaderLoad();
        this.writeBeforeReservedValues();
        // Four doubles, four strings and two ints are read and dropped, so the next read starts at
        // the units hook.
        this.skipReservedValues();
        this.writeUnitsSection();
        this.writeRenderSection();
        // Single-bit flags are stored as short 1 or 0 under code 70.
        this.addFlag(CadHeaderAttribute.DIMASO);
        this.addFlag(CadHeaderAttribute.DIMSHO);
        this.writeDisplaySection();
        this.addFlag(CadHeaderAttribute.PLINEGEN);
        this.addFlag(CadHeaderAttribute.ORTHOMODE);
        this.addFlag(CadHeaderAttribute.REGENMODE);
        this.addFlag(CadHeaderAttribute.FILLMODE);
        this.addFlag(CadHeaderAttribute.QTEXTMODE);
        this.addFlag(CadHeaderAttribute.PSLTSCALE);
        this.addFlag(CadHeaderAttribute.LIMCHECK);
        this.writeDrawingSection();
        this.writeHandleSeedSection();
        this.addFlag(CadHeaderAttribute.USRTIMER);
        this.addFlag(CadHeaderAttribute.SKPOLY);
        this.addFlag(CadHeaderAttribute.ANGDIR);
        this.addFlag(CadHeaderAttribute.SPLFRAME);
        this.writeEditingSection();
        this.addFlag(CadHeaderAttribute.MIRRTEXT);
        this.addFlag(CadHeaderAttribute.WORLDVIEW);
        this.writeSnapSection();
        this.addFlag(CadHeaderAttribute.TILEMODE);
        this.addFlag(CadHeaderAttribute.PLIMCHECK);
        this.addFlag(CadHeaderAttribute.VISRETAIN);
        this.writeViewSection();
        this.addFlag(CadHeaderAttribute.DISPSILH);
        this.addFlag(CadHeaderAttribute.PELLIPSE);
        // From here on, addShort stores each short value under code 70.
        this.addShort(CadHeaderAttribute.PROXYGRAPHICS);
        this.writeDimensionSection();
        this.addShort(CadHeaderAttribute.TREEDEPTH);
        this.addShort(CadHeaderAttribute.LUNITS);
        this.addShort(CadHeaderAttribute.LUPREC);
        this.addShort(CadHeaderAttribute.AUNITS);
        this.addShort(CadHeaderAttribute.AUPREC);
        this.writeTextSection();
        this.addShort(CadHeaderAttribute.ATTMODE);
        this.writeAttributeSection();
        this.addShort(CadHeaderAttribute.PDMODE);
        this.writeTableSection();
        this.writeMiscSection();
        this.addShort(CadHeaderAttribute.USERI1);
        this.addShort(CadHeaderAttribute.USERI2);
        this.addShort(CadHeaderAttribute.USERI3);
        this.addShort(CadHeaderAttribute.USERI4);
        this.addShort(CadHeaderAttribute.USERI5);
        this.addShort(CadHeaderAttribute.SPLINESEGS);
        this.addShort(CadHeaderAttribute.SURFU);
        this.addShort(CadHeaderAttribute.SURFV);
        this.addShort(CadHeaderAttribute.SURFTYPE);
        this.addShort(CadHeaderAttribute.SURFTAB1);
        this.addShort(CadHeaderAttribute.SURFTAB2);
        this.addShort(CadHeaderAttribute.SPLINETYPE);
        this.addShort(CadHeaderAttribute.SHADEDGE);
        this.addShort(CadHeaderAttribute.SHADEDIF);
        this.addShort(CadHeaderAttribute.UNITMODE);
        this.addShort(CadHeaderAttribute.MAXACTVP);
        this.addShort(CadHeaderAttribute.ISOLINES);
        this.addShort(CadHeaderAttribute.CMLJUST);
        this.addShort(CadHeaderAttribute.TEXTQLTY);
        // Doubles use code 40, except ANGBASE, which is stored under code 50.
        this.addDouble(CadHeaderAttribute.LTSCALE, 40);
        this.addDouble(CadHeaderAttribute.TEXTSIZE, 40);
        this.addDouble(CadHeaderAttribute.TRACEWID, 40);
        this.addDouble(CadHeaderAttribute.SKETCHINC, 40);
        this.addDouble(CadHeaderAttribute.FILLETRAD, 40);
        this.addDouble(CadHeaderAttribute.THICKNESS, 40);
        this.addDouble(CadHeaderAttribute.ANGBASE, 50);
        this.addDouble(CadHeaderAttribute.PDSIZE, 40);
        this.addDouble(CadHeaderAttribute.PLINEWID, 40);
        this.addDouble(CadHeaderAttribute.USERR1, 40);
        this.addDouble(CadHeaderAttribute.USERR2, 40);
        this.addDouble(CadHeaderAttribute.USERR3, 40);
        this.addDouble(CadHeaderAttribute.USERR4, 40);
        this.addDouble(CadHeaderAttribute.USERR5, 40);
        this.addDouble(CadHeaderAttribute.CHAMFERA, 40);
        this.addDouble(CadHeaderAttribute.CHAMFERB, 40);
        this.addDouble(CadHeaderAttribute.CHAMFERC, 40);
        this.addDouble(CadHeaderAttribute.CHAMFERD, 40);
        this.addDouble(CadHeaderAttribute.FACETRES, 40);
        this.addDouble(CadHeaderAttribute.CMLSCALE, 40);
        this.addDouble(CadHeaderAttribute.CELTSCALE, 40);
        // Read through readText, so the stored string is the decoded one, under code 1.
        this.addString(CadHeaderAttribute.MENUNAME, 1);
        // Each date takes two int reads, days and then milliseconds, combined into one double.
        this.addDate(CadHeaderAttribute.TDCREATE, 40);
        this.addDate(CadHeaderAttribute.TDUPDATE, 40);
        this.writeMiscSectionTwo();
        this.addDate(CadHeaderAttribute.TDINDWG, 40);
        this.addDate(CadHeaderAttribute.TDUSRTIMER, 40);
        // addHandle reads a color index and stores it under code 62.
        this.addHandle(CadHeaderAttribute.CECOLOR);
        // The handle seed is a compressed number stored as a formatted string, not a handle
        // reference.
        this.addHandleSeed(CadHeaderAttribute.HANDSEED, 5);
        // In this class addHandleReference only consumes a handle; the attribute and code passed
        // in are not stored.
        this.addHandleReference(CadHeaderAttribute.CLAYER, 8);
        this.addHandleReference(CadHeaderAttribute.TEXTSTYLE, 7);
        this.addHandleReference(CadHeaderAttribute.CELTYPE, 6);
        this.writeCustomSection();
        // Reads a handle and records DIMSTYLE only when a matching dimension style exists.
        this.addDimStyleHandle();
        this.addHandleReference(CadHeaderAttribute.CMLSTYLE, 2);
        this.writeStyleSection();
        // Three-coordinate points are read with readDouble under codes 10, 20 and 30.
        // Two-coordinate points are read with readRawDouble under codes 10 and 20.
        this.addPoint3D(CadHeaderAttribute.PINSBASE);
        this.addPoint3D(CadHeaderAttribute.PEXTMIN);
        this.addPoint3D(CadHeaderAttribute.PEXTMAX);
        this.addPoint2D(CadHeaderAttribute.PLIMMIN);
        this.addPoint2D(CadHeaderAttribute.PLIMMAX);
        this.addDouble(CadHeaderAttribute.PELEVATION, 40);
        this.addPoint3D(CadHeaderAttribute.PUCSORG);
        this.addPoint3D(CadHeaderAttribute.PUCSXDIR);
        this.addPoint3D(CadHeaderAttribute.PUCSYDIR);
        this.addHandleReference(CadHeaderAttribute.PUCSNAME, 2);
        this.writeViewportSection();
        // The same run of points, elevation and UCS handle repeats for the second set of
        // attributes.
        this.addPoint3D(CadHeaderAttribute.INSBASE);
        this.addPoint3D(CadHeaderAttribute.EXTMIN);
        this.addPoint3D(CadHeaderAttribute.EXTMAX);
        this.addPoint2D(CadHeaderAttribute.LIMMIN);
        this.addPoint2D(CadHeaderAttribute.LIMMAX);
        this.addDouble(CadHeaderAttribute.ELEVATION, 40);
        this.addPoint3D(CadHeaderAttribute.UCSORG);
        this.addPoint3D(CadHeaderAttribute.UCSXDIR);
        this.addPoint3D(CadHeaderAttribute.UCSYDIR);
        this.addHandleReference(CadHeaderAttribute.UCSNAME, 2);
        this.writeUcsSection();
        this.writeAppIdSection();
        this.addDouble(CadHeaderAttribute.DIMSCALE, 40);
        this.addDouble(CadHeaderAttribute.DIMASZ, 40);
        this.addDouble(CadHeaderAttribute.DIMEXO, 40);
        this.addDouble(CadHeaderAttribute.DIMDLI, 40);
        this.addDouble(CadHeaderAttribute.DIMEXE, 40);
        this.addDouble(CadHeaderAttribute.DIMRND, 40);
        this.addDouble(CadHeaderAttribute.DIMDLE, 40);
        this.addDouble(CadHeaderAttribute.DIMTP, 40);
        this.addDouble(CadHeaderAttribute.DIMTM, 40);
        this.writeTolSection();
        this.writeObjectSection();
        this.writeBeforeDimTxt();
        this.addDouble(CadHeaderAttribute.DIMTXT, 40);
        this.addDouble(CadHeaderAttribute.DIMCEN, 40);
        this.addDouble(CadHeaderAttribute.DIMTSZ, 40);
        this.addDouble(CadHeaderAttribute.DIMALTF, 40);
        this.addDouble(CadHeaderAttribute.DIMLFAC, 40);
        this.addDouble(CadHeaderAttribute.DIMTVP, 40);
        this.addDouble(CadHeaderAttribute.DIMTFAC, 40);
        this.addDouble(CadHeaderAttribute.DIMGAP, 40);
        this.writeLayerSection();
        this.writeDimStyleSection();
        // These color indexes use code 70, while CECOLOR uses 62.
        this.addColorIndex(CadHeaderAttribute.DIMCLRD, 70);
        this.addColorIndex(CadHeaderAttribute.DIMCLRE, 70);
        this.addColorIndex(CadHeaderAttribute.DIMCLRT, 70);
        this.writeAfterDimColors();
        this.writeDimTailSection();
        this.writeBeforeGroupSection();
        this.writeGroupSection();
        this.writeBeforeMlineSection();
        this.writeMlineSection();
        // Nine control-object handles in a row, each consumed by addHandleReference.
        this.addHandleReference(CadHeaderAttribute.BLOCK_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.LAYER_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.STYLE_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.LINETYPE_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.VIEW_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.UCS_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.VPORT_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.APPID_CONTROL_OBJECT, 5);
        this.addHandleReference(CadHeaderAttribute.DIMSTYLE_CONTROL_OBJECT, 5);
        this.writeBlockSection();
        this.addHandleReference(CadHeaderAttribute.ACAD_GROUP, 5);
        this.addHandleReference(CadHeaderAttribute.ACAD_MLINESTYLE, 5);
        this.addHandleReference(CadHeaderAttribute.NAMED_OBJECTS, 5);
        this.writeNamedObjectsSection();
        // Five further handles are read and dropped here, unless a subclass overrides
        // writeControlObjects.
        this.writeControlObjects();
        this.writeLtypeSection();
        this.writeExtraSection();
        this.addHandleReference(CadHeaderAttribute.LTYPE_BLOCK_RECORD_PAPER_SPACE, 5);
        this.addHandleReference(CadHeaderAttribute.LTYPE_BLOCK_RECORD_MODEL_SPACE, 5);
        this.addHandleReference(CadHeaderAttribute.LTYPE_BYLAYER, 5);
        this.addHandleReference(CadHeaderAttribute.LTYPE_BYBLOCK, 5);
        this.addHandleReference(CadHeaderAttribute.LTYPE_CONTINUOUS, 5);
        // The trailing hook is the last step, after all fixed reads.
        this.writeTrailingSection();
    }

    @Override
    public String readText() {
        return this.decodeText(super.readRawText());
    }

    protected final void addFlag(CadHeaderAttribute attribute) {
        // A set bit gives the pair (70, 1) and a clear bit gives (70, 0), both as short.
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(70, (Object)(short)(this.readBit() ? 1 : 0)));
    }

    protected final void addBoolean(CadHeaderAttribute attribute, int code) {
        // Unlike addFlag, the bit keeps its Boolean type and uses the caller's code.
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readBit()));
    }

    protected final void addShort(CadHeaderAttribute attribute) {
        // Shorthand for addShortValue with the default code 70.
        this.addShortValue(attribute, 70);
    }

    protected final void addShortValue(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readShort()));
    }

    protected final void addLong(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readLong()));
    }

    /**
     * Reads an int and widens it to long, so the stored type matches addLong. It is not final, so
     * a subclass may read the value differently.
     */
    protected void addLongFromGroup(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)(long)this.readInt()));
    }

    protected final void addDouble(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readDouble()));
    }

    protected final void addPoint3D(CadHeaderAttribute attribute) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(10, (Object)this.readDouble()));
        values.addItem(HeaderValueFactory.create(20, (Object)this.readDouble()));
        values.addItem(HeaderValueFactory.create(30, (Object)this.readDouble()));
    }

    protected final void addPoint2D(CadHeaderAttribute attribute) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(10, (Object)this.readRawDouble()));
        values.addItem(HeaderValueFactory.create(20, (Object)this.readRawDouble()));
    }

    /**
     * Masking with 255 turns the signed byte into the range 0 to 255 before narrowing, so a byte
     * read as -1 is stored as 255.
     */
    protected final void addByte(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)(short)(this.readByte() & 255)));
    }

    // Unpacks the packed flag bits into separate header values.
    protected final void addFlagBits() {
        // Bit layout: bits 0 to 4 are the line weight index, bits 5 and 6 the end caps, and bits 7
        // and 8 the join style. Bits 9 to 14 except bit 12 are single flags, and bit 12 and all
        // bits above 14 are ignored.
        int flags = this.readInt();
        short lineWeight = (short)this.decodeLineWeight(flags);
        // For example, flags 615 gives index 7 and weight 25, end caps (615 & 96) >> 5 = 3, and
        // join style 0. LWDISPLAY is false because bit 9 (512) is set.
        short endCaps = (short)((flags & 96) >> 5);
        short joinStyle = (short)((flags & 384) >> 7);
        // LWDISPLAY and XEDIT are true when their bits are clear, the reverse of the three flags
        // below.
        boolean lwDisplay = (flags & 512) != 512;
        boolean xEdit = (flags & 1024) != 1024;
        boolean extNames = (flags & 2048) == 2048;
        boolean pstyleMode = (flags & 8192) == 8192;
        boolean oleStartup = (flags & 16384) == 16384;
        // Each part becomes its own attribute: code 370 for the weight, 280 for end caps and join
        // style, and 290 for the booleans.
        this.addValue((Object)Short.valueOf(lineWeight), CadHeaderAttribute.CELWEIGHT, 370);
        this.addValue((Object)Short.valueOf(endCaps), CadHeaderAttribute.ENDCAPS, 280);
        this.addValue((Object)Short.valueOf(joinStyle), CadHeaderAttribute.JOINSTYLE, 280);
        this.addValue((Object)Boolean.valueOf(lwDisplay), CadHeaderAttribute.LWDISPLAY, 290);
        this.addValue((Object)Boolean.valueOf(xEdit), CadHeaderAttribute.XEDIT, 290);
        this.addValue((Object)Boolean.valueOf(extNames), CadHeaderAttribute.EXTNAMES, 290);
        this.addValue((Object)Boolean.valueOf(pstyleMode), CadHeaderAttribute.PSTYLEMODE, 290);
        this.addValue((Object)Boolean.valueOf(oleStartup), CadHeaderAttribute.OLESTARTUP, 290);
    }

    // Maps the 5-bit line weight index to its value.
    protected final int decodeLineWeight(int flags) {
        // Only the low five bits count, so every index lies in 0 to 31. Indexes 24 to 28 fall to
        // default and keep 0, and 29 to 31 give -1, -2 and -3. For example, flags 0x47 masks to
        // index 7 and returns 25.
        int index = flags & 31;
        int weight = 0;
        switch(index) {
            case 0:
                weight = 0;
                break;
            case 1:
                weight = 5;
                break;
            case 2:
                weight = 9;
                break;
            case 3:
                weight = 13;
                break;
            case 4:
                weight = 15;
                break;
            case 5:
                weight = 18;
                break;
            case 6:
                weight = 20;
                break;
            case 7:
                weight = 25;
                break;
            case 8:
                weight = 30;
                break;
            case 9:
                weight = 35;
                break;
            case 10:
                weight = 40;
                break;
            case 11:
                weight = 50;
                break;
            case 12:
                weight = 53;
                break;
            case 13:
                weight = 60;
                break;
            case 14:
                weight = 70;
                break;
            case 15:
                weight = 80;
                break;
            case 16:
                weight = 90;
                break;
            case 17:
                weight = 100;
                break;
            case 18:
                weight = 106;
                break;
            case 19:
                weight = 120;
                break;
            case 20:
                weight = 140;
                break;
            case 21:
                weight = 158;
                break;
            case 22:
                weight = 200;
                break;
            case 23:
                weight = 211;
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            default:
                break;
            case 29:
                weight = -1;
                break;
            case 30:
                weight = -2;
                break;
            case 31:
                weight = -3;
        }

        return weight;
    }

    /**
     * Generic form of the other add methods, used by addFlagBits for values it has already
     * computed.
     */
    protected final void addValue(Object value, CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, value));
    }

    // Day count plus milliseconds within the day.
    protected final void addDate(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        // Java evaluates operands left to right, so the first int is the day count and the second
        // is milliseconds. Dividing by 86,400,000 turns the milliseconds into a day fraction, so
        // 2451545 and 43200000 give 2451545.5.
        values.addItem(HeaderValueFactory.create(code, (Object)((double)this.readInt() + (double)this.readInt() / 86400000.0D)));
    }

    protected final void addHandle(CadHeaderAttribute attribute) {
        // Delegates to addColorIndex with code 62.
        this.addColorIndex(attribute, 62);
    }

    protected final void addColorIndex(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readColorIndex()));
    }

    /**
     * Not final, so a subclass can change how string attributes are read.
     */
    protected void addString(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        values.addItem(HeaderValueFactory.create(code, (Object)this.readText()));
    }

    protected void writeAfterHeaderLoad() {
    }

    /**
     * readText is overridable, so the strings skipped here are consumed by whatever readText does
     * in the running subclass.
     */
    protected final void skipReservedValues() {
        for(int index = 0; index < 4; ++index) {
            this.readDouble();
        }

        for(int index = 0; index < 4; ++index) {
            this.readText();
        }

        for(int index = 0; index < 2; ++index) {
            this.readInt();
        }

    }

    /**
     * Each empty hook like this one runs at a fixed slot in writeHeaderAttributes. Overriding it
     * adds reads exactly at that point and shifts everything after it.
     */
    protected void writeBeforeReservedValues() {
    }

    protected void writeUnitsSection() {
    }

    protected void writeRenderSection() {
    }

    protected void writeDisplaySection() {
    }

    protected void writeDrawingSection() {
    }

    protected void writeHandleSeedSection() {
    }

    protected void writeEditingSection() {
    }

    protected void writeSnapSection() {
    }

    protected void writeViewSection() {
    }

    protected void writeDimensionSection() {
    }

    protected void writeTextSection() {
    }

    protected void writeAttributeSection() {
    }

    protected void writeTableSection() {
    }

    protected void writeMiscSection() {
    }

    protected void writeMiscSectionTwo() {
    }

    protected void writeCustomSection() {
    }

    // Looks up the dimension style whose handle matches the handle just read.
    protected final void addDimStyleHandle() {
        // The handle is read first and unconditionally, so the position advances even when no
        // style matches.
        BlobFunction handle = this.readHandle();
        Iterator iterator = this.cadDocument.getDimensionStyles().getValues().iterator();

        try {
            CadDimensionStyleTable table;
            do {
                if (!iterator.hasNext()) {
                    // When the loop runs out with no match, DIMSTYLE is left unset. The loop stops
                    // at the first table whose handle matches.
                    return;
                }

                table = (CadDimensionStyleTable)iterator.next();
            } while(StringHelper.compare(table.getObjectHandle(), NumberFormatter.format(handle.getValue(), "X"), (short)5) != 0);

            // Stores the matched table's own handle string under code 2.
            List values = new List();
            this.getHeader().getHeaderProperties().put(CadHeaderAttribute.DIMSTYLE, values);
            values.addItem(HeaderValueFactory.create(2, (Object)table.getObjectHandle()));
        } finally {
            // Runs on both the no-match return and the match path, disposing the iterator only if
            // it is Disposable.
            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

    }

    protected void writeStyleSection() {
    }

    // The section size is stored at offset 16, its data starts at offset 20.
    protected void loadHeaderBytes() {
        int length = ByteConverter.bytesToInt32(this.getHeaderBytes(), 16);
        // Rejects negative sizes and sizes that would run past the buffer. For example, a 120-byte
        // buffer allows at most 100.
        if (length < 0 || length > this.getHeaderBytes().length - 20) {
            throw new IllegalArgumentException("Header section length is out of range.");
        }

        byte[] data = new byte[length];
        SystemArray.copy(this.getHeaderBytes(), 20, data, 0, length);
        // From here on, headerBytes holds the bit form of the section data only, not the original
        // buffer.
        this.setHeaderBytes(ByteConverter.bytesToBitsFull(data));
    }

    protected void writeBeforeDimTxt() {
    }

    protected void writeControlObjects() {
        // Five handles are consumed and not stored. ExtendedCadHeaderWriter calls this and then
        // reads two more.
        for(int index = 0; index < 5; ++index) {
            this.readHandle();
        }

    }

    protected void writeLayerSection() {
    }

    protected void writeDimStyleSection() {
    }

    protected void writeAfterDimColors() {
    }

    protected void writeBlockSection() {
    }

    protected void addHandleSeed(CadHeaderAttribute attribute, int code) {
        List values = new List();
        this.getHeader().getHeaderProperties().put(attribute, values);
        // The compressed number is decoded from getBits() at the current bit position. Afterwards
        // the position is set to where the number ended, so the next read starts right after it.
        CompressedNumber number = new CompressedNumber(this.getBits(), this.getBitPosition());
        long value = number.readCompressedValue();
        this.setBitPosition(number.getBitPosition());
        // The seed is stored as a string formatted with pattern "X", not as a number.
        values.addItem(HeaderValueFactory.create(code, (Object)NumberFormatter.format(value, "X")));
    }

    protected void writeDimTailSection() {
    }

    protected void writeBeforeGroupSection() {
    }

    protected void writeGroupSection() {
    }

    protected void writeMlineSection() {
    }

    protected void writeAdditionalSection() {
    }

    protected void addHandleReference(CadHeaderAttribute attribute, int code) {
        // Only consumes the handle to keep later reads aligned; nothing is stored unless a
        // subclass overrides this method.
        this.readHandle();
    }

    protected void writeViewportSection() {
    }

    protected void writeUcsSection() {
    }

    protected void writeAppIdSection() {
    }

    protected void writeTolSection() {
    }

    protected void writeObjectSection() {
    }

    protected void writeNamedObjectsSection() {
    }

    protected void writeBeforeMlineSection() {
    }

    protected void writeLtypeSection() {
    }

    protected void writeExtraSection() {
    }

    protected void writeTrailingSection() {
    }
}
