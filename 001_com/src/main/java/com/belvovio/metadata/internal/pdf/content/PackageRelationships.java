/*
 * Keeps a package's parts and a root URI. It loads each relationships part's entries into the URI
 * of the part that owns them. loadRelationships works on whatever parts the collection holds when
 * it is called, and relationships whose owner part is not found are dropped. The static helpers
 * convert part paths between absolute and relative forms, stepping up one folder for each "../"
 * segment.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.engine.core.XmlReader;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.MessageFormatter;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.TextBuilder;
import com.belvovio.metadata.internal.render.engine.core.runtime.system.io.ImageSource;
import com.belvovio.metadata.internal.render.engine.core.runtime.xml.names.NameTable;

public abstract class PackageRelationships {
    
    private final PackageUri rootPart = new PackageUri("/");
    private final PartCollection parts = new PartCollection();
    private static final NameTable relationshipNames = new NameTable("Relationship", "Id", "Type", "Target", "TargetMode");

    /**
     * Derives the owner path by removing "/_rels" and ".rels". So "/word/_rels/document.xml.rels"
     * maps to "/word/document.xml", and "/_rels/.rels" maps to "/", the root.
     */
    public void loadRelationships() throws Exception {
        for (PackagePart part : (Iterable<PackagePart>) parts) {
            if ("rels".equals(part.getExtension())) {
                String ownerPath = part.getName();
                ownerPath = MessageFormatter.replace(ownerPath, "/_rels", "");
                ownerPath = MessageFormatter.replace(ownerPath, ".rels", "");
                if ("/".equals(ownerPath)) {
                    parseRelationshipsXml(part, rootPart);
                } else {
                    PackagePart owner = findRelatedPart(ownerPath);
                    if (owner != null) {
                        parseRelationshipsXml(part, owner.getUri());
                    }
                }
            }
        }
    }

    /**
     * Walks the elements inside Relationships and skips any that are not Relationship. Attributes
     * missing from an element stay null, and only a TargetMode of exactly "External" marks the
     * relationship as external. Each Relationship element is added, even one without an Id.
     */
    private static void parseRelationshipsXml(PackagePart part, PackageUri owner) throws Exception {
        XmlReader xml = new XmlReader(part.getStream());
        while (xml.moveTo("Relationships")) {
            switch (relationshipNames.indexOf(xml.getName())) {
                case 0:
                    String id = null;
                    String relType = null;
                    String target = null;
                    boolean isExternal = false;
                    while (xml.nextAttribute()) {
                        switch (relationshipNames.indexOf(xml.getName())) {
                            case 1:
                                id = xml.getValue();
                                break;
                            case 2:
                                relType = xml.getValue();
                                break;
                            case 3:
                                target = xml.getValue();
                                break;
                            case 4:
                                isExternal = "External".equals(xml.getValue());
                                break;
                        }
                    }

                    owner.addRelationship(id, relType, target, isExternal);
                    break;

                default:
                    xml.skip();
                    break;
            }
        }

    }

    public PartCollection getParts() {
        return parts;
    }

    public PackageUri getRootPart() {
        return rootPart;
    }

    public PackagePart findPart(String partUri) {
        return parts.find(partUri);
    }

    public PackagePart findRelatedPart(String partUri) {
        return this.findPart(partUri);
    }

    public void configure(ImageSource stream) throws Exception {
    }


    /**
     * Paths not starting with "/" are returned unchanged. For a base of "/word/sub/a.xml" and
     * "/word/media/x.png", the shared part ends at the slash after "word". The one slash left in
     * "sub/a.xml" adds "../", giving "../media/x.png".
     */
    public static String makeRelativeUri(String baseUri, String absoluteUri) {
        if (!absoluteUri.startsWith("/")) {
            return absoluteUri;
        } else {
            int index = 0;
            int len = Math.min(baseUri.length(), absoluteUri.length());
            for (int i = 0; i < len; ++i) {
                // Tracks the last slash before the first differing character, so the shared part
                // ends on a folder boundary.
                if (baseUri.charAt(i) != absoluteUri.charAt(i)) {
                    break;
                }

                if (baseUri.charAt(i) == '/') {
                    index = i;
                }
            }

            int start = index + 1;
            StringBuilder sb = new StringBuilder();
            // Adds one "../" for each folder of the base below the shared part. The base's file
            // name adds none.
            for (int i = start; i < baseUri.length(); i++) {
                if (baseUri.charAt(i) == '/') {
                    sb.append("../");
                }
            }

            sb.append(absoluteUri, start, start + (absoluteUri.length() - start));
            return TextBuilder.build(sb);
        }
    }

    /**
     * Absolute paths are returned as they are, and "NULL" in any case gives an empty string. For a
     * base of "/word/document.xml" and "../media/a.png", the parent is "/word/". The leading "../"
     * steps it up to "/", and the rest is appended to give "/media/a.png".
     */
    public static String resolveUri(String baseUri, String relativeUri) {
        if (relativeUri.startsWith("/")) {
            return relativeUri;
        } else if (StringUtils.equalsIgnoreCase(relativeUri, "NULL")) {
            return "";
        } else {
            String parent = getParentPath(baseUri);
            int offset = 0;
            while (true) {
                int index = relativeUri.indexOf("../", offset);
                // indexOf returns -1 when no further "../" exists, which is below offset, so the
                // remaining text is appended and returned.
                if (index < offset) {
                    return parent + relativeUri.substring(offset, offset + (relativeUri.length() - offset));
                }

                // Text before a later "../" is added first, so "a/../b" appends "a/" and then
                // steps back up out of it.
                if (index > offset) {
                    parent = parent + relativeUri.substring(offset, offset + (index - offset));
                }

                parent = getParentPath(parent);
                offset = index + "../".length();
            }
        }
    }

    /**
     * Returns the path up to and including its last slash that is not the final character. So
     * "/word/document.xml" gives "/word/", and "/word/" gives "/". An empty string or "/" comes
     * back unchanged, and a path with no such slash gives "".
     */
    private static String getParentPath(String path) {
        if (!StringUtils.isNotEmpty(path)) {
            return path;
        } else if ("/".equals(path)) {
            return path;
        } else {
            int lastPos = path.length() - 1;
            for (int i = lastPos; i >= 0; i--) {
                char ch = path.charAt(i);
                if (ch == '/' && i < lastPos) {
                    return path.substring(0, 0 + (i + 1));
                }
            }

            return "";
        }
    }
}
