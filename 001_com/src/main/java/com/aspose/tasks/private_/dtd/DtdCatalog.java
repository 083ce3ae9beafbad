/*
 * Resolves document-type and entity-module references in two steps. A public identifier is turned
 * into a system URL, and a known system URL is turned into a classpath resource path that
 * ResourceLoader opens. Both tables live in static maps inside the nested DtdRegistry and are
 * filled once by its static initializer; each public method only reads them. A caller can pass a
 * DOCTYPE public identifier to urlForPublicId, then hand the returned URL, or a system URL taken
 * from the document, to resolveResource. Lookups are exact string matches, so any difference in
 * case or spacing yields null rather than an exception.
 */
package com.aspose.tasks.private_.dtd;

import com.aspose.tasks.private_.io.ColorProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps well-known (X)HTML public identifiers to their W3C system URLs, and those
 * URLs to copies bundled as resources.
 */
public class DtdCatalog {
    /**
     * Holds all the state and behaviour, while the enclosing class only namespaces it, so callers
     * write DtdCatalog.DtdRegistry.method(...). Every member is static and there is no instance
     * state. The first call to any method triggers the static initializer that fills both maps.
     */
    public static class DtdRegistry {

        /**
         * Maps public identifier to system URL, with 63 entries. Keys are the exact identifier
         * strings as they appear in a DOCTYPE or entity declaration. isKnownUrl searches the
         * values of this map, not its keys.
         */
        private static Map<String, String> publicIdToUrl;
        /**
         * Maps system URL to classpath resource path, with 63 entries. As filled below, its keys
         * are exactly the values of publicIdToUrl, and each resource file name repeats the last
         * segment of its URL. Adding a URL to only one of the two maps makes resolveResource
         * return null for it.
         */
        private static Map<String, String> urlToResource;

        static {
            // Plain HashMaps are written only during class initialization, and the JVM finishes
            // that before any thread can call the lookup methods. Later concurrent reads therefore
            // see the complete tables.
            publicIdToUrl = new HashMap<String, String>();
            // Each put pairs one identifier with one URL. A duplicate key would silently replace
            // the earlier URL, because HashMap.put overwrites an existing mapping.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
            publicIdToUrl.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");
            // Entity sets and module files are mapped exactly like full DTDs. A resolver can
            // therefore look up a parameter-entity reference found inside a bundled DTD the same
            // way it looks up the DOCTYPE itself.
            publicIdToUrl.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
            publicIdToUrl.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
            publicIdToUrl.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");
            // This 1.1 architecture DTD sits among the 1.0 modules. The order of puts has no
            // effect on lookups, since a HashMap keeps no insertion order.
            publicIdToUrl.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
            publicIdToUrl.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");
            // Not every key comes from the same publisher, yet this one maps into the same URL
            // directory. The table is keyed purely by identifier text.
            publicIdToUrl.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
            // The XHTML 1.1 identifier maps to the flat DTD's URL. The document-model module on
            // the next line has its own identifier and its own entry.
            publicIdToUrl.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
            publicIdToUrl.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");
            publicIdToUrl.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");
            publicIdToUrl.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");

            // Filled in the same order as publicIdToUrl, with one resource path per URL listed
            // above.
            urlToResource = new HashMap<String, String>();

            // The paths share one directory and differ only in the file name, which copies the
            // last segment of the URL key. For example, the strict DTD URL ending in
            // xhtml1-strict.dtd maps to a resource file named xhtml1-strict.dtd.
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/aspose/tasks/private_/builder/html/xhtml1-strict.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/aspose/tasks/private_/builder/html/xhtml1-transitional.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/aspose/tasks/private_/builder/html/xhtml1-frameset.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/aspose/tasks/private_/builder/html/xhtml-lat1.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/aspose/tasks/private_/builder/html/xhtml-special.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-framework-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-notations-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-datatypes-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-qname-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-attribs-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-charent-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-redecl-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-struct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-text-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-hypertext-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-list-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-inlstruct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-inlpres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-inlphras-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-blkstruct-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-blkpres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-blkphras-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-ruby-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-applet-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-arch-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/aspose/tasks/private_/builder/html/xhtml11-arch.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-param-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-pres-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-edit-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-bdo-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-basic-form-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-form-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-basic-table-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-table-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-image-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-csismap-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-ssismap-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-events-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-meta-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-script-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-style-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-link-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-base-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-legacy-redecl-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-legacy-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-object-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-frames-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-target-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-iframe-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-inlstyle-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-nameident-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/aspose/tasks/private_/builder/html/xhtml-symbol.ent");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/aspose/tasks/private_/builder/html/html4-rdfa-1.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/aspose/tasks/private_/builder/html/xhtml11-flat.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml11-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/aspose/tasks/private_/builder/html/xhtml-basic10.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-basic10-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/aspose/tasks/private_/builder/html/xhtml-basic11.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-basic11-model-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/aspose/tasks/private_/builder/html/xhtml-inputmode-1.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/aspose/tasks/private_/builder/html/xhtml-rdfa-2.dtd");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/aspose/tasks/private_/builder/html/xhtml-rdfa-model-2.mod");
            urlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/aspose/tasks/private_/builder/html/xhtml-metaAttributes-2.mod");
        }

        /**
         * Returns the system URL for an exactly matching public identifier, or null when the
         * identifier is not listed. A null argument also gives null, because containsKey(null) is
         * false when no null key was stored. Example: the XHTML 1.0 Strict identifier yields the
         * strict DTD's URL, which resolveResource then maps to its bundled file.
         */
        public static String urlForPublicId(String publicId) {
            // No stored value is null, so this check followed by get behaves like a single get.
            // The containsKey test only makes the not-found path explicit.
            if (publicIdToUrl.containsKey(publicId)) {
                return publicIdToUrl.get(publicId);
            }
            // An unlisted identifier is not an error here, so callers must treat null as having no
            // bundled copy.
            return null;
        }

        /**
         * Answers whether a URL appears among the values of publicIdToUrl, using containsValue,
         * which scans all 63 entries one by one. The comparison is exact and case-sensitive, so a
         * URL differing only in scheme or letter case counts as unknown. A null URL gives false
         * because no stored value is null.
         */
        public static boolean isKnownUrl(String url) {
            return publicIdToUrl.containsValue(url);
        }
        
        /**
         * Returns what ResourceLoader.getResourceStream gives for the bundled path of a known
         * system URL, or null if the URL is unknown or has no path. Trace: the URL returned for
         * the XHTML 1.1 identifier passes isKnownUrl, finds the xhtml11-flat.dtd path, and that
         * path is loaded. An unlisted URL returns null without ResourceLoader being called at all.
         */
        public static ColorProfile resolveResource(String url) {
            // Checking publicIdToUrl first means only URLs reachable from a listed identifier can
            // resolve, even if urlToResource held extra keys.
            if (!isKnownUrl(url)) {
                return null;
            }
            // get returns null for a missing key, which the next test turns into a null result
            // instead of passing null on to ResourceLoader.
            String path = urlToResource.get(url);
            // With the tables as filled above, every known URL has a path, so this branch is
            // reached only if the two maps stop matching.
            if (path == null) {
                return null;
            }
            else {
                // The path is passed on as it stands. Whether the resource exists, and what
                // happens when it is missing, are left to ResourceLoader.
                return com.aspose.tasks.private_.resources.ResourceLoader.getResourceStream(path);
            }
        }
    }
}
