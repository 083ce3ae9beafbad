/*
 * Carries the state shared while a PowerPointDocument's shapes are processed: a deferred
 * PptxMediaContext over a fresh package, lookup maps, and separate counters for shape ids, indexes
 * and record indexes. Shape ids come from a base that advanceIdBase moves up in steps of 1024, and
 * each allocation updates the drawing context and the drawing group's id clusters. setGeometry
 * matches a GeometryAtom's placeholder types against the static geometryData table to choose its
 * geometry type or fill in its placeholders. Containers passed to addRecord are sorted by slide
 * type, and several queries read flags from the first child record when its source is a Slide.
 * Font names are resolved against the theme set by setThemeFrom.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageDocument;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.BlipKey;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DocumentRoot;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DrawingContext;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.EncryptionHeader;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.GeometryAtom;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.OfficeArtIdRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PowerPointDocument;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.TextMasterStyleAtom;
import com.belvovio.metadata.internal.tablestyles.internal.types.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.util.LogEntry;
import com.belvovio.metadata.internal.tablestyles.internal.util.Logger2;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

final class ShapeDocumentContext extends BaseRecordContext {
    private PptxMediaContext shapeWriter;
    private DrawingPart drawing;
    private long frameCounter = 0;
    private long counter = 0;
    /**
     * Offset within the current id block. It starts at 1, allocateId adds it to idBase, and
     * advanceIdBase resets it to 0.
     */
    private long nextRecordId = 1;
    /**
     * Base of the current id block. It starts at 0 and only advanceIdBase changes it, always in
     * steps of 1024, so it stays a multiple of 1024.
     */
    private long idBase = 0;
    private int shapeCounter = 0;
    private DrawingContext drawingContext;
    private EncryptionHeader shapeProperties;
    private final Dictionary<DocumentPart, TableCellContext> recordMap = new Dictionary<>();
    private final Dictionary<ShapeKey, Long> offsetMap = new Dictionary<>();
    private Dictionary<BlipKey, BlipData> blipMap = new Dictionary<>();
    private TableCellContext firstAtom = null;
    private TableCellContext secondAtom = null;
    private ItemList<TableCellContext> childRecords = new ItemList<>();
    private ItemList<TableCellContext> shapeRecords = new ItemList<>();
    private ItemList<TableCellContext> textRecords = new ItemList<>();
    /**
     * Filled by buildGeomTable with two slots per geometryData entry. Even slots hold the
     * placeholder mask, and odd slots hold the geometry type in the low 16 bits with the entry
     * index above them.
     */
    private long[] geomTable;
    private TextMasterStyleAtom[] textStyles = null;
    private boolean isDirty = false;
    private int idCounter = 0;
    private final Dictionary<Long, ShapeWriteContext> dataByOffset = new Dictionary<>();
    private ThemeHolder theme;
    private int recordIndex = 0;
    private Collection<FontEntry> fonts;
    private byte[] rawData;
    int[] flags;
    private final Dictionary<Long, Integer> indexByOffset = new Dictionary<>();

    ShapeDocumentContext(
            final PowerPointDocument document,
            final Presentation presentation,
            final int[] flags,
            CancelToken cancelToken) {
        super(document, presentation, cancelToken);
        // A null presentation is rejected before the media context is built around it.
        if (getPresentation() == null) {
            throw new ArgumentNullException();
        }

        PackageDocument packageDocument = new PackageDocument();
        this.shapeWriter = new PptxMediaContext(packageDocument, getPresentation(), flags, new ShapeOptions(), cancelToken);
        this.shapeWriter.setDeferred(true);
        this.geomTable = buildGeomTable();
        this.flags = flags;
    }

    // Entries: geometry type, then a byte holding the 0x10 flag and the placeholder count
    // in its low nibble, followed by that many placeholder types.
    private final static byte[] geometryData = new byte[]{
            0x00, 0x02, 0x0F, 0x10,
            0x00, 0x02, 0x0D, 0x0E,
            0x01, 0x15, 0x01, 0x02, 0x07, 0x09, 0x08,
            0x01, 0x02, 0x0D, 0x13, 0x01, 0x02, 0x0D, 0x0E, 0x01, 0x02, 0x0D, 0x15, 0x01, 0x02, 0x0D, 0x17, 0x01,
            0x02, 0x0D, 0x14, 0x01, 0x02, 0x0D, 0x12,
            0x02, 0x15, 0x03, 0x04, 0x07, 0x09, 0x08, 0x02, 0x12, 0x03, 0x04, 0x07, 0x01, 0x0D,
            0x08, 0x03, 0x0D, 0x0E, 0x0E, 0x08, 0x03, 0x0D, 0x0E, 0x14, 0x08, 0x03, 0x0D, 0x14, 0x0E, 0x08, 0x03,
            0x0D, 0x0E, 0x16, 0x08, 0x03, 0x0D, 0x16, 0x0E, 0x08, 0x03, 0x0D, 0x0E, 0x13, 0x08, 0x03, 0x0D, 0x13,
            0x0E, 0x08, 0x03, 0x0D, 0x0E, 0x18, 0x08, 0x03, 0x0D, 0x18, 0x0E, 0x08, 0x03, 0x0D, 0x16, 0x12, 0x08,
            0x03, 0x0D, 0x13, 0x13,
            0x09, 0x03, 0x0D, 0x0E, 0x13, 0x09, 0x03, 0x0D, 0x13, 0x0E,
            0x0A, 0x04, 0x0D, 0x0E, 0x13, 0x13, 0x0A, 0x04, 0x0D, 0x13, 0x13, 0x13,
            0x0B, 0x04, 0x0D, 0x13, 0x13, 0x13, 0x0B, 0x04, 0x0D, 0x13, 0x13, 0x0E,
            0x0D, 0x04, 0x0D, 0x13, 0x13, 0x0E, 0x0E, 0x05, 0x0D, 0x13, 0x13, 0x13, 0x13,
            0x0F, 0x01, 0x13,
            0x10, 0x02, 0x0D, 0x0E, 0x10, 0x05, 0x0D, 0x0E, 0x13, 0x0E, 0x13, 0x10, 0x03, 0x0D, 0x13, 0x0E, 0x11,
            0x02, 0x11, 0x12,
            0x12, 0x03, 0x11, 0x12, 0x14
    };

    // Builds pairs of (placeholder bit mask, geometry type | entry index << 16).
    private static long[] buildGeomTable() {
        // Walks geometryData one entry at a time and emits two longs per entry. j numbers the
        // entries from 0 so setGeometry can later find an entry again by its index.
        ItemList<Long> list = new ItemList<>();
        int i = 0;
        int length = geometryData.length;
        int j = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            // The 0x10 flag in the count byte becomes bit 31 of the mask (16 << 27 = 0x80000000).
            // This keeps it clear of the placeholder bits, which getBitFlag places low.
            long v = (0xFF & geometryData[i + 1]);
            long vi = ((255 & v) & 16) << 27;
            int count;
            // v is reused as the loop counter, and count is the low nibble of the count byte. Each
            // placeholder type ORs in its own bit: types 1 and 3 give 0x1 | 0x4 = 0x5, or
            // 0x80000005 when the flag is set.
            for (count = 0xFF & geometryData[i + 1] & 15, v = 0; v < count; v++) {
                long shift = getBitFlag((0xFF & geometryData[i + 2 + (int) v]));
                vi |= shift;
            }

            list.addItem(vi);
            vi = (255 & geometryData[i]);
            // The entry index is stored above bit 16 so both values can be recovered. For example,
            // geometry type 3 at entry 5 is stored as 0x50003.
            vi += ((j++) << 16);
            list.addItem(vi);
            count = 0xFF & geometryData[i + 1] & 15;
            // Skips the two header bytes plus count placeholder bytes to reach the next entry. The
            // table must be well formed, or reading runs past its end.
            i += (int) (2 + count);
        }
        return Logger2.toLongArray(list);
    }

    /**
     * Maps a placeholder type to a one-bit mask: 0 gives no bit, 1 gives bit 0, and n gives bit
     * n-1, so 3 yields 0x4. Only the low 8 bits of v are used.
     */
    private static long getBitFlag(int v) {
        if (v == 0) {
            return 0L;
        }

        long shift = (byte) v;
        shift &= 0xFF;
        shift--;
        if (shift > 0) {
            return 1 << (int) shift & 0xFFFFFFFFL;
        }
        return 1L;
    }

    /**
     * ORs together the bits of the atom's eight placeholder slots. Empty slots hold 0 and add
     * nothing, so the mask never has bit 31 set.
     */
    private long buildGeometryMask(GeometryAtom atom) {
        long v = 0L;
        for (int i = 0; i < 8; i++) {
            int shift = atom.getPlaceholderTypes()[i];
            long bf = getBitFlag(shift);
            v |= bf;
        }
        return v;
    }

    /**
     * Copies the placeholder types of the entry that starts at byte offset i into the atom's first
     * count slots. i must be the start of an entry, and slots beyond count keep their old values.
     */
    private void writeGeometry(GeometryAtom atom, int i) {
        int count = 0xFF & geometryData[i + 1] & 15;
        int j = 0;
        while (j < count) {
            atom.getPlaceholderTypes()[j] = (0xFF & geometryData[i + 2 + j]);
            j++;
        }
    }

    /**
     * True as soon as any of the first eight placeholder slots is non-zero.
     */
    final boolean hasGeometry(GeometryAtom atom) {
        for (int i = 0; i < 8; i++) {
            if (atom.getPlaceholderTypes()[i] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the atom's geometry type and placeholder types agree with one geometryData entry whose
     * 0x10 flag equals b. Without placeholders, the placeholders are filled from the geometry
     * type. With placeholders, the geometry type is chosen from them. Geometry type 16 with no
     * placeholders is accepted unchanged.
     */
    final void setGeometry(GeometryAtom atom, boolean b) {
        boolean hasGeometryFlag = hasGeometry(atom);
        if (!hasGeometryFlag && atom.getGeometryType()
                == 16) {
            return;
        }

        if (!hasGeometryFlag) {
            int i = 0;
            int length = geometryData.length;
            // Finds the first entry whose geometry type equals the atom's and whose flag equals b.
            // It steps by entry length exactly as buildGeomTable does.
            while (i < length) {
                long v = (0xFF & geometryData[i + 1]);
                if (((255 & geometryData[i]) == (atom.getGeometryType()) && b == (((255 & v) & 16) != 0))) {
                    break;
                }
                int count = 0xFF & geometryData[i + 1] & 15;
                i += (int) (2 + count);
            }

            // When no entry fits, this path throws rather than leaving the atom as it is.
            if (i >= length) {
                throw new NotSupportedException("Have no matched Geom type for SlideAtom!");
            }
            writeGeometry(atom, i);
        } else {
            long cand;
            long geomMask = buildGeometryMask(atom);
            if (b) {

                cand = 0x80000000L;
            } else {
                cand = 0x00000000L;
            }
            // The query uses the same layout as the table masks: the placeholder bits, plus bit 31
            // when b is true.
            long geomId = (geomMask | cand);
            int n = (int) geomTable.length >> 1;
            long minDiffCount = 32;
            ItemList<Long> geoms = new ItemList<>();
            for (int i = 0; i < n; i += 1) {
                long mask = geomTable[i * 2];
                // An entry qualifies only if its mask contains every bit of the query. For
                // example, query 0x5 matches masks 0x5 and 0x7 but not 0x4, and a query with bit
                // 31 matches only flagged entries.
                if ((((mask ^ 0xFFFFFFFFL) & geomId & 0xFFFFFFFFL) == 0)) {
                    long diff = (geomId ^ mask);
                    // Counts the bits the entry has beyond the query. A lower count restarts the
                    // list and an equal count joins it, so geoms ends with every candidate tied
                    // for the fewest extra bits. Starting at 32 admits any candidate, because a
                    // 32-bit difference can have at most 32 bits.
                    long diffCount = Logger2.bitCount(diff);
                    if (minDiffCount > diffCount) {
                        minDiffCount = diffCount;
                        geoms = new ItemList<>();
                    }
                    if (diffCount <= minDiffCount) {
                        geoms.addItem(geomTable[i * 2 + 1]);
                    }
                }
            }

            // 0xFFFF means no entry was chosen. With no candidates at all it stays that way, and
            // the atom is left unchanged.
            long atomType = 0xFFFF;
            // A single best candidate sets both the entry to copy and the atom's geometry type.
            if (geoms.size() == 1) {
                atomType = ((geoms.get_Item(0)) >> 16) & 0xFFFF;
                atom.setGeometryType((int) ((geoms.get_Item(0)) & 0xFFFF));
            }
            // Ties are broken by the atom's current geometry type, which is then kept as it is.
            if (geoms.size() > 1) {
                for (int j = 0; j < geoms.size(); j++) {
                    if (((geoms.get_Item(j)) & 0xFFFF) == atom.getGeometryType()) {
                        atomType = ((geoms.get_Item(j)) >> 16) & 0xFFFF;
                        break;
                    }
                }

                // If no tied entry has the current type, the atom becomes type 16 with all eight
                // slots cleared. That is the same state the opening check accepts unchanged.
                if (atomType == 0xFFFF) {
                    atom.setGeometryType(16);
                    for (int i = 0; i < 8; i++) {
                        atom.getPlaceholderTypes()[i] = 0;
                    }
                    return;
                }
            }
            if (atomType < 0xFFFF) {
                int i = 0;
                // geomTable stores an entry index, not a byte offset, so the offset is found by
                // walking that many entries from the start. For example, index 2 skips the first
                // two entries.
                while (atomType > 0) {
                    int count = 0xFF & geometryData[i + 1] & 15;
                    i += (int) (2 + count);
                    atomType--;
                }
                writeGeometry(atom, i);
            }
        }
    }

    public final PptxMediaContext getShapeWriter() {
        return shapeWriter;
    }

    public final Dictionary<DocumentPart, TableCellContext> getRecordMap() {
        return recordMap;
    }

    public final Dictionary<ShapeKey, Long> getOffsetMap() {
        return offsetMap;
    }

    public final DrawingPart getDrawing() {
        return drawing;
    }

    public final void setDrawing(DrawingPart value) {
        drawing = value;
    }

    public final TextMasterStyleAtom[] getTextStyles() {
        return textStyles;
    }

    public final void setTextStyles(TextMasterStyleAtom[] value) {
        textStyles = value;
    }

    public final DrawingContext getDrawingContext() {
        return drawingContext;
    }

    public final void setDrawingContext(DrawingContext value) {
        drawingContext = value;
    }

    public final DocumentRoot getDocumentRoot() {
        return getSourceDocument().getDocumentContainer().getRoot();
    }

    public final Dictionary<BlipKey, BlipData> getBlipMap() {
        return blipMap;
    }

    public final boolean isDirty() {
        return isDirty;
    }

    public final void setDirty(boolean value) {
        isDirty = value;
    }

    public final int nextShapeId() {
        return ++idCounter;
    }

    public final int nextIndex() {
        return ++shapeCounter;
    }

    public final Dictionary<Long, ShapeWriteContext> getDataByOffset() {
        return dataByOffset;
    }

    public final Dictionary<Long, Integer> getIndexByOffset() {
        return indexByOffset;
    }

    public final EncryptionHeader getShapeProperties() {
        return shapeProperties;
    }

    public final void setShapeProperties(EncryptionHeader value) {
        shapeProperties = value;
    }

    /**
     * Searches the drawing group's id clusters in order and takes the first one with the given
     * drawing id. The finally block disposes the iterator when it supports that, including after
     * the early break. If no cluster matches, an ArgumentException is thrown, so the result is
     * never null.
     */
    public final OfficeArtIdRecord findOfficeArtRecord(long id) {
        OfficeArtIdRecord result = null;

        Iterator<OfficeArtIdRecord> iterator = getDocumentRoot().getDrawingGroup().getIdClusters().getListEnumerator();
        try {
            while (iterator.hasNext()) {
                OfficeArtIdRecord officeArtIdRecord = iterator.next();
                if (officeArtIdRecord.getDrawingId() == id) {
                    result = officeArtIdRecord;
                    break;
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (result == null) {

            throw new ArgumentException("There is no OfficeArtIDCL record for specified drawing ID.");
        }

        return result;
    }

    /**
     * Returns idBase + nextRecordId using unsigned 32-bit arithmetic and records it as the
     * drawing's last shape id. For example, idBase 1024 and nextRecordId 1 return 1025, leave
     * nextRecordId at 2 and set the group's max shape id to 1026. When b is true, the drawing's
     * shape count and the group's saved shape count each grow by one.
     */
    final long allocateId(boolean b) {
        long id = (nextRecordId & 0xFFFFFFFFL) + (idBase & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        nextRecordId++;
        if (b) {
            getDrawingContext().setShapeCount(getDrawingContext().getShapeCount() + 1);
            getDocumentRoot().getDrawingGroup().setSavedShapeCount(getDocumentRoot().getDrawingGroup().getSavedShapeCount() + 1);
        }

        getDrawingContext().setLastShapeId(id);
        getDocumentRoot().getDrawingGroup().setMaxShapeId((id + 1) & 0xFFFFFFFFL);

        // The cluster matching the low 16 bits of the drawing's id gets nextRecordId as its used
        // count, one past the offset just handed out. The drawing context must be set and that
        // cluster must exist, or this call throws after the counts above were already changed.
        OfficeArtIdRecord rg = findOfficeArtRecord((int) getDrawingContext().getId() & 0xFFFF);
        rg.setUsedIdCount(nextRecordId);

        return id;
    }

    /**
     * Moves idBase to the first multiple of 1024 above idBase + nextRecordId so later ids start a
     * fresh block. For example, idBase 1024 with nextRecordId 5 gives 1029, so idBase becomes
     * 2048. nextRecordId restarts at 0, so the next allocateId returns idBase itself.
     */
    final void advanceIdBase() {
        long id = (idBase & 0xFFFFFFFFL) + (nextRecordId & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        nextRecordId = 0;
        do {
            idBase = (idBase & 0xFFFFFFFFL) + 1024 & 0xFFFFFFFFL;
        } while ((idBase & 0xFFFFFFFFL) <= (id & 0xFFFFFFFFL));
    }

    /**
     * Appends a cluster numbered one past the current list size, bumps the group's cluster count
     * and returns that number. For example, with 3 clusters the new number is 4.
     */
    final long appendRecord() {
        long id = (getDocumentRoot().getDrawingGroup().getIdClusters().size() + 1);
        getDocumentRoot().getDrawingGroup().setClusterCount(getDocumentRoot().getDrawingGroup().getClusterCount() + 1);

        OfficeArtIdRecord rg = new OfficeArtIdRecord(id, 0);
        getDocumentRoot().getDrawingGroup().getIdClusters().addItem(rg);
        return id;
    }

    final long nextCounter() {
        return ++counter;
    }

    final int getFixedValue() {
        return 1;
    }

    /**
     * Warnings are dropped when no drawing or no warning callback is set.
     */
    final void logWarning(String message, int position) {
        if (getDrawing() != null && getDrawing().getWarningCallback() != null) {
            new LogEntry(message, position).sendTo(getDrawing().getWarningCallback());
        }
    }

    final void setThemeFrom(DocumentPart source) {
        theme = source.getThemeHolder();
    }

    /**
     * Without a theme the font comes back unchanged, even when it is null. With a theme, a null
     * font gives null.
     */
    final FontEntry resolveFont(FontEntry font, String name) {

        if (theme == null) {
            return font;
        } else if (font == null) {
            return null;
        } else {
            FontReference typeface = null;
            // When name is non-empty, font names starting with "+mn" are looked up by name in the
            // theme's minor fonts and names starting with "+mj" in its major fonts.
            if (!StringHelper.isNullOrEmpty(name) && StringHelper.startsWith(font.getFontName(), "+")) {
                String fontName = null;
                if (StringHelper.startsWith(font.getFontName(), "+mn")) {
                    fontName = ((FontSchemeRef) theme.getFontScheme().getMinorFonts()).findTypeface(name);
                }

                if (StringHelper.startsWith(font.getFontName(), "+mj")) {
                    fontName = ((FontSchemeRef) theme.getFontScheme().getMajorFonts()).findTypeface(name);
                }

                if (fontName != null) {
                    typeface = new FontReference(fontName);
                }
            }

            // Otherwise the font resolves itself against the theme; here font must be a
            // FontReference or the cast throws. If neither step yields a typeface, the original
            // font is returned.
            if (typeface == null) {
                typeface = ((FontReference) font).resolve(theme);
            }

            if (typeface == null) {
                return font;
            } else {
                return typeface;
            }
        }
    }

    final int nextRecordIndex() {
        recordIndex++;
        return recordIndex;
    }

    /**
     * Needs both the text style collection's flag and the placeholder creator's flag. With no
     * Slide as the first child record, the answer is false, and the three sibling queries below
     * behave the same way.
     */
    final boolean hasLineStyle() {
        if (getFirstContainer() != null) {
            return getFirstContainer().getShapes().getTextStyleCollection().hasLineStyle()
                    && getFirstContainer().getPlaceholderCreator().isLineStyleEnabled();
        }
        return false;
    }

    final boolean hasShadow() {
        if (getFirstContainer() != null) {
            return getFirstContainer().getPlaceholderCreatorInternal().isEnabled();
        }
        return false;
    }

    /**
     * Falls back to the empty string when there is no first Slide.
     */
    final String getLayoutName() {
        if (getFirstContainer() != null) {
            return getFirstContainer().getPlaceholderCreatorInternal().getLayoutName();
        }
        return StringHelper.empty;
    }

    final boolean hasTextFill() {
        if (getFirstContainer() != null) {
            return getFirstContainer().getShapes().getTextStyleCollection().isEnabled()
                    && getFirstContainer().getPlaceholderCreator().isTextFillEnabled();
        }
        return false;
    }

    final String getTitleText() {
        if (getFirstContainer() != null) {
            // Scans every paragraph of the shape that findPlaceholder((byte) 6) returns. It
            // returns the text of the first portion whose field has the date-time type, or the
            // empty string when there is no such portion or its text is null.
            Shape titleObj = TypeConverter.castTo(getFirstContainer().findPlaceholder((byte) 6), Shape.class);
            if (titleObj != null && titleObj.getTextFrame() != null) {
                Iterator iterator = titleObj.getTextFrame().getParagraphs().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        Iterator portionIter = ((IParagraph2) iterator.next()).getPortions().getEnumerator();
                        try {
                            while (portionIter.hasNext()) {
                                IPortion part = (IPortion) portionIter.next();
                                if (part.getField() != null && part.getField().getType() == DateTimeFieldType.getDateTimeType()) {
                                    String s = part.getText();
                                    // Returning from inside both try blocks still runs both
                                    // finally blocks, so both iterators get disposed.
                                    return s != null ? s : StringHelper.empty;
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(portionIter, Disposable.class)) {
                                ((Disposable) portionIter).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return StringHelper.empty;
    }

    final boolean hasOutline() {
        if (getFirstContainer() != null) {
            return getFirstContainer().getShapes().getTextStyleCollection().hasOutline()
                    && getFirstContainer().getPlaceholderCreator().isOutlineEnabled();
        }
        return false;
    }

    /**
     * Only the first child record is checked. If its source is not a Slide, null is returned even
     * when a later child record holds one.
     */
    private Slide getFirstContainer() {
        if (getChildRecords().size() > 0 && TypeConverter.isInstanceOf(getChildRecords().get_Item(0).getSource(), Slide.class)) {
            return (Slide) getChildRecords().get_Item(0).getSource();
        } else {
            return null;
        }
    }

    /**
     * Every container goes into recordMap under its source. Slide types 0, 6 and 4 are also
     * appended to childRecords, textRecords and shapeRecords. Types 5 and 7 overwrite firstAtom
     * and secondAtom, so the last one added wins, and any other type is only mapped.
     */
    final void addRecord(TableCellContext container) {
        getRecordMap().addItem(container.getSource(), container);

        switch (container.getSlideType()) {
            case 0:
                getChildRecords().addItem(container);
                break;
            case 6:
                getTextRecords().addItem(container);
                break;
            case 4:
                getShapeRecords().addItem(container);
                break;
            case 5:
                firstAtom = container;
                break;
            case 7:
                secondAtom = container;
                break;
        }
    }

    final TableCellContext getFirstAtom() {
        return firstAtom;
    }

    final TableCellContext getSecondAtom() {
        return secondAtom;
    }

    final ItemList<TableCellContext> getChildRecords() {
        return childRecords;
    }

    final ItemList<TableCellContext> getShapeRecords() {
        return shapeRecords;
    }

    final ItemList<TableCellContext> getTextRecords() {
        return textRecords;
    }

    final boolean isValid() {
        return true;
    }

    /**
     * The cached collection is reloaded when it is absent or when the table's count differs from
     * the cached size. A change that keeps the count returns the cached collection.
     */
    final Collection<FontEntry> getFonts() {
        FontTable fontTable = getPresentation().getFontsManager().getFontTable();
        int count = fontTable.getCount();
        if (fonts == null) {
            fonts = fontTable.getFonts();
        } else if (count != fonts.size()) {
            fonts = fontTable.getFonts();
        }
        return fonts;
    }

    final byte[] getRawData() {
        return rawData;
    }

    final void setRawData(byte[] value) {
        rawData = value;
    }
}
