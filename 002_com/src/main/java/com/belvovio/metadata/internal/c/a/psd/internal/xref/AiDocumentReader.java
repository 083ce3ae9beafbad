/*
 * Locates and reads the cross-reference data of a PDF-based AI file through one shared
 * RandomAccessStream and Lexer, then traces the page tree down to the Illustrator private data.
 * readXrefTable finds the startxref offset near the end of the file, follows the chain of sections
 * named by XRefStm or Prev trailer keys, and then resolves object-stream entries into the table's
 * object map. buildDocumentInfo needs that resolved table: it walks from a dictionary with a Pages
 * string through Page, Contents, PieceInfo/Illustrator, Private and AIMetaData, decoding the
 * Contents and AIMetaData streams as UTF-8. Each public method sets the stream position it needs,
 * so calls do not depend on where an earlier read stopped.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xref;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidTypeException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.helpers.LongFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.LongHashing;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StreamUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.parsing.ParseException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.AiDocumentInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.ObjectEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.ObjectStreamEntry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.ObjectStreamReference;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.Trailer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.XrefItem;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.XrefSection;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.XrefSubsection;
import com.belvovio.metadata.internal.imaging.core.psd.internal.structure.XrefTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfIndirectObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfString;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.ObjectStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.sections.XrefSectionReader;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.KeyValuePair;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/// <summary>
/// AI document reader.
/// </summary>
public class AiDocumentReader extends DisposableBase {
    /**
     * Created once per reader and passed to the section reader and object resolver, so every parse
     * in this reader shares the same lookup tables.
     */
    private Lexer lexer;
    private RandomAccessStream stream;

    /// <summary>
    /// Initializes a new instance of the <see cref="AiDocumentReader"/> class.
    /// </summary>
    /// <param name="stream">The reading stream.</param>
    public AiDocumentReader(RandomAccessStream stream) {
        this.stream = stream;
        this.lexer = new Lexer();
    }

    /// <summary>
    /// Reads the version line.
    /// </summary>
    /// <returns>The version line.</returns>
    public final String readVersionLine() {
        // Rewinds to the start so the result does not depend on earlier reads; the line ends at
        // the first carriage return.
        this.stream.setPosition(0L);
        String line = StreamUtils.readUntilStringDefault(this.stream, "\r", false);
        return line;
    }

    /// <summary>
    /// Reads the xref table from the PDF file.
    /// </summary>
    /// <returns>Read xref table.</returns>
    public final XrefTable readXrefTable() {
        XrefTable xrefTable = new XrefTable();
        long xrefOffset = findXrefOffset();

        XrefSection xrefSection;
        // Set.add returns false for an offset already read, so a chain of XRefStm/Prev links that
        // points back to a visited section ends the loop instead of reading forever; a null
        // section from the reader also ends it.
        Set<Long> visitedOffsets = new HashSet<Long>();
        while (visitedOffsets.add(xrefOffset)
                && (xrefSection = XrefSectionReader.readSection(xrefOffset, this.stream, this.lexer)) != null) {
            xrefTable.addSection(xrefSection);
            // XRefStm is followed in preference to Prev: if the section at 5000 names XRefStm 4000
            // and Prev 100, the next read is at 4000, and 100 is reached only if the section at
            // 4000 carries its own Prev.
            if (xrefSection.getTrailer().getDictionary().containsKey("XRefStm")) {
                PdfReference xrefOffsetByStreamReference = (PdfReference) xrefSection.getTrailer().getDictionary().get("XRefStm");
                xrefOffset = xrefOffsetByStreamReference.getOffset();
            } else {
                if (!xrefSection.getTrailer().getDictionary().containsKey("Prev")) {
                    break;
                }

                PdfReference prevXrefOffsetReference = (PdfReference) xrefSection.getTrailer().getDictionary().get("Prev");
                xrefOffset = prevXrefOffsetReference.getOffset();
            }
        }

        // Runs only after the whole chain is in the table, so each entry is resolved against every
        // section that was read.
        resolveObjectStreams(xrefTable);
        return xrefTable;
    }

    /// <summary>
    /// Builds the document info.
    /// </summary>
    /// <param name="xrefTable">The xref table to build the info.</param>
    /// <returns>The AI document info.</returns>
    public final AiDocumentInfo buildDocumentInfo(XrefTable xrefTable) {
        AiDocumentInfo info = new AiDocumentInfo();

        // Takes the first dictionary, in map order, whose Pages value is a string; setPages
        // receives null for dictionaries without it, so the loop keeps going until one matches.
        Iterator iterator = xrefTable.objects.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair _objectNumberWithParameter = (KeyValuePair) iterator.next();
                ObjectEntry objectEntry = (ObjectEntry) _objectNumberWithParameter.getValue();
                if (objectEntry.getObject() == null) {
                    continue;
                }
                if (!TypeUtils.isInstance(objectEntry.getObject().getValue(), PdfDictionary.class)) {
                    continue;
                }
                info.setPages(getDictName(TypeUtils.cast(objectEntry.getObject().getValue(), PdfDictionary.class), "Pages"));
                if (info.getPages() != null) {
                    break;
                }
            }
        } finally {
            // Runs on break, normal end or exception, disposing the iterator only when it
            // implements Disposable.
            if (TypeUtils.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Without a Pages name nothing further can be traced, so the method fails here rather than
        // returning partial info.
        if (info.getPages() == null) {
            throw new ArgumentNullException("Can not load the Pages object in the AI Document.");
        }

        ObjectEntry[] _valueObj = {null};
        // The Pages string is used directly as a key of the object map; if it is not found, Page
        // stays unset and the Kids step is skipped.
        if (xrefTable.getObjects().tryGetValue(info.getPages(), _valueObj)) {
            PdfIndirectObject pages = _valueObj[0].getObject();
            PdfDictionary dict = TypeUtils.cast(pages.getValue(), PdfDictionary.class);
            if (dict == null) {
                throw new InvalidTypeException(StringFormatter.concat(new String[]{"The IndirectObj with ", info.getPages(), " key is not a Dictionary object."}));
            }

            // The page is taken from the first element of Kids; when the Pages dictionary has no
            // Kids key, Page stays null.
            if (dict.containsKey("Kids")) {
                PdfArray kids = TypeUtils.cast(dict.get("Kids"), PdfArray.class);
                if (kids == null) {
                    throw new InvalidTypeException(StringFormatter.concat(new String[]{"The value int the dictionary with ", "Kids", " key is not a Array object."}));
                }

                info.setPage(getArrayName(kids, 0));
                if (info.getPage() == null) {
                    throw new ArgumentNullException("Can not load the Page object in the AI Document.");
                }
            }
        }

        ObjectEntry[] _valueObj2 = {null};
        if (xrefTable.getObjects().tryGetValue(info.getPage(), _valueObj2)) {
            PdfIndirectObject pageObject = _valueObj2[0].getObject();
            PdfDictionary dict = TypeUtils.cast(pageObject.getValue(), PdfDictionary.class);
            if (dict == null) {
                throw new InvalidTypeException(StringFormatter.concat(new String[]{"The IndirectObj with ", info.getPage(), " key is not a Dictionary object."}));
            }

            // Contents is required whenever the page object is found, while PieceInfo is optional
            // but must then be a dictionary holding an Illustrator string.
            info.setContents(getDictName(dict, "Contents"));
            if (info.getContents() == null) {
                throw new ArgumentNullException("Can not load the Contents object in the AI Document.");
            }

            if (dict.containsKey("PieceInfo")) {
                PdfDictionary pieceInfo = TypeUtils.cast(dict.get("PieceInfo"), PdfDictionary.class);
                if (pieceInfo == null) {
                    throw new InvalidTypeException(StringFormatter.concat(new String[]{"The value int the dictionary with ", "PieceInfo", " key is not a Dictionary object."}));
                }

                info.setIllustrator(getDictName(pieceInfo, "Illustrator"));
                if (info.getIllustrator() == null) {
                    throw new ArgumentNullException("Can not load the Illustrator object in the AI Document.");
                }
            }
        }

        ObjectEntry[] _valueObj3 = {null};
        // Illustrator, Private and AIMetaData are each looked up only when the previous name was
        // set, so a page without PieceInfo leaves all three null instead of throwing.
        if (info.getIllustrator() != null && xrefTable.getObjects().tryGetValue(info.getIllustrator(), _valueObj3)) {
            PdfIndirectObject illustratorObject = _valueObj3[0].getObject();
            PdfDictionary dict = TypeUtils.cast(illustratorObject.getValue(), PdfDictionary.class);
            if (dict == null) {
                throw new InvalidTypeException(StringFormatter.concat(new String[]{"The IndirectObj with ", info.getIllustrator(), " key is not a Dictionary object."}));
            }

            info.setPrivate(getDictName(dict, "Private"));
            if (info.getPrivate() == null) {
                throw new ArgumentNullException("Can not load the Private object in the AI Document.");
            }
        }

        ObjectEntry[] _valueObj4 = {null};
        if (info.getPrivate() != null && xrefTable.getObjects().tryGetValue(info.getPrivate(), _valueObj4)) {
            PdfIndirectObject privateObject = _valueObj4[0].getObject();
            PdfDictionary dict = TypeUtils.cast(privateObject.getValue(), PdfDictionary.class);
            if (dict == null) {
                throw new InvalidTypeException(StringFormatter.concat(new String[]{"The IndirectObj with ", info.getPrivate(), " key is not a Dictionary object."}));
            }

            info.setAIMetaData(getDictName(dict, "AIMetaData"));
            if (info.getAIMetaData() == null) {
                throw new ArgumentNullException("Can not load the AIMetaData object in the AI Document.");
            }
        }

        ObjectEntry[] _valueObj5 = {null};
        // The Contents value is cast straight to PdfStream and its data decoded as UTF-8 into the
        // contents text.
        if (xrefTable.getObjects().tryGetValue(info.getContents(), _valueObj5)) {
            PdfIndirectObject contentsObject = _valueObj5[0].getObject();
            PdfStream stream = (PdfStream) contentsObject.getValue();
            info.setContentsText(CodePageEncoding.getUtf8().decodeToString(stream.getData()));
        }

        ObjectEntry[] _valueObj6 = {null};
        // Same decoding for the AIMetaData stream, done only when that name was found.
        if (info.getAIMetaData() != null && xrefTable.getObjects().tryGetValue(info.getAIMetaData(), _valueObj6)) {
            PdfIndirectObject aiMetaDataObject = _valueObj6[0].getObject();
            PdfStream stream = (PdfStream) aiMetaDataObject.getValue();
            info.setAIMetaDataText(CodePageEncoding.getUtf8().decodeToString(stream.getData()));
        }

        return info;
    }

    /**
     * Visits every entry of every subsection of every section in table order: trailers go to the
     * trailer list, and object entries get their indirect object and a map key; an object-stream
     * container must already be registered under "id 0" before its members are reached, or the
     * lookup fails.
     */
    private void resolveObjectStreams(XrefTable xrefTable) {
        for (int sectionIndex = 0; sectionIndex < xrefTable.getSectionCount(); sectionIndex++) {
            XrefSection section = xrefTable.getSection(sectionIndex);

            for (int subsectionIndex = 0; subsectionIndex < section.getSubsectionCount(); subsectionIndex++) {
                XrefSubsection subsection = section.getSubsection(subsectionIndex);

                for (int entryIndex = 0; entryIndex < subsection.getEntryCount(); entryIndex++) {
                    XrefItem entry = subsection.getEntry(entryIndex);

                    if (TypeUtils.isInstance(entry, Trailer.class)) {
                        xrefTable.getTrailers().addItem((Trailer) entry);
                    } else if (TypeUtils.isInstance(entry, ObjectEntry.class)) {
                        PdfIndirectObject indirectObject = null;
                        String key = StringFormatter.EMPTY;
                        if (TypeUtils.isInstance(entry, ObjectStreamReference.class)) {
                            indirectObject = ObjectResolver.resolve(((ObjectStreamReference) entry).getStreamReference(), this.stream, this.lexer);
                            // The key joins the resolved object's number with the entry's number:
                            // a resolved object 7 from an entry numbered 0 gives "7 0".
                            key = StringFormatter.concat(new String[]{LongFormatter.format(indirectObject.getObjectNumber()), " ",
                                    LongFormatter.format(((ObjectStreamReference) entry).getObjectNumber())});
                        } else if (TypeUtils.isInstance(entry, ObjectStreamEntry.class)) {
                            ObjectStreamEntry streamEntry = (ObjectStreamEntry) entry;
                            // Example: stream id 15 and index 2 look up "15 0", take the object at
                            // index 2 from that stream, and if its number is 42, store it under
                            // "42 0".
                            ObjectEntry objectEntry = (ObjectEntry) xrefTable.getObjects().get_Item(StringFormatter.concat(new String[]{LongFormatter.format(streamEntry.getStreamId()), " 0"}));
                            if (objectEntry == null) {
                                throw new UnsupportedFeatureException(StringFormatter.concat(new String[]{"Object stream with Id ", LongFormatter.format(streamEntry.getStreamId()), " can not be found."}));
                            }

                            indirectObject = ((ObjectStream) objectEntry.getObject()).getObject(streamEntry.getIndex());
                            key = StringFormatter.concat(new String[]{LongFormatter.format(indirectObject.getObjectNumber()), " 0"});
                        }

                        ((ObjectEntry) entry).setIndirectObject(indirectObject);
                        // The first entry stored under a key wins, so sections read earlier,
                        // starting with the one named by startxref, take precedence over later
                        // duplicates.
                        if (!xrefTable.getObjects().containsKey(key)) {
                            xrefTable.getObjects().addItem(key, (ObjectEntry) entry);
                        }
                    }
                }
            }
        }
    }

    private long findXrefOffset() {
        // Searches only the last 1024 bytes, where the end-of-file marker and startxref keyword
        // are expected.
        this.stream.setPosition(this.stream.getLength() - 1024L);

        StreamUtils.seekString(this.stream, "%%EOF", false);
        // step back before the end marker so that the startxref keyword can be found
        this.stream.setPosition(this.stream.getPosition() - 30L);

        // Reads past the startxref keyword so that the following read returns just the text
        // between it and the end marker.
        StreamUtils.readUntilStringDefault(this.stream, "startxref", true);
        long offset = 0;
        String _valueString = StreamUtils.readUntilStringDefault(this.stream, "%%EOF", false);
        long[] _valueInt64Offset = new long[1];
        // That text, such as the "116" in "startxref 116 %%EOF", is parsed as a long; any text
        // that does not parse raises a ParseException.
        if (!LongHashing.tryParse(_valueString, _valueInt64Offset)) {
            throw new ParseException("Could not find offset of the cross-reference table.");
        } else {
            offset = _valueInt64Offset[0];
        }

        return offset;
    }

    /**
     * Returns the value only when the key is present and holds a PdfString; a missing key or any
     * other value type yields null, which callers treat as not found.
     */
    private String getDictName(PdfDictionary dict, String key) {
        PdfString pdfString;
        if (dict.containsKey(key) && ((pdfString = TypeUtils.cast(dict.get(key), PdfString.class)) != null)) {
            return pdfString.getValue();
        }

        return null;
    }

    /**
     * Returns the string at the given index, or null when that element is not a PdfString.
     */
    private String getArrayName(PdfArray array, int index) {
        PdfString pdf;
        if ((pdf = TypeUtils.cast(array.getItems()[index], PdfString.class)) != null) {
            return pdf.getValue();
        }

        return null;
    }
}
