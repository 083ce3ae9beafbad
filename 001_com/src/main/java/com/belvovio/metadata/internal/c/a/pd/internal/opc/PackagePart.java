/*
 * Holds one package part: its name, content type, relationships and a byte stream that is either
 * filled directly or assembled lazily from numbered pieces. A part built from a piece starts with
 * that piece and an empty stream; the first getStream call that finds the stream empty joins the
 * pending pieces, disposes them, and throws unless the last piece joined is marked as last.
 * toMemoryStream and getBytes read through getStream, and relationship targets are resolved
 * against this part's name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.UriUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.ItemMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class PackagePart implements Disposable {
    private final String partName;
    private String contentType;
    private Stream stream;
    /**
     * Starts true so a part with no pieces and an empty stream returns that empty stream instead
     * of throwing.
     */
    private boolean complete = true;
    /**
     * Pieces keyed by their index, kept only until getStream joins them; dispose sets this to
     * null.
     */
    private ItemMap<Integer, PackagePiece> pieces = new ItemMap();
    private final RelationshipCollection relationships;


    /**
     * The part takes the piece's base name rather than the piece's own name, so later pieces with
     * that base name join this part; the empty content type is replaced once the package applies
     * content types.
     */
    public PackagePart(PackagePiece piece) {
        this(piece.getName().getBaseName(), StringHelper.Empty);
        this.pieces.set_Item(piece.getName().getIndex(), piece);
    }

    public PackagePart(String partName, String contentType) {
        AlignmentHelper.requireNonNull(partName, "partName");
        this.partName = partName;
        this.contentType = contentType;
        this.stream = new ResizableStream(50000000);
        this.relationships = new RelationshipCollection(partName);
    }

    public void loadFile(String fileName) {
        FileStream2 fs = FileHelper.createFileStream(fileName);
        try {
            stream.setPosition(0L);
            AlignmentHelper.copyStream(stream, fs);
            stream.setPosition(0L);
        } finally {
            fs.close();
        }
    }

    /**
     * Returns an empty string for a blank id or an id with no relationship; external targets come
     * back as stored, absolute internal URIs unchanged, and other internal targets are resolved
     * relative to this part's name.
     */
    public String resolveTarget(String relationshipId) {
        String target;
        if (!AlignmentHelper.hasText(relationshipId)) {
            return "";
        }
        PackageRelationship relationship = relationships.getById(relationshipId);
        if (relationship == null) {
            return "";
        }
        if (relationship.isExternal()) {
            target = relationship.getTarget();
            if (StringHelper.isEqualCurrentCulture(target, "file:///")) {
                target = UriUtil.decodeUri(StringHelper.replace(target, "file:///", ""));
            }
            return target;
        } else if (UriUtil.isAbsoluteUri(relationship.getTarget())) {
            return relationship.getTarget();
        } else {
            return resolveRelativeTarget(relationship);
        }
    }

    /**
     * Only internal relationships can be resolved this way; an external one throws
     * InvalidOperationException2.
     */
    public String resolveRelativeTarget(PackageRelationship relationship) {
        if (!relationship.isExternal()) {
            return OpcPackage2.resolveUri(this.partName, relationship.getTarget());
        }
        throw new InvalidOperationException2("An internal target is expected here.");
    }

    public String getPartName() {
        return partName;
    }

    public String getExtension() {
        String extension = StringHelper.trimStart(PathHelper.getExtension(partName), new char[0]);
        return extension;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String value) {
        contentType = value;
    }

    public Stream getStream() {
        if (stream.getLength() > 0) {
            return stream;
        }
        // Join the pieces in index order; the part is complete only if the last piece was seen.
        Iterator iterator = pieces.values().iterator();
        while (iterator.hasNext()) {
            PackagePiece piece = (PackagePiece) iterator.next();
            // Reset before every piece so the flag reflects only the final piece joined: pieces 0,
            // 1 and 2.last leave it true, while pieces 0 and 1 alone leave it false.
            this.complete = false;
            AlignmentHelper.copyStream(piece.getStream(), stream);
            if (piece.getName().isLast()) {
                this.complete = true;
            }
            piece.dispose();
        }
        // Pieces are disposed and cleared even when the result turns out incomplete, so after the
        // exception a second call has no pieces left to rebuild the part from.
        this.pieces.clear();
        stream.setPosition(0L);
        if (complete) {
            return stream;
        }
        throw new RuntimeException(this.partName + " part is incomplete.");
    }

    public void setStream(Stream value) {
        stream = value;
    }

    /**
     * When the part's stream already is a ByteBufferStream the same instance is returned, so
     * writes to the result change the part; otherwise the data is copied into a new buffer sized
     * to the stream length.
     */
    public ByteBufferStream toMemoryStream() {
        ByteBufferStream memoryStream = ValueConverter.castTo(getStream(), ByteBufferStream.class);
        if (memoryStream != null) {
            return memoryStream;
        }
        ByteBufferStream memoryStream2 = new ByteBufferStream((int) getStream().getLength());
        AlignmentHelper.copyStream(getStream(), memoryStream2);
        return memoryStream2;
    }

    public byte[] getBytes() {
        return toMemoryStream().toByteArray();
    }

    public RelationshipCollection getRelationships() {
        return relationships;
    }

    public void addPiece(PackagePiece piece) {
        pieces.addItem(Integer.valueOf(piece.getName().getIndex()), piece);
    }

    /**
     * Afterwards the stream is null, so a later getStream call throws NullPointerException; the
     * null check on pieces makes a second dispose return early.
     */
    public void dispose() {
        if (stream != null) {
            stream.dispose();
        }
        stream = null;
        if (pieces == null) {
            return;
        }
        Iterator iterator = pieces.values().iterator();
        while (iterator.hasNext()) {
            ((PackagePiece) iterator.next()).dispose();
        }
        pieces.clear();
        pieces = null;
    }
}
