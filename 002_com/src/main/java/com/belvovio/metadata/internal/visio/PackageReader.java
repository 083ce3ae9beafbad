/*
 * Reads parts and relationships from an OPC package opened from a path or a stream. Its lookups
 * return a part's stream or bytes, find a part's first relationship by type or by id and resolve
 * its target against the part's URI, or filter all parts by content type. getEmbeddedParts walks a
 * relationship's target and its children recursively, gathering images and embedded documents into
 * EmbeddedPartContext objects keyed by relationship id.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.packaging.NumberFormatter;
import com.belvovio.metadata.internal.visio.common.packaging.OpcPackage;
import com.belvovio.metadata.internal.visio.common.packaging.PackagePart;
import com.belvovio.metadata.internal.visio.common.packaging.PackagePartCollection;
import com.belvovio.metadata.internal.visio.common.packaging.PackageRelationship;
import com.belvovio.metadata.internal.visio.system.lang.io.Stream;

import java.util.HashMap;

class PackageReader {

    private com.belvovio.metadata.internal.visio.common.packaging.OpcPackage opcPackage;

    public PackageReader(String filePath) throws Exception {
        opcPackage = new OpcPackage(filePath);
    }

    public PackageReader(Stream inputStream) throws Exception {
         opcPackage = new OpcPackage(inputStream);
    }

    /**
     * A missing thumbnail part yields an empty array rather than null.
     */
    public byte[] getThumbnail() throws Exception {
        PackagePart part = opcPackage.getPart("/docProps/thumbnail.emf");
        return part != null
                ? NumberFormatter.readAllBytes(part.getStream())
                : new byte[] { };
    }

    /**
     * Unlike getThumbnail, a missing part gives null here.
     */
    public com.belvovio.metadata.internal.visio.system.lang.io.Stream getPart(String path) {
        com.belvovio.metadata.internal.visio.common.packaging.PackagePart part = opcPackage.getPart(path);
        return part != null
                ? part.getStream()
                : null;
    }

    /**
     * Returns the resolved target of the first relationship whose type matches, or null when none
     * does; later relationships of the same type are ignored. The sourcePart passed in must name a
     * part present in the package, since its relationships are read directly.
     */
    public String findTargetByType(String sourcePart, String targetType) {
        String result = null;
        com.belvovio.metadata.internal.visio.common.packaging.PackagePart part = opcPackage.getPart(sourcePart);
        for (com.belvovio.metadata.internal.visio.common.packaging.PackageRelationship relationship : (Iterable<PackageRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.visio.system.lang.StringHelper.equalsNullSafe(relationship.getRelationshipType(), targetType)) {
                // The target is resolved against the source part's URI, giving a path usable with
                // getPart.
                result = OpcPackage.resolveUri(part.getUri(), relationship.getTargetUri());
                break;
            }
        }
        return result;
    }

    /**
     * Matches on each part's content type, not on a relationship type. A type that no part has
     * gives an empty collection, not null.
     */
    public PackagePartCollection getPartsByType(String targetType) {
        PackagePartCollection parts = new PackagePartCollection();
        for (PackagePart part : (Iterable<PackagePart>) opcPackage.getParts()) {
            if (com.belvovio.metadata.internal.visio.system.lang.StringHelper.equalsNullSafe(part.getContentType(), targetType)) {
                parts.add(part);
            }
        }
        return parts;
    }

    /**
     * Does the same first-match search as findTargetByType but compares relationship ids. It has
     * the same null result on a miss and the same need for sourcePart to exist.
     */
    public String findTargetById(String sourcePart, String relationId) {
        String result = null;
        com.belvovio.metadata.internal.visio.common.packaging.PackagePart part = opcPackage.getPart(sourcePart);
        for (com.belvovio.metadata.internal.visio.common.packaging.PackageRelationship relationship : (Iterable<PackageRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.visio.system.lang.StringHelper.equalsNullSafe(relationship.getId(), relationId)) {
                result = OpcPackage.resolveUri(part.getUri(), relationship.getTargetUri());
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when the source part is missing. Otherwise it returns a map from relationship
     * ids to contexts holding image bytes or embedded-document data, which is empty when no
     * relationship has the id or its target adds nothing. Each matching relationship is walked as
     * a top-level call with no context.
     */
    public HashMap getEmbeddedParts(String sourcePart, String relationId) throws Exception {
        HashMap embeddedParts = new HashMap();
        com.belvovio.metadata.internal.visio.common.packaging.PackagePart part = opcPackage.getPart(sourcePart);
        if (part == null) {
            return null;
        }
        for (com.belvovio.metadata.internal.visio.common.packaging.PackageRelationship relationship : (Iterable<PackageRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.visio.system.lang.StringHelper.equalsNullSafe(relationship.getId(), relationId)) {
                collectEmbeddedParts(part, relationship, embeddedParts, null, false);
            }
        }
        return embeddedParts;
    }

    /**
     * Resolves the relationship's target and walks that part's own relationships. Image children
     * fill a context with their bytes, while document-like children get a fresh context carrying
     * their name, URI and content before the walk recurses into them. Example: source rId5 points
     * to part T whose rId1 is a PNG; T is not a document type, so the map gains rId1 mapped to a
     * context holding the PNG bytes.
     */
    private void collectEmbeddedParts(com.belvovio.metadata.internal.visio.common.packaging.PackagePart sourcePart, com.belvovio.metadata.internal.visio.common.packaging.PackageRelationship relationship, HashMap embeddedParts, EmbeddedPartContext parentContext, boolean isEmbeddedDocument) throws Exception {
        String targetPath = OpcPackage.resolveUri(sourcePart.getUri(), relationship.getTargetUri());
        PackagePart part = opcPackage.getPart(targetPath);
        if (part == null) {
            return;
        }
        // A target with no relationships of its own is recorded only in a recursive call, where a
        // context already exists; at the top level parentContext is null and no entry is added.
        // Example: an embedded document reached through rId2 with no relationships is stored as
        // rId2 mapped to its document context.
        if (part.getRelationships().getCount() == 0 && parentContext != null && embeddedParts != null) {
            embeddedParts.put(relationship.getId(), parentContext);
        }

        for (PackageRelationship cRelationship : (Iterable<PackageRelationship>) part.getRelationships()) {
            // A context is created only when needed. It is reset to null after each document
            // child, and after each image outside an embedded document call; inside one, images
            // fill the caller's context.
            if (parentContext == null) {
                parentContext = new EmbeddedPartContext();
            }
            String childPath = OpcPackage.resolveUri(part.getUri(), cRelationship.getTargetUri());
            PackagePart childPart = opcPackage.getPart(childPath);
            if (childPart == null) {
                continue;
            }
            // Images are attached to the current context; document-like parts start a nested context.
            if ("image/bmp".equals(childPart.getContentType()) || "image/tiff".equals(childPart.getContentType()) || "image/x-emf".equals(childPart.getContentType()) ||
                    "image/gif".equals(childPart.getContentType()) || "image/jpeg".equals(childPart.getContentType()) || "image/png".equals(childPart.getContentType()) ||
                    "image/x-wmf".equals(childPart.getContentType())) {
                if (embeddedParts == null) {
                    embeddedParts = new HashMap();
                }
                if (parentContext.foreignData == null) {
                    parentContext.foreignData = new ForeignData();
                }
                // setImageData is called on the context's single ForeignData for each image that
                // reaches it, and properties gains one entry per target URI, each pointing back at
                // that same ForeignData.
                parentContext.foreignData.setImageData(NumberFormatter.readAllBytes(childPart.getStream()));
                parentContext.foreignData.getProperties().put(cRelationship.getTargetUri(), parentContext.foreignData);
                // An image is keyed by its own relationship id only when its id is still unused,
                // the call is top level, and the parent part is not one of the listed document
                // types. Otherwise it is keyed by the incoming relationship id, so images under an
                // embedded document share the entry of the relationship that led to it.
                if (!embeddedParts.containsKey(cRelationship.getId()) && !isEmbeddedDocument && !"application/msword".equals(part.getContentType()) &&
                        !"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(part.getContentType()) &&
                        !"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(part.getContentType()) &&
                        !"application/vnd.ms-excel".equals(part.getContentType()) && !"application/vnd.visio".equals(part.getContentType()) &&
                        !"application/vnd.ms-visio.drawing".equals(part.getContentType()) && !"application/vnd.ms-office.activeX".equals(part.getContentType()) &&
                        !"application/vnd.openxmlformats-officedocument.presentationml.slide".equals(part.getContentType())) {
                    embeddedParts.put(cRelationship.getId(), parentContext);
                } else {
                    embeddedParts.put(relationship.getId(), parentContext);
                }
                if (!isEmbeddedDocument) {
                    parentContext = null;
                }
            } else if ("application/vnd.openxmlformats-officedocument.oleObject".equals(childPart.getContentType()) ||
                    "application/msword".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(childPart.getContentType()) ||
                    "application/vnd.ms-excel".equals(childPart.getContentType()) || "application/vnd.visio".equals(childPart.getContentType()) ||
                    "application/vnd.ms-visio.drawing".equals(childPart.getContentType()) || "application/vnd.ms-office.activeX".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.presentationml.slide".equals(childPart.getContentType()) ||
                    "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(childPart.getContentType())) {
                EmbeddedPartContext embeddedDocumentContext = new EmbeddedPartContext();
                embeddedDocumentContext.foreignData = new ForeignData();
                embeddedDocumentContext.foreignData.setLabel(com.belvovio.metadata.internal.visio.system.lang.io.TextLimiter.limit(childPart.getName(), 255));
                embeddedDocumentContext.foreignData.fileName = childPart.getUri();
                embeddedDocumentContext.foreignData.setOleData(childPart.getContent().toArray());
                // The recursive call passes this part and the child relationship, so the child is
                // resolved again from this part's URI. Images found under the child then go into
                // embeddedDocumentContext under cRelationship's id.
                collectEmbeddedParts(part, cRelationship, embeddedParts, embeddedDocumentContext, true);
                parentContext = null;
            }
        }
    }
}
