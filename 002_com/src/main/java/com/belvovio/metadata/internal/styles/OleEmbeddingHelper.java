/*
 * Builds OLE object containers for embedding and reads or writes the small binary pieces around
 * them. fromBytes puts raw native data after a header. createPackage and createEmbeddedOdf go
 * through createOleObject, which copies a whole stream into one named stream and then writes a
 * flag record and a metadata record, in that order. Other helpers read and write zero-terminated,
 * length-prefixed strings, strip hidden visibility from a drawing part, and patch one byte in a
 * control record stream. They also map ProgIds, control type numbers and file extensions to names,
 * MIME types and icons. The icon sets are loaded on first request under double-checked locks and
 * then shared by every caller.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.styles.internal.BinaryReader;
import com.belvovio.metadata.internal.styles.internal.ByteReader;
import com.belvovio.metadata.internal.styles.internal.ByteStream;
import com.belvovio.metadata.internal.styles.internal.CultureTags;
import com.belvovio.metadata.internal.styles.internal.DataStream;
import com.belvovio.metadata.internal.styles.internal.DocumentPackage;
import com.belvovio.metadata.internal.styles.internal.FlagChecker;
import com.belvovio.metadata.internal.styles.internal.LicenseDate;
import com.belvovio.metadata.internal.styles.internal.NameTable;
import com.belvovio.metadata.internal.styles.internal.OleClsidData;
import com.belvovio.metadata.internal.styles.internal.PackagePart;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.StreamTextReader;
import com.belvovio.metadata.internal.styles.internal.StreamTextWriter;
import com.belvovio.metadata.internal.styles.internal.StringSource;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

import java.util.HashMap;

final class OleEmbeddingHelper
{

    /**
     * Resolves the class id from the ProgId and passes a fresh stream over the bytes to
     * parseStream, so reading starts at the first byte; unlike createOleObject, this writes no
     * flag or metadata record.
     */
    static OleClsidData fromBytes(String progId, byte[] bytes) throws Exception
    {
        final String loweredClsid = OfficeFileFormat.getClassIdByProgId(progId);
        OleClsidData originalClsid;
        return originalClsid = parseStream(new ByteStream(bytes), loweredClsid);

    }

    /**
     * The packager's data stream becomes a stream named Package, and isExchangeCompatible is
     * passed on to the flag record.
     */
    static OleClsidData createPackage(String progId, ActiveXPart packager, boolean isExchangeCompatible) throws Exception
    {
        return createOleObject(progId, packager.getDataStream(), "Package", isExchangeCompatible);
    }

    static OleClsidData createEmbeddedOdf(String progId, DataStream embeddedOdfData, boolean isExchangeCompatible) throws Exception
    {
        // Rewinds the caller's stream so the copy starts at its first byte; the data is then
        // stored as a stream named EmbeddedOdf.
        embeddedOdfData.setPosition(0);
        return createOleObject(progId, embeddedOdfData, "EmbeddedOdf", true);
    }

    private static OleClsidData createOleObject(String progId, DataStream data, String name, boolean isExchangeCompatible) throws Exception
    {
        // The class id resolved from the ProgId goes both into the container and into the metadata
        // record, and the metadata gets an empty display name.
        final String loweredClsid = OfficeFileFormat.getClassIdByProgId(progId);
        OleClsidData originalClsid = readObjectData(data, name, loweredClsid);        
        applyFlags(originalClsid, isExchangeCompatible, false);
        applyMetadata(originalClsid, loweredClsid, progId, "");
        return originalClsid;
    }


    /// <summary>
    /// Reads a length-prefixed string that ends with a zero byte.
    /// </summary>
    static String readTrailingString(ByteReader parts) throws Exception
    {
        // The 32-bit prefix counts the text bytes plus the terminator, so a prefix of 6 yields
        // five characters and consumes 4 + 5 + 1 = 10 bytes in total.
        return readString(parts, parts.readInt32());
    }

    static String readString(ByteReader parts, int size) throws Exception
    {
        String title = "";
        // A size of zero or below reads nothing and returns an empty string, which is how the 0
        // prefix from writeOptionalString reads back; otherwise size minus one bytes are decoded
        // with code page 1251 and the terminator is consumed.
        if (size > 0)
        {
            final byte[] name = parts.readBytes(size - 1);
            parts.readByte(); // Ignore single byte trailing zero.
            title = StringSource.getEncoding(1251).getString(name);
        }
        return title;
    }

    static void writeAnsiString(BinaryReader writer, String value) throws Exception
    {
        // Null is written as an empty string, giving prefix 1 and a lone zero byte; the prefix is
        // the character count plus one, so "abc" gives prefix 4, three text bytes and a 0.
        String content = value == null ? "" : value;
        writer.writeInt32(content.length() + 1);
        writer.writeBytes(StringSource.getEncoding(1251).getBytes(content));
        writer.writeByte((byte) 0);
    }

    static void writeOptionalString(BinaryReader writer, String value) throws Exception
    {
        // Null or empty writes only a 0 prefix with no terminator, unlike writeAnsiString, which
        // would write prefix 1 and a zero byte; readString turns both back into an empty string.
        if (StringUtils.isNotEmpty(value))
        {
            writeAnsiString(writer, value);
        }
        else
        {
            writer.writeInt32(0);
        }
    }

    static void stripHiddenVisibility(DataStream vmlPart, DataStream minifiedOutput) throws Exception
    {
        // Null input returns at once and leaves minifiedOutput untouched.
        if (vmlPart == null)
        {
            return;
        }

        // Rewinds so the package is parsed from its first byte.
        vmlPart.setPosition(0);

        final DocumentPackage format = new DocumentPackage(vmlPart);

        // The drawing part is looked up first by the name built with false and, only if that is
        // absent, by the name built with true.
        PackagePart vmlDrawing = format.getPart(null, VmlPartNames.getDrawingPartName(0, false));
        if (vmlDrawing == null)
        {
            vmlDrawing = format.getPart(null, VmlPartNames.getDrawingPartName(0, true));
        }

        final StreamTextReader title = new StreamTextReader(vmlDrawing.getStream());
        final String content = title.readToEnd();
        // Every literal visibility="hidden" text is removed, so <v:shape visibility="hidden"
        // id="a"> becomes <v:shape  id="a">; because replace only removes text, a shorter result
        // means at least one match was found.
        final String markup = content.replace("visibility=\"hidden\"", "");
        // Save new markup if modified...
        if (content.length() > markup.length())
        {
            // The part gets a fresh empty stream so no old bytes remain after the shorter markup,
            // and the writer reuses the encoding the reader used.
            vmlDrawing.setStream(new ByteStream());

            // Copy new markup to the output doc.
            final StreamTextWriter streamWriter = new StreamTextWriter(vmlDrawing.getStream(), title.getEncoding());

            streamWriter.write(markup);
            streamWriter.flush();

            // The whole package, not only the edited part, is saved to the output.
            format.save(minifiedOutput);
        }
        else // ... or just copy the source.
        {
            // Rewinds again because parsing the package moved the position, then copies the
            // original bytes unchanged.
            vmlPart.setPosition(0);
            TypeCaster.copyStream(vmlPart, minifiedOutput);
        }
    }

    static void patchPadding(DataStream formCtrlStream) throws Exception
    {
        if (formCtrlStream == null)
        {
            return;
        }

        // The stream is read as records of a 16-bit id and a 16-bit size followed by size bytes;
        // only the first record with id 61 is changed, in place, and the method returns right
        // after it.
        formCtrlStream.setPosition(0);

        final ByteReader input = new ByteReader(formCtrlStream);
        while (formCtrlStream.getPosition() < formCtrlStream.getLength())
        {
            final short id = input.readInt16();
            final short size = input.readInt16();

            // Record 61 holds the flag byte to patch; other records are skipped by their size.
            if (id == 61)
            {
                // Skips four 16-bit values, 8 bytes, so the next byte read is the flag byte.
                input.readInt16();
                input.readInt16();
                input.readInt16();
                input.readInt16();
                final int padding = input.readByte();

                // The mask keeps only the low eight bits, dropping any sign extension, before
                // TypeCaster.setFlag is called with flag 1 and false.
                final int p = TypeCaster.setFlag(padding & 0x00FF, 1, false);
                // Steps back one byte so the write replaces the byte just read rather than the one
                // after it.
                formCtrlStream.setPosition(formCtrlStream.getPosition() - 1);
                formCtrlStream.writeByte((byte) p);
                return;
            }
            else
            {
                // The size counts only the bytes after the 4-byte header, so this skip lands on
                // the next record's id.
                formCtrlStream.setPosition(formCtrlStream.getPosition() + size);
            }
        }
    }

    static String readDisplayName(ByteReader bytes) throws Exception
    {
        String displayName = "";
        // Null returns an empty string; otherwise the 32-bit size is skipped and OlePackage parses
        // the remaining package data, which supplies the display name.
        if (bytes != null)
        {
            final OlePackage package_ = new OlePackage();
            // Skip the size of the package data.
            bytes.readInt32();
            package_.readPackage(bytes);
            displayName = package_.getDisplayName();
        }
        return displayName;
    }

    static byte toBoolFlag(String value)
    {
        // The position of the text in binaryFlags decides the result: "0" gives 0, "1" gives 1,
        // and any other text gives the all-bits-set byte -1.
        switch (binaryFlags.indexOf(value))
        {
            case 0:
                return 0x00;

            case 1:
                return 0x01;

            default:
                return (byte) 0xFFFFFFFF;
        }
    }


    static String toString(int type)
    {
        // Maps control type numbers 0 to 14 to control names, so 10 gives CommandButton; any other
        // number throws IllegalStateException with the number in its message.
        switch (type)
        {
            case 0:
                return "OptionButton";

            case 1:
                return "Label";

            case 2:
                return "TextBox";

            case 3:
                return "CheckBox";

            case 4:
                return "ToggleButton";

            case 5:
                return "SpinButton";

            case 6:
                return "ComboBox";

            case 7:
                return "Frame";

            case 8:
                return "MultiPage";

            case 9:
                return "TabStrip";

            case 10:
                return "CommandButton";

            case 11:
                return "Image";

            case 12:
                return "ScrollBar";

            case 13:
                return "Form";

            case 14:
                return "ListBox";

            default:
                throw new IllegalStateException(StringUtils2.format("Unexpected Forms2 OLE control type: {0}", type));
        }
    }

    private static OleClsidData parseStream(DataStream dataStream, String oleClass) throws Exception
    {
        // The container is created with the class id before anything is written into it; the
        // header goes in first and the native data after it.
        final OleClsidData OleClsidData = new OleClsidData(new FlagChecker(oleClass));
        final OleHeader clcsnHeader = new OleHeader(1);
        clcsnHeader.writeTo(OleClsidData);

        final NativeDataStream properties = new NativeDataStream();
        // An array sized to the stream's full length is filled by a single read, so the length is
        // narrowed to int.
        final byte[] streamBytes = new byte[(int) dataStream.getLength()];

        dataStream.read(streamBytes, 0, streamBytes.length);
        properties.setData(streamBytes);
        properties.writeTo(OleClsidData);
        return OleClsidData;
    }

    private static OleClsidData readObjectData(DataStream source, String fileName, String oleClass) throws Exception
    {
        final OleClsidData OleClsidData = new OleClsidData(new FlagChecker(oleClass));
        final OleHeader olefsData = new OleHeader(1);

        olefsData.writeTo(OleClsidData);

        final ByteStream streamData = new ByteStream();

        // Rewinds the source and copies it into a new ByteStream, so later changes to the caller's
        // stream do not reach the container; the copy is added under fileName after the header.
        source.setPosition(0);

        TypeCaster.copyStream(source, streamData);

        OleClsidData.addStream(fileName, streamData);
        return OleClsidData;
    }

    private static void applyFlags(OleClsidData originalClsid, boolean isExchangeCompatible, boolean hasAlternateContent) throws Exception
    {
        // ShapeRegistry.create builds the flag record from the two switches and writes it into the
        // container; createOleObject always passes false for alternate content.
        final ShapeRegistry flags = ShapeRegistry.create(isExchangeCompatible, hasAlternateContent);
        flags.writeTo(originalClsid);
    }

    private static void applyMetadata(OleClsidData originalClsid, String oleClass, String progId, String displayName) throws Exception
    {
        final DefaultBrush metadata = new DefaultBrush();
        metadata.setProgId(progId);
        metadata.setClassId(new FlagChecker(oleClass));
        metadata.setDisplayName(displayName);
        metadata.writeTo(originalClsid);
    }

    /**
     * The order fixes toBoolFlag's results: index 0 is "0" and index 1 is "1".
     */
    private static final NameTable binaryFlags = new NameTable("0", "1");

    static FlagChecker packagerClsid = new FlagChecker("00000300-0000-0000-c000-000000000046");

    static LicenseDate buildDate = new LicenseDate(2013, 5, 3, 12, 23, 0);

    private static boolean initialized = false;

    /**
     * Built during class initialization; its keys decide which extension icons getExtensionIcons
     * loads, one icon per key.
     */
    private static HashMap<String, String> extensionDescriptions = buildExtensionMap();

    static AnnotationSet<byte[]> getPackagerIcons()
    {
        // Double-checked locking: the volatile flag is set only after all four icons are added, so
        // a thread that sees it true also sees the filled set, and the lock stops two threads from
        // loading at once.
        if (!packagerIconsLoaded)
        {
            synchronized (packagerIconsLock)
            {
                if (!packagerIconsLoaded)
                {
                    packagerIcons = new AnnotationSet<byte[]>();
                    addPackagerIcon("packager", "Aspose.Words.Resources.OleIcons.packager.emf");
                    addPackagerIcon("normal", "Aspose.Words.Resources.OleIcons.normal.png");
                    addPackagerIcon("RadioChecked", "Aspose.Words.Resources.OleIcons.RadioChecked.wmf");
                    addPackagerIcon("RadioUnchecked", "Aspose.Words.Resources.OleIcons.RadioUnchecked.wmf");
                    packagerIconsLoaded = true;
                }
            }
        }

        return packagerIcons;
    }


    static AnnotationSet<byte[]> getExtensionIcons()
    {
        // Uses the same locking as getPackagerIcons; each key is loaded from a resource whose name
        // ends in the key plus .ico, so pdf reads the resource ending OleIcons.pdf.ico.
        if (!extensionIconsLoaded)
        {
            synchronized (extensionIconsLock)
            {
                if (!extensionIconsLoaded)
                {
                    extensionIcons = new AnnotationSet<byte[]>();
                    for (String item : extensionDescriptions.keySet())
                    {
                        addExtensionIcon(item, StringUtils2.format("Aspose.Words.Resources.OleIcons.{0}.ico", item));
                    }
                    extensionIconsLoaded = true;
                }
            }
        }
        return extensionIcons;
    }

    private static AnnotationSet<byte[]> packagerIcons;

    private static volatile boolean packagerIconsLoaded = false;

    private static Object packagerIconsLock = new Object();

    private static AnnotationSet<byte[]> extensionIcons;

    private static volatile boolean extensionIconsLoaded = false;

    private static Object extensionIconsLock = new Object();

    private static void addPackagerIcon(String name, String resourcePath)
    {
        // Reads the whole resource, located relative to ResourceAnchor, into a byte array stored
        // under name; it is called only while packagerIconsLock is held and after packagerIcons
        // has been created.
        packagerIcons.add(name, TypeCaster.readAllBytes(CultureTags.getResourceStream(resourcePath, 
                ResourceAnchor.class)));
    }

    private static void addExtensionIcon(String name, String resourcePath)
    {
        // Called only from getExtensionIcons, under its lock and after extensionIcons has been
        // created.
        extensionIcons.add(name, TypeCaster.readAllBytes(CultureTags.getResourceStream(resourcePath, 
                ResourceAnchor.class)));
    }


    private static HashMap<String, String> buildExtensionMap()
    {
        // Keys are lowercase extensions without a dot, plus packager; values are display
        // descriptions.
        final HashMap<String, String> extensionDescriptions = new HashMap<String, String>();
        extensionDescriptions.put("bmp", "Bitmap Image");
        extensionDescriptions.put("doc", "MS Word 97-2003 Document");
        extensionDescriptions.put("docm", "MS Word Macro- Enabled Document");
        extensionDescriptions.put("docx", "Microsoft Word Document");
        extensionDescriptions.put("dot", "MS Word 97-2003 Template");
        extensionDescriptions.put("dotm", "MS Word Macro- Enabled Template");
        extensionDescriptions.put("dotx", "Microsoft Word Template");
        extensionDescriptions.put("html", "HTML Document");
        extensionDescriptions.put("mpp", "MS Project Document");
        extensionDescriptions.put("odp", "OpenDocument Presentation");
        extensionDescriptions.put("ods", "OpenDocument Spreadsheet");
        extensionDescriptions.put("odt", "OpenDocument Text");
        extensionDescriptions.put("packager", "Packager");
        extensionDescriptions.put("pdf", "Adobe Acrobat Document");
        extensionDescriptions.put("pot", "MS PowerPoint 97-2003 Template");
        extensionDescriptions.put("potm", "MS PowerPoint Mcr-Enbld Template");
        extensionDescriptions.put("potx", "MS PowerPoint Template");
        extensionDescriptions.put("pps", "MS PowerPoint 97-2003 Show");
        extensionDescriptions.put("ppsm", "MS PowerPoint Mcr-Enbld Show");
        extensionDescriptions.put("ppsx", "MS PowerPoint Show");
        extensionDescriptions.put("ppt", "MS PowerPoint 97-2003 Presentation");
        extensionDescriptions.put("pptm", "MS PowerPoint Mcr-Enbld Presentation");
        extensionDescriptions.put("pptx", "MS PowerPoint Presentation");
        extensionDescriptions.put("sldx", "Microsoft PowerPoint Slide");
        extensionDescriptions.put("vsd", "Microsoft Visio Document");
        extensionDescriptions.put("xls", "MS Excel 97-2003 Worksheet");
        extensionDescriptions.put("xlsb", "MS Excel Binary Worksheet");
        extensionDescriptions.put("xlsm", "MS Excel Macro- Enabled Worksheet");
        extensionDescriptions.put("xlsx", "Microsoft Excel Worksheet");
        extensionDescriptions.put("xlt", "MS Excel 97-2003 Template");
        extensionDescriptions.put("xltm", "MS Excel Macro- Enabled Template");
        extensionDescriptions.put("xltx", "Microsoft Excel Template");
        return extensionDescriptions;
    }

    static String getMimeTypeForProgId(String progId)
    {
        // Four fixed ProgIds, compared with ProductKind.ORDINAL, get their own MIME types; any
        // other ProgId, including an unknown one, gets the generic OLE object type.
        if (StringUtils2.equals(progId, "Excel.Sheet.8", ProductKind.ORDINAL))
        {
            return "application/vnd.ms-excel";
        }

        if (StringUtils2.equals(progId, "Word.Document.8", ProductKind.ORDINAL))
        {
            return "application/msword";
        }

        if (StringUtils2.equals(progId, "PowerPoint.Show.8", ProductKind.ORDINAL))
        {
            return "application/vnd.ms-powerpoint";
        }

        if (StringUtils2.equals(progId, "Visio.Drawing.11", ProductKind.ORDINAL))
        {
            return "application/vnd.visio";
        }

        return "application/vnd.openxmlformats-officedocument.oleObject";
    }

    static String toHiddenName(OleImageRef imageRef)
    {
        // Prefixes the image id with an underscore, so an id of 12 gives _12.
        return StringUtils2.format("_{0}", imageRef.getId());
    }
}
