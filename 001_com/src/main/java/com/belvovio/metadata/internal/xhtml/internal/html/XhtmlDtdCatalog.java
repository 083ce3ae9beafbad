/*
 * Maps XHTML-family public identifiers to their standard system URLs, and those URLs to bundled
 * classpath resource paths, so that a parser can open a local copy of a DTD, entity set or module.
 * DtdResolver keeps two static tables that are filled once in its static initializer and only read
 * afterwards. Lookup runs in two hops: getSystemUrl turns a public identifier into a system URL,
 * and loadResource turns a system URL into an ImageOutput for the bundled file. loadResource first
 * checks with isKnownSystemUrl that the URL is one of the values of the first table, then takes
 * its resource path from the second table, and hands that path to EnvironmentHelper.resolve.
 * XhtmlNamespaces is a separate holder of namespace URIs and reserved prefixes, and DtdResolver
 * does not use it.
 */
package com.belvovio.metadata.internal.xhtml.internal.html;

import com.belvovio.metadata.internal.xhtml.internal.environment.EnvironmentHelper;
import com.belvovio.metadata.internal.xhtml.internal.io.ImageOutput;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves only as an outer scope for the two static nested classes; it has no state or members of
 * its own.
 */
public class XhtmlDtdCatalog {
	/**
	 * The fields are instance fields, not static, so code needs an instance (new
	 * XhtmlNamespaces()) to read them; every instance holds the same values, because each field is
	 * final and set from a string literal.
	 */
	public static class XhtmlNamespaces {
		/**
		 * Default namespace URI for XHTML elements; the other URIs below are for content from
		 * other vocabularies that can be embedded in the same document.
		 */
		public final String xhtmlNamespace = "http://www.w3.org/1999/xhtml";
		public final String mathmlNamespace = "http://www.w3.org/1998/Math/MathML";
		public final String svgNamespace = "http://www.w3.org/2000/svg";
		public final String xlinkNamespace = "http://www.w3.org/1999/xlink";
		/**
		 * By the XML Namespaces rules the xml prefix is always bound to this URI and cannot be
		 * declared to mean anything else, which is why it sits next to xmlPrefix.
		 */
		public final String xmlNamespace = "http://www.w3.org/XML/1998/namespace";
		/**
		 * Namespace URI reserved for the xmlns attributes that declare namespaces; it pairs with
		 * xmlnsPrefix.
		 */
		public final String xmlnsNamespace = "http://www.w3.org/2000/xmlns/";

		/**
		 * Reserved prefix used on namespace-declaration attributes, as in xmlns:svg; it has no
		 * binding of its own.
		 */
		public final String xmlnsPrefix = "xmlns";
		public final String xmlPrefix = "xml";
	}

	/**
	 * All members are static, so the tables are shared by every caller in the class loader and are
	 * filled exactly once, when the class is initialized.
	 */
	public static class DtdResolver {
		/**
		 * Public identifier to system URL. The initializer on this declaration runs before the
		 * static block below, because static initializers run in textual order, so the map exists
		 * when the first put is made; moving this declaration below the block would make those
		 * puts throw a NullPointerException.
		 */
		private static Map<String, String> __publicIdToSystemUrl = new HashMap<String, String>();
		/**
		 * System URL to classpath resource path. Unlike the map above it has no initializer, so it
		 * stays null until the static block assigns it at the start of its second half, just
		 * before the first put into it.
		 */
		private static Map<String, String> __systemUrlToResource;

		static {
			// The three XHTML 1.0 document types. Example: the XHTML 1.0 Strict public identifier
			// maps to the system URL ending in xhtml1-strict.dtd, and the second table below maps
			// that URL to a bundled path ending in the same file name.
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML 1.0 Strict//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd");
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML 1.0 Transitional//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd");
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML 1.0 Frameset//EN", "http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd");

			// Entity sets that the XHTML 1.0 DTDs pull in for named characters; the symbol entity
			// set is registered further down with the module entries.
			__publicIdToSystemUrl.put("-//W3C//ENTITIES Latin 1 for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES Special for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-special.ent");

			// Modules of the modular XHTML framework. A driver DTD reaches each one by public
			// identifier, so each needs its own entry here or its lookup returns null.
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Modular Framework 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod");
			__publicIdToSystemUrl.put("-//W3C//NOTATIONS XHTML Notations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Datatypes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Qualified Names 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Common Attributes 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Character Entities 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Document Structure 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Text 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Hypertext 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Lists 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inline Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inline Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inline Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Block Structural 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Block Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Block Phrasal 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Ruby 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Java Applets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Base Architecture 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod");

			// Architecture DTD listed on its own; its system URL ends in .dtd rather than .mod.
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML Architecture 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd");

			// Further XHTML 1.0 modules, one public identifier each, all ending in .mod except the
			// symbol entity set at the end of this block.
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Param Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Presentation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Editing Elements 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML BIDI Override Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Basic Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Forms 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Basic Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Tables 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Images 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Client-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Server-side Image Maps 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Intrinsic Events 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Metainformation 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Scripting 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Style Sheets 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Link Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Base Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Legacy Redeclarations 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Legacy Markup 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Embedded Object 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Frames 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Target 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inline Frame Element 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inline Style 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Name Identifier 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES Symbols for XHTML//EN", "http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent");

			// HTML4 with RDFa, then XHTML 1.1 in flat form together with its document-model
			// module.
			__publicIdToSystemUrl.put("-//ApTest//DTD HTML4+RDFa 1.0//EN", "http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd");
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod");

			// XHTML Basic 1.0 and 1.1, each with its own document model, plus the inputmode
			// module.
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML Basic 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Basic 1.0 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod");
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML Basic 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML Basic 1.1 Document Model 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod");
			__publicIdToSystemUrl.put("-//W3C//ELEMENTS XHTML Inputmode 1.0//EN", "http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod");

			// XHTML+RDFa 1.1: the DTD and its document model, whose system URLs end in -2.
			__publicIdToSystemUrl.put("-//W3C//DTD XHTML+RDFa 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd");
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML+RDFa Document Model 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod");

			// Last public identifier; the metaAttributes module, also with a -2 system URL.
			__publicIdToSystemUrl.put("-//W3C//ENTITIES XHTML MetaAttributes 1.1//EN", "http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod");
			
			// From here the block fills the second table. Its keys repeat the system URLs stored
			// as values above, in the same order, so the two tables have to be edited together: a
			// URL found only in one of them makes loadResource return null.
			__systemUrlToResource = new HashMap<String, String>();
			
			// Every resource path is absolute, with a leading slash, and ends in the same file
			// name as its system URL; only the directory differs, which keeps each entry easy to
			// check against its URL.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-strict.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml1-strict.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-transitional.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml1-transitional.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml1-frameset.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml1-frameset.dtd");

			// Entity-set entries; like the others, each path keeps the file extension of its URL.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-lat1.ent", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-lat1.ent");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-special.ent", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-special.ent");

			// Module entries, in the same order as the module public identifiers in the first
			// table.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-framework-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-framework-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-notations-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-notations-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-datatypes-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-datatypes-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-qname-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-qname-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-attribs-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-attribs-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-charent-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-charent-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-redecl-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-redecl-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-struct-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-struct-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-text-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-text-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-hypertext-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-hypertext-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-list-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-list-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstruct-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-inlstruct-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlpres-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-inlpres-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlphras-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-inlphras-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkstruct-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-blkstruct-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkpres-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-blkpres-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-blkphras-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-blkphras-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ruby-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-ruby-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-applet-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-applet-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-arch-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-arch-1.mod");

			// Architecture DTD, matching its single entry in the first table.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-arch.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml11-arch.dtd");

			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-param-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-param-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-pres-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-pres-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-edit-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-edit-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-bdo-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-bdo-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-form-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic-form-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-form-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-form-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic-table-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic-table-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-table-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-table-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-image-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-image-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-csismap-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-csismap-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-ssismap-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-ssismap-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-events-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-events-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-meta-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-meta-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-script-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-script-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-style-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-style-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-link-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-link-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-base-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-base-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-redecl-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-legacy-redecl-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-legacy-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-legacy-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-object-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-object-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-frames-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-frames-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-target-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-target-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-iframe-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-iframe-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inlstyle-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-inlstyle-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-nameident-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-nameident-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-symbol.ent", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-symbol.ent");

			// HTML4+RDFa and XHTML 1.1 entries, matching the block of the first table that holds
			// their public identifiers.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/html4-rdfa-1.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/html4-rdfa-1.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-flat.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml11-flat.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml11-model-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml11-model-1.mod");

			// XHTML Basic entries, including the inputmode module.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic10.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic10-model-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic10-model-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic11.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-basic11-model-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-basic11-model-1.mod");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-inputmode-1.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-inputmode-1.mod");

			// XHTML+RDFa 1.1 entries.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-2.dtd", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-rdfa-2.dtd");
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-rdfa-model-2.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-rdfa-model-2.mod");

			// Last entry; after it the static block ends and neither table is written again.
			__systemUrlToResource.put("http://www.w3.org/MarkUp/DTD/xhtml-metaAttributes-2.mod", "/com/belvovio/metadata/internal/c/a/n/internal/html/xhtml-metaAttributes-2.mod");
		}

		/**
		 * First hop of the lookup. The result can be passed straight to loadResource. Example: the
		 * XHTML 1.1 public identifier returns the system URL ending in xhtml11-flat.dtd.
		 */
		public static String getSystemUrl(String publicId) {
			// No value in this table is null, so this check followed by get gives the same result
			// as a single get would. A null publicId finds no key here, because none was stored,
			// and falls through to null.
			if (__publicIdToSystemUrl.containsKey(publicId)) {
				return __publicIdToSystemUrl.get(publicId);
			}
			// An unknown public identifier gives null, not an exception, so the caller has to
			// handle the null.
			return null;
		}

		/**
		 * Tests the values of the public-identifier table, not the keys of the resource table. A
		 * URL is therefore known only if some public identifier maps to it.
		 */
		public static boolean isKnownSystemUrl(String systemUrl) {
			// containsValue walks every entry, so each call costs time in proportion to the table
			// size instead of one hashed lookup. Matching is exact and case-sensitive, so a URL
			// that differs only in scheme or letter case is unknown, and null is unknown too.
			return __publicIdToSystemUrl.containsValue(systemUrl);
		}

		// Opens the bundled copy of a known DTD or module instead of fetching it
		public static ImageOutput loadResource(String systemUrl) {
			// First gate: the URL must be one of the system URLs from the public-identifier table;
			// if not, null is returned before the second table is consulted.
			if (!XhtmlDtdCatalog.DtdResolver.isKnownSystemUrl(systemUrl)) { return null; }

			// Second gate: the URL must also be a key here. Lookup is exact string equality, so
			// the URL must match the stored form character for character.
			String resourcePath = __systemUrlToResource.get(systemUrl);
			// Reached only if the URL passes the first gate but has no entry in this table, which
			// happens when the two tables go out of step; the result is null, as for an unknown
			// URL.
			if (resourcePath == null) { return null; }

			// Delegates opening the classpath path to EnvironmentHelper; what comes back for a
			// path that does not resolve depends on that helper, not on this method.
			return EnvironmentHelper.resolve(resourcePath);
		}

		private static String toResourcePath(String className) {
			String resourcePath = null;

			int lastIndexOf = className.lastIndexOf('.');
			if (lastIndexOf >= 0) {
				resourcePath = className.substring(0, lastIndexOf).replace('.', '/') + className.substring(lastIndexOf);
			}

			return "/com/belvovio/metadata/internal/c/a/n/internal/html/" + resourcePath;
		}
	}
}
