/*
 * Prepares a WordDocument, and its glossary document when present, for saving: it walks every
 * node, normalizes properties and identifiers, queues follow-up work and reports format-specific
 * warnings through the document's warning callback. save() builds the helper writers from the
 * SaveContext, turns the save format into a feature-flag mask through formatCodeMap, runs the
 * traversal over the main and glossary documents, then applies document-wide fixes. finishSave()
 * applies the queued list fixers and finishes the longer-lived writers, so it must run after
 * save(). initSaveState and flushSaveState bracket each visited document, recreating the
 * per-document writers and flushing them at its end. storyTracker is pushed and popped at story
 * boundaries so that handlers can tell which story a node belongs to.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.EncodingUtil;
import com.belvovio.metadata.internal.styles.internal.IntSet;
import com.belvovio.metadata.internal.styles.internal.Stack2;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds all per-save state in instance fields; save() must run before any visit method or
 * finishSave(), because they all read saveContext and the writers that save() creates.
 */
final class DocumentSaveVisitor extends DocumentVisitor
{
	/**
	 * Used by visitTableEnd to get the table that has just been completed; a null result means
	 * there is nothing to process for that end event.
	 */
	private TableFilter elementFilter = new TableFilter();
	private SaveContext saveContext;
	private StateTracker stateTracker;
	private EmbeddingWriter embeddingWriter;
	private FontWriter fontWriter;
	private CustomXmlPartValidator structuredTagWriter;
	private NodeRemover nodeRemover;
	private FormWriter formWriter;
	private ShapeWriter shapeWriter;
	private LayoutCollector layoutCollector;
	private ShapeProcessor tableWriter;
	private StoryTracker storyTracker;
	private TextWriter textWriter;
	private ObjectWriter objectWriter;
	private FieldWriter fieldWriter;
	private RowWriter rowWriter;
	private ContentWriter contentWriter;
	private ItemWriter itemWriter;
	private com.belvovio.metadata.internal.styles.internal.TrackingStore<String> trackingStore;
	/**
	 * Working stack handed to TableNormalizer.process for each completed table.
	 */
	private Stack2<ElementNode3> pendingElements = new Stack2<ElementNode3>();
	/**
	 * Keyed by the visited document, main or glossary, when that document's styles include a used
	 * ListStyle; its fixers collect tables in visitTableEnd and are applied in finishSave.
	 */
	private HashMap<chartSettings, TableListFixer> pendingCommentMap;
	private BindingContext bindingContext;
	/**
	 * Progress notifier for the main document's traversal only; save() clears it after the main
	 * accept call, so the glossary pass reports no progress.
	 */
	private SaveProgressNotifier tempStream;
	/**
	 * Bit mask looked up in formatCodeMap from the save format and tested by hasSaveFeature.
	 */
	private int saveFeatureFlags;
	/**
	 * Becomes true once the column layout feature has been marked or LayoutConverter has run,
	 * which stops visitParagraphStart from repeating its column check.
	 */
	private boolean hasInlineContent;
	/**
	 * Open structured tags, innermost on top; flushPendingStructTag records the top entry.
	 */
	private Stack2<SectionList> sectionStack = new Stack2<SectionList>();

	/**
	 * Format name used in addFormatWarning when the save is OOXML with compliance 0.
	 */
	private static String defaultFormatName = com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {});
	/**
	 * Property keys that removeDefaultFootnoteColumns drops when their direct value equals the
	 * default.
	 */
	private static int[] footnoteColumnIds = {};
	// Feature flags for each save format
	private static HashMap<Integer, Integer> formatCodeMap;
	/**
	 * Opens a DocumentStateScope and, inside it, a ChangeTrackingScope; the nested finally blocks
	 * dispose them in reverse order, even when a writer or validation throws.
	 */
	final void save(SaveContext context) throws Exception
	{
		WordDocument doc = context.document;
		DocumentStateScope reset = new DocumentStateScope(doc);
		try
		{
			ChangeTrackingScope wrapper = new ChangeTrackingScope(doc);
			try
			{
				this.saveContext = context;
				
				// Initialize all writers
				this.fontWriter = new FontWriter(this.saveContext.saveOptions, this.getWarningCallback(), doc.getContextInfo());
				// mapSaveFormat throws IllegalArgumentException for a format missing from
				// formatCodeMap, so an unsupported format fails here, before any node is touched;
				// for example format 30 yields 449.
				this.saveFeatureFlags = mapSaveFormat(this.saveContext.saveOptions.getSaveFormat());
				// Both the layout collector and the shape processor receive the flag mask, so they
				// must be built after saveFeatureFlags is set.
				this.layoutCollector = PropertyHelper.createLayoutCollector(context, this.saveFeatureFlags, this);
				this.tableWriter = new ShapeProcessor(context, this.saveFeatureFlags, this.layoutCollector, PropertyHelper.getSharedOptions(), this);
				this.formWriter = new FormWriter(doc.getFormData(), this.saveContext, this.getWarningCallback());
				this.structuredTagWriter = new CustomXmlPartValidator(this.saveContext);
				this.itemWriter = new ItemWriter();
				this.embeddingWriter = PropertyHelper.createEmbeddingWriter(this.saveContext.document, this.saveContext.saveOptions);
				this.pendingCommentMap = new HashMap<chartSettings, TableListFixer>();
				this.contentWriter = new ContentWriter(this, context);
				this.nodeRemover = new NodeRemover(this, context);
				// This is the same tracker that visitDocumentStart resets for non-incremental
				// saves and that the visit methods feed through track().
				this.stateTracker = doc.getSettings().stateTracker;
				this.bindingContext = new BindingContext();
				this.tempStream = new SaveProgressNotifier(doc, this.saveContext.saveOptions, 1024);
				
				// Check compatibility mode
				CompatSetting compatSetting = doc.getCompatibilityOptions().getCompatSettings().find("compatibilityMode");
				// A compatibility mode setting of "15" combined with compliance 0 forces
				// ContextInfo to be marked required, and a ContextInfo is created first when the
				// document has none.
				if (compatSetting != null && "15".equals(compatSetting.getValue()) && context.getCompliance() == 0)
				{
					if (doc.getContextInfo() == null)
						doc.setContextInfo(new ContextInfo());
					doc.getContextInfo().markRequired();
				}
				
				// Visit the document
				doc.accept(this);
				// Cleared before the glossary traversal, so visitParagraphStart and
				// visitDocumentEnd skip progress reporting there.
				this.tempStream = null;
				
				if (doc.getGlossaryDocument() != null)
					doc.getGlossaryDocument().accept(this);
				
				// Runs after both traversals because the glossary's item entries are prepared only
				// during its own visit.
				this.mergeGlossary(doc);
				
				// Bit 128 is set for formats such as 30 (449) or 40 (1257) but not for 20 (2080),
				// so layout conversion happens only for the former.
				if (this.hasSaveFeature(128))
				{
					LayoutConverter.convert(doc);
					this.hasInlineContent = true;
				}
				
				this.tableWriter.completeShapeProcessing();
				// shapeWriter is recreated by each initSaveState, so after a glossary pass this
				// reads the glossary's writer.
				context.lastShapeId = this.shapeWriter.getLastShapeId();
				this.fixInvalidCommands(doc);
				// Throws only after the traversal and the fixes above have already run on the
				// document.
				this.validateMacroFormat();
				
				// Gives an existing custom part collection a root so that later writing finds one.
				if (doc.getCustomParts() != null && doc.getCustomParts().getRoot() == null)
					doc.getCustomParts().createRoot();
				
				doc.getSettings().applyRevisionData(doc.getRevisionData());
				
				// finishSave calls DocumentPreparer.restore under the same condition, which undoes
				// this preparation.
				if (this.saveContext.saveOptions.needsPrepare())
					DocumentPreparer.prepare(doc);
			}
			finally
			{
				wrapper.dispose();
			}
		}
		finally
		{
			reset.dispose();
		}
	}

	/**
	 * Only documents that contain macros are checked; save formats 20, 22 and 24 then throw, and
	 * every other format passes.
	 */
	private void validateMacroFormat()
	{
		if (!this.saveContext.document.hasMacros())
			return;
		
		switch (this.saveContext.saveOptions.getSaveFormat())
		{
			case 20:
			case 22:
			case 24:
				throw new IllegalStateException("This document contains macros (VBA project) and you are attempting to save it in a Macro-Free format. Such document will be invalid if created. You need to either save it in a Macro-Enabled format (.DOCM or .DOTM) or remove macros before saving using the Document.RemoveMacros method.");
			default:
				break;
		}
	}

	/**
	 * Must follow save(): it uses pendingCommentMap, embeddingWriter, contentWriter, nodeRemover
	 * and rowWriter as save() left them, and rowWriter is the one created by the last
	 * initSaveState.
	 */
	final void finishSave() throws Exception
	{
		DocumentStateScope reset = new DocumentStateScope(this.saveContext.document);
		try
		{
			// The restore runs before the queued fixers and writers finish, mirroring the prepare
			// step at the end of save().
			if (this.saveContext.saveOptions.needsPrepare())
				DocumentPreparer.restore(this.saveContext.document);
			
			// Iterates a HashMap, so the order in which documents' fixers are applied is not
			// fixed.
			Iterator<Map.Entry<chartSettings, TableListFixer>> iter = this.pendingCommentMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<chartSettings, TableListFixer> entry = iter.next();
				entry.getValue().apply();
			}
			
			this.embeddingWriter.finish();
			this.contentWriter.finish();
			this.nodeRemover.finish();
			this.rowWriter.finish();
		}
		finally
		{
			reset.dispose();
		}
	}

	/**
	 * Document-level cleanup for the main document only; the glossary start handler does just item
	 * preparation and initSaveState.
	 */
	@Override
	public final int visitDocumentStart(WordDocument visited) throws Exception
	{
		// A non-incremental save starts with an empty state tracker, so only values tracked during
		// this traversal remain.
		if (!this.saveContext.saveOptions.isIncremental())
			this.saveContext.document.getSettings().stateTracker.reset();
		
		if (visited.getSettings().applySaveOptionsOnSave)
			visited.applySaveOptions(this.saveContext.saveOptions);
		
		// Must precede initSaveState, because reportUnsupportedSettings there reads the flags this
		// method clears and would otherwise warn about settings that are dropped anyway.
		resetUnsupportedVersionSettings(visited);
		this.initSaveState(visited);
		this.fontWriter.processSettings(visited.getCompatibilityOptions());
		this.structuredTagWriter.validate(visited);
		
		if (visited.getDigitalSignatures().getCount() > 0)
			this.addWarning(1, 17, "Document is digitally signed, export of digital signatures is not supported by Aspose.Words.");
		
		DocumentCleaner.clean(visited);
		// Security bits are written before the document properties are updated on the next lines.
		this.applySecurityFlags();
		visited.getDocumentProperties().update();
		visited.cleanup();
		visited.getStyles().optimize();
		
		// Preparation is skipped when there are no entries; the glossary handler prepares its
		// entries unconditionally.
		if (!visited.getItemEntries().isEmpty())
			visited.getItemEntries().prepare();
		
		this.itemWriter.processDocument(visited);
		return 0;
	}

	/**
	 * Flushes the per-document writers first, then warns when an XML-based save with compliance 0
	 * targets a compatibility version of 14 or more.
	 */
	@Override
	public final int visitDocumentEnd(WordDocument visited) throws Exception
	{
		this.flushSaveState(visited);
		
		if (visited.getCompatibilityOptions().hasCompatibilityMode() && this.saveContext.isXmlBased())
		{
			if (this.saveContext.getCompliance() == 0 && visited.getCompatibilityOptions().getCompatibilityVersion() >= 14)
				this.addWarning(268435456, 17, "The OoxmlSaveOptions.Compliance property should be set to OoxmlCompliance.Iso29500_2008_Transitional or higher to remove the Compatibility Mode ribbon.");
		}
		
		// tempStream is still set here because the main document's end handler runs inside
		// doc.accept, before save() clears it.
		if (this.tempStream != null)
			this.tempStream.onComplete();
		
		return 0;
	}

	@Override
	public final int visitGlossaryDocumentStart(GlossaryDocument visited) throws Exception
	{
		visited.getItemEntries().prepare();
		this.initSaveState(visited);
		return 0;
	}

	@Override
	public final int visitGlossaryDocumentEnd(GlossaryDocument visited) throws Exception
	{
		this.flushSaveState(visited);
		return 0;
	}

	/**
	 * Recreated for every visited document: shape, text, field, object and row writers plus the
	 * tracking store and story tracker, while tableWriter is shared and only rebound to the new
	 * shapeWriter.
	 */
	private void initSaveState(chartSettings visited) throws Exception
	{
		this.shapeWriter = new ShapeWriter(this.getWarningCallback(), this.saveContext.saveOptions.getSaveFormat());
		this.textWriter = new TextWriter(visited, this.saveContext, this.getWarningCallback());
		this.fieldWriter = new FieldWriter(this.getWarningCallback(), this.saveContext.saveOptions.getSaveFormat());
		this.objectWriter = new ObjectWriter(visited);
		this.rowWriter = new RowWriter(this.saveFeatureFlags, this.saveContext);
		this.tableWriter.processDocument(visited, this.shapeWriter);
		// The store exists only when needsTrackingStore is true; otherwise it stays null for this
		// document.
		this.trackingStore = this.needsTrackingStore() ? new com.belvovio.metadata.internal.styles.internal.HashTrackingStore() : null;
		this.storyTracker = new StoryTracker();
		
		// Requires an original format listed by isCompatibleFormat and save-flag bit 1; for
		// example an original format 10 document saved as format 30 (449, bit 1 set) qualifies
		// when a used ListStyle exists.
		if (isCompatibleFormat(this.saveContext.document.getOriginalFormat()) && this.hasSaveFeature(1))
		{
			if (hasActiveContent(visited))
				this.pendingCommentMap.put(visited, new TableListFixer());
		}
		
		if (visited.getPeopleInfo().getCount() > 0 && this.saveContext.isLimitedFormat())
			this.addFormatWarning(1, "Contact information for authors of comments and revisions is not supported in the {0} file format.");
		
		// Runs after the writers above are created, for each visited document.
		ShadingSprmWriter.process(visited, this.saveContext, this.getWarningCallback());
		this.reportUnsupportedSettings(visited);
	}

	// Drops settings that the document's compatibility version cannot hold
	private static void resetUnsupportedVersionSettings(WordDocument doc)
	{
		// Without a compatibility mode nothing is cleared.
		if (!doc.getCompatibilityOptions().hasCompatibilityMode())
			return;
		
		int version = doc.getCompatibilityOptions().getCompatibilityVersion();
		DocumentSettings settings = doc.getSettings();
		// Version 13 clears both the 2010 and 2013 settings; version 14 keeps the 2010 ones and
		// clears only the 2013 ones; version 15 or higher keeps everything.
		if (version < 14)
		{
			settings.hasWord2010Setting = false;
			settings.word2010Value = 0;
			settings.word2010Text = null;
		}
		if (version < 15)
		{
			settings.hasWord2013Setting = false;
			settings.word2013Text = null;
		}
	}

	/**
	 * Checks settings in three independent groups: limited formats, format 31 versus format 30,
	 * and text-flow formats; each set flag or non-empty text adds its own warning.
	 */
	private void reportUnsupportedSettings(chartSettings visited)
	{
		DocumentSettings props = visited.getSettings();
		int fmt = this.saveContext.saveOptions.getSaveFormat();
		
		if (this.saveContext.isLimitedFormat())
		{
			if (props.hasWord2010Setting)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			
			if (props.word2010Value > 0)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			
			if (props.hasWord2013Setting)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			
			if (StringUtils.isNotEmpty(props.word2013Text))
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			
			if (StringUtils.isNotEmpty(props.word2010Text))
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		}
		
		if (fmt == 31)
		{
			// Format 31 reports these two flags through the format-unsupported message, while
			// format 30 below reports the same flags through addLibraryUnsupportedSetting.
			if (props.hasRtfIncompatibleSetting)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			if (props.hasRtfIncompatibleOption)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		}
		else if (fmt == 30)
		{
			if (props.hasRtfIncompatibleSetting)
				this.addLibraryUnsupportedSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			if (props.hasRtfIncompatibleOption)
				this.addLibraryUnsupportedSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		}
		
		if (this.saveContext.isTextFlowFormat())
		{
			if (props.hasFlowIncompatibleSetting)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
			if (props.hasFlowIncompatibleOption)
				this.addFormatWarningSetting(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		}
	}

	/**
	 * Collects revisions, normalizes the attached part, finishes the per-document writers, then
	 * adds missing footnote or endnote separator parts.
	 */
	private void flushSaveState(chartSettings visited) throws Exception
	{
		final boolean mustBeDoc = visited.getRevisionSource() != null;
		
		// A document with a revision source walks its revisions even when no tracking store is
		// needed; the revision data is updated only when the store is needed.
		if (this.needsTrackingStore() || mustBeDoc)
		{
			RevisionWalker revWalker = new RevisionWalker();
			revWalker.collect(visited, this.trackingStore);
		}
		
		if (this.needsTrackingStore())
			visited.getRevisionData().update(this.trackingStore);
		
		LazyPart wrapper = visited.getSettings().attachedPart;
		if (!wrapper.isEmpty())
			wrapper.getValue().getRoot().normalize();
		
		// Finishes the field, text, shape and form writers before tableWriter ends the document.
		this.fieldWriter.finish();
		this.textWriter.finish();
		this.shapeWriter.finish();
		this.formWriter.finish();
		this.tableWriter.endDocument(visited);
		
		// The footnote and endnote flags live on saveContext and are set in visitFootnoteStart;
		// separators use indices 0 and 1 for footnotes and 3 and 4 for endnotes.
		if (this.saveContext.hasFootnotes)
		{
			addCustomPart(visited, 0);
			addCustomPart(visited, 1);
		}
		
		if (this.saveContext.hasEndnotes)
		{
			addCustomPart(visited, 3);
			addCustomPart(visited, 4);
		}
	}

	/**
	 * Compares the document's original format against a fixed set of codes: 10, 11, 20 to 24, 30
	 * and 31.
	 */
	private static boolean isCompatibleFormat(int format)
	{
		switch (format)
		{
			case 10:
			case 11:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 30:
			case 31:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns on the first used ListStyle it finds; an empty style collection gives false.
	 */
	private static boolean hasActiveContent(chartSettings visited)
	{
		Iterator<ParagraphProps> iter = visited.getStyles().iterator();
		while (iter.hasNext())
		{
			ParagraphProps item = iter.next();
			if (item instanceof ListStyle && item.isUsed())
				return true;
		}
		return false;
	}

	/**
	 * Builds the security value bit by bit; for example read-only recommended (2) plus a password
	 * (4) plus protection type 3 (8) gives 14.
	 */
	private void applySecurityFlags()
	{
		int secLevel = 0;
		if (this.saveContext.document.getSettings().writeProtection.isReadOnlyRecommended())
			secLevel = 2;
		if (this.saveContext.document.getSettings().writeProtection.hasPassword())
			secLevel |= 4;
		
		switch (this.saveContext.document.getProtectionType())
		{
			// Protection types -1, 0 and 2 add no bit; any value outside -1 to 3 throws.
			case -1:
			case 0:
			case 2:
				break;
			case 1:
			case 3:
				secLevel |= 8;
				break;
			default:
				throw new IllegalStateException(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		}
		
		this.saveContext.document.getDocumentProperties().setSecurity(secLevel);
	}

	@Override
	public final int visitFootnoteOptions(FootnoteOptions spn)
	{
		// Normalizes first so that the column check and border clamping below see the normalized
		// properties.
		spn.normalize();
		this.fontWriter.processFootnoteOptions(spn);
		
		// A column count of 0 or less never warns.
		if (spn.getProperties().getColumns() > 0 && this.saveContext.isLimitedFormat())
			this.addFormatWarning(65536, "Setting footnote columns is not supported by the {0} file format.");
		
		removeDefaultFootnoteColumns(spn);
		for (int key : FootnoteProperties.borderKeys)
			clampBorder((BorderDescriptor) spn.getProperties().get(key));
		
		return 0;
	}

	/**
	 * A key is removed only when its direct value equals the default, leaving the default to
	 * apply.
	 */
	private static void removeDefaultFootnoteColumns(FootnoteOptions footNotePr)
	{
		for (int key : footnoteColumnIds)
		{
			if (com.belvovio.metadata.internal.styles.internal.TypeCaster.areEqual(footNotePr.getProperties().getDirect(key), FootnoteProperties.getDefault(key)))
				footNotePr.getProperties().remove(key);
		}
	}

	@Override
	public final int visitParagraphStart(ParagraphNode node) throws Exception
	{
		// Checks only section-end paragraphs, only while save-flag bit 8 is set and nothing has
		// been marked yet; the first evenly spaced, non-zero column set marks the feature and ends
		// further checks.
		if (!this.hasInlineContent && this.hasSaveFeature(8) && node.isSectionEnd())
		{
			ColumnSet props = node.getColumns(false);
			if (props.isEvenlySpaced() && props.getCount() != 0)
			{
				this.saveContext.document.markLayoutFeature();
				this.hasInlineContent = true;
			}
		}
		
		// Accumulated with OR, so once any paragraph's property 830 is true the context flag stays
		// true.
		this.saveContext.setHasCharacterFlag(this.saveContext.hasCharacterFlag() | node.getRunProperties().getBool(830));
		this.dedupeParagraphId(node);
		removeEmptyEntry(node.getParagraphFormat(), 1460);
		
		if (node.hasFormField() || node.hasFormFieldEnd())
			this.formWriter.processParagraph(node);
		
		this.itemWriter.processParagraph(node);
		// Paragraphs with an ancestor of node type 18 lose their reset keys.
		boolean isDropCap = (node.getAncestor(18) != null);
		if (isDropCap)
			node.getParagraphFormat().removeResetKeys();
		
		if (!this.saveContext.hasFlaggedParagraph && node.getParagraphFormat().getBool(1585))
			this.saveContext.hasFlaggedParagraph = true;
		
		resetParagraphKeys(node);
		
		for (int key : PropertySet.borderKeys)
			clampBorder((BorderDescriptor) node.getParagraphFormat().get(key));
		
		// Only when storyTracker.isNested() is false.
		if (!this.storyTracker.isNested())
			unwrapStructuredTag(node);
		
		fixRevisionInfo(node);
		
		if (node.getParagraphFormat().getKey1670() && this.saveContext.isLimitedFormat())
			this.addFormatWarning(65536, "'Collapsed as default' property is not supported by the {0} file format.");
		
		// Feeds the shared state tracker with one paragraph property and two run properties.
		this.stateTracker.track(node.getParagraphFormat().get(1580));
		this.stateTracker.track(node.getRunProperties().get(40));
		this.stateTracker.track(node.getRunProperties().get(30));
		
		if (this.tempStream != null)
			this.tempStream.onParagraph();
		
		return 0;
	}

	/**
	 * Keeps the first occurrence of a paragraph id within each story type and zeroes later
	 * duplicates; an id of 0 is skipped.
	 */
	private void dedupeParagraphId(ParagraphNode node)
	{
		int sepId = node.getParaId();
		if (sepId == 0)
			return;
		
		// Each story type has its own set, so two paragraphs with id 5 in the same story leave the
		// second at 0, while the same id in a different story type is kept.
		IntSet seen = (IntSet) this.saveContext.idSetsByStory[this.storyTracker.getStoryType()];
		if (seen.contains(sepId))
		{
			node.setParaId(0);
		}
		else
		{
			seen.add(sepId);
		}
	}

	/**
	 * Unlike paragraph ids, extended ids share one set across all stories; the first annotation
	 * keeps its id and later duplicates become 0.
	 */
	private void dedupeExtendedId(AnnotationNode iRange)
	{
		if (iRange.getExtendedId() == 0)
			return;
		
		if (this.saveContext.usedExtendedIds.contains(iRange.getExtendedId()))
		{
			iRange.setExtendedId(0);
		}
		else
		{
			this.saveContext.usedExtendedIds.add(iRange.getExtendedId());
		}
	}

	private static void resetParagraphKeys(ParagraphNode node)
	{
		PropertySet ps = node.getParagraphFormat();
		
		// Each reset is triggered by its paired key having a positive value.
		if (ps.getKey1292() > 0)
			ps.resetKey1290(0);
		
		if (ps.getKey1302() > 0)
			ps.resetKey1300(0);
	}

	/**
	 * Does nothing for a missing border.
	 */
	private static void clampBorder(BorderDescriptor border)
	{
		if (border == null)
			return;
		
		// The distance is truncated to an int, then only its low five bits are kept; for example
		// 40 becomes 40 & 31 = 8.
		border.setDistanceUnits((int)border.getDistance() & 0x1f);
		// Any line width above 31.0 is capped at 31.0.
		if (border.getLineWidth() > 31.0)
			border.setWidthLenient(31.0);
	}

	private static void fixRevisionInfo(ParagraphNode node)
	{
		// Paragraphs without a container are left untouched.
		if (node.getContainer() == null)
			return;
		
		ParagraphRuns paraRuns = node.getParagraphFormat().getRevisionInfo();
		if (paraRuns != null)
		{
			for (int i = 0; i < paraRuns.getCount(); i++)
				paraRuns.get(i).setValue((short)paraRuns.get(i).getValue());
		}
	}

	@Override
	public final int visitSubStoryStart(Arrays2 node) throws Exception
	{
		// Each start handler pushes its story type and the matching end handler pops it, so
		// storyTracker reflects the innermost story.
		this.storyTracker.push(node.getStoryType());
		this.itemWriter.processSubStory(node);
		return 0;
	}

	@Override
	public final int visitSubStoryEnd(Arrays2 node)
	{
		this.storyTracker.pop(node.getStoryType());
		return 0;
	}

	@Override
	public final int visitCommentStart(CommentNode node) throws Exception
	{
		this.storyTracker.push(node.getStoryType());
		this.itemWriter.processComment(node);
		return 0;
	}

	@Override
	public final int visitCommentEnd(CommentNode node)
	{
		this.storyTracker.pop(node.getStoryType());
		return 0;
	}

	@Override
	public final int visitAnnotationStart(AnnotationNode iRange)
	{
		// Outside story type 1 the annotation is removed, a warning is added and 1 is returned
		// before anything is pushed.
		if (this.rejectOutsideMainStory(iRange))
			return 1;
		
		this.textWriter.registerAnnotation(iRange);
		this.storyTracker.push(iRange.getStoryType());
		
		// Done flags or a parent index other than -1 mark the document; extended ids mark feature
		// 16, and extended dates or initials mark feature 17.
		if (iRange.hasDoneFlag() || iRange.getParentIndex() != -1)
			ContextInfo.markDocument(this.saveContext.document);
		if (iRange.getExtendedId() != 0)
			ContextInfo.markFeature(this.saveContext.document, 16);
		if (iRange.hasExtendedDate() || iRange.hasExtendedInitials())
			ContextInfo.markFeature(this.saveContext.document, 17);
		
		this.dedupeExtendedId(iRange);
		return 0;
	}

	@Override
	public final int visitAnnotationEnd(AnnotationNode iRange)
	{
		this.storyTracker.pop(iRange.getStoryType());
		return 0;
	}

	@Override
	public final int visitBoundValue(IntBoundValue boundValue)
	{
		if (this.rejectOutsideMainStory(boundValue))
			return 1;
		return this.textWriter.processBoundValue(boundValue);
	}

	@Override
	public final int visitRangeBoundary(RangeBoundary aiRunValue)
	{
		if (this.rejectOutsideMainStory(aiRunValue))
			return 1;
		return this.textWriter.processRangeBoundary(aiRunValue);
	}

	@Override
	public final int visitFootnoteStart(FootnoteNode node)
	{
		// A footnote is only accepted while the current story type is 1; anywhere else the save
		// aborts.
		if (this.storyTracker.getStoryType() != 1)
			throw new IllegalStateException(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		
		// Footnote type 0 counts as a footnote and any other value as an endnote; flushSaveState
		// then adds the separators for each.
		if (node.getFootnoteType() == 0)
			this.saveContext.hasFootnotes = true;
		else
			this.saveContext.hasEndnotes = true;
		
		node.cleanup();
		this.storyTracker.push(node.getStoryType());
		return 0;
	}

	@Override
	public final int visitFootnoteEnd(FootnoteNode node)
	{
		this.storyTracker.pop(node.getStoryType());
		return 0;
	}

	@Override
	public final int visitCellStart(AxisElement node)
	{
		// Drops cell property 3170 when it holds 65535, before the row writer sees the cell.
		removeEmptyEntry(node.getProperties(), 3170);
		return this.rowWriter.onCellStart(node);
	}

	@Override
	public final int visitRowStart(TableRow node)
	{
		node.normalizeWidth();
		return this.rowWriter.onRowStart(node);
	}

	@Override
	public final int visitRowEnd(TableRow node)
	{
		return this.rowWriter.onRowEnd(node);
	}

	@Override
	public final int visitTableStart(ElementNode3 node) throws Exception
	{
		// Captions are checked before normalizeLayout runs.
		this.checkTableCaptions(node);
		node.normalizeLayout();
		return this.rowWriter.onTableStart(node);
	}

	/**
	 * Acts only when the first cell has a title or a description, and only for limited formats or
	 * save formats 60 and 61.
	 */
	private void checkTableCaptions(ElementNode3 node)
	{
		if (node.getFirstCell() == null)
			return;
		
		FontInfo props = node.getFirstCell().getProps();
		if (!StringUtils.isNotEmpty(props.getTitle()) && !StringUtils.isNotEmpty(props.getDescription()))
			return;
		
		if (!this.saveContext.isLimitedFormat() && this.saveContext.saveOptions.getSaveFormat() != 60 && this.saveContext.saveOptions.getSaveFormat() != 61)
			return;
		
		// OOXML outside the wordprocessing format marks ContextInfo required instead of warning;
		// other formats get one warning each for title and description.
		if (this.saveContext.isOoxml() && !this.isWordprocessingFormat())
		{
			if (this.saveContext.document.getContextInfo() == null)
				this.saveContext.document.setContextInfo(new ContextInfo());
			this.saveContext.document.getContextInfo().markRequired();
		}
		else
		{
			if (StringUtils.isNotEmpty(props.getTitle()))
				this.addFormatWarning(1, "Table title is not supported by the {0} file format.");
			if (StringUtils.isNotEmpty(props.getDescription()))
				this.addFormatWarning(1, "Table description is not supported by the {0} file format.");
		}
	}

	@Override
	public final int visitTableEnd(ElementNode3 element) throws Exception
	{
		// The remaining steps run only for the table returned here.
		ElementNode3 targetTable = this.elementFilter.getCompletedTable(element);
		if (targetTable != null)
		{
			TableNormalizer.process(targetTable, this.pendingElements, false);
			
			// The fixer is found by the table's document, so tables count only for documents that
			// received a fixer in initSaveState.
			TableListFixer cwriter = com.belvovio.metadata.internal.styles.internal.TypeCaster.get(this.pendingCommentMap, targetTable.getDocument());
			if (cwriter != null)
				cwriter.addTable(targetTable);
			
			// Text-flow formats other than 30 may get a paragraph after the table.
			if (this.saveContext.isTextFlowFormat() && this.saveContext.saveOptions.getSaveFormat() != 30)
				insertParagraphAfterTable(targetTable);
			
			this.rowWriter.onTableEnd(targetTable);
		}
		
		return 0;
	}

	@Override
	public final int visitShapeStart(ClippableShape shapeNode) throws Exception
	{
		int result = 0;
		
		// Shapes of kind 0 first record the enclosing structured tag and, for OOXML, mark the
		// shape feature when extension data is present.
		if (shapeNode.getShapeKind() == 0)
		{
			this.flushPendingStructTag();
			
			if (this.saveContext.isOoxml() && shapeNode.getProperties().getExtensionData() != null)
				ContextInfo.markShapeFeature(this.saveContext.document);
		}
		
		result = this.tableWriter.processShape(shapeNode, this.storyTracker);
		// The story is pushed only when processShape returns 0, while visitShapeEnd always pops.
		if (result == 0)
			this.storyTracker.push(shapeNode.getKindCode());
		
		this.stateTracker.track(shapeNode.getProperties().getFontInfo());
		return result;
	}

	@Override
	public final int visitShapeEnd(ClippableShape shapeNode)
	{
		int result = this.tableWriter.processInline(shapeNode);
		this.storyTracker.pop(shapeNode.getKindCode());
		return result;
	}

	@Override
	public final int visitGroupShapeStart(GroupShapeNode groupShapeNode) throws Exception
	{
		this.stateTracker.track(groupShapeNode.getProperties().getFontInfo());
		return this.tableWriter.processElement(groupShapeNode, this.storyTracker);
	}

	@Override
	public final int visitGroupShapeEnd(GroupShapeNode groupShapeNode)
	{
		return this.tableWriter.processElementCleanup(groupShapeNode);
	}

	@Override
	public final int visitEmbeddedObjectStart(EffectProvider node) throws Exception
	{
		// The object writer is consulted only when the embedding writer does not return 1.
		int result = this.embeddingWriter.onStart(node, this);
		if (result != 1)
			result = this.objectWriter.onStart(node);
		return result;
	}

	@Override
	public final int visitEmbeddedObjectEnd(EffectProvider node) throws Exception
	{
		this.embeddingWriter.onEnd(node, this);
		return this.objectWriter.onEnd(node);
	}

	@Override
	public final int visitRun(RunNode node) throws Exception
	{
		this.clearDefaultBorder(node);
		
		// Runs with property 885 go to contentWriter; other runs with empty text are removed.
		if (node.getRunProperties().getBool(885))
			this.contentWriter.processRun(node);
		else if ("".equals(node.getText()))
			node.remove();
		
		RunChecker.check(node);
		
		this.stateTracker.track(node.getRunProperties().getFontInfo());
		this.stateTracker.track(node.getRunProperties().getComplexFontInfo());
		return 0;
	}

	@Override
	public final int visitFieldStart(FieldStartNode node) throws Exception
	{
		// Field type 88 records the enclosing structured tag before the field writer sees the
		// start.
		if (node.getFieldType() == 88)
			this.flushPendingStructTag();
		
		this.fieldWriter.onFieldStart(node);
		return 0;
	}

	@Override
	public final int visitFieldSeparator(FieldSeparatorNode sepChar) throws Exception
	{
		this.fieldWriter.onFieldSeparator(sepChar);
		
		// Fields whose separator has type 49 are queued on nodeRemover, which finishes in
		// finishSave.
		if (sepChar.getFieldType() == 49)
			this.nodeRemover.add(sepChar.getField());
		
		return 0;
	}

	@Override
	public final int visitFieldEnd(FieldEndNode end)
	{
		OleObject oleObject = end.getOleObject();
		// Stores the OLE object's data in the context under the name that
		// OleEmbeddingHelper.toHiddenName derives.
		if (oleObject != null)
			this.saveContext.oleObjects.set(OleEmbeddingHelper.toHiddenName(oleObject), oleObject.getData());
		
		this.fieldWriter.onFieldEnd(end);
		return 0;
	}

	@Override
	public final int visitFormField(FormFieldNode item)
	{
		this.flushPendingStructTag();
		this.fieldWriter.onFormField(item);
		return 0;
	}

	@Override
	final boolean isReadOnlyVisitor()
	{
		return false;
	}

	@Override
	public final int visitDrawing(DrawingNode groups)
	{
		// Drawings whose parent is a node with no cells are skipped, without recording the
		// enclosing tag.
		if (isEmptyTextBox(groups))
			return 0;
		this.flushPendingStructTag();
		
		this.shapeWriter.registerDrawing(groups, this.storyTracker.getStoryType());
		return 0;
	}

	@Override
	public final int visitDrawingLeaf(DrawingLeafNode shape)
	{
		if (isEmptyTextBox(shape))
			return 0;
		this.shapeWriter.registerDrawingLeaf(shape, this.storyTracker.getStoryType());
		return 0;
	}

	@Override
	public final int visitInlineMarkStart(InlineMarkStart fax)
	{
		return this.textWriter.processMarkStart(fax);
	}

	@Override
	public final int visitInlineMarkEnd(InlineMarkEnd node)
	{
		return this.textWriter.processMarkEnd(node);
	}

	@Override
	public final int visitBookmarkStart(ID3V2Header bStart)
	{
		// A bookmark without a name gets one from StringSource before registration.
		if (!StringUtils.isNotEmpty(bStart.getName()))
			bStart.setName(com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		this.registerBookmark(bStart);
		this.registerName(bStart.getName(), false, true);
		// Related bookmarks are registered by name as start elements.
		registerNames(bStart.getRelatedBookmarks(), false, true);
		return 0;
	}

	@Override
	public final int visitStructuredTagStart(SectionList node) throws Exception
	{
		// The id is fixed and the enclosing tag recorded before this tag becomes the top of
		// sectionStack.
		this.structuredTagWriter.fixId(node, this.bindingContext);
		this.flushPendingStructTag();
		this.sectionStack.push(node);
		
		if (this.saveContext.isOoxml() && node.isExtended())
		{
			if (!this.isWordprocessingFormat())
				ContextInfo.markDocument(this.saveContext.document);
			
			CodeBlock docSettings = this.saveContext.document.getCompatibilityOptions();
			// A type 11 tag with an XML mapping, in a document without compatibility mode and
			// below version 15, sets compatibility level 5.
			if (node.getSdtType() == 11 && !node.getXmlMapping().isEmpty() && !docSettings.hasCompatibilityMode() && docSettings.getCompatibilityVersion() < 15)
				docSettings.setCompatibilityLevel(5);
			if (!node.getXmlMapping().isEmpty() && StringUtils.isNotEmpty(node.getXmlMapping().getXPath()))
				ContextInfo.markFeature(this.saveContext.document, 17);
		}
		
		if (this.saveContext.isLimitedFormat())
		{
			if (node.getSdtType() == 16)
				this.addFormatWarning(1, "Entity Picker element of Structured Document Tag is not supported by the {0} file format.");
			if (node.getWebExtensionCount() != 0)
				this.addFormatWarning(1, "Web Extensions are not supported by the {0} file format.");
			if (node.getAppearance() != 0)
				this.addFormatWarning(65536, "Appearance element of Structured Document Tag is not supported by the {0} file format.");
		}
		
		// Data binding and the trailing-paragraph step apply only to top-level tags, those with no
		// parent tag.
		node.setModified(false);
		if (node.getParentTag() == null)
		{
			if (this.saveContext.saveOptions.updateDataBinding && node.getXmlMapping().canResolve(this.bindingContext))
			{
				if (node.getXmlMapping().resolve(this.bindingContext))
				{
					// A resolved binding copies the custom part's data into the mapping value only
					// for type 11 tags when compliance is not 0; a failed resolve adds a warning.
					if (node.getXmlMapping() != null && node.getXmlMapping().getCustomPart() != null && this.saveContext.getCompliance() != 0)
					{
						if (node.getSdtType() == 11)
							node.getXmlMapping().setValue(EncodingUtil.getString(node.getXmlMapping().getCustomPart().getData()));
					}
				}
				else
				{
					this.addWarning(1, 17, "Data binding failed for StructuredDocumentTag.");
				}
			}
			
			if (!node.getXmlMapping().isEmpty() && StringUtils.isNotEmpty(node.getXmlMapping().getXPath()))
				ContextInfo.markFeature(this.saveContext.document, 17);
			if (this.saveContext.isOoxml())
				ensureTrailingParagraph(node);
		}
		
		return 0;
	}

	// Appends a paragraph when the tag ends with a table whose last row is fully merged
	private static void ensureTrailingParagraph(SectionList node)
	{
		ElementNode3 table = com.belvovio.metadata.internal.styles.internal.TypeCaster.as(node.getLastChild(), ElementNode3.class);
		if (table == null)
			return;
		
		Iterator iter = table.getLastCell().getCells().iterator();
		while (iter.hasNext())
		{
			AxisElement cell = (AxisElement) iter.next();
			// Any cell whose merge type is not 2 stops here; when all cells have merge type 2, or
			// the cell collection is empty, a paragraph is appended.
			if (cell.getCellFormat().getMergeType() != 2)
				return;
		}
		
		ParagraphNode newPara = new ParagraphNode(node.getDocument());
		node.appendChild(newPara);
	}

	@Override
	public final int visitStructuredTagEnd(SectionList end)
	{
		this.sectionStack.pop();
		return 0;
	}

	@Override
	public final int visitTagRangeStart(TagRangeStart node) throws Exception
	{
		// Handles a range start as a tag start followed at once by its end, so sectionStack stays
		// balanced and the tag is not open for the nodes within the range.
		this.visitStructuredTagStart(node.getTag());
		this.visitStructuredTagEnd(node.getTag());
		return 0;
	}

	@Override
	public final int visitTagRangeEnd(SectionEntry node)
	{
		return 0;
	}

	private void registerBookmark(ID3V2Header bStart)
	{
		// The key is the name followed by the suffix.
		String key = bStart.getName() + bStart.getSuffix();
		this.saveContext.bookmarksByKey.set(key, bStart);
	}

	/**
	 * Assigns 1-based numbers in first-seen order and keeps the start flag from the first
	 * registration; for example "A" gets 1, "B" gets 2, and registering "A" again changes nothing.
	 */
	private void registerName(String name, boolean overwrite, boolean isStartElement)
	{
		if (!StringUtils.isNotEmpty(name))
			return;
		
		if (!this.saveContext.nameIndex.containsKey(name))
		{
			int count = this.saveContext.nameIndex.getCount() + 1;
			this.saveContext.nameIndex.add(name, count);
			this.saveContext.nameStartFlags.set(count, isStartElement);
		}
		
		if (overwrite)
			this.saveContext.overwrittenNames.set(name, name);
	}

	private void registerNames(BookmarkList bookmarks, boolean overwrite, boolean isStartElement)
	{
		for (BookmarkItem item : bookmarks)
		{
			this.registerName(item.getName(), false, true);
		}
	}

	/**
	 * Story type 1 is the main text story; any other removes the node, warns and returns true so
	 * that callers return 1.
	 */
	private boolean rejectOutsideMainStory(Node2 node)
	{
		if (this.storyTracker.getStoryType() != 1)
		{
			node.remove();
			this.addWarning(1, 17, StringUtils2.format("{0} is not in the main text story and shall be removed.", Node2.nodeTypeToString(node.getNodeType())));
			return true;
		}
		return false;
	}

	private void fixInvalidCommands(WordDocument doc)
	{
		if (doc.getCommands() == null)
			return;
		
		Iterator<AllocatedCommand> iter = doc.getCommands().iterator();
		while (iter.hasNext())
		{
			AllocatedCommand command = iter.next();
			// Commands with type 0 become type 101 with a fixed six-byte payload, and a warning is
			// added.
			if (command.commandType == 0)
			{
				this.addWarning(1, 0, "Invalid allocated command changed to ApplyStyle Normal.");
				command.commandType = 101;
				command.data = new byte[] {1, 0, 0, 0, 0, 0 };
			}
		}
	}

	/**
	 * All bits of flag must be set; for example 449 & 128 = 128 gives true, while 2080 & 128 = 0
	 * gives false.
	 */
	private boolean hasSaveFeature(int flag)
	{
		if ((this.saveFeatureFlags & flag) == flag)
			return true;
		return false;
	}

	private void mergeGlossary(WordDocument doc)
	{
		ItemEntryWriter shelf = doc.getItemEntries();
		// Nothing is merged or removed when the main document has no item entries.
		if (!shelf.isEmpty())
		{
			GlossaryDocument child = doc.getGlossaryDocument();
			if (child != null && !child.getItemEntries().isEmpty())
				shelf.merge(child.getItemEntries().getItems());
			if (shelf.removeUnused())
				this.addWarning(1, 17, "One or more unused StructuredDocumentTag placeholder blocks were removed from Document Glossary.");
		}
	}

	// Moves the paragraph's content into the previous paragraph and removes it
	private static void unwrapStructuredTag(ParagraphNode node)
	{
		PropertySet props = node.getParagraphFormat();
		// Acts only when key 1440 is present with value 0 and a preceding paragraph exists.
		if (props.hasKey(1440) && props.getKey1440() == 0)
		{
			ParagraphNode previousPara = (ParagraphNode) node.getPreviousSibling(8);
			if (previousPara == null)
				return;
			
			// Each run gets the properties of the previous paragraph's last run, or that
			// paragraph's run properties; the loop ends only when node is empty, so it relies on
			// adoptChild moving c out of node.
			while (node.hasChildNodes())
			{
				Node2 c = node.getFirstChild();
				if (c != null && c.getNodeType() == 21)
					((RunNode)c).setProperties((previousPara.getLastRun() != null ? previousPara.getLastRun().getRunProperties() : previousPara.getRunProperties()));
				previousPara.adoptChild(c);
			}
			node.remove();
		}
	}

	private static void removeEmptyEntry(PropertyLookup list, int key)
	{
		GradientSource st = (GradientSource) list.get(key);
		// 65535 is the value that triggers removal of the entry.
		if (st != null && st.getValue() == 65535)
			list.remove(key);
	}

	private void addWarning(int severity, int code, String message)
	{
		// Warnings are dropped when the document has no callback.
		if (this.getWarningCallback() != null)
			this.getWarningCallback().warning(new WarningInfo(severity, code, message));
	}

	private void addFormatWarning(int severity, String message)
	{
		// Starts from the save format's name; for OOXML the name is replaced according to
		// compliance 0, 1 or 2.
		String name = SaveFormatConverter.toString(this.saveContext.saveOptions.getSaveFormat());
		if (this.saveContext.isOoxml())
		{
			switch (this.saveContext.getCompliance())
			{
				case 0:
					name = defaultFormatName;
					break;
				case 1:
					name = com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {});
					break;
				case 2:
					name = com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {});
					break;
				default:
					com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {});
					break;
			}
		}
		this.addWarning(severity, 17, StringUtils2.format(message, name));
	}

	private void addFormatWarningSetting(String setting)
	{
		this.addFormatWarning(1, StringUtils2.format("The '{0}' document setting is not supported by the {0} file format.", setting));
	}

	private void addLibraryUnsupportedSetting(String setting)
	{
		this.addFormatWarning(1, StringUtils2.format("Aspose.Words does not support the '{0}' document setting for the {0} file format.", setting));
	}

	/**
	 * Records the innermost open tag each time it is called; nothing happens when no tag is open.
	 */
	private void flushPendingStructTag()
	{
		if (this.sectionStack.size() > 0)
			this.saveContext.pendingTags.add(this.sectionStack.peek());
	}

	private static void insertParagraphAfterTable(ElementNode3 table)
	{
		TableRow topRowCell = table.getFirstCell();
		if (topRowCell == null)
			return;
		
		// Only tables whose first row has text wrapping 2 qualify; a missing next sibling or a
		// next sibling of node type 8 (paragraph) leaves the table as it is.
		if (topRowCell.getProps().getTextWrapping() == 2)
		{
			Node2 node = table.getNextSibling();
			if (node == null)
			{
				return;
			}
			else if (node.getNodeType() == 8)
			{
				return;
			}
			else
			{
				ParagraphNode para = new ParagraphNode(table.getDocument());
				// The new paragraph is placed relative to the table's next sibling and given the
				// default run properties.
				table.getParentNode().insertChild(para, node, true);
				para.getRunProperties().apply(DefaultRunProperties.DEFAULT);
			}
		}
	}

	private void clearDefaultBorder(RunNode rNode)
	{
		// Only save format 20 with run key 360 present clears the border's default state.
		if (this.saveContext.saveOptions.getSaveFormat() == 20 && rNode.getRunProperties().hasKey(360))
		{
			BorderDescriptor border = rNode.getRunProperties().getBorder();
			if (border.isDefault())
				border.setDefault(false);
		}
	}

	/**
	 * Maps kept by embeddingWriter, exposed for use by other save components.
	 */
	final Map<EffectProvider, ClippableShape> getEmbeddingShapeMap()
	{
		return this.embeddingWriter.getShapeMap();
	}

	final Map<OlePackage, EffectProvider> getPackageEmbeddingMap()
	{
		return this.embeddingWriter.getPackageMap();
	}

	private WarningCallback getWarningCallback()
	{
		return this.saveContext.document.getWarningCallback();
	}

	private boolean isWordprocessingFormat()
	{
		// True only when the save options are PackageSaveOptions that report the wordprocessing
		// format.
		PackageSaveOptions opts = com.belvovio.metadata.internal.styles.internal.TypeCaster.as(this.saveContext.saveOptions, PackageSaveOptions.class);
		if (opts != null && opts.isWordprocessing())
			return true;
		return false;
	}

	private boolean needsTrackingStore()
	{
		// Bit 2 is set only for formats 60 and 61 (235); other XML-based formats need the store
		// when revision authors are tracked.
		if (this.hasSaveFeature(2) || (this.saveContext.isXmlBased() && this.saveContext.document.getSettings().trackRevisionAuthors))
			return true;
		return false;
	}

	private static void addCustomPart(chartSettings doc, int index)
	{
		// An existing separator at that index is kept as it is.
		if (doc.getFootnoteSeparators().get(index) != null)
			return;
		
		FootnoteSeparator part = new FootnoteSeparator(doc, index);
		
		int role;
		// Indices 1 and 4 use role 4, and indices 0 and 3 use role 3; for example a footnote
		// document gets role 3 at index 0 and role 4 at index 1.
		if (index == 1 || index == 4)
			role = 4;
		else
			role = 3;
		
		ParagraphNode para = part.appendChild(new ParagraphNode(doc));
		para.getParagraphFormat().setKey1220(0);
		para.getParagraphFormat().setBorderTop(240);
		para.appendChild(new GroupContainer(doc, (char) role, new RunAttributes()));
		doc.getFootnoteSeparators().set(index, part);
	}

	private static boolean isEmptyTextBox(Node2 shape)
	{
		// True only when the parent is an ElementNode3 with zero cells.
		ElementNode3 body = com.belvovio.metadata.internal.styles.internal.TypeCaster.as(shape.getParentNode(), ElementNode3.class);
		if (body != null && body.getCells().getCount() == 0)
			return true;
		return false;
	}

	private static int mapSaveFormat(int saveFormat)
	{
		com.belvovio.metadata.internal.styles.ref.IntRef code = new com.belvovio.metadata.internal.styles.ref.IntRef(0);
		// A missing key makes tryGetValue return false, which triggers the exception below.
		boolean missed = !com.belvovio.metadata.internal.styles.internal.TypeCaster.tryGetValue(formatCodeMap, Integer.valueOf(saveFormat), code);
		int result = code.get();
		if (missed)
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + com.belvovio.metadata.internal.styles.internal.StringSource.getInstance().decode(new byte[] {}));
		return result;
	}

	static {
		// Formats sharing a row share a mask; for example 10 and 11 map to 2369 (bits 1, 64, 256,
		// 2048), and 60 and 61 map to 235, the only mask with bit 2 set.
		formatCodeMap = new HashMap<Integer, Integer>();
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 10, 2369);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 11, 2369);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 20, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 22, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 21, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 23, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 24, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 25, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 26, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 27, 2080);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 30, 449);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 31, 2272);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 40, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 41, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 46, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 42, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 44, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 45, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 47, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 48, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 100, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 101, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 102, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 103, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 104, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 105, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 106, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 107, 1257);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 50, 137);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 51, 137);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 52, 137);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 53, 137);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 54, 137);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 60, 235);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 61, 235);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 70, 201);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 71, 201);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 72, 201);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 73, 201);
		com.belvovio.metadata.internal.styles.internal.TypeCaster.put(formatCodeMap, 80, 169);
	}
}
