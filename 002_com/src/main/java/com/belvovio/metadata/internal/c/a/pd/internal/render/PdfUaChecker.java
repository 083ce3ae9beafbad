/*
 * Runs accessibility conformance checks over a loaded PDF document and records each finding as an
 * error, a warning or a manual-check item. When extra checks are enabled, it also repairs many of
 * the problems in place. runChecks is the entry point: it calls setUp, then runs the section
 * methods in a fixed order. Each section opens a report section, runs checks that queue issues
 * into the shared IssueCollector, then calls flushIssues before closing the section. A lazily
 * built StructTree and role map are shared by all structure checks. The font section fills the
 * inherited pageItems map from page resources and parsed content, then checks each collected font.
 * In quick mode runChecks calls only the general section and version identification.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.Action;
import com.belvovio.metadata.internal.pdf.AnnotationType;
import com.belvovio.metadata.internal.pdf.AxisSlot;
import com.belvovio.metadata.internal.pdf.CodeBlock;
import com.belvovio.metadata.internal.pdf.DocumentAccess;
import com.belvovio.metadata.internal.pdf.EditableField;
import com.belvovio.metadata.internal.pdf.FileSpecification;
import com.belvovio.metadata.internal.pdf.FontList;
import com.belvovio.metadata.internal.pdf.FontResource;
import com.belvovio.metadata.internal.pdf.FormField;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.InteractiveField;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.Resources;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.pdf.SignatureField;
import com.belvovio.metadata.internal.pdf.ValidationContext;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.facades.FontEmbeddingOptions;
import com.belvovio.metadata.internal.c.a.pd.facades.PermissionChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessibility.LanguageHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.accessibility.RoleMapHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.accessibility.XmpHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMapRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.CMapSystemInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.cmaps.IdentityCMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.content.OperatorGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedResult;
import com.belvovio.metadata.internal.c.a.pd.internal.embedding.FontEmbedder;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.DirectCidEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.FontCharMap;
import com.belvovio.metadata.internal.c.a.pd.internal.encodings.SimpleEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fontchecks.ColorTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontchecks.FontChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.fontchecks.FontFlagChecker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontchecks.FontRuleCheck;
import com.belvovio.metadata.internal.c.a.pd.internal.fontchecks.FontUsageTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.CharMetric;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.EmbeddedMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.EncodedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontDescriptorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontProgramEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontSubtypeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.GlyphNameTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.PdfNull;
import com.belvovio.metadata.internal.c.a.pd.internal.fontformats.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.fontnames.NameNormalizer;
import com.belvovio.metadata.internal.c.a.pd.internal.fontnames.ResourceWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CidSystemInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.MappedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TrueTypeFont;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fontusage.CharMapCache;
import com.belvovio.metadata.internal.c.a.pd.internal.fontusage.FontMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.fontusage.FontUsage;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.GlyphList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDoubleMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.outline.Outlines;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfInteger;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfValues;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.AnnotationMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.AnnotationRef;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ArtifactMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ContentRef;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ContentRefWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.MarkedContent;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ParentMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.ParentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructElement;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructNode;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructPage;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructParentEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructTree;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.StructTreeRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.XObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.structure.XObjectRef;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReport;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.DocumentKey;
import com.belvovio.metadata.internal.c.a.pd.internal.xref.ObjectId;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.text.SystemFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugs into PdfConverterBase by overriding runChecks, checkSecurity and checkContents. It reuses
 * the base's font state fields (pageItems, adapter, colorResources and the others), which
 * initState recreates before any check runs.
 */
public class PdfUaChecker extends PdfConverterBase {
	/**
	 * Every check queues its findings here instead of writing them directly. flushIssues drains
	 * the queue at the end of each section, so a finding appears under whichever section is open
	 * when it is flushed. initState also attaches colorResources to this collector, so issues
	 * raised there land in the same queue.
	 */
	private IssueCollector issues = new IssueCollector();
	/**
	 * Built on the first getStructTree call and then reused by every section. It is never rebuilt,
	 * so repairs made to the document later in the run do not change the tree that later checks
	 * see.
	 */
	private StructTree structTree;
	private KeyedMap<String, String> roleMap;
	/**
	 * Keyed by the object number of a font that could not be resolved; the value is the font
	 * substituted for it by embedMissingFont. Later text operators that use the same original font
	 * get the same replacement instead of loading a new one.
	 */
	private FontNameMap<Integer, BaseFont> replacementFonts = new FontNameMap<>();
	/**
	 * Created on demand by CidUnicodeMapper and then shared by every composite font mapped in this
	 * run.
	 */
	private CharMapCache charMapCache;

	protected StructTree getStructTree() {
		if (structTree == null) {
			structTree = new StructTree(document);
		}
		return structTree;
	}

	/**
	 * Returns the structure tree root's role map, or an empty map when the document has no
	 * structure tree root, so callers such as RoleMapHelper.resolveRole always receive a map. The
	 * first result is cached in roleMap and returned from then on.
	 */
	protected KeyedMap<String, String> getRoleMap() {
		if (null == roleMap) {
			if (null == getStructTree().getRoot()) {
				roleMap = new KeyedMap<>();
			} else {
				roleMap = getStructTree().getRoot().getRoleMap();
			}
		}
		return roleMap;
	}

	/**
	 * PDF_UA_1 is the only format with a part number ("1"); any other value throws
	 * ResourceException. getTargetName and checkVersionIdentification both call this with the
	 * active format, so they throw for the same formats.
	 */
	public static String getPartNumber(SeriesCollection2 format) {
		switch (format) {
		case PDF_UA_1:
			return "1";
		default:
			throw new ResourceException(StringUtils.format("Unknown pdf format {0}",
					new Object[]{CastHelper.box(format)}));
		}
	}

	/**
	 * reportError, reportWarning and reportManualCheck differ only in the severity text they
	 * queue. An objectNumber or pageNumber of -1 means the value is not known, and flushIssues
	 * writes an empty field for it. fixed marks a finding that the checker can repair when extra
	 * checks are on.
	 */
	private void reportError(String clause, int objectNumber, int pageNumber, String message, boolean fixed) {
		issues.add("Error", clause, objectNumber, pageNumber, message, fixed);
	}

	private void reportWarning(String clause, int objectNumber, int pageNumber, String message, boolean fixed) {
		issues.add("Warning", clause, objectNumber, pageNumber, message, fixed);
	}

	private void reportManualCheck(String clause, int objectNumber, int pageNumber, String message, boolean fixed) {
		issues.add("Need manual check", clause, objectNumber, pageNumber, message, fixed);
	}

	/**
	 * Writes every queued issue to the report in the collector's key order, then empties the
	 * queue. Any negative object or page number becomes an empty string. The clause passed at
	 * report time stays the clause argument, while the text before the bar, when present, replaces
	 * it in the specification column.
	 */
	private void flushIssues() {
		for (Object keyObj : issues.entries.getKeys()) {
			String key = (String) keyObj;
			PdfIssue issue = CastHelper.as(issues.entries.getEntry(key), PdfIssue.class);
			String obj = issue.objectNumber >= 0 ? Convert.toString(issue.objectNumber) : "";
			String page = issue.pageNumber >= 0 ? Convert.toString(issue.pageNumber) : "";
			String specification = issue.clause;
			String message = issue.message;
			// messages are stored as "specification|text"
			String[] split = StringUtils.split(message, '|');
			// Example: "7.1:6.1|XMP metadata missing in document" becomes specification "7.1:6.1"
			// and message "XMP metadata missing in document". A message without a bar, such as the
			// font messages built below, keeps the issue's clause as its specification and its
			// full text as the message.
			if (split.length > 1) {
				specification = split[0];
				message = split[1];
			}
			reportIssue(issue.severity, issue.clause, obj, page, message, issue.fixed, specification);
		}
		// Clearing here means the next section starts with an empty queue, so an issue is never
		// written under two sections.
		issues.entries.clear();
	}

	/**
	 * Must run before checkFonts. initState creates pageItems and the other font state that
	 * collectFonts and checkContents read and write.
	 */
	private void setUp() {
		initState();
	}

	/**
	 * In quick mode only viewer preferences and metadata are checked. The full path adds the
	 * tagging, structure tree, role map, contrast and annotation parent checks, and it skips
	 * metadata when metadata is disabled for the document.
	 */
	private void checkGeneral() {
		reportWriter.beginSection("General");
		if (DocumentAccess.isQuickMode(document)) {
			checkViewerPreferences();
			checkMetadata();
		} else {
			checkViewerPreferences();
			checkStructTags();
			checkStructureTree();
			checkNonRoleStandardTypes();
			checkColorContrast();
			checkAnnotationStructParents();
			if (!DocumentAccess.isMetadataDisabled(document)) {
				checkMetadata();
			}
		}
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * There are two separate tests for missing XMP metadata: no metadata stream, and metadata with
	 * zero entries. Each reports with fixed=true and, under extra checks, creates the metadata
	 * through XmpHelper before the title check below reads it.
	 */
	private void checkMetadata() {
		if (null == catalog.getObject().getMetadataStream()) {
			if (hasExtraChecks()) {
				XmpHelper.createMetadata(catalog, format);
			}
			reportError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);
		}
		if (0 == catalog.getObject().getMetadata().getCount()) {
			if (hasExtraChecks()) {
				XmpHelper.createMetadata(catalog, format);
			}
			reportError("7.1", -1, -1, "7.1:6.1|XMP metadata missing in document", true);
		}

		// A null dc:title is reported as an error (title missing), and an empty but non-null title
		// as a warning (title empty). Under extra checks the title is copied from the document
		// info dictionary, with "" used when the info title is null. Both reports carry
		// fixed=true.
		String existingTitle = XmpHelper.getProperty(catalog.getObject().getMetadata(), "dc:title");
		if (StringUtils.isNullOrEmpty(existingTitle)) {
			boolean fixed = true;
			String infoTitle = PdfObjectFactory.getInfo(catalog).getTitle();
			if (hasExtraChecks()) {
				String newTitle = infoTitle;
				if (null == newTitle) {
					newTitle = "";
				}
				XmpHelper.setTitle(newTitle, document, catalog);
			}

			if (existingTitle != null) {
				reportWarning("7.1", -1, -1, "7.1:6.3|Title is empty in document's XMP metadata", fixed);
			} else {
				reportError("7.1", -1, -1, "7.1:6.2|Title missing in document's XMP metadata", fixed);
			}
		}
	}

	/**
	 * Checks four catalog entries: ViewerPreferences must hold DisplayDocTitle true, and MarkInfo
	 * must not have Suspects true and must have Marked true. An absent DisplayDocTitle, Suspects
	 * or Marked entry is read as false. Under extra checks each wrong value is set to the
	 * conforming one in place.
	 */
	private void checkViewerPreferences() {
		PdfDictionary catalogDict = catalog.getObject().toDictionary();
		// A missing ViewerPreferences dictionary is only a warning. Under extra checks an empty
		// dictionary is inserted so that the DisplayDocTitle read and repair below find a
		// dictionary.
		if (!catalogDict.has("ViewerPreferences")) {
			reportWarning("7.1", -1, -1, "7.1:7.1(12.2)|'ViewerPreferences' dictionary missing", true);
			if (hasExtraChecks()) {
				catalogDict.add("ViewerPreferences", new PdfDictionary2(document.getFile().getRoot()));
			}
		}

		// The dictionary is read again after the possible insert so that a newly added one is
		// picked up.
		PdfDictionary viewerPrefs = catalogDict.get("ViewerPreferences") != null
				? catalogDict.get("ViewerPreferences").toDictionary() : null;
		boolean displayDocTitle = false;
		if (viewerPrefs != null && viewerPrefs.get("DisplayDocTitle") != null) {
			displayDocTitle = viewerPrefs.get("DisplayDocTitle").toBoolean().getValue();
		}

		if (!displayDocTitle) {
			reportError("7.1", -1, -1, "7.1:7.2(12.2)|'DisplayDocTitle' entry is not set", true);
			if (hasExtraChecks()) {
				viewerPrefs.add("DisplayDocTitle", new PdfBoolean(true));
			}
		}

		// MarkInfo is added without a report of its own. Its absence still surfaces through the
		// Marked test below, because a missing Marked entry reads as false.
		if (!catalogDict.has("MarkInfo") && hasExtraChecks()) {
			catalogDict.add("MarkInfo", new PdfDictionary2(document.getFile().getRoot()));
		}

		PdfDictionary markInfo = catalogDict.get("MarkInfo") != null
				? catalogDict.get("MarkInfo").toDictionary() : null;
		boolean suspects = false;
		if (markInfo != null && markInfo.get("Suspects") != null) {
			suspects = markInfo.get("Suspects").toBoolean().getValue();
		}
		if (suspects) {
			reportError("7.1", -1, -1, "7.1:8(14.7.1)|'Suspects' entry is set", true);
			if (hasExtraChecks()) {
				markInfo.add("Suspects", new PdfBoolean(false));
			}
		}

		boolean marked = false;
		if (markInfo != null && markInfo.get("Marked") != null) {
			marked = markInfo.get("Marked").toBoolean().getValue();
		}
		if (!marked) {
			reportError("7.1", -1, -1, "7.1:1.1(14.8.1)|Document is not marked as tagged", true);
			if (hasExtraChecks()) {
				markInfo.add("Marked", new PdfBoolean(true));
			}
		}
	}

	/**
	 * Walks the structure pages in three passes. The first pass reports untagged content objects,
	 * checks the page's containers, and checks nesting for the struct elements behind kind-3
	 * content references and behind annotations. The second pass reports a page once if any kind-2
	 * reference has a kind-3 enclosure. The third pass reports the reverse case. The break in each
	 * inner loop limits these two reports to one per page.
	 */
	private void checkStructTags() {
		List<StructPage> pages = getStructTree().getPages();

		for (StructPage pageTree : pages) {
			checkStructContainer(pageTree);
			for (Object node : pageTree.getMarkedContents()) {
				MarkedContent markedNode = (MarkedContent) node;

				if (markedNode.isContentObject()) {
					// A content object passes when it has an enclosing section of kind 3 or of
					// kind 2; it is reported only when both lookups return null.
					if (markedNode.getEnclosing(3) == null && markedNode.getEnclosing(2) == null) {
						reportError("7.1", -1, pageTree.getPage().getNumber(),
								StringUtils.format("7.1:1.1(14.8)|{0} object not tagged",
										new Object[]{markedNode.getObjectName()}), false);
					}
				}
			}

			for (ContentRef contentRef : pageTree.getContentRefsIn(3)) {
				checkNestedStructTree(contentRef.getStructElement(), pageTree.getPage().getNumber());
			}

			for (Object annotation : pageTree.getPage().getAnnotations()) {
				checkNestedStructTree(getAnnotationElement((PageContext) annotation), pageTree.getPage().getNumber());
			}
		}

		for (StructPage pageTree : pages) {
			for (ContentRef contentRef : pageTree.getContentRefsIn(2)) {
				if (contentRef.getEnclosing(3) != null) {
					reportError("7.1", -1, pageTree.getPage().getNumber(), "7.1:1.2(14.8.2.2)|Artifact present inside tagged content", false);
					break;
				}
			}
		}

		for (StructPage pageTree : pages) {
			for (ContentRef contentRef : pageTree.getContentRefsIn(3)) {
				if (contentRef.getEnclosing(2) != null) {
					reportError("7.1", -1, pageTree.getPage().getNumber(), "7.1:1.3(14.8.2.2)|Tagged content present inside an artifact", false);
					break;
				}
			}
		}
	}

	/**
	 * Descends into struct groups depth first and ignores nodes that are not marked content. At
	 * each level it reports the first content object it meets and then stops scanning that level.
	 * Groups visited before that point have already been checked recursively.
	 */
	private void checkStructContainer(StructContainer container) {
		for (Object nodeObj : container.getNodes()) {
			StructNode node = (StructNode) nodeObj;
			if (CastHelper.is(node, StructGroup.class)) {
				checkStructContainer(CastHelper.as(node, StructContainer.class));
				continue;
			}
			if (!CastHelper.is(node, MarkedContent.class)) {
				continue;
			}
			MarkedContent markedNode = CastHelper.as(node, MarkedContent.class);
			if (markedNode.isContentObject()) {
				reportError("7.1", -1, markedNode.getPage().getNumber(),
						StringUtils.format("7.1:1.1(14.8)|{0} object not tagged", new Object[]{markedNode.getObjectName()}), false);
				break;
			}
		}
	}

	/**
	 * Warns only when the element is a ParentMarker. The warning uses the object number of the
	 * element's indirect reference, and an element without one produces no warning.
	 */
	private void checkNestedStructTree(StructElement element, int page) {
		if (CastHelper.is(element, ParentMarker.class)) {
			PdfReference structRef = CastHelper.as(element, ContentRefWrapper.class).getPdfObject().toReference();
			if (structRef != null) {
				reportWarning("7.1", structRef.getObjectNumber(), page,
						StringUtils.format("7.1:2.5|Possibly wrong nested '{0}' struct element into StructTreeRoot",
								new Object[]{element.getRawType()}), false);
			}
		}
	}

	/**
	 * With a root present, four checks run. Every direct child should be 'Document'. No other
	 * element may be 'Document'. Content references get type-compatibility and inline-placement
	 * warnings. Duplicate page and K pairs are errors. Without a root, a single "Structure tree
	 * missing" warning is all this method reports.
	 */
	private void checkStructureTree() {
		StructTreeRoot item = getStructTree().getRoot();
		if (null != item) {
			// check struct tree root element
			List<StructElement> items = new GenericList<>();
			List<Integer> refsNums = new GenericList<>();
			for (Object tItem : item.getChildren()) {
				StructElement structElement = CastHelper.as((TreeItem) tItem, StructElement.class);
				if (null != structElement && null != structElement.getPdfObject().toReference()) {
					items.add(structElement);
					refsNums.add(Integer.valueOf(structElement.getPdfObject().toReference().getObjectNumber()));
				}
			}

			// fixed is true only when the root has exactly one direct child with an indirect
			// reference. In that case, under extra checks, its S entry is set to Document even if
			// it already is one. Example: a single 'Sect' child is warned with fixed=true and
			// renamed; two children, 'Sect' and 'Part', are each warned with fixed=false and left
			// as they are.
			for (StructElement rootElem : items) {
				boolean fixed = items.size() == 1;
				if (!"Document".equals(rootElem.getStandardType())) {
					reportWarning("7.1", -1, -1, StringUtils.format("7.1:2.3|'{0}' structure element used as root element",
							new Object[]{rootElem.getStandardType()}), fixed);
				}
				if (hasExtraChecks() && fixed) {
					rootElem.getDictionary().put("S", new PdfName("Document"));
				}
			}

			// check 'Document' elements which are not root
			for (Object t : item.getAllElements()) {
				StructElement htElement = (StructElement) t;
				// refsNums holds the object numbers of the root's direct children, so a 'Document'
				// element there passes. Any other 'Document' element, including one without an
				// indirect reference, triggers one warning and ends the scan.
				if ((null == htElement.getPdfObject().toReference()
						|| !refsNums.contains(htElement.getPdfObject().toReference().getObjectNumber()))
						&& "Document".equals(htElement.getStandardType())) {
					reportWarning("7.1", -1, -1, "7.1:2.2|'Document' structure element found which is not a root element", false);
					break;
				}
			}

			for (Object t : item.getChildren()) {
				TreeItem child = (TreeItem) t;
			}
			// check a struct tree nodes
			for (StructPage tree : getStructTree().getPages()) {
				int p = tree.getPage().getNumber();
				for (ContentRef ref : tree.getContentRefsIn(3)) {
					if (null == ref.getStructElement()) {
						continue;
					}
					// The content's own tag is resolved through the role map before comparison.
					// The warning needs both types to be known, the two to be incompatible, and
					// the struct element to have exactly one child.
					String convertedTag = RoleMapHelper.resolveRole(ref.getTag(), getRoleMap());

					String elementType = ref.getStructElement().getStandardType();
					if (null != elementType && null != convertedTag && !RoleMapHelper.isCompatible(elementType, convertedTag)
							&& ref.getStructElement().getChildren().size() == 1) {
						PdfReference structRef = ref.getStructElement().getPdfObject().toReference();
						reportWarning("7.1", (null != structRef) ? structRef.getObjectNumber() : -1, p,
								StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
										new Object[]{elementType}), false);
					}
					// Span, Quote, Note and Code elements are warned when findEnclosingParent
					// returns null, which happens only when the walk reaches a parent that is not
					// a StructElement without passing a kind-2 or TOCI ancestor.
					if (("Span".equals(ref.getStructElement().getStandardType())
							|| "Quote".equals(ref.getStructElement().getStandardType())
							|| "Note".equals(ref.getStructElement().getStandardType())
							|| "Code".equals(ref.getStructElement().getStandardType()))
							&& findEnclosingParent(ref.getStructElement()) == null && null != elementType) {
						PdfReference structRef = ref.getStructElement().getPdfObject().toReference();
						reportWarning("7.1", (null != structRef) ? structRef.getObjectNumber() : -1, p,
								StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
										new Object[]{elementType}), false);
					}
				}
			}
			// Detects elements that share a page and an integer K. The key joins the page object
			// number and K, so page object 12 with K 0 gives "12_0", and a second element
			// producing "12_0" is reported. Elements without a page reference or with a
			// non-integer K are ignored. The report passes the page object number in the object
			// number field.
			GenericList<String> structElements = new GenericList<>();
			for (Object t : item.getAllElements()) {
				StructElement su = (StructElement) t;
				PdfReference refP = su.getPageReference();
				int p = (null != refP) ? refP.getObjectNumber() : -1;
				int structParent = -1;
				PdfDictionary dict = su.getDictionary();
				if (dict.has("K") && CastHelper.is(dict.get("K"), PdfInteger.class)) {
					structParent = PdfValues.toInt(dict.get("K"), -1);
				}

				if (p != -1 && structParent != -1) {
					String o = StringUtils.format("{0}_{1}", new Object[]{Integer.valueOf(p), Integer.valueOf(structParent)});
					if (structElements.containsItem(o)) {
						reportError("6.2", p, -1, "6.2:1.1|Structural parent tree: Inconsistent entry found", false);
					} else {
						structElements.addItem(o);
					}
				}
			}
		} else {
			reportWarning("7.1", -1, -1, "7.1:2.1|Structure tree missing", false);
		}
	}

	/**
	 * Walks up the parents recursively. It returns the first parent of kind 2 or of type TOCI, or
	 * null once a parent is not a StructElement. The recursion depth equals the element's nesting
	 * depth.
	 */
	private StructElement findEnclosingParent(StructElement node) {
		StructElement parent = CastHelper.as(node.getParent(), StructElement.class);
		if (parent == null || parent.getKind() == 2 || "TOCI".equals(parent.getStandardType())) {
			return parent;
		}
		return findEnclosingParent(parent);
	}

	private void checkStructNode(TreeItem node) {
		ParentNode parentNode = CastHelper.as(node, ParentNode.class);
		StructElement containerItem = CastHelper.as(node, StructElement.class);

		if (parentNode != null) {
			for (Object o : parentNode.getChildren()) {
				TreeItem item = (TreeItem) o;
				checkStructNode(item);
				StructElement item1 = CastHelper.as(item, StructElement.class);
				if (item1 != null && containerItem.getStandardType() != null && item1.getStandardType() != null) {
					if (!RoleMapHelper.isCompatible(containerItem.getStandardType(), item1.getStandardType())) {
						PdfReference ref = containerItem.getPdfObject().toReference();
						reportWarning("7.1", (ref == null) ? -1 : ref.getObjectNumber(), -1,
								StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
										new Object[]{containerItem.getStandardType()}), false);
					}
				}
			}
		}
	}

	/**
	 * Queues at most two errors. One is for the first role map key that is itself a standard type.
	 * The other is for the first element whose standard type is null or empty, meaning its role
	 * chain never reaches a standard type. Each loop stops after its first report.
	 */
	private void checkNonRoleStandardTypes() {
		if (getStructTree().getRoot() == null) {
			return;
		}

		for (Object entryObj : getRoleMap()) {
			KeyValuePair entry = (KeyValuePair) entryObj;
			if (RoleMapHelper.isStandardType((String) entry.getKey())) {
				reportError("7.1", -1, -1, StringUtils.format("7.1:4(14.8.4)|Standard structure type '{0}' is remapped to '{1}'",
						new Object[]{entry.getKey(), entry.getValue()}), false);
				break;
			}
		}

		for (Object item : getStructTree().getRoot().getAllElements()) {
			StructElement element = (StructElement) item;
			if (StringUtils.isNullOrEmpty(element.getStandardType())) {
				reportError("7.1", -1, -1, StringUtils.format("7.1:3(14.8.4)|Non-standard structure type '{0}' is neither mapped to a standard structure type nor to another non-standard structure type",
						new Object[]{element.getRawType()}), false);
				break;
			}
		}
	}

	/**
	 * Contrast is not measured, so this is always queued as an item for manual review.
	 */
	private void checkColorContrast() {
		reportManualCheck("7.1", -1, -1, "7.1:5|Color contrast", false);
	}

	/**
	 * First, each AnnotationMarker in the root's annotation refs that points to a dictionary of
	 * Type Annot must have StructParent. Then, per page: a page whose content refs include at
	 * least one with a reference needs StructParents, and a present StructParents must be a key in
	 * the root's parent tree. With no root, every present integer StructParents is reported.
	 */
	private void checkAnnotationStructParents() {
		if (getStructTree().getRoot() != null) {
			for (Object displayObj : getStructTree().getRoot().getAnnotationRefs()) {
				AnnotationRef displayItem = (AnnotationRef) displayObj;
				if (CastHelper.is(displayItem, AnnotationMarker.class)) {
					PdfReference ref = CastHelper.as(displayItem, AnnotationMarker.class).getReference();
					if (ref == null) {
						continue;
					}
					PdfDictionary annotDict = ref.toDictionary();
					if (annotDict.has("Type") && "Annot".equals(PdfValues.toText(annotDict.get("Type")))
							&& !annotDict.has("StructParent")) {
						reportError("7.1", ref.getObjectNumber(), -1, "7.1:9.2(14.7)|'StructParent' entry missing in annotation", false);
					}
				}
			}
		}

		for (StructPage structPage : getStructTree().getPages()) {
			PdfReference pageRef = CastHelper.as(structPage.getPage().getPdfObject(), PdfObject.class).toReference();
			PdfDictionary pageDict = CastHelper.as(structPage.getPage().getPdfObject(), PdfObject.class).toDictionary();
			int p = (null != pageRef) ? pageRef.getObjectNumber() : -1;

			boolean structParentsExists = pageDict != null && pageDict.has("StructParents");
			boolean hasContentReferences = false;
			for (Object cRefObj : structPage.getContentRefs()) {
				if (((ContentRef) cRefObj).getReference() != null) {
					hasContentReferences = true;
					break;
				}
			}

			if (!structParentsExists && hasContentReferences) {
				reportError("7.1", p, structPage.getPage().getNumber(), "7.1:9.1(14.7)|'StructParents' key missing in page", false);
			}

			if (structParentsExists) {
				// A StructParents value that is not an integer converts to null and is not tested
				// against the parent tree.
				PdfInteger structParent = pageDict.get("StructParents").toInteger();
				if (structParent != null && (getStructTree().getRoot() == null
						|| !getStructTree().getRoot().getParentTree().containsKey(structParent.getValue()))) {
					reportError("7.1", p, structPage.getPage().getNumber(), "7.1:9.3(14.7)|Entry for given 'StructParents' not found", false);
				}
			}
		}
	}

	/**
	 * Queued only for tagged documents, since reading order can't be judged here without a
	 * structure tree root.
	 */
	private void checkReadingOrderPlaceholder() {
		if (getStructTree().getRoot() != null) {
			reportManualCheck("7.2", -1, -1, "7.2:1|Logical Reading Order", false);
		}
	}

	/**
	 * Does nothing when the catalog Lang parses. Otherwise, per page, it reports each text-showing
	 * marked content whose text has no detectable language, then examines each content reference
	 * that has no language of its own. Last, checkNodeLanguage walks the tree. fontNumber stays
	 * -1, so these reports carry no object number.
	 */
	private void checkLanguage() {
		if (hasDocumentLanguage()) {
			return;
		}
		for (StructPage structPage : getStructTree().getPages()) {
			int p = structPage.getPage().getNumber();
			int fontNumber = -1;
			for (Object nodeObj : structPage.getNodes()) {
				StructNode structNode = (StructNode) nodeObj;
				if (CastHelper.is(structNode, MarkedContent.class)
						&& CastHelper.as(structNode, MarkedContent.class).isTextShow()
						&& LanguageHelper.detectLanguage(CastHelper.as(structNode, MarkedContent.class).getText()) == null) {
					reportError("7.2", fontNumber, p,
							"7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
				}
			}

			for (Object cRefObj : structPage.getContentRefs()) {
				ContentRef cRef = (ContentRef) cRefObj;
				if (StringUtils.isNullOrEmpty(cRef.getLanguage())) {
					List<String> contents = new GenericList<>();
					String fallback_lang = "en-US";
					for (Object tagObj : cRef.getNodes()) {
						StructNode tag = (StructNode) tagObj;
						if (CastHelper.is(tag, MarkedContent.class)
								&& CastHelper.as(tag, MarkedContent.class).isTextShow()) {
							String contTag = CastHelper.as(tag, MarkedContent.class).getText();
							String lang = LanguageHelper.detectLanguage(contTag);
							if (StringUtils.isNullOrEmpty(lang)) {
								fallback_lang = lang;
							} else if (!StringUtils.isNullOrEmpty(fallback_lang)) {
								fallback_lang = lang;
							}
							contents.add(contTag);
						}
					}
					// The reference's alt, actual text and expansion are each tested below for a
					// detectable language when non-empty, separately from the text collected
					// above.
					String stVal = cRef.getAlt();
					String stA = cRef.getActualText();
					String stE = cRef.getExpansion();

					if (stVal == null && stA == null && stE == null && contents.size() > 0
							&& LanguageHelper.parseLanguage(fallback_lang) == null
							&& (cRef.getStructElement() == null || cRef.getStructElement().getAlt() == null
									&& cRef.getStructElement().getActualText() == null
									&& cRef.getStructElement().getExpansion() == null)) {
						reportError("7.2", -1, structPage.getPage().getNumber(), "7.2:3.1(14.9.2.2)|Natural language for text object cannot be determined", false);
					}
					if (!StringUtils.isNullOrEmpty(stVal) && LanguageHelper.detectLanguage(stVal) == null) {
						reportError("7.2", fontNumber, p, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
					}
					if (!StringUtils.isNullOrEmpty(stA) && LanguageHelper.detectLanguage(stA) == null) {
						reportError("7.2", fontNumber, p, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
					}
					if (!StringUtils.isNullOrEmpty(stE) && LanguageHelper.detectLanguage(stE) == null) {
						reportError("7.2", fontNumber, p, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
					}
				}
			}
		}

		checkNodeLanguage(getStructTree().getRoot());
	}

	/**
	 * Only nodes without their own Lang are examined and descended into, so a Lang on any element
	 * skips its whole subtree. Nodes that are not StructElements, such as the root, have all four
	 * values null and only recurse. Errors carry -1 for page and object because neither is looked
	 * up here.
	 */
	private void checkNodeLanguage(ParentNode node) {
		if (node == null) {
			return;
		}
		String lang = null;
		String alt = null;
		String actualText = null;
		String expansion = null;
		int page = -1;
		int objectNumber = -1;
		if (CastHelper.is(node, StructElement.class)) {
			lang = CastHelper.as(node, StructElement.class).getLanguage();
			alt = CastHelper.as(node, StructElement.class).getAlt();
			actualText = CastHelper.as(node, StructElement.class).getActualText();
			expansion = CastHelper.as(node, StructElement.class).getExpansion();
		}

		if (lang == null) {
			if (!StringUtils.isNullOrEmpty(alt) && LanguageHelper.detectLanguage(alt) == null) {
				reportError("7.2", objectNumber, page, "7.2:3.2(14.9.2.2)|Natural language of alternative text cannot be determined", false);
			}
			if (!StringUtils.isNullOrEmpty(actualText) && LanguageHelper.detectLanguage(actualText) == null) {
				reportError("7.2", objectNumber, page, "7.2:3.3(14.9.2.2)|Natural language of actual text cannot be determined", false);
			}
			if (!StringUtils.isNullOrEmpty(expansion) && LanguageHelper.detectLanguage(expansion) == null) {
				reportError("7.2", objectNumber, page, "7.2:3.4(14.9.2.2)|Natural language of expansion text cannot be determined", false);
			}
			for (Object treeItem : node.getChildren()) {
				TreeItem item = (TreeItem) treeItem;
				if (CastHelper.is(item, ParentNode.class)) {
					checkNodeLanguage(CastHelper.as(item, ParentNode.class));
				}
			}
		}
	}

	/**
	 * True only when the catalog Lang is a FontNameInfo whose text LanguageHelper can parse. Any
	 * other value type, a missing entry, or unparsable text counts as no document language. The
	 * language, form field, outline and annotation checks all depend on this result.
	 */
	private boolean hasDocumentLanguage() {
		PdfDictionary catalogDict = catalog.getObject().toDictionary();
		if (CastHelper.is(catalogDict.get("Lang"), FontNameInfo.class)
				&& LanguageHelper.parseLanguage(CastHelper.as(catalogDict.get("Lang"), FontNameInfo.class).getText()) != null) {
			return true;
		}
		return false;
	}

	private void checkGraphics() {
		reportWriter.beginSection("Graphics");
		checkFigures();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Runs in two passes. The first covers kind-3 content references whose element is an
	 * illustration type: it checks for graphics inside text, a BBox in Layout, placement or title,
	 * and alternative text, and it remembers Figure and Formula object numbers. The second pass
	 * covers all tree elements and catches Figure or Formula elements the first pass did not
	 * record, applying only the BBox and alternative text checks.
	 */
	private void checkFigures() {
		List<Integer> figureObjs = new GenericList<>();
		for (StructPage pageTree : getStructTree().getPages()) {
			int p = pageTree.getPage().getNumber();
			for (ContentRef contentRef : pageTree.getContentRefsIn(3)) {
				StructElement elem = contentRef.getStructElement();
				String convertedTag = RoleMapHelper.resolveRole(contentRef.getTag(), getRoleMap());
				String elementType = (elem != null) ? elem.getStandardType() : null;
				RoleMapHelper.isIllustration(convertedTag);

				if (RoleMapHelper.isIllustration(elementType)) {
					PdfReference structRef = elem.getPdfObject().toReference();
					int elID = (structRef != null) ? structRef.getObjectNumber() : -1;
					checkGraphicsBetweenText(contentRef, elID, p);
					checkStructElementLinks(elem);
					if ("Figure".equals(elementType) || "Formula".equals(elementType)) {
						if (elID != -1) {
							figureObjs.add(Integer.valueOf(elID));
						}

						KeyedMap layout = elem.getAttributes("Layout");
						if (!layout.containsKey("BBox")) {
							reportError("7.3", elID, p, StringUtils.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box",
									new Object[]{elementType}), false);
						}

						// The warning needs all three conditions at once: no Placement layout
						// attribute, an empty title, and a parent that is not an ArtifactMarker.
						if (!layout.containsKey("Placement") && StringUtils.isNullOrEmpty(elem.getTitle())
								&& !CastHelper.is(elem.getParent(), ArtifactMarker.class)) {
							reportWarning("7.1", elID, p, StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
									new Object[]{elementType}), false);
						}
						String stVal = contentRef.getAlt();
						String leVal = elem.getAlt();
						String stActual = contentRef.getActualText();
						String stExpansion = elem.getActualText();
						// Any one of four values satisfies the check: alt or actual text on the
						// content reference, or alt or actual text on the element (the latter held
						// in stExpansion).
						if (StringUtils.isNullOrEmpty(stVal) && StringUtils.isNullOrEmpty(leVal)
								&& StringUtils.isNullOrEmpty(stActual) && StringUtils.isNullOrEmpty(stExpansion)) {
							reportError("7.3", elID, p, StringUtils.format("7.3:2|Alternative text missing for '{0}' structure element",
									new Object[]{elementType}), false);
						}
					}
				}
			}
		}

		StructTreeRoot root = getStructTree().getRoot();
		if (root != null) {
			for (Object treeItem : root.getAllElements()) {
				StructElement elem = (StructElement) treeItem;
				PdfReference elRef = elem.getPdfObject().toReference();
				int elID = (elRef != null) ? elRef.getObjectNumber() : -1;
				// In this pass p is the page's object number, taken from the element's page
				// reference, not the page number used in the first pass.
				int p = (elem.getPageReference() != null) ? elem.getPageReference().getObjectNumber() : -1;
				String elementType = (elem != null) ? elem.getStandardType() : null;
				if (RoleMapHelper.isIllustration(elementType)
						&& (!figureObjs.contains(elID) && ("Figure".equals(elementType) || "Formula".equals(elementType)))) {
					checkStructElementLinks(elem);
					if (!elem.getAttributes("Layout").containsKey("BBox")) {
						reportError("7.3", elID, p, StringUtils.format("7.3:1(14.8.4.5)|'{0}' element on a single page with no bounding box",
								new Object[]{elementType}), false);
					}

					String leVal = elem.getAlt();
					String stExpansion = elem.getActualText();
					if (StringUtils.isNullOrEmpty(leVal) && StringUtils.isNullOrEmpty(stExpansion)) {
						reportError("7.3", elID, p, StringUtils.format("7.3:2|Alternative text missing for '{0}' structure element",
								new Object[]{elementType}), false);
					}
				}
			}
		}
	}

	/**
	 * Scans the marked contents in order, tracking whether it is between BeginText and EndText.
	 * The first path or image paint inside such a pair stops the scan and reports. It also reports
	 * when there are text-show and paint operators but no BeginText at all. Example: [text show,
	 * path paint] gives 0 BeginText, 1 text show and 1 paint, so it is reported. [BeginText, text
	 * show, EndText, path paint] is not reported, because the paint comes after EndText.
	 */
	private void checkGraphicsBetweenText(ContentRef contentRef, int elID, int p) {
		boolean betweenBT = false;
		int beginTextOps = 0;
		int beginActualText = 0;
		int textPaintOp = 0;
		boolean containsGraphicsBetweenBT = false;
		for (Object o : contentRef.getMarkedContents()) {
			MarkedContent markedNode = (MarkedContent) o;

			if (CastHelper.is(markedNode.getOperator(), BeginText.class)) {
				betweenBT = true;
				beginTextOps++;
			} else if (CastHelper.is(markedNode.getOperator(), EndText.class)) {
				betweenBT = false;
			} else if (markedNode.isTextShow()) {
				beginActualText++;
			} else if (markedNode.isPathPaint() || markedNode.isImagePaint()) {
				textPaintOp++;
				if (betweenBT) {
					containsGraphicsBetweenBT = true;
					break;
				}
			}
		}
		if (beginTextOps == 0 && beginActualText > 0 && textPaintOp > 0) {
			containsGraphicsBetweenBT = true;
		}

		if (containsGraphicsBetweenBT) {
			reportError("7.3", elID, p, "7.3:4(14.8.4.5)|Graphics object is appear between the BT and ET operators", false);
		}
	}

	/**
	 * Returns true when a direct StructElement child has standard type Caption, stopping at the
	 * first one. Children of other kinds are skipped.
	 */
	private boolean checkStructElementLinks(StructElement elem) {
		StructElement capElem = null;
		for (Object itemObj : elem.getChildren()) {
			TreeItem item = (TreeItem) itemObj;
			if (!CastHelper.is(item, StructElement.class)) {
				continue;
			}
			StructElement childElem = CastHelper.as(item, StructElement.class);
			if ("Caption".equals(childElem.getStandardType())) {
				capElem = childElem;
				break;
			}
		}
		return capElem != null;
	}

	private void checkHeadings() {
		reportWriter.beginSection("Headings");
		checkHeadingLevels();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Collects heading levels in getAllElements order: H yields 0 and counts as generic, and Hn
	 * with n>0 joins levels. It reports mixed H and Hn, a first numbered heading that is not level
	 * 1, and any jump of more than one level. Example: [1, 2, 4] passes 1 and 2, then 4 > 2+1
	 * reports once. [2, 3] reports only the first-level error, because prevLevel starts at 1.
	 * Going down, as in [1, 2, 1], is allowed.
	 */
	private void checkHeadingLevels() {
		StructTreeRoot root = getStructTree().getRoot();
		if (root == null) {
			return;
		}

		int genericHeadingions = 0;
		int headingsCount = 0;
		List<Integer> levels = new GenericList<>();
		for (Object treeItem : root.getAllElements()) {
			StructElement elem = (StructElement) treeItem;
			PdfReference elRef = elem.getPdfObject().toReference();
			int elID = (elRef != null) ? elRef.getObjectNumber() : -1;
			Integer level = getHeadingLevel(elem);
			if (level != null) {
				if (level.intValue() == 0) {
					genericHeadingions++;
				} else if (level.intValue() > 0) {
					headingsCount++;
					levels.add(level);
				}
			}
		}

		if (genericHeadingions > 0 && headingsCount > 0) {
			reportError("7.4.4", -1, -1, "7.4.4:1|'H' and 'Hn' structure elements found", false);
		}

		if (levels.size() > 0 && levels.get(0).intValue() != 1) {
			reportError("7.4.2", -1, -1, "7.4.2:1|First heading is not on the first level", false);
		}

		int prevLevel = (levels.size() > 0) ? levels.get(0).intValue() - 1 : 0;
		for (Object l : levels) {
			int lvl = CastHelper.unbox(l, int.class).intValue();
			if (lvl > prevLevel + 1) {
				reportError("7.4.2", -1, -1, "7.4.2:2|Numbered heading skips one ore more heading levels", false);
				break;
			} else {
				prevLevel = lvl;
			}
		}

		// The per-node check for several H siblings runs only when at least one generic H was
		// found.
		if (genericHeadingions > 0) {
			countHeadings(root);
		}
	}

	/**
	 * Counts the direct H children of each node and recurses into every child that is a
	 * ParentNode. Each node with more than one direct H child queues its own report.
	 */
	private void countHeadings(ParentNode node) {
		int h_n = 0;

		for (Object treeItem : node.getChildren()) {
			TreeItem item = (TreeItem) treeItem;
			if (CastHelper.is(item, StructElement.class)
					&& "H".equals(CastHelper.as(item, StructElement.class).getStandardType())) {
				h_n++;
			}
			if (CastHelper.is(item, ParentNode.class)) {
				countHeadings(CastHelper.as(item, ParentNode.class));
			}
		}

		if (h_n > 1) {
			reportError("7.4.4", -1, -1, "7.4.4:2|'H' structure elements within a structure node", false);
		}
	}

	/**
	 * Returns null for a null node or a null standard type, 0 for H, and 1 to 6 for H1 to H6. Any
	 * other type is matched against the H(\d+) pattern and its digits are parsed, so H7 yields 7.
	 * A type the pattern does not match yields null.
	 */
	private Integer getHeadingLevel(StructElement node) {
		if (node == null) {
			return null;
		}
		RegexHelper regex = new RegexHelper("H(\\d+)");
		String tag = node.getStandardType();

		Integer result = null;
		if (tag == null) {
			result = null;
		} else if ("H".equals(tag)) {
			result = 0;
		} else if ("H1".equals(tag)) {
			result = 1;
		} else if ("H2".equals(tag)) {
			result = 2;
		} else if ("H3".equals(tag)) {
			result = 3;
		} else if ("H4".equals(tag)) {
			result = 4;
		} else if ("H5".equals(tag)) {
			result = 5;
		} else if ("H6".equals(tag)) {
			result = 6;
		} else {
			RegexMatch m = regex.match(tag);
			if (m.isSuccess()) {
				result = IntParser.parse(m.getGroups().get(1).getValue());
			}
		}
		return result;
	}

	/**
	 * Per-table checks come first through the recursive walk. Then come the placement rules for
	 * table elements across the whole tree, then the content references on each page.
	 */
	private void checkTables() {
		reportWriter.beginSection("Tables");
		checkTableNode(getStructTree().getRoot());
		checkTableStructure();
		checkTableCells();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Walks the tree depth first, checks every Table element, and keeps descending into it, so
	 * tables nested inside cells are also checked.
	 */
	private void checkTableNode(ParentNode node) {
		if (node == null) {
			return;
		}
		StructElement elem = CastHelper.as(node, StructElement.class);

		if (elem != null && "Table".equals(elem.getStandardType())) {
			checkTable(elem);
		}

		for (Object treeItem : node.getChildren()) {
			TreeItem item = (TreeItem) treeItem;
			if (CastHelper.is(item, ParentNode.class)) {
				checkTableNode(CastHelper.as(item, ParentNode.class));
			}
		}
	}

	/**
	 * Counts columns per row, tracks header IDs and scopes, and decides whether the table is
	 * normal, meaning all its row children are TH or TD. It then reports irregular rows, headers
	 * without ID or scope, missing headers and a missing summary. A table without rows returns
	 * before any report.
	 */
	private void checkTable(StructElement table) {
		List<StructElement> rows = collectTableRows(table);
		List<Integer> colsCount = new ArrayList<>();
		FontNameMap<String, Integer> headers = new FontNameMap<>();

		boolean headersAndScope = true;
		boolean normalTable = true;
		// Set from each cell in turn, so after the loops it holds the O attribute of the last cell
		// read, and the header test below sees only that value.
		String ownerOfTableAttribute = "";

		int headersCount = 0;

		if (rows.size() == 0) {
			return;
		}

		for (Object row : rows) {
			colsCount.add(Integer.valueOf(0));
		}

		for (int i = 0; i < rows.size(); i++) {
			StructElement row = rows.get(i);
			for (Object treeItem : row.getChildren()) {
				TreeItem item = (TreeItem) treeItem;
				if (CastHelper.is(item, StructElement.class)) {
					StructElement cell = CastHelper.as(item, StructElement.class);

					KeyedMap attrs = cell.getAttributes("Table");
					ownerOfTableAttribute = attrs.containsKey("O")
							? PdfValues.toText((PdfObject) attrs.getItem("O"))
							: "";

					if (!"TH".equals(cell.getStandardType()) && !"TD".equals(cell.getStandardType())) {
						if (!StringUtils.isNullOrEmpty(cell.getStandardType())) {
							reportError("7.1", -1, -1, StringUtils.format("7.1:2.4.2|Invalid use of a '{0}' structure element",
									new Object[]{cell.getStandardType()}), false);
						}
						normalTable = false;
					} else {
						int colSpan = 1;
						int rowSpan = 1;
						if (attrs.containsKey("ColSpan")) {
							colSpan = PdfValues.toInt((PdfObject) attrs.getItem("ColSpan"), 1);
						}
						if (attrs.containsKey("RowSpan")) {
							rowSpan = PdfValues.toInt((PdfObject) attrs.getItem("RowSpan"), 1);
						}

						// A cell adds its ColSpan to its own row and to each of the next RowSpan-1
						// rows; spans reaching past the last row are dropped. Example: row 0 holds
						// a cell with RowSpan 2 plus one plain cell, and row 1 holds one cell. Row
						// 0 counts 1+1=2 and row 1 counts 1 (from the span) +1=2, so the rows are
						// regular.
						colsCount.set(i, colsCount.get(i).intValue() + colSpan);
						for (int j = i + 1; j < i + rowSpan; j++) {
							if (j < colsCount.size()) {
								colsCount.set(j, colsCount.get(j).intValue() + colSpan);
							}
						}
					}

					// Every TH must have an ID or a Scope of Row, Column or Both. One TH without
					// either, or with any other scope value, clears headersAndScope for the whole
					// table.
					if ("TH".equals(cell.getStandardType())) {
						headersCount++;
						if (cell.getId() != null) {
							if (!headers.containsKey(cell.getId())) {
								headers.addItem(cell.getId(), Integer.valueOf(0));
							}
						} else if (attrs.containsKey("Scope")) {
							String scope = PdfValues.toText((PdfObject) attrs.getItem("Scope"));
							if (!"Row".equals(scope) && !"Column".equals(scope) && !"Both".equals(scope)) {
								headersAndScope = false;
							}
						} else {
							headersAndScope = false;
						}
					}

					// Each non-empty ID in a TD's Headers array raises that ID's count in headers,
					// and is added with count 1 when not seen before.
					if ("TD".equals(cell.getStandardType()) && attrs.containsKey("Headers")) {
						PdfArray hArr = ((PdfObject) attrs.getItem("Headers")).toArray();
						if (hArr != null) {
							for (PdfObject nm : hArr) {
								String cellID = PdfValues.toText(nm);
								if (!StringUtils.isNullOrEmpty(cellID)) {
									if (headers.containsKey(cellID)) {
										headers.set_Item(cellID, headers.get_Item(cellID).intValue() + 1);
										continue;
									}
									headers.addItem(cellID, Integer.valueOf(1));
								}
							}
						}
					}
				}
			}
		}

		// Safe to read index 0 because an empty row list returned earlier. A single mismatch
		// against the first row's count produces one warning and stops the comparison.
		int checkCount = colsCount.get(0);
		for (Object c : colsCount) {
			if (CastHelper.unbox(c, int.class).intValue() != checkCount) {
				reportWarning("7.5", -1, -1, "7.5:1|Irregular table row", false);
				break;
			}
		}

		for (Object cellItem : headers) {
			KeyValuePair<String, Integer> cell = (KeyValuePair<String, Integer>) cellItem;
			if (cell.getValue().intValue() == 0) {
			}
		}

		// Skipped when the last cell's Table attribute O is "Table"; otherwise one TH lacking an
		// ID and a valid scope is enough to report.
		if (!headersAndScope && !"Table".equals(ownerOfTableAttribute)) {
			reportError("7.5", -1, -1, "7.5:2|Table header cell has no associated subcells", false);
		}

		if (headersCount == 0) {
			reportWarning("7.5", -1, -1, "7.5:3.1|Table headers missing", false);
		}

		String summary = null;
		KeyedMap attrs = table.getAttributes("Table");
		if (attrs.containsKey("Summary")) {
			summary = PdfValues.toText((PdfObject) attrs.getItem("Summary"));
		}

		// Tables with an invalid row child are not normal and are exempt from the summary warning.
		if (normalTable && StringUtils.isNullOrEmpty(summary)) {
			reportWarning("7.5", -1, -1, "7.5:3.2|Table summary missing", false);
		}
	}

	/**
	 * Flattens the TR rows found directly under the table and inside THead, TBody and TFoot into
	 * one list in document order. A Caption is accepted only directly under a Table, so a Caption
	 * inside a THead is reported. Any other StructElement child is reported as invalid, and
	 * children that are not StructElements are skipped.
	 */
	private List<StructElement> collectTableRows(ParentNode table) {
		List<StructElement> rows = new ArrayList<>();
		for (Object treeItem : table.getChildren()) {
			StructElement row = CastHelper.as((TreeItem) treeItem, StructElement.class);
			if (row == null) {
				continue;
			}

			if ("TR".equals(row.getStandardType())) {
				rows.add(row);
			} else if ("THead".equals(row.getStandardType()) || "TBody".equals(row.getStandardType())
					|| "TFoot".equals(row.getStandardType())) {
				rows.addAll(collectTableRows(row));
			} else if ("Table".equals(CastHelper.as(table, StructElement.class).getStandardType())
					&& "Caption".equals(row.getStandardType())) {
			} else {
				reportError("7.1", -1, -1, StringUtils.format("7.1:2.4.2|Invalid use of a '{0}' structure element",
						new Object[]{row.getStandardType()}), false);
			}
		}

		return rows;
	}

	/**
	 * Checks placement across the whole tree. THead, TBody and TFoot must sit under Table. TR must
	 * sit under Table or a row group. TH and TD must sit under TR. Any of these with no
	 * StructElement parent is treated as misplaced and warned.
	 */
	private void checkTableStructure() {
		if (getStructTree().getRoot() == null) {
			return;
		}
		for (Object item : getStructTree().getRoot().getAllElements()) {
			StructElement elem = (StructElement) item;
			StructElement parent = CastHelper.as(elem.getParent(), StructElement.class);

			boolean isWrongPlace = false;
			if (parent == null) {
				if ("THead".equals(elem.getStandardType()) || "TBody".equals(elem.getStandardType())
						|| "TFoot".equals(elem.getStandardType()) || "TR".equals(elem.getStandardType())
						|| "TH".equals(elem.getStandardType()) || "TD".equals(elem.getStandardType())) {
					isWrongPlace = true;
				}
			} else {
				if (("THead".equals(elem.getStandardType()) || "TBody".equals(elem.getStandardType())
						|| "TFoot".equals(elem.getStandardType()))
						&& !"Table".equals(parent.getStandardType())) {
					isWrongPlace = true;
				}
				if ("TR".equals(elem.getStandardType()) && !"Table".equals(parent.getStandardType())
						&& !"THead".equals(parent.getStandardType()) && !"TBody".equals(parent.getStandardType())
						&& !"TFoot".equals(parent.getStandardType())) {
					isWrongPlace = true;
				}
				if (("TH".equals(elem.getStandardType()) || "TD".equals(elem.getStandardType()))
						&& !"TR".equals(parent.getStandardType())) {
					isWrongPlace = true;
				}
			}

			if (isWrongPlace) {
				PdfReference ref = elem.getPdfObject().toReference();
				reportWarning("7.1", (ref == null) ? -1 : ref.getObjectNumber(), -1,
						StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
								new Object[]{elem.getStandardType()}), false);
			}
		}
	}

	/**
	 * Checks kind-3 content by its role-resolved tag. Content tagged Table, THead, TBody, TFoot or
	 * TR is warned. TH or TD content is warned when it has no element or its element's standard
	 * type differs from the tag. The warning carries the page number but no object number.
	 */
	private void checkTableCells() {
		for (StructPage structPage : getStructTree().getPages()) {
			int p = structPage.getPage().getNumber();

			for (ContentRef contentRef : structPage.getContentRefsIn(3)) {
				boolean isInsideWrongObject = false;
				String convertedTag = RoleMapHelper.resolveRole(contentRef.getTag(), getRoleMap());
				if ("Table".equals(convertedTag)) {
					isInsideWrongObject = true;
				}
				if ("THead".equals(convertedTag) || "TBody".equals(convertedTag) || "TFoot".equals(convertedTag)) {
					isInsideWrongObject = true;
				}
				if ("TR".equals(convertedTag)) {
					isInsideWrongObject = true;
				}
				if ("TH".equals(convertedTag) || "TD".equals(convertedTag)) {
					StructElement elem = contentRef.getStructElement();
					if (elem == null || !StringUtils.areEqual(elem.getStandardType(), convertedTag)) {
						isInsideWrongObject = true;
					}
				}

				if (isInsideWrongObject) {
					reportWarning("7.1", -1, p, StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
							new Object[]{convertedTag}), false);
				}
			}
		}
	}

	private void checkLists() {
		reportWriter.beginSection("Lists");
		checkListNode(getStructTree().getRoot());
		checkListStructure();
		checkListLabels();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Walks the tree depth first and passes every L element to checkListItems, continuing into it
	 * so nested lists are visited too.
	 */
	private void checkListNode(ParentNode node) {
		if (node == null) {
			return;
		}
		StructElement elem = CastHelper.as(node, StructElement.class);

		if (elem != null && "L".equals(elem.getStandardType())) {
			checkListItems(elem);
		}

		for (Object treeItem : node.getChildren()) {
			TreeItem item = (TreeItem) treeItem;
			if (CastHelper.is(item, ParentNode.class)) {
				checkListNode(CastHelper.as(item, ParentNode.class));
			}
		}
	}

	private void checkListItems(StructElement list) {
		// collectListItems reports invalid children of the list while it collects the LI items.
		List<StructElement> items = collectListItems(list);
		boolean listNumbering = list.getAttributes("List").containsKey("ListNumbering");

		if (items.size() == 0) {
			return;
		}

		for (StructElement item : items) {
			int lbl = 0;
			for (Object treeItem : item.getChildren()) {
				StructElement child = CastHelper.as((TreeItem) treeItem, StructElement.class);
				if (child != null) {
					if ("Lbl".equals(child.getStandardType()) || "LBody".equals(child.getStandardType())) {
						lbl++;
					} else if (child.getKind() == 4) {
					}
				}
			}
		}
	}

	/**
	 * Collects the direct LI children. Nested L and Caption children pass without a report and are
	 * not collected. Any other StructElement child of an L is reported unless its kind is 4.
	 */
	private List<StructElement> collectListItems(ParentNode list) {
		List<StructElement> items = new ArrayList<>();
		for (Object treeItem : list.getChildren()) {
			StructElement item = CastHelper.as((TreeItem) treeItem, StructElement.class);
			if (item == null) {
				continue;
			}

			if ("LI".equals(item.getStandardType())) {
				items.add(item);
			} else if ("L".equals(item.getStandardType())) {
			} else if ("L".equals(CastHelper.as(list, StructElement.class).getStandardType())
					&& !"Caption".equals(item.getStandardType())) {
				if (item.getKind() != 4) {
					reportError("7.1", -1, -1, StringUtils.format("7.1:2.4.2|Invalid use of a '{0}' structure element",
							new Object[]{item.getStandardType()}), false);
				}
			}
		}

		return items;
	}

	/**
	 * LI must have an L parent. Lbl must have an LI, TOCI, Note or BibEntry parent. LBody must
	 * have an LI parent. An element whose parent is not a StructElement fails each of these rules.
	 */
	private void checkListStructure() {
		if (getStructTree().getRoot() == null) {
			return;
		}

		for (Object item : getStructTree().getRoot().getAllElements()) {
			StructElement el = (StructElement) item;
			PdfReference ref = el.getPdfObject().toReference();
			int elID = (ref != null) ? ref.getObjectNumber() : -1;
			StructElement parent = CastHelper.as(el.getParent(), StructElement.class);

			if ("LI".equals(el.getStandardType()) && (parent == null || !"L".equals(parent.getStandardType()))) {
				reportError("7.6", elID, -1, "7.6:1|'LI' structure element must be a child of 'L' element", false);
			}

			if ("Lbl".equals(el.getStandardType()) && (parent == null || !"LI".equals(parent.getStandardType())
					&& !"TOCI".equals(parent.getStandardType()) && !"Note".equals(parent.getStandardType())
					&& !"BibEntry".equals(parent.getStandardType()))) {
				reportError("7.6", elID, -1, "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);
			}

			if ("LBody".equals(el.getStandardType()) && (parent == null || !"LI".equals(parent.getStandardType()))) {
				reportError("7.6", elID, -1, "7.6:2|'Lbl' and 'LBody' structure element must be children of 'LI' element", false);
			}
		}
	}

	/**
	 * Checks kind-3 content by its role-resolved tag. Tag L is always warned. LI is warned unless
	 * its element is LI. Lbl and LBody are warned unless the element's type equals the tag or is
	 * LI. Example: content tagged Lbl whose element is LI passes, while one whose element is P is
	 * warned.
	 */
	private void checkListLabels() {
		for (StructPage pageTree : getStructTree().getPages()) {
			int p = pageTree.getPage().getNumber();
			for (ContentRef contentRef : pageTree.getContentRefsIn(3)) {
				StructElement elem = contentRef.getStructElement();
				boolean isInsideWrongObject = false;
				String convertedTag = RoleMapHelper.resolveRole(contentRef.getTag(), getRoleMap());
				if ("L".equals(convertedTag)) {
					isInsideWrongObject = true;
				}
				if ("LI".equals(convertedTag) && (elem == null || !StringUtils.areEqual(elem.getStandardType(), convertedTag))) {
					isInsideWrongObject = true;
				}
				if (("Lbl".equals(convertedTag) || "LBody".equals(convertedTag))
						&& (elem == null || !StringUtils.areEqual(elem.getStandardType(), convertedTag)
								&& !"LI".equals(elem.getStandardType()))) {
					isInsideWrongObject = true;
				}
				if (isInsideWrongObject) {
					reportWarning("7.1", -1, p, StringUtils.format("7.1:2.4.1|Possibly inappropriate use of a '{0}' structure element",
							new Object[]{convertedTag}), false);
				}
			}
		}
	}

	private void checkNotesAndReferences() {
		reportWriter.beginSection("NotesAndReferences");
		checkNoteIds();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Every Note needs a non-empty ID that is unique among Notes. A Note without an ID is reported
	 * and skipped, so it never enters ids. Each repeat after the first is reported: three Notes
	 * with ID "n1" give two reports.
	 */
	private void checkNoteIds() {
		if (getStructTree().getRoot() == null) {
			return;
		}

		List<String> ids = new ArrayList<>();

		for (Object item : getStructTree().getRoot().getAllElements()) {
			StructElement el = (StructElement) item;
			PdfReference ref = el.getPdfObject().toReference();
			int elID = (ref != null) ? ref.getObjectNumber() : -1;
			StructElement parent = CastHelper.as(el.getParent(), StructElement.class);

			if ("Reference".equals(el.getStandardType())) {
			}

			if ("Note".equals(el.getStandardType())) {
				if (StringUtils.isNullOrEmpty(el.getId())) {
					reportError("7.9", elID, -1, "7.9:2.1|ID missing in 'Note' structure element", false);
					continue;
				}
				if (ids.contains(el.getId())) {
					reportError("7.9", elID, -1, "7.9:2.2|ID entry in 'Note' structure element is not unique", false);
				}
				ids.add(el.getId());
			}
		}
	}

	private void checkOptionalContent() {
		reportWriter.beginSection("OptionalContent");
		checkOcConfig();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Does nothing unless the catalog's OCProperties is a dictionary containing both a D
	 * dictionary and an OCGs array. It then checks configuration names and the AS key.
	 */
	private void checkOcConfig() {
		document.getFile().getRoot().toDictionary().getValue("OCProperties");
		PdfDictionary catalogDict = catalog.getObject().toDictionary();
		if (!catalogDict.has("OCProperties")) {
			return;
		}

		PdfDictionary ocProps = catalogDict.get("OCProperties").toDictionary();

		if (ocProps == null) {
			return;
		}

		PdfDictionary d = null;
		PdfArray ocgs = null;
		PdfArray configs = null;

		if (ocProps.has("D")) {
			d = ocProps.get("D").toDictionary();
		}
		if (ocProps.has("OCGs")) {
			ocgs = ocProps.get("OCGs").toArray();
		}
		if (ocProps.has("Configs")) {
			configs = ocProps.get("Configs").toArray();
		}

		if (d == null || ocgs == null) {
			return;
		}

		// The default configuration D and every alternate configuration in Configs need a
		// non-empty Name.
		boolean correctNames = d.has("Name") && !StringUtils.isNullOrEmpty(PdfValues.toText(d.get("Name")));
		boolean hasConfigs = configs != null;
		if (hasConfigs) {
			for (PdfObject config : configs) {
				boolean hasName = false;
				PdfDictionary configDict = config.toDictionary();
				if (configDict != null && configDict.has("Name")) {
					hasName = !StringUtils.isNullOrEmpty(PdfValues.toText(configDict.get("Name")));
				}

				// The first configuration without a usable Name stops the scan. An entry that is
				// not a dictionary counts as having no name.
				if (!hasName) {
					correctNames = false;
					break;
				}
			}
		}

		if (!correctNames) {
			reportError("7.10", -1, -1, "7.10:1|'Name' missing in optional content configuration dictionary", false);
		}

		// An AS key in D or in any Configs entry produces a single error.
		boolean paIs = d.has("AS");
		if (configs != null) {
			for (Object o : configs) {
				PdfDictionary dict = ((PdfObject) o).toDictionary();
				if (dict != null && dict.has("AS")) {
					paIs = true;
					break;
				}
			}
		}
		if (paIs) {
			reportError("7.10", -1, -1, "7.10:2|Optional content configuration dictionary contains 'AS' key", false);
		}
	}

	private void checkEmbeddedFiles() {
		reportWriter.beginSection("EmbeddedFiles");
		checkFileSpecs();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * The file name check passes only when F and UF are both present, and Desc is checked
	 * separately as a warning. A file specification whose dictionary is null gets both reports,
	 * because both flags start true.
	 */
	private void checkFileSpecs() {
		for (Object fs : document.getEmbeddedFiles()) {
			FileSpecification spec = (FileSpecification) fs;

			PdfDictionary fsDict = spec.getDictionary();
			int specID = (spec.getReference() != null) ? spec.getReference().getObjectNumber() : -1;
			boolean specification2 = true;
			boolean specification3 = true;
			if (fsDict != null) {
				specification2 = !(fsDict.has("F") && fsDict.has("UF"));
				specification3 = !fsDict.has("Desc");
			}

			if (specification2) {
				reportError("7.11", specID, -1, "7.11:1|'F' or 'UF' key missing in file specification", false);
			}
			if (specification3) {
				reportWarning("7.11", specID, -1, "7.11:2|'Desc' key missing in file specification", false);
			}
		}
	}

	private void checkDigitalSignatures() {
		reportWriter.beginSection("DigitalSignatures");
		checkSignatureFields();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Skipped when the catalog has no AcroForm. Signature fields get the Lock check. Interactive,
	 * editable, code block and signature fields need an alternate name and, when the catalog has
	 * no language, a language on their structure element.
	 */
	private void checkSignatureFields() {
		if (catalog.getObject().getAcroForm() == null) {
			return;
		}

		for (FormField item : document.getForm().getFields()) {
			if (CastHelper.is(item, SignatureField.class)) {
				checkSignatureField(CastHelper.as(item, SignatureField.class));
			}

			if (CastHelper.is(item, InteractiveField.class) || CastHelper.is(item, EditableField.class)
					|| CastHelper.is(item, CodeBlock.class) || CastHelper.is(item, SignatureField.class)) {
				checkFormFieldName(item);
				if (!hasDocumentLanguage()) {
					checkFormFieldLanguage(item);
				}
			}
		}
	}

	/**
	 * A missing Lock dictionary counts as conforming. With one present, Action must be All,
	 * Include or Exclude, and Include or Exclude also need Fields. Example: Action Include without
	 * Fields is reported, while Action All without Fields passes.
	 */
	private void checkSignatureField(SignatureField sig) {
		PdfDictionary fieldDict = sig.getDictionary();
		boolean correct = true;

		PdfDictionary sigLockDict = fieldDict.toDictionary().has("Lock")
				? fieldDict.toDictionary().get("Lock").toDictionary() : null;
		PdfDictionary sigSeedDict = fieldDict.toDictionary().has("SV")
				? fieldDict.toDictionary().get("SV").toDictionary() : null;

		if (sigLockDict != null) {
			String sigLockAction = sigLockDict.has("Action") ? PdfValues.toText(sigLockDict.get("Action")) : null;
			PdfArray sigLockFields = sigLockDict.has("Fields") ? sigLockDict.get("Fields").toArray() : null;

			if (!"All".equals(sigLockAction) && !"Include".equals(sigLockAction) && !"Exclude".equals(sigLockAction)) {
				correct = false;
			}
			if (correct && !"All".equals(sigLockAction) && sigLockFields == null) {
				correct = false;
			}
		}

		if (!correct) {
			reportError("7.13", (sig.getReference() != null) ? sig.getReference().getObjectNumber() : -1,
					(DocumentAccess.getFieldPage(sig) != null) ? DocumentAccess.getFieldPage(sig).getNumber() : -1,
					StringUtils.format("7.13:1|Signature form field '{0}' does not conform to the specification",
							new Object[]{sig.getFullName()}), false);
		}
	}

	/**
	 * Reports a field whose alternate name is null or empty. Object and page numbers fall back to
	 * -1 when the field has no reference or no page.
	 */
	private void checkFormFieldName(FormField field) {
		if (StringUtils.isNullOrEmpty(field.getAlternateName())) {
			reportError("7.13", (field.getReference() != null) ? field.getReference().getObjectNumber() : -1,
					(DocumentAccess.getFieldPage(field) != null) ? DocumentAccess.getFieldPage(field).getNumber() : -1,
					StringUtils.format("7.13:2.2|Alternate field name entry missing in form field '{0}'",
							new Object[]{field.getFullName()}), false);
		}
	}

	/**
	 * Follows the field's StructParent through the root's parent tree. Only a found target with no
	 * Lang is reported, so fields without StructParent, without a parent tree entry, or in a
	 * document without a root pass.
	 */
	private void checkFormFieldLanguage(FormField field) {
		StructParentEntry refHolder = null;
		if (field.getDictionary() != null && field.getDictionary().has("StructParent") && getStructTree().getRoot() != null) {
			int index = PdfValues.toInt(field.getDictionary().get("StructParent"), -1);
			if (getStructTree().getRoot().getParentTree().containsKey(index)) {
				refHolder = (StructParentEntry) getStructTree().getRoot().getParentTree().getEntry(Integer.valueOf(index));
			}
		}

		if (refHolder != null && refHolder.getTarget() != null
				&& CastHelper.as(refHolder.getTarget(), StructElement.class).getLanguage() == null) {
			reportError("7.13", (field.getReference() != null) ? field.getReference().getObjectNumber() : -1,
					(DocumentAccess.getFieldPage(field) != null) ? DocumentAccess.getFieldPage(field).getNumber() : -1,
					StringUtils.format("7.13:2.1|Natural language of an alternate name of a form field '{0}' cannot be determined",
							new Object[]{field.getFullName()}), false);
		}
	}

	private void checkNonInteractiveForms() {
		reportWriter.beginSection("NonInteractiveForms");
		checkFormsPlaceholder();
		flushIssues();
		reportWriter.endSection();
	}

	private void checkFormsPlaceholder() {
	}

	private void checkXfa() {
		reportWriter.beginSection("XFA");
		checkDynamicXfa();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Looks for acrobat, then acrobat7, then dynamicRender in the XFA config. The error fires only
	 * when that last node's inner text is exactly "required"; a missing node at any level ends the
	 * check quietly.
	 */
	private void checkDynamicXfa() {
		if (document.getForm() != null && document.getForm().getXfa() != null
				&& document.getForm().getXfa().getConfig() != null) {
			XmlNode xfa = document.getForm().getXfa().getConfig();
			if (CastHelper.is(xfa.getChild("acrobat"), XmlNode.class)) {
				XmlNode acrobat = CastHelper.as(xfa.getChild("acrobat"), XmlNode.class);
				if (CastHelper.is(acrobat.getChild("acrobat7"), XmlNode.class)) {
					XmlNode acrobat7 = CastHelper.as(acrobat.getChild("acrobat7"), XmlNode.class);
					if (CastHelper.is(acrobat7.getChild("dynamicRender"), XmlNode.class)
							&& "required".equals(CastHelper.as(acrobat7.getChild("dynamicRender"), XmlNode.class).getInnerText())) {
						reportError("7.15", -1, -1, "7.15:1|PDF contains a dynamic XFA form", false);
					}
				}
			}
		}
	}

	private void checkNavigation() {
		reportWriter.beginSection("Navigation");
		checkOutlines();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * The outline error needs a positive outline Count and no document language. Any PageLabels
	 * entry in the catalog queues a manual check.
	 */
	private void checkOutlines() {
		Outlines o = getStructTree().getOutlines();

		if (o != null && PdfValues.toInt(o.getCount(), 0) > 0 && !hasDocumentLanguage()) {
			reportError("7.17", -1, -1, "7.17:2|Natural language of outlines can be determined", false);
		}

		if (catalog.getObject().toDictionary().has("PageLabels")) {
			reportManualCheck("7.17", -1, -1, "7.17:3|Semantically appropriate Page Labels", false);
		}
	}

	private void checkAnnotations() {
		reportWriter.beginSection("Annotations");
		checkAnnotationNodes();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * First checks tab order and every annotation on each structure page. Then every object in the
	 * cross-reference table is resolved to find MediaClip dictionaries wherever they are
	 * referenced. An object that throws while resolving is treated as absent and skipped.
	 */
	private void checkAnnotationNodes() {
		for (Object item : getStructTree().getPages()) {
			Page p = ((StructPage) item).getPage();

			checkTabOrder(p);

			for (Object o : p.getAnnotations()) {
				checkAnnotation((PageContext) o, p);
			}
		}

		DocumentKey keys = document.getFile().getRoot().getObjectTable();

		for (Object keyObj : keys.getObjectIds()) {
			ObjectId key = (ObjectId) keyObj;
			PdfReference ref;
			try {
				ref = keys.resolve(key);
			} catch (RuntimeException ex) {
				ref = null;
			}

			if (ref != null) {
				PdfDictionary refDict = ref.toDictionary();
				if (refDict != null && refDict.has("Type") && "MediaClip".equals(PdfValues.toText(refDict.get("Type")))) {
					checkMediaClip(refDict, ref.getObjectNumber());
				}
			}
		}
	}

	/**
	 * Alt and CT are tested independently, so a clip lacking both yields two errors.
	 */
	private void checkMediaClip(PdfDictionary refDict, int refObjectId) {
		if (!refDict.has("Alt")) {
			reportError("7.18.6.2", refObjectId, -1, "7.18.6.2:2|Alt key is missing from the media clip data dictionary", false);
		}
		if (!refDict.has("CT")) {
			reportError("7.18.6.2", refObjectId, -1, "7.18.6.2:1|CT key is missing from the media clip data dictionary", false);
		}
	}

	/**
	 * Maps the annotation's StructParent through the root's parent tree to a StructElement.
	 * Returns null when there is no dictionary, no StructParent, no root, no matching entry, or a
	 * target that is not a StructElement. A non-integer StructParent converts to -1.
	 */
	private StructElement getAnnotationElement(PageContext annot) {
		PdfDictionary dict = annot.getDictionary();

		StructParentEntry refHolder = null;

		if (dict != null && dict.has("StructParent") && getStructTree().getRoot() != null) {
			int id = PdfValues.toInt(dict.get("StructParent"), -1);
			if (getStructTree().getRoot().getParentTree().containsKey(id)) {
				refHolder = (StructParentEntry) getStructTree().getRoot().getParentTree().getEntry(Integer.valueOf(id));
			}
		}

		return refHolder != null ? CastHelper.as(refHolder.getTarget(), StructElement.class) : null;
	}

	/**
	 * specification2 decides whether the general checks (alternative text, language, Annot
	 * nesting) run. specification3 decides whether Annot nesting is required. specification5 stays
	 * true, marking the annotation as off the page, unless either rectangle contains the other or
	 * they intersect. Example: an annotation lying entirely beside the page meets none of the
	 * three, so the general checks are skipped for it.
	 */
	private void checkAnnotation(PageContext annot, Page p) {
		PdfDictionary dict = annot.getDictionary();
		int annotID = (annot.getReference() != null) ? annot.getReference().getObjectNumber() : -1;

		boolean hasContent = (dict != null) && dict.has("Contents");
		StructElement annotSE = getAnnotationElement(annot);

		boolean specification2 = true;

		boolean specification3 = true;

		// annotation flag bit 2: Hidden
		boolean specification4 = (annot.getFlags() & 2) == 2;

		boolean specification5 = true;
		if (DocumentAccess.contains(p.getRect(), annot.getRect(), 0) || DocumentAccess.contains(annot.getRect(), p.getRect(), 0)
				|| p.getRect().intersectsWith(annot.getRect())) {
			specification5 = false;
		}

		if (specification4 || specification5) {
			specification2 = false;
		}

		// TrapNet annotations and PrinterMark annotations that sit in structure are errors and
		// skip the general checks. Widget, Link and Popup are exempt from Annot nesting, and
		// Widget and Link must instead be nested in Form and Link elements. FileAttachment gets
		// the file specification checks.
		if (annot.getType() == AnnotationType.TrapNet) {
			specification2 = false;
			reportError("7.18.2", annotID, p.getNumber(), "7.18.2:2|An annotation of subtype TrapNet exists", false);
		} else if (annot.getType() == AnnotationType.Widget) {
			specification3 = false;
			if (annotSE == null || !"Form".equals(annotSE.getStandardType())) {
				reportError("7.18.4", annotID, p.getNumber(), "7.18.4:1|'Widget' annotation not nested inside a 'Form' structure element", false);
			}
		} else if (annot.getType() == AnnotationType.Link) {
			specification3 = false;
			if (annotSE == null || !"Link".equals(annotSE.getStandardType())) {
				reportError("7.18.5", annotID, p.getNumber(), "7.18.5:1|'Link' annotation is not nested inside a 'Link' structure element", false);
			}
		} else if (annot.getType() == AnnotationType.Popup) {
			specification3 = false;
		} else if (annot.getType() == AnnotationType.FileAttachment) {
			boolean fileNameMissing = true;
			boolean descriptionMissing = true;
			if (dict.has("FS")) {
				PdfDictionary fsDict = dict.get("FS").toDictionary();
				if (fsDict != null) {
					fileNameMissing = !(fsDict.has("F") && fsDict.has("UF"));
					descriptionMissing = !fsDict.has("Desc");
				}
			}

			if (fileNameMissing) {
				reportError("7.18.7", annotID, p.getNumber(), "7.18.7:1|File attachment annotation. 'F' or 'UF' key missing in file specification", false);
			}
			if (descriptionMissing) {
				reportWarning("7.18.7", annotID, p.getNumber(), "7.18.7:2|File attachment annotation. 'Desc' key missing in file specification", false);
			}
		} else if (annot.getType() == AnnotationType.PrinterMark && annotSE != null) {
			specification2 = false;
			reportError("7.18.8", annotID, p.getNumber(), "7.18.8:1|A PrinterMark annotation is included in logical structure", false);
		}

		if (specification2) {
			boolean validAlt = annotSE != null && (annotSE.getAlt() != null || annotSE.getActualText() != null);

			if (!validAlt) {
				if (annot.getType() == AnnotationType.Widget) {
					validAlt = dict.has("TU");
				} else if (annot.getType() == AnnotationType.Link) {
					validAlt = hasContent;
				} else {
					validAlt = hasContent;
				}
			}

			// Widgets are exempt from this error, so the TU lookup above has no effect on what is
			// reported.
			if (!validAlt && annot.getType() != AnnotationType.Widget) {
				reportError("7.18.1", annotID, p.getNumber(), "7.18.1:2|Alternative description missing for an annotation", false);
			}

			// The language error needs all four conditions: a structure element, a Contents entry,
			// no catalog language, and no Lang on the element.
			if (annotSE != null && hasContent && !hasDocumentLanguage() && annotSE.getLanguage() == null) {
				reportError("7.18.1", annotID, p.getNumber(), "7.18.1:1|Natural language of Contents entry cannot be determined", false);
			}

			if (specification3 && (annotSE == null || !"Annot".equals(annotSE.getStandardType()))) {
				reportError("7.18.1", annotID, p.getNumber(), "7.18.1:3|Annotation is not nested inside an 'Annot' structure element", false);
			}
		}
	}

	/**
	 * Only pages with at least one annotation are checked. They need a Tabs entry whose string
	 * form is exactly "S"; a missing entry is reported the same way as a wrong one.
	 */
	private void checkTabOrder(Page p) {
		if (p.getAnnotations().size() > 0) {
			PdfDictionary pageDict = CastHelper.as(p.getPdfObject(), PdfObject.class).toDictionary();
			if (pageDict.get("Tabs") == null || !"S".equals(pageDict.get("Tabs").toString())) {
				reportError("7.18.3", -1, p.getNumber(), "7.18.3:1|Tab order entry in page with annotations not set to 'S' (Structure)", false);
			}
		}
	}

	private void checkActions() {
		reportWriter.beginSection("Actions");
		checkActionTriggers();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Searches in order: document triggers, then page open and close actions, then each
	 * annotation's actions. It stops at the first action hasUnsafeAction flags and then queues one
	 * manual check. document.getPages() is read with indexes 1 to count here.
	 */
	private void checkActionTriggers() {
		boolean found = hasUnsafeAction(document.getDocumentActions().getBeforeClosing())
				|| hasUnsafeAction(document.getDocumentActions().getBeforeSaving())
				|| hasUnsafeAction(document.getDocumentActions().getAfterSaving())
				|| hasUnsafeAction(document.getDocumentActions().getBeforePrinting())
				|| hasUnsafeAction(document.getDocumentActions().getAfterPrinting());

		if (!found) {
			int count = document.getPages().size();
			for (int i = 1; i < count + 1; i++) {
				Page p = document.getPages().get(i);
				found = hasUnsafeAction(p.getActions().getOnOpen()) || hasUnsafeAction(p.getActions().getOnClose());

				if (found) {
					break;
				}
			}
		}

		if (!found) {
			int count = document.getPages().size();
			for (int i = 1; i < count + 1; i++) {
				for (Object o : document.getPages().get(i).getAnnotations()) {
					for (Object o1 : ((PageContext) o).getActions()) {
						found = hasUnsafeAction((Action) o1);
						if (found) {
							break;
						}
					}
					if (found) {
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}

		if (found) {
			reportManualCheck("7.19", -1, -1, "7.19:1|Actions were found. Need to check actions according to specification PDF/UA manually", false);
		}
	}

	/**
	 * A null action is never flagged. A non-null action is exempt only when it has no Next and its
	 * S is GoTo or URI. Example: a lone URI action is exempt, a GoTo with a Next entry is flagged,
	 * and a JavaScript action is flagged.
	 */
	private boolean hasUnsafeAction(Action a) {
		boolean unsafe = false;
		if (a != null) {
			unsafe = true;
			if (!DocumentAccess.getActionDictionary(a).has("Next") && DocumentAccess.getActionDictionary(a).has("S")
					&& ("GoTo".equals(PdfValues.toText(DocumentAccess.getActionDictionary(a).get("S")))
							|| "URI".equals(PdfValues.toText(DocumentAccess.getActionDictionary(a).get("S"))))) {
				unsafe = false;
			}
		}
		return unsafe;
	}

	private void checkXObjects() {
		reportWriter.beginSection("XObjects");
		checkXObjectNodes();
		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * First, every XObjectRef on a structure page gets the form content check and the Ref check.
	 * Then each page's resources are walked recursively with a checkedRefs list shared across
	 * pages. Each form or image object number therefore gets at most one Ref check in this walk,
	 * and a form referenced by its own resources cannot cause endless recursion.
	 */
	private void checkXObjectNodes() {
		for (StructPage pageTree : getStructTree().getPages()) {
			for (Object o : pageTree.getXObjects()) {
				XObjectBase xo = (XObjectBase) o;

				if (CastHelper.is(xo, XObjectRef.class)) {
					XObjectRef xref = (XObjectRef) xo;
					checkFormXObject(xref, pageTree.getPage().getNumber());
					checkReferenceXObject(xref.getDictionary(),
							(xref.getReference() != null) ? xref.getReference().getObjectNumber() : -1,
							pageTree.getPage().getNumber());
				}
			}
		}

		ArrayList<Integer> checkedRefs = new ArrayList<>();
		int count = document.getPages().size();
		for (int i = 1; i < count + 1; i++) {
			Page p = document.getPages().get(i);
			checkXObjectResources(p.getResources(), p.getNumber(), checkedRefs);
		}
	}

	/**
	 * Recursion follows only forms with a reference that has not been checked yet. A form without
	 * an indirect reference is neither checked nor descended into.
	 */
	private void checkXObjectResources(Resources resources, int pageNum, List<Integer> checkedRefs) {
		for (FormXObject xobject : resources.getForms()) {
			if (xobject.getReference() != null && !checkedRefs.contains(xobject.getReference().getObjectNumber())) {
				checkReferenceXObject(CastHelper.as(xobject.getReference(), PdfObject.class).toDictionary(),
						xobject.getReference().getObjectNumber(), pageNum);
				checkedRefs.add(Integer.valueOf(xobject.getReference().getObjectNumber()));
				checkXObjectResources(xobject.getResources(), pageNum, checkedRefs);
			}
		}

		for (PdfImage ximage : resources.getImages()) {
			if (DocumentAccess.getImageReference(ximage) != null
					&& !checkedRefs.contains(DocumentAccess.getImageReference(ximage).getObjectNumber())) {
				checkReferenceXObject(CastHelper.as(DocumentAccess.getImageReference(ximage), PdfObject.class).toDictionary(),
						DocumentAccess.getImageReference(ximage).getObjectNumber(), pageNum);
				checkedRefs.add(Integer.valueOf(DocumentAccess.getImageReference(ximage).getObjectNumber()));
			}
		}
	}

	/**
	 * ensureParsed must run before the enclosure lookups. Only StructGroup XObjects are judged. If
	 * the XObject itself sits in no kind-2 or kind-3 enclosure, any content object inside it with
	 * no enclosure of kind 1, 2 or 3 is reported. If it is enclosed, kind-3 content inside a
	 * kind-2 enclosure, or kind-2 content inside a kind-3 enclosure, is reported.
	 */
	private void checkFormXObject(XObjectRef xobject, int pageNum) {
		xobject.ensureParsed();
		ContentRef taggedRef = xobject.getEnclosing(2);
		ContentRef artifactRef = xobject.getEnclosing(3);

		boolean openTagExists = false;

		if (CastHelper.is(xobject, StructGroup.class)) {
			if (taggedRef == null && artifactRef == null) {
				for (Object item2 : xobject.getMarkedContents()) {
					MarkedContent markedNode = (MarkedContent) item2;
					if (markedNode.isContentObject()) {
						if (markedNode.getEnclosing(3) == null && markedNode.getEnclosing(2) == null
								&& markedNode.getEnclosing(1) == null) {
							openTagExists = true;
							break;
						}
					}
				}
			} else {
				if (taggedRef != null && xobject.getContentRefsIn(3).size() > 0) {
					openTagExists = true;
				}
				if (artifactRef != null && xobject.getContentRefsIn(2).size() > 0) {
					openTagExists = true;
				}
			}
		}

		if (openTagExists) {
			reportError("7.20", (xobject.getReference() != null) ? xobject.getReference().getObjectNumber() : -1, pageNum,
					"7.20:2|The content of Form XObject doesn't incorporated into structure elements", false);
		}
	}

	/**
	 * Reports any XObject dictionary with a Ref key and ignores a null dictionary.
	 */
	private void checkReferenceXObject(PdfDictionary xobject, int objID, int pageNum) {
		if (xobject != null && xobject.has("Ref")) {
			reportError("7.20", objID, pageNum, "7.20:1|Reference XObject shall not be used in conforming PDF/UA file", false);
		}
	}

	/**
	 * Reads pdfuaid:part from XMP. If it is missing, an error with fixed=true is queued and, under
	 * extra checks, the part is written from the active format. If it is present but differs, it
	 * is rewritten under extra checks without a report. getPartNumber throws for any format other
	 * than PDF_UA_1.
	 */
	private void checkVersionIdentification(XmpMetadata xmp) {
		reportWriter.beginSection("VersionIdentification");
		XmpValue partNumber = xmp.getProperty("pdfuaid", "part");
		if (null == partNumber) {
			if (hasExtraChecks()) {
				xmp.setProperty("pdfuaid", "part", getPartNumber(format), "http://www.aiim.org/pdfua/ns/id/");
			}
			reportError("5", -1, -1, StringUtils.format("5:1|PDF/UA identifier missing",
					new Object[]{StringUtils.concatStrings(new String[]{"pdfuaid", ":", "part"})}), true);
		} else if (hasExtraChecks() && !StringUtils.areEqual(partNumber.toString(), getPartNumber(format))) {
			xmp.setProperty("pdfuaid", "part", getPartNumber(format), "http://www.aiim.org/pdfua/ns/id/");
		}
		flushIssues();
		reportWriter.endSection();
	}

	@Override
	protected void onInitialize(ValidationContext context) {
	}

	@Override
	protected boolean checkSupportedContent(AxisSlot contents, Resources resources) {
		return false;
	}

	@Override
	protected String getOutputIntentSubtype() {
		return "";
	}

	/**
	 * Joins "PDF/UA", '-' and the part number, so PDF_UA_1 gives "PDF/UA-1".
	 */
	@Override
	protected String getTargetName(SeriesCollection2 pdfFormat) {
		return StringUtils.concat(new Object[]{"PDF/UA", CastHelper.box(Character.valueOf('-')), getPartNumber(pdfFormat)});
	}

	/**
	 * The order is required: setUp must come first, and checkFonts both fills pageItems and
	 * disposes its records before the later sections run. Version identification comes last and is
	 * skipped when metadata is disabled, except in quick mode. The method returns true in every
	 * case; findings go only to the report.
	 */
	@Override
	protected boolean runChecks() {
		setUp();
		if (DocumentAccess.isQuickMode(document)) {
			checkGeneral();
			checkVersionIdentification(catalog.getObject().getMetadata());
		} else {
			checkGeneral();
			checkFonts();
			checkGraphics();
			checkHeadings();
			checkTables();
			checkLists();
			checkNotesAndReferences();
			checkOptionalContent();
			checkEmbeddedFiles();
			checkDigitalSignatures();
			checkNonInteractiveForms();
			checkXfa();
			checkNavigation();
			checkAnnotations();
			checkActions();
			checkXObjects();
			if (!DocumentAccess.isMetadataDisabled(document)) {
				checkVersionIdentification(catalog.getObject().getMetadata());
			}
		}
		return true;
	}

	/**
	 * Runs only for encrypted documents. A conversion restriction is reported, and makes the
	 * result false, only under extra checks. Blocked screen reader or extraction access is always
	 * reported but does not change the return value.
	 */
	@Override
	protected boolean checkSecurity() {
		reportWriter.beginSection("Security");
		boolean ok = true;
		if (document.isEncrypted()) {
			PermissionChecker permissions = new PermissionChecker(document.getPermissions());
			if (!permissions.isConversionAllowed() && hasExtraChecks()) {
				reportError("7.16", -1, -1, "7.16:2(7.6.3.2)|Conversion is not allowed by permission restrictions", false);
				ok = false;
			}
			if (!permissions.isScreenReaderAllowed() || !permissions.isExtractionAllowed()) {
				reportError("7.16", -1, -1, "7.16:1(7.6.3.2)|Security settings block assistive technologies from accessing document's content", false);
			}
		}
		flushIssues();
		reportWriter.endSection();
		return ok;
	}

	@Override
	protected void beforeChecks() {
	}

	/**
	 * Both initializers defer entirely to the base class and return the base's result flag after
	 * it has run.
	 */
	@Override
	public boolean initialize(XmlReport report, SeriesCollection2 format, ShapeStyle colorScheme,
			boolean strict, int replaceMode) {
		super.initialize(report, format, colorScheme, strict, replaceMode);
		return super.getResult();
	}

	@Override
	public boolean initializeWithContext(ValidationContext context) {
		super.initializeWithContext(context);
		return super.getResult();
	}

	/**
	 * Creates fresh font state on every run. pageItems maps a font object number to its usage
	 * record. colorResources is attached to the shared issue collector so the issues it raises are
	 * flushed with the others.
	 */
	private void initState() {
		pageItems = new FontNameMap<>();
		adapter = new ConverterContext(this);
		colorResources = new ColorSpaceEntry(this, adapter);
		colorResources.attachIssues(issues);
		fontStore = FontEmbedder.create(getConformanceName());
		colorSpaceIndex = new FontNameMap<>();
		pdfaFlags = new FontFlagChecker();
		colorTracker = new FontUsageTracker(adapter, pageItems);
		transparencyState = new ColorTracker();
	}

	/**
	 * For each structure page, fonts from the page resources and from each XObject's resources are
	 * registered first. Then the page content is parsed by checkContents, which may substitute
	 * fonts, and finally the page resources are checked. Registration must come first so
	 * checkContents finds the existing records and their kinds.
	 */
	private void removeGlyphFallbacks() {
		for (StructPage node : getStructTree().getPages()) {
			if (node.getResources() != null) {
				collectFonts(node.getResources().getFonts(), node.getPage());
			}

			for (Object item2 : node.getXObjects()) {
				XObjectBase xBase = (XObjectBase) item2;
				if (xBase.getResources() != null) {
					collectFonts(xBase.getResources().getFonts(), xBase.getPage());
				}
			}

			checkContents(node.getPage(), node.getPage().getContents(), node.getPage().getResources(),
					node.getPage().getNumber(), issues);

			checkPageResources(node.getPage(), node.getPage().getNumber(), issues);
		}
	}

	/**
	 * FontList is indexed from 1 here, hence i + 1. A font object seen for the first time gets a
	 * FontUsage with its kind and the current page; later sightings only add the page. Example:
	 * one font object used on pages 2 and 5 ends up as one record listing both pages.
	 */
	private void collectFonts(FontList fonts, Page p) {
		if (fonts == null) {
			return;
		}
		int count = fonts.size();
		for (int i = 0; i < count; i++) {
			FontResource fontResource = fonts.get(i + 1);
			if (fontResource != null && fontResource.getFont() != null) {
				BaseFont font = fontResource.getFont();
				if (!pageItems.containsKey(font.getObjectNumber())) {
					pageItems.set_Item(font.getObjectNumber(),
							new FontUsage(font, getFontKind(font), colorResources, p.getNumber()));
				} else {
					pageItems.get_Item(font.getObjectNumber()).addPage(p.getNumber());
				}
			}
		}
	}

	/**
	 * Parses the content into operator groups and handles each text operator with non-empty text.
	 * A known font with a nonzero kind reuses its recorded replacement or runs the handling for
	 * its kind. An unseen font gets its kind computed, is handled, and is stored under its
	 * original object number. The parser state is saved before the loop and restored in finally,
	 * even when a check throws.
	 */
	@Override
	protected void checkContents(Page p, AxisSlot contentItems, Resources resources, int pageNumber,
			IssueSink issueSink) {
		if (contentItems != null && contentItems.size() != 0) {
			ContentParser parser = new ContentParser(p, resources, contentItems);
			OperatorGroup[] sections = parser.parse(StringUtils.EMPTY, false);
			try {
				parser.getState().save();
				for (OperatorGroup section : sections) {
					for (int i = 0; i < section.getOperators().length; i++) {
						FontOperator oprt = section.getOperators()[i];
						BaseFont actualFont = oprt.getFontState().getFont();
						int fontFormat = oprt.getFontState().getFormat();
						int fontKey = actualFont.getObjectNumber();
						if (StringUtils.isNullOrEmpty(oprt.getText().getValue())) {
							continue;
						}

						// Operators with font format 3 skip substitution for fonts already
						// recorded. For new fonts, kind 1 skips embedMissingFont under format 3,
						// and checkSimpleFontEmbedding returns early for that format itself.
						if (pageItems.containsKey(fontKey) && fontFormat != 3) {
							if (pageItems.get_Item(Integer.valueOf(fontKey)).getFontKind() != 0) {
								if (pageItems.get_Item(fontKey).getReplacementFont() != null) {
									String name = oprt.getFontNames()
											.register(pageItems.get_Item(Integer.valueOf(fontKey)).getReplacementFont()).getName();
									oprt.setFont(pageItems.get_Item(Integer.valueOf(fontKey)).getReplacementFont(), name);
								} else {
									switch (pageItems.get_Item(fontKey).getFontKind()) {
									case 1:
										actualFont = embedMissingFont(oprt, actualFont, p);
										break;
									case 3:
										actualFont = checkSimpleFontEmbedding(CastHelper.as(actualFont, FontEntry.class),
												fontKey, oprt, pageNumber);
										break;
									case 4:
										actualFont = replaceIncompatibleFont(actualFont, fontKey, oprt, pageNumber);
										break;
									default:
										break;
									}
									// A replacement is linked to the record only when the handler
									// returned a different font object, and only under extra
									// checks.
									if (hasExtraChecks() && fontKey != actualFont.getObjectNumber()) {
										pageItems.get_Item(fontKey).setReplacementFont(actualFont);
									}
								}
							}
						} else {
							short contentType = getFontKind(actualFont);
							if (contentType != 0) {
								switch (contentType) {
								case 1:
									if (fontFormat != 3) {
										actualFont = embedMissingFont(oprt, actualFont, p);
									}
									break;
								case 3:
									actualFont = checkSimpleFontEmbedding(CastHelper.as(actualFont, FontEntry.class),
											fontKey, oprt, pageNumber);
									break;
								case 4:
									actualFont = replaceIncompatibleFont(actualFont, fontKey, oprt, pageNumber);
									break;
								default:
									break;
								}
								// The record stays keyed by the original font number even when
								// actualFont is a replacement. Linking the replacement lets later
								// operators that use the original font reuse it without handling
								// it again.
								pageItems.set_Item(fontKey, new FontUsage(actualFont, contentType, colorResources, pageNumber));
								if (fontKey != actualFont.getObjectNumber()) {
									pageItems.get_Item(fontKey).setReplacementFont(actualFont);
								}
							} else {
								pageItems.set_Item(fontKey, new FontUsage(actualFont, contentType, colorResources, pageNumber));
							}
						}
						pageItems.get_Item(fontKey).addOperator(oprt, p);
						// A page is appended only when it differs from the last recorded page, so
						// many operators on one page add it once. Pages are visited in order, so a
						// font used on pages 3, 3 and 4 records [3, 4].
						if (pageItems.get_Item(Integer.valueOf(fontKey)).getPages()[pageItems.get_Item(Integer.valueOf(fontKey)).getPages().length
								- 1].intValue() != pageNumber) {
							pageItems.get_Item(fontKey).addPage(pageNumber);
						}

						// For composite fonts the record notes format-3 use or ordinary text use,
						// and the later font checks read these flags.
						if (CastHelper.is(pageItems.get_Item(Integer.valueOf(fontKey)).getFont(), CidFont.class)) {
							switch (fontFormat) {
							case 3:
								CastHelper.as(pageItems.get_Item(Integer.valueOf(fontKey)), FontUsage.class).useAsType3();
								break;
							default:
								if (!CastHelper.as(pageItems.get_Item(Integer.valueOf(fontKey)), FontUsage.class).isTextUsed()) {
									CastHelper.as(pageItems.get_Item(Integer.valueOf(fontKey)), FontUsage.class).setTextUsed();
								}
								break;
							}
						}
					}
				}
			} finally {
				parser.getState().restore();
			}
		}
	}

	/**
	 * The Text section (reading order, language) is written before the Fonts section. In Fonts,
	 * pageItems is filled, each record is checked, duplicates are removed under extra checks, and
	 * the font resources are checked. Records are disposed only after checkFontResources has used
	 * them.
	 */
	private void checkFonts() {
		reportWriter.beginSection("Text");
		checkReadingOrderPlaceholder();
		checkLanguage();
		flushIssues();
		reportWriter.endSection();

		reportWriter.beginSection("Fonts");
		removeGlyphFallbacks();

		for (Object item : pageItems.getKeys()) {
			int fontKey = CastHelper.unbox(item, int.class).intValue();
			checkFont(pageItems.get_Item(Integer.valueOf(fontKey)), issues);
		}

		if (hasExtraChecks()) {
			removeFontDuplicates();
		}
		checkFontResources(issues);

		for (Object item : pageItems.getKeys()) {
			int fontKey = CastHelper.unbox(item, int.class).intValue();
			pageItems.get_Item(fontKey).dispose();
		}

		flushIssues();
		reportWriter.endSection();
	}

	/**
	 * Records without a font program are skipped, and so are records of kind 1, 2 or 4 that got no
	 * replacement. The font class selects the first check, and the mapping, Unicode, program and
	 * rule checks follow. The first recorded page stands in as the page for every report.
	 */
	private void checkFont(FontDescriptorHolder fd, IssueCollector issues) {
		if (fd.getFontKind() != 0 && fd.getFontKind() != 3 && fd.getReplacementFont() == null || fd.getFontProgram() == null) {
			return;
		}
		BaseFont font = fd.getFont();
		int pageNumber = fd.getPages()[0];
		FontEmbedContext embedContext = new FontEmbedContext(fd, pageNumber, issues, adapter);

		if (CastHelper.is(font, CompositeFont.class)) {
			checkCompositeFont(CastHelper.as(font, CompositeFont.class), fd, issues, pageNumber);
		} else if (CastHelper.is(font, CidFont.class)) {
			checkTrueTypeFont((CidFont) font, embedContext, pageNumber);
		} else if (CastHelper.is(font, TrueTypeFont.class)) {
			checkType1Font((TrueTypeFont) font, fd, pageNumber);
		}
		FontMapper.forContext(embedContext).check();
		checkUnicodeMapping(fd);
		checkFontProgram(embedContext);
		FontRuleCheck.forContext(embedContext, "7.21.8").run();
		fd.finishChecks();
	}

	/**
	 * Glyphs that already have a Unicode value or a multi-character mapping are skipped. The
	 * mapper is built on the first glyph that needs one. Without extra checks, the first
	 * unmappable glyph is reported and the method returns. With extra checks every failing glyph
	 * is reported and given the character its font encoding decodes, or a space when that is '\0',
	 * which is also written into ToUnicode when present.
	 */
	private void checkUnicodeMapping(FontDescriptorHolder fdHolder) {
		MappedFont fontEntry = CastHelper.as(fdHolder.getFont(), MappedFont.class);
		CompositeFont compositeFont = FontChecks.asCompositeFont(fdHolder.getFont());
		boolean isCid = compositeFont != null;
		CharMapper mapper = null;

		for (GlyphEntry c : fdHolder.getGlyphs()) {
			if (c.getUnicode() != '\0' || c.getUnicodeChars().length >= 2) {
				continue;
			}

			if (mapper == null) {
				mapper = isCid ? new CidUnicodeMapper(compositeFont, this)
						: new SimpleUnicodeMapper(fontEntry);
			}

			if (!mapper.mapChar(c)) {
				reportError("7.2", fontEntry.getObjectNumber(), fdHolder.getPages()[0].intValue(),
						"7.2:2(14.8.2.4.2)|Characters in a text object cannot be mapped to Unicode", true);
				if (!hasExtraChecks()) {
					return;
				}
				char rawToUnicode = fontEntry.getFontEncoding().decode((int) c.getCode(), true);
				if (rawToUnicode == '\0') {
					rawToUnicode = ' ';
				}

				c.setUnicode(rawToUnicode);
				if (fontEntry.getToUnicode() != null) {
					fontEntry.getToUnicode().getMap().put(c.getCode(), rawToUnicode);
				}
			}
		}
	}

	/**
	 * Every composite font gets the font object and character collection checks. CIDToGIDMap and
	 * CIDSet are checked only for embedded fonts.
	 */
	private void checkCompositeFont(CompositeFont compositeFont, FontDescriptorHolder fdHolder, IssueCollector issues,
			int page) {
		checkFontObject(compositeFont, compositeFont.getObjectNumber(), page, issues, "7.21.3.3");
		checkCharacterCollection(compositeFont, fdHolder, page);

		if (compositeFont.isEmbedded()) {
			FontDescriptor2 fd = CastHelper.as(compositeFont.getDescendantFont(), FontDescriptor2.class);

			checkCidToGidMap(fd, fdHolder, page);
			checkCidSet(fd, fdHolder, page);
		}
	}

	/**
	 * Reported only when the usage record says a CIDToGIDMap is required and the descendant font
	 * has none. Under extra checks the record builds one and sets it.
	 */
	private void checkCidToGidMap(FontDescriptor2 compositeFd, FontDescriptorHolder fdHolder, int pageNum) {
		if (!fdHolder.isCidToGidMapRequired()) {
			return;
		}

		if (null != compositeFd.getCidToGidMap()) {
			return;
		}

		reportError("7.21.3.2", compositeFd.getObjectNumber(), pageNum,
				StringUtils.format("CIDToGIDMap is not embedded or incomplete in font '{0}'",
						new Object[]{ResourceWalker.getInstance().getName(compositeFd)}), true);
		if (hasExtraChecks()) {
			compositeFd.setCidToGidMap(fdHolder.createCidToGidMap());
		}
	}

	/**
	 * Nothing to check without a CIDSet. Direct CID encodings compare the used CIDs, while others
	 * compare the glyph IDs of an EncodedFont program. Any other program type is not checked.
	 */
	private void checkCidSet(FontDescriptor2 compositeFd, FontDescriptorHolder fdHolder, int pageNum) {
		if (compositeFd.getDescriptor().getCidSet() == null) {
			return;
		}

		if (CastHelper.is(compositeFd.getFontEncoding(), DirectCidEncoding.class)) {
			checkCidSetByCid(compositeFd, fdHolder, pageNum);
			return;
		}
		EncodedFont encodedFont = CastHelper.as(fdHolder.getFontProgram(), EncodedFont.class);
		if (encodedFont == null) {
			return;
		}
		checkCidSetByCharset(compositeFd, encodedFont, fdHolder, pageNum);
	}

	/**
	 * Requires a CIDToGIDMap. Each used glyph must be a PdfNumber whose CID is in the CIDSet. A
	 * non-number is an error with fixed=false and ends the check. The first missing CID is a
	 * warning with fixed=true and stops the loop. Under extra checks the set is then filled up to
	 * the number of used glyphs, e.g. fillUpTo(40) for 40 glyphs.
	 */
	private void checkCidSetByCid(FontDescriptor2 compositeFd, FontDescriptorHolder fdHolder, int pageNum) {
		if (compositeFd.getCidToGidMap() == null) {
			return;
		}

		boolean hasCidSet = true;

		CharMetric[] metrics = fdHolder.getFontProgram().getGlyphMap().getUsedGlyphs();

		for (int i = 0; i < metrics.length; i++) {
			PdfNumber cid = CastHelper.as(metrics[i], PdfNumber.class);
			if (cid == null) {
				reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
						StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
								new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), false);
				return;
			}

			if (!compositeFd.getDescriptor().getCidSet().contains((int) cid.getCid())) {
				reportWarning("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
						StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
								new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), true);
				hasCidSet = false;
				break;
			}
		}

		if (hasExtraChecks() && !hasCidSet) {
			compositeFd.getDescriptor().getCidSet().fillUpTo(metrics.length);
		}
	}

	private void checkCidSetByGid(FontDescriptor2 compositeFd, FontDescriptorHolder fdHolder, int pageNum) {
		if (compositeFd.getCidToGidMap() == null) {
			return;
		}

		boolean hasCidSet = true;

		CharMetric[] lengths = fdHolder.getFontProgram().getGlyphMap().getUsedGlyphs();
		int breakIndex = 0;

		long gid = 0L;

		for (int i = 0; i < lengths.length; i++) {
			PdfNumber cid = CastHelper.as(lengths[i], PdfNumber.class);
			if (cid == null) {
				reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
						StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
								new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), false);
				return;
			}

			gid = compositeFd.getCidToGidMap().map((int) cid.getCid());
			if (!compositeFd.getDescriptor().getCidSet().contains((int) gid)) {
				reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
						StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
								new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), true);
				hasCidSet = false;
				breakIndex = i;
				break;
			}
		}

		if (hasExtraChecks() && !hasCidSet) {
			SortedDoubleMap<Integer, Integer> cidSet = new SortedDoubleMap<>();
			cidSet.addItem(Integer.valueOf((int) (gid & 0xffffL)), Integer.valueOf(0));

			for (int i = breakIndex + 1; i < lengths.length; i++) {
				PdfNumber cid = CastHelper.as(lengths[i], PdfNumber.class);
				if (cid == null) {
					reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
							StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
									new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), false);
					return;
				}

				long nextGid = compositeFd.getCidToGidMap().map((int) cid.getCid());
				if (!compositeFd.getDescriptor().getCidSet().contains((int) nextGid)
						&& !cidSet.containsKey((int) (nextGid & 0xffffL))) {
					cidSet.addItem(Integer.valueOf((int) (nextGid & 0xffffL)), Integer.valueOf(0));
				}
			}

			compositeFd.getDescriptor().getCidSet().addAll(cidSet.getKeyArray());
			compositeFd.getDescriptor().getCidSet().commit();
		}
	}

	/**
	 * A program without a charset is an error with fixed=false. Otherwise every glyph ID from
	 * FontUtils.getGlyphIds must be in the CIDSet. Under extra checks, missing ones are added to
	 * the set after the report.
	 */
	private void checkCidSetByCharset(FontDescriptor2 compositeFd, EncodedFont embedded, FontDescriptorHolder fdHolder,
			int pageNum) {
		if (!embedded.hasCharset()) {
			reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
					StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
							new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), false);
			return;
		}

		int[] usedRegistration = FontUtils.getGlyphIds(embedded);
		if (!compositeFd.getDescriptor().getCidSet().containsAll(usedRegistration)) {
			reportError("7.21.4.2", compositeFd.getObjectNumber(), pageNum,
					StringUtils.format("CIDSet is missing or incomplete for font '{0}'",
							new Object[]{Integer.valueOf(compositeFd.getObjectNumber())}), true);
			if (!hasExtraChecks()) {
				return;
			}
			compositeFd.getDescriptor().getCidSet().addAll(usedRegistration);
		}
	}

	/**
	 * A missing descriptor is reported through reportFontIssue and ends the check. The
	 * descriptor's symbolic flag then selects between the two TrueType paths, which share the
	 * clause "7.21.6".
	 */
	private void checkTrueTypeFont(CidFont font, FontEmbedContext context, int pageNum) {
		String specification = "7.21.6";
		if (font.getDescriptor() == null) {
			reportFontIssue("Error", specification, Convert.toString(font.getObjectNumber()), Convert.toString(pageNum),
					StringUtils.format("FontDescriptor is absent in TrueType font '{0}'",
							new Object[]{ResourceWalker.getInstance().getName(font)}), false);
			return;
		}

		// flag bit 3: symbolic font
		if ((font.getDescriptor().getFlags() & 4) == 0) {
			checkNonSymbolicTrueType(font, context, pageNum, specification);
		} else {
			checkSymbolicTrueType(font, context, pageNum, specification);
		}
	}

	/**
	 * Without an Encoding entry nothing is checked here. The Encoding is validated first. When the
	 * embedded program has cmap subtables, Differences are checked and, unless the record is a
	 * duplicate, the TrueType mapper runs. An empty or missing cmap is an error with fixed=false.
	 */
	private void checkNonSymbolicTrueType(CidFont font, FontEmbedContext context, int pageNum, String specification) {
		if (font.getEncoding() == null) {
			return;
		}

		checkTrueTypeEncoding(font, context, pageNum, specification);

		FontDescriptor descriptor = CastHelper.as(context.getHolder().getFontProgram(), FontDescriptor.class);
		if (descriptor.getTables().getCmap() != null
				&& descriptor.getTables().getCmap().getSubtables().length != 0) {
			PdfDictionary dict = font.getEncoding().toDictionary();
			if (dict != null && dict.has("Differences")) {
				checkDifferences(font, context, pageNum, specification, dict);
			}

			if (!CastHelper.as(context.getHolder(), FontUsage.class).isDuplicate()) {
				FontMapper.forTrueType(font, context, pageNum, specification, false).run();
			}
			return;
		}

		reportError(specification, font.getObjectNumber(), pageNum,
				StringUtils.format("Non-symbolic TrueType font '{0}' has no cmap entries",
						new Object[]{ResourceWalker.getInstance().getName(font)}), false);
	}

	/**
	 * An Encoding entry is an error with fixed=true and is removed under extra checks. When the
	 * cmap has subtables, the symbolic mapper runs if find(3, 0) returns nothing and there is more
	 * than one subtable. The TrueType mapper then runs unless the record is a duplicate.
	 */
	private void checkSymbolicTrueType(CidFont font, FontEmbedContext context, int pageNum, String specification) {
		if (font.getEncoding() != null) {
			reportError("7.21.6", font.getObjectNumber(), pageNum,
					StringUtils.format("Encoding entry prohibited for symbolic TrueType font '{0}'",
							new Object[]{ResourceWalker.getInstance().getName(font)}), true);

			if (hasExtraChecks()) {
				font.toDictionary().remove("Encoding");
			}
		}

		FontDescriptor descriptor = CastHelper.as(context.getHolder().getFontProgram(), FontDescriptor.class);
		if (descriptor.getTables().getCmap() != null
				&& descriptor.getTables().getCmap().getSubtables().length != 0) {
			if (descriptor.getTables().getCmap().find(3, 0).length == 0
					&& descriptor.getTables().getCmap().getSubtables().length != 1) {
				FontMapper.forSymbolic(context, specification).run();
			}

			if (!CastHelper.as(context.getHolder(), FontUsage.class).isDuplicate()) {
				FontMapper.forTrueType(font, context, pageNum, specification, true).run();
			}
			return;
		}

		reportError(specification, font.getObjectNumber(), pageNum,
				StringUtils.format("Non-symbolic TrueType font '{0}' has no cmap entries",
						new Object[]{ResourceWalker.getInstance().getName(font)}), false);
	}

	/**
	 * A name encoding must equal NameNormalizer.getEncodingName(1) or (2). A dictionary encoding
	 * needs a BaseEncoding equal to one of the two. Repairs always write name 2. An encoding that
	 * is neither a name nor a dictionary gives a null dict and is not reported.
	 */
	protected final void checkTrueTypeEncoding(CidFont font, FontEmbedContext context, int pageNum, String specification) {
		if (font.getEncoding().isName()) {
			if (!StringUtils.areEqual(font.getEncoding().toString(), NameNormalizer.getEncodingName(1))
					&& !StringUtils.areEqual(font.getEncoding().toString(), NameNormalizer.getEncodingName(2))) {
				reportError(specification, font.getObjectNumber(), pageNum,
						StringUtils.format("Incorrect encoding is used for TrueType font '{0}'",
								new Object[]{ResourceWalker.getInstance().getName(font)}), true);

				if (hasExtraChecks()) {
					font.toDictionary().put("Encoding", PdfObjectFactory.createName(NameNormalizer.getEncodingName(2)));
				}
			}
		} else {
			PdfDictionary dict = font.getEncoding().toDictionary();
			if (dict != null && (!dict.has("BaseEncoding")
					|| !StringUtils.areEqual(dict.getValue("BaseEncoding").toString(), NameNormalizer.getEncodingName(1))
							&& !StringUtils.areEqual(dict.getValue("BaseEncoding").toString(), NameNormalizer.getEncodingName(2)))) {
				reportError(specification, font.getObjectNumber(), pageNum,
						StringUtils.format("Incorrect encoding is used for TrueType font '{0}'",
								new Object[]{ResourceWalker.getInstance().getName(font)}), true);

				if (hasExtraChecks()) {
					if (dict.has("BaseEncoding")) {
						dict.remove("BaseEncoding");
					}
					dict.add("BaseEncoding", PdfObjectFactory.createName(NameNormalizer.getEncodingName(2)));
				}
			}
		}
	}

	/**
	 * SimpleEncoding.getDifferences fills the two one-element arrays as output values. Numbers in
	 * Differences are skipped, and any name GlyphList cannot map to a character is an error. Under
	 * extra checks Differences is removed at once; otherwise the scan stops. Example: [32 /space
	 * /foo] skips 32, accepts /space, and reports /foo if GlyphList has no character for it.
	 */
	protected final void checkDifferences(CidFont font, FontEmbedContext context, int pageNum, String specification,
			PdfDictionary parent) {
		String baseFontName = null;
		PdfArray differences = null;
		String[] baseFontNameRef = {baseFontName};
		PdfArray[] differencesRef = {differences};
		SimpleEncoding.getDifferences(font, baseFontNameRef, differencesRef);
		baseFontName = baseFontNameRef[0];
		differences = differencesRef[0];

		if (differences == null) {
			return;
		}

		boolean hasCid = true;
		for (int j = 0; j < differences.size(); j++) {
			PdfObject glyphId = differences.get(j);
			if (!glyphId.isName() || GlyphList.toChar(glyphId.toName().getValue()) != '\0') {
				continue;
			}

			hasCid = false;
			reportError(specification, font.getObjectNumber(), pageNum,
					StringUtils.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
							new Object[]{ResourceWalker.getInstance().getName(font)}), true);

			if (hasExtraChecks()) {
				parent.remove("Differences");
				return;
			}
			break;
		}

		if (!hasCid) {
			return;
		}

		// When every name maps, the font must also be embedded and have exactly one find(3, 1)
		// subtable. A non-embedded font always fails this check.
		boolean hasCidMap = false;
		if (font.isEmbedded()) {
			hasCidMap = CastHelper.as(context.getHolder().getFontProgram(), FontDescriptor.class).getTables().getCmap()
					.find(3, 1).length == 1;
		}

		if (!hasCidMap) {
			reportError(specification, font.getObjectNumber(), pageNum,
					StringUtils.format("Incorrect \"Differences\" array for non-symbolic TrueType font '{0}'",
							new Object[]{ResourceWalker.getInstance().getName(font)}), true);

			if (hasExtraChecks()) {
				parent.remove("Differences");
			}
		}
	}

	/**
	 * Only embedded fonts have glyphs to compare against the descriptor's CharSet.
	 */
	private void checkType1Font(TrueTypeFont font, FontDescriptorHolder fdHolder, int pageNum) {
		if (font.isEmbedded()) {
			checkType1Glyphs(font, fdHolder, pageNum);
		}
	}

	/**
	 * Returns when the descriptor has no CharSet. CFF font files and EmbeddedMarker files go to
	 * checkCffGlyphs. Otherwise each used glyph name other than the notdef name from
	 * PdfNull.getNotdef() must be in the CharSet, and the first miss is reported. Under extra
	 * checks, the names missing from the CharSet, from that first miss onward, are passed to
	 * setGlyphs and the CharSet is set back on the descriptor.
	 */
	private void checkType1Glyphs(TrueTypeFont font, FontDescriptorHolder fdHolder, int pageNum) {
		if (font.getDescriptor().getCharSet() == null) {
			return;
		}

		if (font.getFontFile().getType() == FontType.CFF) {
			checkCffGlyphs(font, (EncodedFont) font.getFontProgram(), fdHolder, pageNum);
			return;
		}
		if (CastHelper.is(font.getFontFile(), EmbeddedMarker.class)) {
			checkCffGlyphs(font, (EncodedFont) CastHelper.as(fdHolder.getFontProgram(), FontDescriptor.class).getCffFont(),
					fdHolder, pageNum);
			return;
		}

		boolean hasGlyphs = true;

		int brokenGlyphIndex = 0;
		CharMetric[] glyphNames = fdHolder.getFontProgram().getGlyphMap().getUsedGlyphs();

		for (int i = 0; i < glyphNames.length; i++) {
			PdfNull gname = CastHelper.as(glyphNames[i], PdfNull.class);
			if (!StringUtils.areEqual(gname.getName(), PdfNull.getNotdef().getName())
					&& !font.getDescriptor().getCharSet().contains(gname.getName())) {
				reportError("7.21.4.2", font.getObjectNumber(), pageNum,
						StringUtils.format("Glyphs missing in embedded font '{0}'",
								new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
				hasGlyphs = false;
				brokenGlyphIndex = i;
				break;
			}
		}

		if (hasExtraChecks() && !hasGlyphs) {
			// fix font by rewriting glyphs collection
			List<PdfNull> glyphList = new ArrayList<>();
			glyphList.add(CastHelper.as(glyphNames[brokenGlyphIndex], PdfNull.class));
			for (int i = brokenGlyphIndex + 1; i < glyphNames.length; i++) {
				PdfNull gname = CastHelper.as(glyphNames[i], PdfNull.class);
				if (!font.getDescriptor().getCharSet().contains(gname.getName())
						&& !StringUtils.areEqual(gname.getName(), PdfNull.getNotdef().getName())) {
					glyphList.add(gname);
				}
			}
			font.getDescriptor().getCharSet().setGlyphs((CharMetric[]) glyphList.toArray(new PdfNull[0]));
			font.getDescriptor().setCharSet(font.getDescriptor().getCharSet());
		}
	}

	/**
	 * Returns without a program. Index 0 of the glyph IDs is skipped, and each later ID is masked
	 * to its low 16 bits before the name lookup, so 0x10005 looks up glyph 5. Null names and the
	 * notdef name are ignored. The first name absent from the CharSet is reported, and under extra
	 * checks the absent names from there on are written with setGlyphNames.
	 */
	private void checkCffGlyphs(TrueTypeFont font, EncodedFont embedded, FontDescriptorHolder fdHolder,
			int pageNum) {
		if (embedded == null) {
			return;
		}

		boolean hasGlyphs = true;

		int[] glyphRegistration = FontUtils.getGlyphIds(embedded);

		String gname = null;
		int brokenGlyphIndex = 0;
		GlyphNameTable nameTable = CastHelper.as(embedded.getCharset(), GlyphNameTable.class);

		for (int i = 1; i < glyphRegistration.length; i++) {
			gname = nameTable.getGlyphName(glyphRegistration[i] & 0xffff);

			if (gname != null && !StringUtils.areEqual(gname, PdfNull.getNotdef().getName())
					&& !font.getDescriptor().getCharSet().contains(gname)) {
				reportError("7.21.4.2", font.getObjectNumber(), pageNum,
						StringUtils.format("Glyphs missing in embedded font '{0}'",
								new Object[]{Integer.valueOf(font.getObjectNumber())}), true);
				hasGlyphs = false;
				brokenGlyphIndex = i;
				break;
			}
		}

		if (hasExtraChecks() && !hasGlyphs) {
			// fix font by rewriting glyphs collection
			List<String> glyphList = new ArrayList<>();
			glyphList.add(gname);
			for (int i = brokenGlyphIndex + 1; i < glyphRegistration.length; i++) {
				String nextName = nameTable.getGlyphName(glyphRegistration[i] & 0xffff);
				if (nextName != null && !StringUtils.areEqual(nextName, PdfNull.getNotdef().getName())
						&& !font.getDescriptor().getCharSet().contains(nextName)) {
					glyphList.add(nextName);
				}
			}
			font.getDescriptor().getCharSet().setGlyphNames((String[]) glyphList.toArray(new String[0]));
			font.getDescriptor().setCharSet(font.getDescriptor().getCharSet());
		}
	}

	/**
	 * An Identity CMap needs no collection match. Otherwise the CIDFont's and the CMap's system
	 * info must be compatible, and a mismatch is reported with fixed=false.
	 */
	private void checkCharacterCollection(CompositeFont font, FontDescriptorHolder fdHolder, int pageNum) {
		if (CastHelper.is(font.getCMap().getImplementation(), IdentityCMap.class)) {
			return;
		}

		if (isCompatibleCollection(font.getDescendantFont().getSystemInfo(), font.getCMap().getSystemInfo())) {
			return;
		}

		reportError("7.21.3.1", font.getObjectNumber(), pageNum,
				"Character collection in CIDFont is not compartible with character collection of internal CMap", false);
	}

	/**
	 * Registry and Ordering must match under FontChecks.sameText, and the CIDFont's Supplement
	 * must be at least the CMap's. Example: supplements 4 against 2 pass, and 2 against 4 fail.
	 * Missing info on either side counts as incompatible.
	 */
	private boolean isCompatibleCollection(CidSystemInfo systemInfo, CMapSystemInfo encodingSystemInfo) {
		if (systemInfo != null && encodingSystemInfo != null) {
			if (!FontChecks.sameText(systemInfo.getRegistry(), encodingSystemInfo.getRegistry())) {
				return false;
			}
			if (!FontChecks.sameText(systemInfo.getOrdering(), encodingSystemInfo.getOrdering())) {
				return false;
			}
			return systemInfo.getSupplement().getValue() >= encodingSystemInfo.getSupplement();
		}
		return false;
	}

	/**
	 * The first entry of the font's own file, or else of the program's file, decides whether the
	 * symbolic encoding check applies. The "7.21.5" embedding check then runs if FontEmbedder
	 * supplies one for this context.
	 */
	private void checkFontProgram(FontEmbedContext context) {
		BaseFont font = context.getHolder().getFont();
		FontBase embedded = context.getHolder().getFontProgram();

		FontProgramEntry anyProgram = null;
		if (font.getFontFile() != null) {
			anyProgram = font.getFontFile().getEntries()[0];
		} else if (font.getFontProgram().getFontFile() != null) {
			anyProgram = embedded.getFontFile().getEntries()[0];
		}

		if (CastHelper.is(anyProgram, FontSubtypeMarker.class)) {
			FontChecks.checkSymbolicEncoding(CastHelper.as(font, MappedFont.class), embedded, context);
		}
		FontEmbedResult result = FontEmbedder.getCheck(context, "7.21.5");
		if (result != null) {
			result.run();
		}
	}

	/**
	 * The first matching test wins, so the order sets priority: unresolved gives 1, a known broken
	 * font 2, a format mismatch 4, not embedded 3, and anything else 0. Example: an unresolved
	 * font that is also not embedded is kind 1.
	 */
	private short getFontKind(BaseFont font) {
		if (font.isUnresolved()) {
			return 1;
		}
		if (isKnownBrokenFont(font)) {
			return 2;
		}
		if (FontChecks.isFormatMismatch(font, font.getFontFile())) {
			return 4;
		}
		if (!font.isEmbedded()) {
			return 3;
		}
		return 0;
	}

	/**
	 * Matches one of two specific base font names together with an exact embedded font file length
	 * for that name. A name match with any other length, or with no descriptor or file, is not
	 * treated as broken.
	 */
	private static boolean isKnownBrokenFont(BaseFont font) {
		if (font.getBaseFont() == null) {
			return false;
		}

		return StringUtils.matchesName(font.getBaseFont().getValue(), "HelveticaNeue-Roman") && font.getDescriptor() != null
				&& font.getDescriptor().getFontFile() != null
				&& font.getDescriptor().getFontFile().getData().getLength() == 25154L
				|| StringUtils.matchesName(font.getBaseFont().getValue(), "HelveticaNeue-Black") && font.getDescriptor() != null
						&& font.getDescriptor().getFontFile() != null
						&& font.getDescriptor().getFontFile().getData().getLength() == 28028L;
	}

	/**
	 * Returns the font unchanged when it is resolved, or after the report when extra checks are
	 * off. For file versions below 1.3 a cached replacement, or a newly created one, is tried
	 * first. Otherwise any cached replacement is used. Failing that, a standard font found through
	 * FontLayout replaces the font in the operator, and the result is cached for later operators.
	 */
	private BaseFont embedMissingFont(FontOperator fontOperator, BaseFont baseFont, Page p) {
		if (!baseFont.isUnresolved()) {
			return baseFont;
		}
		reportError("7.21.4.1", baseFont.getObjectNumber(), p.getNumber(),
				StringUtils.format("Font '{0}' is not embedded", new Object[]{baseFont.getBaseFont()}), true);
		if (hasExtraChecks()) {
			if (document.getFile().getVersion() < 1.3) {
				BaseFont replacement;
				if (replacementFonts.containsKey(baseFont.getObjectNumber())) {
					replacement = replacementFonts.get_Item(baseFont.getObjectNumber());
				} else {
					replacement = createReplacementFont(baseFont, p);
					if (replacement != null) {
						replacementFonts.addItem(Integer.valueOf(baseFont.getObjectNumber()), replacement);
					}
				}

				if (replacement != null) {
					fontOperator.setFont(replacement, fontOperator.getFontNames().register(replacement).getName());
					return fontOperator.getFontState().getFont();
				}
			}
			if (replacementFonts.containsKey(baseFont.getObjectNumber())) {
				BaseFont replacement = replacementFonts.get_Item(baseFont.getObjectNumber());
				fontOperator.setFont(replacement, fontOperator.getFontNames().register(replacement).getName());
				return fontOperator.getFontState().getFont();
			}
			FontDescriptorBase descriptor = FontLayout.find(baseFont).getDescriptor();
			fontOperator.replaceFont(PdfObjectFactory.loadFont(baseFont.getDocument(), descriptor), true, true,
					fontOperator.getText().getValue(), FontEmbeddingOptions.Mode.UseStandardFont, baseFont, null);

			BaseFont replacement = fontOperator.getFontState().getFont();

			if (replacement != null) {
				replacementFonts.addItem(Integer.valueOf(baseFont.getObjectNumber()), replacement);
				return replacement;
			}
			return fontOperator.getFontState().getFont();
		}
		return baseFont;
	}

	/**
	 * Loads the descriptor found by FontLayout and wraps it in a CidFont tied to the page's
	 * resource cache. Returns null when the loaded font is not a FontDescriptor, which lets
	 * embedMissingFont fall back to the standard-font path.
	 */
	private BaseFont createReplacementFont(BaseFont font, Page p) {
		FontDescriptor descriptor = CastHelper.as(PdfObjectFactory.loadFont(font.getDocument(),
				FontLayout.find(font).getDescriptor()), FontDescriptor.class);
		if (descriptor == null) {
			return null;
		}
		ResourceCache cache = DocumentAccess.getResourceCache(p.getResources());
		return new CidFont(cache, descriptor);
	}

	/**
	 * Embedded fonts and format-3 operators pass unchanged. Unknown fonts go to the system font
	 * lookup. Known fonts are reported, with fixed true unless the font is unresolved. A font that
	 * is not embeddable gets a second, non-fixable report and is left as is. Only standard fonts
	 * are embedded, and only under extra checks.
	 */
	private BaseFont checkSimpleFontEmbedding(FontEntry fontEntry, int fontKey, FontOperator fontOperator,
			int pageNum) {
		if (fontEntry.isEmbedded() || fontOperator.getFontState().getFormat() == 3) {
			return fontEntry;
		}
		if (!fontEntry.isKnown()) {
			return findSystemFont(fontEntry, fontKey, fontOperator, pageNum);
		}
		boolean standard = !fontEntry.isUnresolved();
		reportError("7.21.4.1", fontKey, pageNum,
				StringUtils.format("Font '{0}' is not embedded",
						new Object[]{ResourceWalker.getInstance().getName(fontEntry)}), standard);
		if (!isEmbeddable(fontEntry)) {
			reportError("7.21.4.1", fontKey, pageNum,
					StringUtils.format("Font '{0}' can't be embedded due to license restrictions",
							new Object[]{fontEntry.getFontName()}), false);
			return fontEntry;
		}
		if (hasExtraChecks() && standard) {
			return embedStandardFont(fontEntry, pageItems);
		}
		return fontEntry;
	}

	/**
	 * Looks the font name up through FontLayout. If it is found, embedding is attempted. Otherwise
	 * the name is recorded as missing in the context and reported as not fixable.
	 */
	private BaseFont findSystemFont(FontEntry fontEntry, int fontKey, FontOperator fontOperator,
			int pageNum) {
		SystemFont systemFont = FontLayout.findByName(fontEntry.getFontName(), true, true);
		if (systemFont != null) {
			return embedSystemFont(systemFont, fontEntry, fontKey, fontOperator, pageNum);
		}
		context.addMissingFont(fontEntry.getFontName());
		reportError("7.21.4.1", fontKey, pageNum,
				StringUtils.format("Font '{0}' is not embedded",
						new Object[]{ResourceWalker.getInstance().getName(fontEntry)}), false);
		return fontEntry;
	}

	/**
	 * Reports first; when validateOnly is set, that report is the only effect. A font that
	 * canEmbed rejects is reported as not fixable and recorded as missing. Otherwise the
	 * operator's font is replaced, and the new font is registered as embedded and returned.
	 */
	private BaseFont embedSystemFont(SystemFont systemFont, BaseFont fontEntry, int fontKey,
			FontOperator fontOperator, int pageNum) {
		reportError("7.21.4.1", fontKey, pageNum,
				StringUtils.format("Font '{0}' is not embedded",
						new Object[]{ResourceWalker.getInstance().getName(fontEntry)}), true);
		if (validateOnly) {
			return fontEntry;
		}

		FontBase fontBase = PdfObjectFactory.loadFont(fontEntry.getDocument(), systemFont.getDescriptor());

		if (!canEmbed(fontBase)) {
			reportError("7.21.4.1", fontKey, pageNum,
					StringUtils.format("Font '{0}' can't be embedded due to license restrictions",
							new Object[]{fontBase.getName()}), false);
			context.addMissingFont(fontEntry.getFontName());
			return fontEntry;
		}

		fontOperator.replaceFont(fontBase, false, true, fontOperator.getText().getValue(),
				FontEmbeddingOptions.Mode.UseStandardFont, fontEntry, null);

		registerEmbeddedFont(fontOperator.getFontState().getFont());

		return fontOperator.getFontState().getFont();
	}

	/**
	 * Always reported with fixed=true. Unless validateOnly is set, the operator's font is replaced
	 * with a standard font found through FontLayout, and the operator's new font is returned.
	 */
	private BaseFont replaceIncompatibleFont(BaseFont font, int fontKey, FontOperator fontOperator,
			int pageNum) {
		reportError("7.21.2", font.getObjectNumber(), pageNum,
				StringUtils.format("Format of font \"{0}\" is incompartible with font type declared",
						new Object[]{font.getBaseFont()}), true);
		if (validateOnly) {
			return font;
		}

		FontDescriptorBase descriptor = FontLayout.find(font).getDescriptor();
		fontOperator.replaceFont(PdfObjectFactory.loadFont(font.getDocument(), descriptor), true, true,
				fontOperator.getText().getValue(), FontEmbeddingOptions.Mode.UseStandardFont, font, null);

		return fontOperator.getFontState().getFont();
	}

	/**
	 * A code counts as mappable when the encoding names a registered CMap or the Registry-Ordering
	 * collection is known. For example, registry "R" and ordering "O" give "R-O", with NUL
	 * characters removed. Non-identity collections map the CID through the font's ToUnicode.
	 * Identity collections and the two listed ones use the cached "<collection>-UCS2" map. The
	 * method returns true only when a nonzero Unicode value results.
	 */
	private static class CidUnicodeMapper extends SimpleUnicodeMapper {
		private final CompositeFont font2;
		private final PdfUaChecker outer;

		public CidUnicodeMapper(CompositeFont font, PdfUaChecker outer) {
			super(font);
			font2 = font;
			this.outer = outer;
		}

		@Override
		public boolean mapChar(GlyphEntry c) {
			boolean isPredefined = false;
			if (font2.getEncoding() != null && font2.getEncoding().isName()) {
				String cmapName = font2.getEncoding().toName().getValue();
				isPredefined = CMapRegistry.getInstance().isPredefined(cmapName);
			}

			String collection = StringUtils.replace(StringUtils.format("{0}-{1}",
					new Object[]{font2.getDescendantFont().getSystemInfo().getRegistry(),
							font2.getDescendantFont().getSystemInfo().getOrdering()}), "\0", StringUtils.EMPTY);
			if (!isPredefined) {
				isPredefined = CMapRegistry.getInstance().hasCollection(collection);
			}

			if (!isPredefined) {
				return false;
			}

			FontCharMap predefined = CastHelper.as(font2.getFontEncoding(), FontCharMap.class);

			// The code is narrowed to a 16-bit char before the CMap lookup.
			char index = predefined.getCMap().toCid((char) (int) c.getCode());

			if (!predefined.isIdentity() && !"Adobe-Identity".equals(collection) && !"Adobe-UCS".equals(collection)) {
				c.setUnicode(predefined.getToUnicode().map((char) index));
			} else {
				String suffix = StringUtils.concatStrings(new String[]{collection, "-UCS2"});
				if (outer.charMapCache == null) {
					outer.charMapCache = FontMapper.createCharMapCache();
				}

				CMapEntry map = outer.charMapCache.get(suffix);
				if (map != null) {
					// The CID is widened without sign before the lookup. A collection with no
					// cached UCS2 map leaves the Unicode value as it was.
					c.setUnicode((char) map.getCMap().lookup(index & 0xffffffffL));
				}
			}

			return c.getUnicode() != '\0';
		}
	}

	/**
	 * Proceeds only when the font maps directly or its simple encoding has glyph names. The code's
	 * glyph name is converted through GlyphList, and a result of '\0' means the character could
	 * not be mapped.
	 */
	private static class SimpleUnicodeMapper implements CharMapper {
		private final MappedFont font;

		public SimpleUnicodeMapper(MappedFont font) {
			this.font = font;
		}

		@Override
		public boolean mapChar(GlyphEntry c) {
			boolean cidAttached;

			if (FontChecks.canMapDirectly(font)) {
				cidAttached = true;
			} else {
				cidAttached = CastHelper.as(font.getFontEncoding(), SimpleEncoding.class).hasGlyphNames();
			}

			if (!cidAttached) {
				return false;
			}

			c.setUnicode(GlyphList.toChar(CastHelper.as(font.getFontEncoding(), SimpleEncoding.class)
					.getGlyphTable().getGlyphName((int) c.getCode())));

			return c.getUnicode() != '\0';
		}
	}

	/**
	 * An implementation sets the entry's Unicode value and returns true only when that value is
	 * nonzero.
	 */
	interface CharMapper {
		boolean mapChar(GlyphEntry item);
	}
}
