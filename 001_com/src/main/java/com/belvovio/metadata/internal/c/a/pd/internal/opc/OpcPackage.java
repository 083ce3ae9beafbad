/*
 * Loads a part package from a file or stream, joins entries that were split into numbered pieces,
 * attaches content types read from /[Content_Types].xml, and writes parts back out. Loading runs
 * in a fixed order: readParts fills the inherited part collection first, so the content-types
 * entry can then be found as a part, and content types are applied before relationships are
 * loaded. getStream serves both whole parts and parts split by index, and save and writeTo both
 * rewind each part's stream to position 0 before reading it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.text.PackageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.text.PackageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OpcPackage extends OpcPackage2 {
    /**
     * Names are looked up by position, and the switches in readContentTypes, readDefault and
     * readOverride depend on this order (0 Default, 1 Override, 2 Extension, 3 ContentType, 4
     * PartName), so reordering or inserting names breaks parsing.
     */
    private static final com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet elementNames = new com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet("Default", "Override", "Extension", "ContentType", "PartName");

    public OpcPackage() {
    }

    /**
     * The file stream is disposed in the finally block even when load throws, whereas the Stream
     * overload leaves disposing the caller's stream to the caller.
     */
    public OpcPackage(String fileName) {
        FileStream2 stream = new FileStream2(fileName, 3, 1);
        try {
            load(stream);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public OpcPackage(Stream stream) {
        load(stream);
    }

    @Override
    public void save(Stream stream) {
        // Entries are written in collection order under their trimmed part names, and finish is
        // called only once every entry has been written.
        PackageWriter writer = new PackageWriter(stream);
        for (PackagePart part : getParts()) {
            // Rewinding is needed because earlier reads can leave the position at the end, and the
            // writer would then copy only the remaining tail.
            part.getStream().setPosition(0L);
            writer.writeEntry(trimWhitespace(part.getPartName()), part.getStream());
        }
        writer.finish();
    }

    /**
     * Concatenates the raw bytes of every part with no entry names or separators, so the output
     * cannot be split back into parts.
     */
    public void writeTo(Stream outputStream) {
        for (PackagePart part : getParts())
        {
            part.getStream().setPosition(0L);
            // Each part is read whole into one array sized by casting the stream length to int,
            // and that part's stream is closed before its bytes are written out.
            byte[] buffer = new byte[(int) part.getStream().getLength()];
            part.getStream().read(buffer, 0, buffer.length);
            part.getStream().close();
            outputStream.write(buffer, 0, buffer.length);
        }
        outputStream.flush();
    }


    /**
     * Parts must exist before readContentTypes runs, because the content-types entry is itself
     * read back as a part through parentFolder.
     */
    private void load(Stream stream) {
        readParts(stream);
        Map<String, String> contentTypes = readContentTypes();
        applyContentTypes(contentTypes);
        loadRelationships();
    }

    /**
     * Every archive entry becomes a PackagePiece named by toPartName, and the collection merges
     * pieces sharing a base name into one part; rewinding after readEntry leaves each piece
     * readable from its start.
     */
    private void readParts(Stream stream) {
        PackageReader reader = new PackageReader(stream);
        while (reader.hasNext()) {
            PackagePiece piece = new PackagePiece(toPartName(reader.getName()));
            reader.readEntry(piece.getStream());
            piece.getStream().setPosition(0L);
            getParts().addPiece(piece);
        }
    }

    /**
     * Looks up a path with no base directory, so leading "/.." segments are left unresolved.
     */
    public Stream parentFolder(String resourcePath) {
        return getStream(resourcePath, null);
    }

    /**
     * Returns the part's own stream when the path names a part directly; otherwise it builds a new
     * ByteBufferStream joining all matching parts ordered by their index and rewound to 0, which
     * is empty when nothing matches.
     */
    public Stream getStream(String resourcePath, String baseDirectoryPath) {
        String resolvedPath = resourcePath;
        // Resolve leading "/.." segments against the base directory.
        if (baseDirectoryPath != null && resolvedPath.startsWith("/..")) {
            String directoryPath = baseDirectoryPath;
            if (directoryPath.endsWith("/")) {
                directoryPath = StringHelper.trimEnd(baseDirectoryPath, new char[0]);
            }
            // Each leading "/.." drops three characters from the path and the last segment from
            // the directory: with base "/Documents/1/Pages" and path "/../Resources/a.png", one
            // pass gives "/Resources/a.png" and "/Documents/1", joined as
            // "/Documents/1/Resources/a.png". More "/.." segments than directory levels make
            // lastIndexOf return -1 and substring throw.
            while (resolvedPath.startsWith("/..")) {
                resolvedPath = resolvedPath.substring(3);
                directoryPath = directoryPath.substring(0, directoryPath.lastIndexOf("/"));
            }
            resolvedPath = directoryPath + resolvedPath;
        }
        if (getParts().hasPart(resolvedPath)) {
            return requirePart(resolvedPath).getStream();
        }
        // Otherwise join the indexed parts matching the path, ordered by their index.
        String pattern = StringHelper.format("", new Object[]{StringHelper.replace(StringHelper.replace(StringHelper.replace(resolvedPath, ".", "\\."), "[", "\\["), "]", "\\]")});
        SortedList<Integer, Stream> indexedStreams = new SortedList<>();
        for (PackagePart part : getParts()) {
            com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandResult m = com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser.match(part.getPartName(), pattern, 66);
            if (m.isSuccess()) {
                // Group 1 holds the index digits, parsed to an Integer key so the sorted list
                // orders pieces numerically, for example 2 before 10, rather than as text.
                indexedStreams.addItem(Integer.valueOf(IntFormatter.parse(m.getGroups().getGroup(1).getValue())), part.getStream());
            }
        }
        ByteBufferStream streams = new ByteBufferStream();
        Iterator it = indexedStreams.values().iterator();
        while (it.hasNext()) {
            Stream value = (Stream) it.next();
            com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper.copyStream(value, streams);
        }
        streams.seek(0L, 0);
        return streams;
    }

    /**
     * Default entries are keyed by extension and Override entries by part name in the same map, so
     * when a key repeats, the entry read last wins.
     */
    private Map<String, String> readContentTypes() {
        HashMap<String, String> types = new HashMap<>();
        Stream stream = parentFolder("/[Content_Types].xml");
        com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter reader = new com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter(stream);
        // Each child element of Types is visited in turn; anything other than Default or Override
        // is skipped with skipElement so its content is not read as further entries.
        while (reader.moveToElement("Types")) {
            switch (elementNames.indexOf(reader.getName())) {
                case 0:
                    readDefault(reader, types);
                    break;
                case 1:
                    readOverride(reader, types);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        return types;
    }

    /**
     * Reads the Extension and ContentType attributes in any order and ignores all others; the
     * entry is stored only when both are non-empty, so a Default lacking either adds nothing.
     */
    private static void readDefault(com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter reader, Map<String, String> types) {
        String extension = null;
        String contentType = null;
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getName())) {
                case 2:
                    extension = reader.getValue();
                    break;
                case 3:
                    contentType = reader.getValue();
                    break;
            }
        }
        if (!StringHelper.isNullOrEmpty(extension) && !StringHelper.isNullOrEmpty(contentType)) {
            types.put(extension, contentType);
        }
    }

    /**
     * Works like readDefault but pairs ContentType with PartName, so the map key is the full part
     * name.
     */
    private static void readOverride(com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter reader, Map<String, String> types) {
        String contentType = null;
        String partName = null;
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getName())) {
                case 3:
                    contentType = reader.getValue();
                    break;
                case 4:
                    partName = reader.getValue();
                    break;
            }
        }
        if (!StringHelper.isNullOrEmpty(contentType) && !StringHelper.isNullOrEmpty(partName)) {
            types.put(partName, contentType);
        }
    }

    private void applyContentTypes(Map<String, String> types) {
        for (PackagePart part : getParts()) {
            String contentType = null;
            if (types.containsKey(part.getPartName())) {
                if (types.containsKey(part.getExtension())) {
                    contentType = types.get(part.getExtension());
                } else {
                    contentType = types.get(part.getPartName());
                }
            }
            part.setContentType(contentType);
        }
    }

    private static String trimWhitespace(String value) {
        String result = StringHelper.trimStart(value, new char[0]);
        return result;
    }

    /**
     * Turns an archive entry name into a part name by switching backslashes to forward slashes and
     * prefixing "/", for example Documents\1\Pages becomes /Documents/1/Pages.
     */
    private static String toPartName(String value) {
        String result = StringHelper.concat5(new String[]{"/", StringHelper.replace(value, "\\", "/")});
        return result;
    }
}
