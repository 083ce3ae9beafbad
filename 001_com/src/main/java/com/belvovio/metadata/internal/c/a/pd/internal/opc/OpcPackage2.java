/*
 * Holds an in-memory package of named parts plus package-level relationships, and finds parts by
 * following relationships of a given type. Parts with the rels extension are parsed into the
 * relationships of the part they describe, so all parts must be in the part collection before
 * loadRelationships runs. Lookups go from a part, or from the root when the part is null, to a
 * target name resolved against the source part's folder, then to the part itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.opc;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReaderAdapter;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlStrings;

public abstract class OpcPackage2 implements Disposable {
    /**
     * Relationships of the package itself, based at '/'; used wherever a null part stands for the
     * root.
     */
    private final RelationshipCollection rootRelationships = new RelationshipCollection("/");
    private final PackagePartCollection parts = new PackagePartCollection();
    private static final String separator = "/";
    private static final String parentPrefix = "../";
    /**
     * Indices 0 to 4 here drive the switches in parseRelationships: 0 is the element name, 1 to 4
     * the attributes.
     */
    private static final AttributeNameSet relationshipTags = new AttributeNameSet("Relationship", "Id", "Type", "Target", "TargetMode");

    public void loadRelationships() {
        for (PackagePart part : parts)
            if ("rels".equals(part.getExtension())) {
                // Strips '/_rels' and '.rels' to get the source part name: '/_rels/.rels' becomes
                // '/', the root, and '/word/_rels/document.xml.rels' becomes '/word/document.xml',
                // which requirePart must find or it throws.
                String path = StringHelper.replace(StringHelper.replace(part.getPartName(), "/_rels", ""), ".rels", "");
                if ("/".equals(path)) {
                    parseRelationships(part, rootRelationships);
                } else {
                    parseRelationships(part, requirePart(path).getRelationships());
                }
            }
    }

    private static void parseRelationships(PackagePart part, RelationshipCollection relationships) {
        XmlReaderAdapter reader = new XmlReaderAdapter(part.getStream());
        // Loops as long as moveToElement with the Relationships root name reports another element;
        // Relationship elements are read and any other element is skipped.
        while (reader.moveToElement("Relationships")) {
            switch (relationshipTags.indexOf(reader.getName())) {
                case 0: {
                    // Absent attributes stay null and unknown ones are ignored; the relationship
                    // is still added.
                    String id = null, type = null, target = null;
                    boolean external = false;

                    while (reader.hasNextAttribute()) {
                        switch (relationshipTags.indexOf(reader.getName())) {
                            case 1:
                                id = reader.getValue();
                                break;
                            case 2:
                                type = reader.getValue();
                                break;
                            case 3:
                                target = reader.getValue();
                                break;
                            case 4:
                                // Only the exact value 'External' marks the target as external;
                                // any other mode, or none, leaves it internal.
                                external = "External".equals(reader.getValue());
                                break;
                            default:
                                break;
                        }
                    }
                    relationships.addWithId(id, type, target, external);
                }
                break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Gets the parts.
     */
    public PackagePartCollection getParts() {
        return this.parts;
    }

    /**
     * Gets the root relationships.
     */
    public RelationshipCollection getRootRelationships() {
        return this.rootRelationships;
    }

    /**
     * Gets the part.
     *
     * @param uri The uri.
     * @return The result part.
     */
    public PackagePart getPart(String uri) {
        return this.parts.getPart(uri);
    }

    /**
     * Requires the part.
     *
     * @param uri The uri.
     * @return The required part.
     */
    public PackagePart requirePart(String uri) {
        PackagePart part = this.getPart(uri);
        if (part == null)
            throw new InvalidOperationException2(StringHelper.format("Cannot find part '{0}'.", new Object[]{uri}));
        return part;
    }

    /**
     * Finds the target part.
     *
     * @param part The part if <c>null</c> [IN] root.
     * @param type The relationship type.
     * @return The target part.
     */
    public PackagePart findTargetPart(PackagePart part, String type) {
        RelationshipCollection relationships;
        String baseUri;
        if (part == null) {
            relationships = this.rootRelationships;
            baseUri = "/";
        } else {
            relationships = part.getRelationships();
            baseUri = part.getPartName();
        }

        // Takes the first relationship of that type in the collection's order; null is returned
        // only when there is none, while a target name that resolves to no part makes requirePart
        // throw.
        PackageRelationship relationship = relationships.findByType(type);
        return relationship != null
                ? this.requirePart(resolveUri(baseUri, relationship.getTarget()))
                : null;
    }

    /**
     * Requires the target part.
     *
     * @param part The part <c>null</c>[In] root.
     * @param type The relationship type.
     * @return The target part.
     */
    public PackagePart requireTargetPart(PackagePart part, String type) {
        PackagePart target = this.findTargetPart(part, type);
        if (target == null) {
            throw new InvalidOperationException2(StringHelper.format("Cannot find target of relationship '{0}'", new Object[]{type}));
        }
        return target;
    }

    /**
     * Adds a relationship.
     *
     * @param part             The part: <c>null</c> [In] for root.
     * @param path             The part path.
     * @param contentType      The content type of the created part.
     * @param relationshipType The relationship type.
     * @return The created part.
     */
    public PackagePart addRelationship(PackagePart part, String path, String contentType, String relationshipType) {
        String rId = null;
        // The id produced is written into a throwaway array and dropped; callers needing it use
        // addRelationshipWithId.
        return this.addRelationshipWithId(part, path, contentType, relationshipType, new String[]{rId});
    }

    /**
     * rId needs at least one slot; its first element receives the id, an existing one when the
     * source already links to that target.
     */
    public PackagePart addRelationshipWithId(PackagePart part, String path, String contentType, String relationshipType, String[] rId) {
        if (part != null) {
            // Create new part in the link part folder
            path = resolveUri(part.getPartName(), path);
        }

        PackagePart created = new PackagePart(path, contentType);

        this.parts.addPart(created);
        // The part is added before the relationship, whose target is the created part's name.
        rId[0] = (part != null ? part.getRelationships() : this.rootRelationships).addOrGetId(relationshipType, created.getPartName(), false);

        return created;
    }

    public void save(Stream stream) {
    }

    public static String relativeUri(String folder, String uri) {
        if (!uri.startsWith(separator))
            return uri;
        int sep = 0;
        // sep tracks the last '/' inside the common prefix of folder and uri, and after the
        // increment points just past it.
        for (int i = 0, len = MathHelper.min(folder.length(), uri.length()); i < len; i++) {
            if (folder.charAt(i) != uri.charAt(i)) {
                break;
            }
            if (folder.charAt(i) == '/')
                sep = i;
        }
        sep++;

        TextBuilder buffer = new TextBuilder();
        for (int i = sep; i < folder.length(); i++) {
            if (folder.charAt(i) == '/') {
                buffer.append(parentPrefix);
            }
        }
        // e.g. folder '/word/sub/x.xml' and uri '/word/media/a.png' share '/word/', leave
        // 'sub/x.xml' with one '/', and give '../media/a.png'; with folder '/word/document.xml'
        // the result is 'media/a.png'.
        buffer.append(uri, sep, uri.length() - sep);
        return buffer.toString();
    }

    public static String resolveUri(String folder, String uri) {
        if (uri.startsWith(separator))
            return uri;
        if (XmlStrings.equalsValue(uri, "NULL"))
            return "";
        String base = parentFolder(folder);
        int i = 0;
        while (true) {
            int pos = StringHelper.indexOf2(uri, parentPrefix, i);
            if (pos < i) {
                return StringHelper.concat7(base, StringHelper.substring(uri, i, uri.length() - i));
            }

            if (pos > i) {
                base = StringHelper.concat7(base, StringHelper.substring(uri, i, pos - i));
            }
            // Each '../' climbs one folder after any text before it is appended: from
            // '/word/document.xml', '../media/a.png' climbs '/word/' to '/' and returns
            // '/media/a.png'.
            base = parentFolder(base);
            i = pos + parentPrefix.length();
        }
    }

    /**
     * Returns the prefix up to and including the last '/' that is not the final character, so
     * '/word/document.xml' gives '/word/' and '/word/' gives '/'; a name with no such '/' gives an
     * empty string.
     */
    private static String parentFolder(String folder) {
        if (!XmlStrings.hasText(folder))
            return folder;
        else if ("/".equals(folder))
            return folder;
        else {
            for (int i = folder.length() - 1; i >= 0; i--) {
                if (folder.charAt(i) == '/' && i < folder.length() - 1) {
                    return StringHelper.substring(folder, 0, i + 1);
                }
            }
            return "";
        }
    }

    public void dispose() {
        this.rootRelationships.dispose();
        this.parts.dispose();
    }
}
