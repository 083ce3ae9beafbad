/*
 * Answers lookups on one ContentPackage, opened from a path or a stream and kept for the reader's
 * life: part streams, thumbnail bytes, relationship targets found by type or by id, and parts with
 * a given content type. Every relationship target is resolved against the URI of the part that
 * owns the relationship. collectEmbeddedObjects picks relationships by id and hands each one to
 * collectEmbeddedPart. That method walks the target part's relationships depth first and fills a
 * map from relationship id to EmbeddedDataHolder, whose ForeignData carries image bytes and, for
 * embedded documents, their name, source URI and info.
 */
package com.belvovio.metadata.internal.digest;

import java.util.HashMap;

class PackageReader {
    private com.belvovio.metadata.internal.digest.pdf.content.ContentPackage document;

    public PackageReader(String path) throws Exception {
        this.document = new com.belvovio.metadata.internal.digest.pdf.content.ContentPackage(path);
    }

    public PackageReader(com.belvovio.metadata.internal.digest.base.system.io.DataStream stream) throws Exception {
        this.document = new com.belvovio.metadata.internal.digest.pdf.content.ContentPackage(stream);
    }

    public byte[] getThumbnail() throws Exception {
        // A missing thumbnail part gives an empty array rather than null.
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart part = this.document.getPart("/docProps/thumbnail.emf");
        if (part != null) {
            return com.belvovio.metadata.internal.digest.pdf.content.StreamUtils.toByteArray(part.getStream());
        }
        return new byte[0];
    }

    /**
     * Returns null when the package has no part at that path, so callers must check.
     */
    public com.belvovio.metadata.internal.digest.base.system.io.DataStream openPart(String path) {
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart part = this.document.getPart(path);
        if (part != null) {
            return part.getStream();
        }
        return null;
    }

    /**
     * Expects partName to name an existing part. Returns the first relationship whose type equals
     * key, resolved against the part's URI, or null when none matches.
     */
    public String findRelationshipTarget(String partName, String key) {
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart part = this.document.getPart(partName);
        for (com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship rel : (Iterable<com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.digest.base.system.MessageFormatter.areEqual(rel.getType(), key)) {
                return com.belvovio.metadata.internal.digest.pdf.content.ContentPackage.resolveTarget(part.getUri(), rel.getTarget());
            }
        }
        return null;
    }

    /**
     * Same search as findRelationshipTarget, but it matches the relationship id. result stays null
     * when no id matches.
     */
    public String findRelationshipTargetById(String partName, String key) {
        String result = null;
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart part = this.document.getPart(partName);
        for (com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship rel : (Iterable<com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.digest.base.system.MessageFormatter.areEqual(rel.getId(), key)) {
                return com.belvovio.metadata.internal.digest.pdf.content.ContentPackage.resolveTarget(part.getUri(), rel.getTarget());
            }
        }
        return result;
    }

    public HashMap collectEmbeddedObjects(String partName, String id) throws Exception {
        HashMap map = new HashMap();
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart part = this.document.getPart(partName);
        // A missing part yields null, while an existing part with no matching id yields an empty
        // map.
        if (part == null) {
            return null;
        }

        for (com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship rel : (Iterable<com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship>) part.getRelationships()) {
            if (com.belvovio.metadata.internal.digest.base.system.MessageFormatter.areEqual(rel.getId(), id)) {
                // The walk starts without a holder and outside a nested call, so each image
                // directly under the target part gets its own holder.
                collectEmbeddedPart(part, rel, map, null, false);
            }
        }
        return map;
    }

    // Images are stored under the relationship that leads to them; embedded documents are followed recursively.
    private void collectEmbeddedPart(com.belvovio.metadata.internal.digest.pdf.content.ContentPart parent, com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship rel, HashMap map, EmbeddedDataHolder holder, boolean nested) throws Exception {
        String partName = com.belvovio.metadata.internal.digest.pdf.content.ContentPackage.resolveTarget(parent.getUri(), rel.getTarget());
        com.belvovio.metadata.internal.digest.pdf.content.ContentPart child = this.document.getPart(partName);
        if (child == null) {
            return;
        }

        // Only a nested call arrives with a holder, the embedded object's wrapper. A leaf part
        // reached that way is still recorded under the relationship that led to it, so an embedded
        // document with no images keeps its name and source.
        if (child.getRelationships().getCount() == 0 && holder != null && map != null) {
            map.put(rel.getId(), holder);
        }

        for (com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship childRel : (Iterable<com.belvovio.metadata.internal.digest.pdf.content.ContentRelationship>) child.getRelationships()) {
            // A holder is created lazily and reset to null after each embedded object, and after
            // each image outside a nested call; in a nested call images fill the caller's wrapper.
            if (holder == null) {
                holder = new EmbeddedDataHolder();
            }

            String childPart = com.belvovio.metadata.internal.digest.pdf.content.ContentPackage.resolveTarget(child.getUri(), childRel.getTarget());
            com.belvovio.metadata.internal.digest.pdf.content.ContentPart media = this.document.getPart(childPart);
            // Relationships whose target part is missing are skipped. The holder made for this
            // pass stays and is reused by the next relationship.
            if (media == null) {
                continue;
            }

            // Seven image content types are recognised here. A type that is neither one of these
            // nor an embedded-document type below is ignored.
            if ("image/bmp".equals(media.getContentType()) || "image/tiff".equals(media.getContentType()) || "image/x-emf".equals(media.getContentType()) || "image/gif".equals(media.getContentType()) || "image/jpeg".equals(media.getContentType()) || "image/png".equals(media.getContentType()) || "image/x-wmf".equals(media.getContentType())) {
                if (map == null) {
                    map = new HashMap();
                }

                // Inside a nested call the holder is the caller's wrapper, which already has a
                // ForeignData, so the image bytes go into the wrapper's ForeignData.
                if (holder.foreignData == null) {
                    holder.foreignData = new ForeignData();
                }

                holder.foreignData.setImageData(com.belvovio.metadata.internal.digest.pdf.content.StreamUtils.toByteArray(media.getStream()));
                // The part map is keyed by the raw relationship target, not by the resolved part
                // name.
                holder.foreignData.getPartMap().put(childRel.getTarget(), holder.foreignData);
                // The key depends on where the image sits. Outside a nested call, under a part
                // whose type is none of the eight document types listed, an image reached by rId5
                // is stored under rId5. Inside a nested call, or when the image's id is already a
                // key, it is stored under the id of the relationship that led to the part.
                if (!map.containsKey(childRel.getId()) && !nested && !"application/msword".equals(child.getContentType()) && !"application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(child.getContentType()) && !"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(child.getContentType()) && !"application/vnd.ms-excel".equals(child.getContentType()) && !"application/vnd.visio".equals(child.getContentType()) && !"application/vnd.ms-visio.drawing".equals(child.getContentType()) && !"application/vnd.ms-office.activeX".equals(child.getContentType()) && !"application/vnd.openxmlformats-officedocument.presentationml.slide".equals(child.getContentType())) {
                    map.put(childRel.getId(), holder);
                } else {
                    map.put(rel.getId(), holder);
                }

                // Outside a nested call each image gets a fresh holder; inside one, every image of
                // the embedded object shares the wrapper.
                if (!nested) {
                    holder = null;
                }
            } else if ("application/vnd.openxmlformats-officedocument.oleObject".equals(media.getContentType()) || "application/msword".equals(media.getContentType()) || "application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(media.getContentType()) || "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(media.getContentType()) || "application/vnd.ms-excel".equals(media.getContentType()) || "application/vnd.visio".equals(media.getContentType()) || "application/vnd.ms-visio.drawing".equals(media.getContentType()) || "application/vnd.ms-office.activeX".equals(media.getContentType()) || "application/vnd.openxmlformats-officedocument.presentationml.slide".equals(media.getContentType()) || "application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(media.getContentType())) {
                EmbeddedDataHolder wrapper = new EmbeddedDataHolder();
                wrapper.foreignData = new ForeignData();
                wrapper.foreignData.setName(com.belvovio.metadata.internal.digest.RecordEntry.truncate(media.getName(), 255));
                wrapper.foreignData.sourceUri = media.getUri();
                wrapper.foreignData.setInfo(media.getInfo().getValue());
                collectEmbeddedPart(child, childRel, map, wrapper, true);
                // Clearing the holder means the next relationship starts with a new one instead of
                // this pass's unused holder.
                holder = null;
            }
        }
    }

    /**
     * Collects every part whose content type equals type, in the order getParts yields them. The
     * list is empty when none match.
     */
    public com.belvovio.metadata.internal.digest.pdf.content.ContentPartList getRelationshipsOfType(String type) {
        com.belvovio.metadata.internal.digest.pdf.content.ContentPartList result = new com.belvovio.metadata.internal.digest.pdf.content.ContentPartList();
        for (com.belvovio.metadata.internal.digest.pdf.content.ContentPart part : (Iterable<com.belvovio.metadata.internal.digest.pdf.content.ContentPart>) this.document.getParts()) {
            if (com.belvovio.metadata.internal.digest.base.system.MessageFormatter.areEqual(part.getContentType(), type)) {
                result.add(part);
            }
        }
        return result;
    }
}
