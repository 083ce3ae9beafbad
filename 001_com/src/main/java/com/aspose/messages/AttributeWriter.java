/*
 * Holds a project document: a typed attribute store keyed by byte property ids, a task tree under
 * a root TaskNode, and many tables and settings, several of them created lazily. The blank-project
 * constructor fills in defaults, a calendar, a color table and the root task. The stream
 * constructors stop before that step and let a reader fill the object while the calculation mode
 * is 0, then switch the mode back to 1. Every attribute read and write goes through readAttribute
 * or writeAttribute. Those methods send property id 0 to the view options, use a calculated
 * accessor when the calc engine is active and one exists, and otherwise use the store. Saving runs
 * postProcess before DocumentWriter writes the output.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.lang.ColorRounding;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a project file.
 */
public class AttributeWriter extends PropertyHolder2 < Byte 
> {

	/**
	 * Final back-reference built once in the main constructor from this instance and 0, before any
	 * other member is set up.
	 */
	final HostReference hostRef; 


	/**
	 * Builds the blank project through this(true) and then overrides a few values. These lines run
	 * after all the shared setup, so they replace what the main constructor assigned.
	 */
	public AttributeWriter() {
		// Creates a default-valued instance for a new project.
		this(true);
		// Replaces the FileFormatInfo(0) from the main constructor. Java requires the delegating
		// this(...) call first, so the override can only come afterwards.
		this.fileFormat = new FileFormatInfo(2, 0);
		getParagraphs().initialize();
		
		// Only a blank project gets this save version here. Loaded projects keep whatever their
		// reader stores.
		this.setAttribute(ProjectKeys.SAVE_VERSION.getKey(), 14); 

		// Both flags are registered with a false default in registerAttributeTypes. A new blank
		// project turns them on explicitly.
		this.setAttribute(ProjectKeys.SPLITS_IN_PROGRESS_TASKS.getKey(), new BoolProperty(true)); 
		this.setAttribute(ProjectKeys.UPDATE_MANUALLY_SCHEDULED_TASKS_WHEN_EDITING_LINKS.getKey(), new BoolProperty(true)); 
	}

	/**
	 * Initializes a new instance of the AttributeWriter class from a stream containing the project file.
	 * @param stream A stream that contains the project file to open.
	 */
	public AttributeWriter(InputStream stream) {
		// Wraps the stream and delegates to the ColorProfile constructor, which loads with default
		// LoadOptions and a null auto-add handler.
		this(com.aspose.tasks.private_.io.ColorProfile.fromInputStream(stream));
	}
	
	/**
	 * Initializes a new instance of the AttributeWriter class from a stream containing the project file.
	 * @param stream A stream that contains the project file to open.
	 * @param options The load options.
	 */
	public AttributeWriter(InputStream stream, LoadOptions options) {
		// A null options argument is accepted here; the ColorProfile overload replaces it with new
		// LoadOptions.
		this(com.aspose.tasks.private_.io.ColorProfile.fromInputStream(stream), options);
	}
	
	AttributeWriter(com.aspose.tasks.private_.io.ColorProfile source){
		// The cast is needed because a bare null would match both the AutoAddHandler and the
		// LoadOptions overloads, and the call would not compile.
		this(source, (AutoAddHandler)null);
	}
	
	AttributeWriter(com.aspose.tasks.private_.io.ColorProfile source, AutoAddHandler autoAdd) {
		// Passing false builds every component but skips computeMaxDepth, initDefaults and
		// initRootNode, so the loaded data is not mixed with blank defaults.
		this(false);
		LoadOptions options = new LoadOptions();
		options.setAutoAddHandler(autoAdd);
		// The handler reaches the reader only through the options object built here.
		this.loadFrom(source, options);
	}
	
	AttributeWriter(com.aspose.tasks.private_.io.ColorProfile source, LoadOptions options) {
		this(false);
		// Falls back to defaults because loadFrom asserts that options is non-null.
		if (options == null){
			options = new LoadOptions();
		}
		this.loadFrom(source, options);
	}
	
	AttributeWriter(boolean addBlank) {
		// Extensions are set up on this path; only create() passes false for them.
		this(addBlank, true);
	}
	
	/**
	 * Main constructor shared by every path. The order matters: the store and the calc engine must
	 * exist before the first setAttribute, and the root node and style sheet must exist before the
	 * blank-project steps at the end.
	 */
	AttributeWriter(boolean addBlank, boolean setupExtensions) {
		this.hostRef = new HostReference(this, 0);
		// Runs while fileFormat is still null, so isLayoutMode returns false and applyName only
		// stores the base name without touching the layout tree.
		this.applyName(ByteStringDecoder.decode(new byte[] {}));
		this.fileFormat = new FileFormatInfo(0);
		this.setDocumentReader(new DocumentReader(this));
		this.setFormatter(new Formatter(this));
		this.setFontTable(new Copyable());
		this.setDocOptions(new DocOptions());
		// Created before any setAttribute call, because writeAttribute ends up calling
		// attributeStore.set.
		this.attributeStore = new PropertyStore < Byte 
		> (ProjectPropertyIds.class);
		// Must come before the first setAttribute: writeAttribute calls getCalcEngine().isActive()
		// and would fail on a null engine.
		this.ensureCalcEngine();
		this.setObjectMap(new com.aspose.tasks.private_.collections.HashDictionary < Integer, com.aspose.tasks.private_.convert.DateTicks 
		>());
	
		// These defaults apply to blank and loaded projects alike. A reader overwrites whichever
		// values the file supplies.
		this.setAttribute(ProjectKeys.FY_START_DATE.getKey(), 0); 
		this.setAttribute(ProjectKeys.DEFAULT_FIXED_COST_ACCRUAL.getKey(), 1); 
	
		this.setAttribute(ProjectKeys.DEFAULT_TASK_TYPE.getKey(), 0); 
		this.setAttribute(ProjectKeys.DATE_FORMAT.getKey(), 9); 
	
		this.setAttribute(ProjectKeys.WEEK_START_DAY.getKey(), 2); 
		this.setAttribute(ProjectKeys.RECALC_ON_OPEN.getKey(), true); 
		this.setAttribute(ProjectKeys.TITLE.getKey(), ByteStringDecoder.decode(new byte[] {})); 
	
		// Runs after the values above were already set. It registers a BoolProperty definition and
		// default for each flag key.
		this.registerAttributeTypes();
		// The root task has a null parent. It is created even for loaded projects, which the
		// reader then fills.
		this.setRootNode(new TaskNode(this, (TaskNode) null));
		this.setTextStyle(new TextStyle(this));
		this.setParagraphs(new ParagraphCollection(this));
		this.setSections(new SectionCollection(this));
		this.setStyleSheet(new StyleSheet(this));
		this.setShapeFactory(new ShapeFactory(this));
		this.setDrawingSettings(new DrawingSettings());
		this.setColorTable(new ColorTable());
		this.tableRegistry = new TableRegistry();
		this.writer = new DocumentWriter(this);
		this.setListeners(new com.aspose.tasks.private_.collections.ItemList < Listener 
		>());
		// Replaces the DefaultCalcEngine attached earlier with the engine for the current mode.
		// The field initializer has already run, so getMode() returns 1 here.
		attachCalcEngine(CalcEngine.forMode(this.getMode()));
		if (setupExtensions) {
			getExtensions().setup();
		}
	
		// The loading constructors and create() stop after this point only when they passed false;
		// the reader supplies the content.
		if (!addBlank) {
			
			return;
		}
		
		// The order is required: initRootNode reads NAME and START_DATE, and initDefaults writes
		// both.
		computeMaxDepth();
		initDefaults();
		initRootNode();
	}

	/**
	 * Adds every critical task under the root, then the root itself, to a TaskCollector, and then
	 * adds every section to a SectionCollector. Both iterators are disposed even when an add
	 * throws.
	 */
	final void collectNodes() {
		TaskCollector detectorType = new TaskCollector();
		Iterator iterator = TaskNode.criticalTasks(getRootNode()).enumerate();
		try {
			while (iterator.hasNext()) {
				detectorType.add((TaskNode) iterator.next());
			}
		} finally {
			// Releases the iterator if it holds resources.
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	
		{
			detectorType.add(getRootNode());
		}
	
		SectionCollector pass = new SectionCollector();
		Iterator sectionIterator = getSections().iterator();
		try {
			while (sectionIterator.hasNext()) {
				pass.add((Section) sectionIterator.next());
			}
		} finally {
			if (ColorRounding.isInstance(sectionIterator, Disposable.class)) {
				((Disposable) sectionIterator).dispose();
			}
		}
	}

	/**
	 * Opens a DocumentScope, which try-with-resources closes even on exceptions. Inside it,
	 * beginUpdate and endUpdate bracket a TaskUpdater pass over the root that uses the project's
	 * work-format unit byte.
	 */
	final void writeHeader() {
		try (DocumentScope scope = new DocumentScope(this)) {
			{
				getRootNode().beginUpdate();
				TaskUpdater writer = new TaskUpdater();
				writer.update(getRootNode(), this.getAttribute(ProjectKeys.WORK_FORMAT.getKey()).byteValue());
				writer.apply(getRootNode());
				getRootNode().endUpdate();
			}
		}
	}

	/**
	 * Walks the task tree from the root at depth 0 with a TaskCheckVisitor, inside a DocumentScope
	 * that closes even if the walk throws.
	 */
	final void walkTree() {
		try (DocumentScope scope = new DocumentScope(this)) {
			{
				TreeWalker.walk(getRootNode(), new TaskCheckVisitor(), 0);
			}
		}
	}

	final void applyFilter() {
		// The filter needs the document set before run() is called.
		DocumentFilter filter = new DocumentFilter();
		filter.setDocument(this);
		filter.run();
	}

	/**
	 * Every attribute read and write uses this check to decide whether calculated accessors are
	 * tried before the plain store.
	 */
	private boolean hasCalcEngine() {
		return getCalcEngine().isActive();
	}

	/**
	 * Guards every lazy getter. It skips the load while a load is in progress, for layout formats
	 * 3 to 9, or for format code 13. Otherwise it runs a LazyLoader.
	 */
	private void ensureLoaded() {
		if (isInProgress() || isLayoutMode() || getFileFormat().getFormat() == 13) {
			return;
		}
	
		// The flag is set before the load starts. Any lazy getter called during the load therefore
		// returns at once instead of starting a nested load, and because nothing here clears the
		// flag, later calls also return early.
		setInProgress(true);
		new LazyLoader().load(this);
	}

	final void refreshSections() {
		new SectionRefresher(getParagraphs()).run();
	}

	/**
	 * The DateNormalizer pass in notifyChanged runs only when the ChangeDetector reports a change
	 * for the given trigger key.
	 */
	final void recalculate(long triggerKey) {
		if (new ChangeDetector().check(this, triggerKey)) {
			notifyChanged();
		}
	}

	public final Iterable < TaskNode 
	> iterateNodes() {
		// Each call returns a new depth-first iterator over the current root, so a root replaced
		// after the call is not seen by earlier iterators.
		return new DepthFirstIterator(getRootNode());
	}

	/**
	 * Hands out ids through nextId. computeMaxDepth resets it to one more than the deepest outline
	 * level.
	 */
	private final IdAllocator idAllocator = new IdAllocator();

	final int nextId() {
		return idAllocator.next();
	}

	@Override
	public final <T> T getAttribute(PropertyKey < T, Byte 
	> key) {
		// The stored form can differ from T. fromStored converts what readAttribute returns, and
		// the cast to T is unchecked.
		PropertyKeyRef keyRef = key.getRef();
		return (T) keyRef.fromStored(readAttribute(keyRef));
	}
	

	/**
	 * Reads in three tiers: view options for id 0, then a calculated getter when the engine is
	 * active, and then the store. For example, with an inactive engine, an id that has a
	 * calculated getter is still read from the store.
	 */
	@Override
	final < T > T readAttribute(PropertyKeyRef < T, Byte,?
	> keyRef) {
		// Property id 0 is backed by the view options.
		if (keyRef.getPropertyId().byteValue() == 0) {
			// The value is a boxed Boolean, so a key with id 0 must be Boolean-typed or the
			// caller's cast fails.
			return (T) Boolean.valueOf(getViewOptions().isEnabled());
		}
	
		if (hasCalcEngine()) {
			// findReadable returns null for ids that have no calculated getter, and those fall
			// through to the store.
			CalculatedGetter fm = (CalculatedGetter) CalculatedProperties.findReadable(keyRef.getPropertyId().byteValue());
			if (fm != null) {
				return (T) fm.getAccessor().get(this);
			}
		}
	
		return attributeStore.get(keyRef.getStoreKey());
	}

	private Renderer renderer;

	final Renderer getRenderer() {
		return this.renderer;
	}

	final void setRenderer(Renderer value) {
		this.renderer = value;
	}

	public final boolean isRecalcOnOpen() {
		// The constructor sets this to true for every new instance, so the Boolean is non-null
		// unless a later write stores null.
		return this.getAttribute(ProjectKeys.RECALC_ON_OPEN.getKey()).booleanValue();
	}

	/**
	 * Sets the recalculate-on-open flag.
	 * @param value The value of the attribute.
	 */
	public final void setRecalcOnOpen(boolean value) {
		this.setAttribute(ProjectKeys.RECALC_ON_OPEN.getKey(), value);
	}

	/**
	 * Maps integer keys to dates. The main constructor fills it with an empty HashDictionary.
	 */
	private com.aspose.tasks.private_.collections.Dictionary < Integer, com.aspose.tasks.private_.convert.DateTicks 
	> objectMap;

	final com.aspose.tasks.private_.collections.Dictionary < Integer, com.aspose.tasks.private_.convert.DateTicks 
	> getObjectMap() {
		return this.objectMap;
	}

	private void setObjectMap(com.aspose.tasks.private_.collections.Dictionary < Integer, com.aspose.tasks.private_.convert.DateTicks 
	> value) {
		this.objectMap = value;
	}

	private Formatter formatter;

	private void setFormatter(Formatter value) {
		this.formatter = value;
	}

	/**
	 * Starts at 1 through the field initializer, which runs before any constructor body. loadFrom
	 * switches it to 0 while reading.
	 */
	private int mode = 1; 

	/**
	 * Gets the calculation mode.
	 * @return The calculation mode.
	 */
	public final int getMode() {
		return mode;
	}

	/**
	 * Sets the calculation mode.
	 * @param value The calculation mode.
	 */
	public final void setMode(int value) {
		// Every mode change attaches a fresh engine for that mode, including a change to the same
		// value.
		mode = value;
		attachCalcEngine(CalcEngine.forMode(this.getMode()));
	}

	/**
	 * Gets the default calendar.
	 * @return The default calendar.
	 */
	public final Calendar2 getDefaultStyle() {
		// Returns the calendar stored under CALENDAR. In a blank project that is the calendar
		// initDefaults adds to the style sheet.
		return getAttribute(ProjectKeys.CALENDAR.getKey());
	}

	private StyleSheet styleSheet;

	/**
	 * Gets the StyleSheet.
	 * @return The stylesheet as a StyleSheet.
	 */
	public final StyleSheet getStyleSheet() {
		return this.styleSheet;
	}

	final void setStyleSheet(StyleSheet value) {
		this.styleSheet = value;
	}

	/**
	 * Builds a currency caption. When CURRENCY_DIGITS is above 0, the numeric part comes from
	 * formatLabel. CURRENCY_SYMBOL_POSITION then places the symbol: 1 puts the symbol after the
	 * number with concatLeftOfSameType, 3 puts it after with a decoded separator, 2 puts it before
	 * with the separator, and any other value puts it directly before the number.
	 */
	final String buildCaption() {
		String formattedCaption = ByteStringDecoder.decode(new byte[] {});
	
		if (this.getAttribute(ProjectKeys.CURRENCY_DIGITS.getKey()).intValue() > 0) { 
			formattedCaption = StringFormatter.format(ByteStringDecoder.decode(new byte[] {}), new Object[]{formatLabel(ByteStringDecoder.decode(new byte[] {}))}); 
		}
	
		String caption;
		if (this.getAttribute(ProjectKeys.CURRENCY_SYMBOL_POSITION.getKey()).intValue() == 1) { 
	
			caption = StringFormatter.concatLeftOfSameType(formattedCaption, this.getAttribute(ProjectKeys.CURRENCY_SYMBOL.getKey())); 
		}
		else if (this.getAttribute(ProjectKeys.CURRENCY_SYMBOL_POSITION.getKey()).intValue() == 3) { 
	
			caption = StringFormatter.concatAll(new String[]{formattedCaption, ByteStringDecoder.decode(new byte[] {}), this.getAttribute(ProjectKeys.CURRENCY_SYMBOL.getKey())});
		}
		else if (this.getAttribute(ProjectKeys.CURRENCY_SYMBOL_POSITION.getKey()).intValue() == 2) { 
	
			caption = StringFormatter.concatAll(new String[]{this.getAttribute(ProjectKeys.CURRENCY_SYMBOL.getKey()), ByteStringDecoder.decode(new byte[] {}), formattedCaption});
		}
		else{
			caption = StringFormatter.concatAll(new String[] {
					this.getAttribute(ProjectKeys.CURRENCY_SYMBOL.getKey()),
					formattedCaption
			});
		}
	
		return caption;
	}

	/**
	 * Returns empty text when CURRENCY_DIGITS is 0 or less. Otherwise it writes the label and then
	 * one decoded piece per digit, capped at 8. For example, 2 digits gives the label plus two
	 * pieces, and 12 digits gives the label plus eight.
	 */
	final String formatLabel(String label) {
		com.aspose.tasks.private_.ms.System.Text.StringBuilder out = new com.aspose.tasks.private_.ms.System.Text.StringBuilder();
		if (this.getAttribute(ProjectKeys.CURRENCY_DIGITS.getKey()).intValue() <= 0) { 
			return out.toString();
		};
	
		out.append(label);
		// The attribute is re-read on each pass. The i < 8 bound caps the output however large the
		// digit count is.
		for (int i = 0; i < this.getAttribute(ProjectKeys.CURRENCY_DIGITS.getKey()).intValue() && i < 8; i++)
		{
			out.append(ByteStringDecoder.decode(new byte[] {}));
		}
	
		out.append(StringFormatter.empty);
		return out.toString();
	}

	private Copyable fontTable;

	public final Copyable getFontTable() {
		return this.fontTable;
	}

	private void setFontTable(Copyable value) {
		this.fontTable = value;
	}

	private com.aspose.tasks.private_.convert.EncoderKey culture = new com.aspose.tasks.private_.convert.EncoderKey();

	/**
	 * Stores value.copy() rather than the argument itself.
	 */
	final void setCulture(com.aspose.tasks.private_.convert.EncoderKey value) {
		this.culture = value.copy();
	}

	private int revision;

	final int getRevision() {
		return this.revision;
	}

	final void setRevision(int value) {
		this.revision = value;
	}

	private PageSetup2 activeLayout;

	/**
	 * Triggers the lazy load, then returns the cached layout. On a miss it looks the layout up by
	 * base name. A null result leaves the field null, so the next call looks it up again.
	 */
	public final PageSetup2 getActiveLayout() {
		ensureLoaded();
		PageSetup2 record = this.activeLayout;
		if (!com.aspose.tasks.private_.convert.ObjectUtils.referenceEquals(record, null)) {
			return record;
		}
	
		record = getLayoutTree().getByName(getBaseName());
		this.activeLayout = record;
		return record;
	}

	private String baseName;

	final String getBaseName() {
		return this.baseName;
	}

	final void setBaseName(String value) {
		this.baseName = value;
	}

	private ColorTable colorTable;

	public final ColorTable getColorTable() {
		return this.colorTable;
	}

	final void setColorTable(ColorTable value) {
		this.colorTable = value;
	}

	private final ViewOptions viewOptions = new ViewOptions();

	public final ViewOptions getViewOptions() {
		return viewOptions;
	}

	public final com.aspose.messages.Amount newNumber(double value, byte unit) {
		return new com.aspose.messages.Amount(this, value, unit);
	}

	final com.aspose.messages.Amount toLocal(com.aspose.messages.Amount span) {
		// Keeps the span's time value but takes the unit from DURATION_FORMAT. A blank project
		// sets that to 4.
		return newReference(span.getTimeSpan().copy());
	}

	final com.aspose.messages.Amount newReference(com.aspose.tasks.private_.convert.TimeSpan date) {
		// The span is copied again here, so the new Amount never shares the caller's TimeSpan
		// object.
		return new com.aspose.messages.Amount(this, date.copy(), getAttribute(ProjectKeys.DURATION_FORMAT.getKey()).byteValue());
	}

	final com.aspose.messages.Amount convertWithUnit(com.aspose.messages.Amount span, byte unit) {
		// Same as toLocal, except the caller chooses the unit instead of DURATION_FORMAT.
		return newReferenceWithUnit(span.getTimeSpan().copy(), unit);
	}

	public final byte getDefaultUnit() {
		// Assumes DURATION_FORMAT has been set. initDefaults sets it for blank projects, and a
		// null value would fail on byteValue().
		return getAttribute(ProjectKeys.DURATION_FORMAT.getKey()).byteValue();
	}

	com.aspose.messages.Amount newReferenceWithUnit(com.aspose.tasks.private_.convert.TimeSpan date, byte unit) {
		return new com.aspose.messages.Amount(this, date.copy(), unit);
	}

	/**
	 * Integer-to-integer map created with the instance. Nothing in this class fills it.
	 */
	private final com.aspose.tasks.private_.collections.Dictionary < Integer, Integer 
	> idMap = new com.aspose.tasks.private_.collections.HashDictionary < Integer, Integer 
	>();

	final com.aspose.tasks.private_.collections.Dictionary < Integer, Integer 
	> getIdMapping() {
		return this.idMap;
	}

	private ShapeFactory shapeFactory;

	public final ShapeFactory getShapeFactory() {
		return this.shapeFactory;
	}

	final void setShapeFactory(ShapeFactory value) {
		this.shapeFactory = value;
	}

	private FileFormatInfo fileFormat;

	final FileFormatInfo getFileFormat() {
		return this.fileFormat;
	}

	final void setFileFormat(FileFormatInfo value) {
		this.fileFormat = value;
	}

	private HeaderFooter headerFooter;

	final HeaderFooter getHeaderFooter() {
		return this.headerFooter;
	}

	final void setHeaderFooter(HeaderFooter value) {
		this.headerFooter = value;
	}

	/**
	 * Local styles take precedence over shared ones. Both getters trigger the lazy load, and the
	 * result is null when neither table has the code.
	 */
	final Style findStyle(String code) {
		Style aStyle = getLocalStyles().find(code);
		if (aStyle == null) {
			aStyle = getSharedStyles().find(code);
		}
	
		return aStyle;
	}

	private com.aspose.tasks.private_.collections.HashDictionary < Integer, Frame 
	> frames;

	final com.aspose.tasks.private_.collections.HashDictionary < Integer, Frame 
	> getFrames() {
		return this.frames;
	}

	final void setFrames(com.aspose.tasks.private_.collections.HashDictionary < Integer, Frame 
	> value) {
		this.frames = value;
	}

	/**
	 * Never returns null. It tries the active layout if it is a Context, then the first Context in
	 * the layout tree whose name differs from the decoded string, and finally a new empty Context.
	 */
	final Context findFirstParagraph() {
		Context para = ColorRounding.safeCast(getActiveLayout(), Context.class);
		if (para != null) {
			return para;
		}
	
		Iterator iterator = getLayoutTree().iterator();
		try {
			while (iterator.hasNext()) {
				para = ColorRounding.safeCast((PageSetup2) iterator.next(), Context.class);
				if (para == null) {
					continue;
				}
	
				Context cp = StringFormatter.areEqual(para.getName(), ByteStringDecoder.decode(new byte[] {})) ? null : para;
				if (cp != null) {
					return cp;
				}
			}
		} finally {
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	
		return new Context();
	}

	final Font findTextStyle(String styleName) {
		// Temporary fonts shadow default fonts with the same name. Both lookups go through lazy
		// getters that call ensureLoaded.
		Font aFont = getTempFonts().find(styleName);
		if (aFont == null) {
			aFont = getDefaultFonts().find(styleName);
		}
	
		return aFont;
	}

	final double getLineSpacing() {
		// Hours per day, computed in double so that, for example, 450 minutes gives 7.5 rather
		// than 7. With the blank default of 480 it is 8.0.
		return ((double)this.getAttribute(ProjectKeys.MINUTES_PER_DAY.getKey()).intValue()/60); 
	}

	final double getDefaultSpacing() {
		// Days per month multiplied by hours per day. With the defaults, 20 × 8.0 gives 160.0.
		return (this.getAttribute(ProjectKeys.DAYS_PER_MONTH.getKey()).intValue() * getLineSpacing()); 
	}

	final double getMaxSpacing() {
		// Hours per week in double. With the default of 2400 minutes it is 40.0.
		return ((double)this.getAttribute(ProjectKeys.MINUTES_PER_WEEK.getKey()).intValue()/60); 
	}

	final double getMaxWeeks() {
		// Hours per year at 52 weeks. With the defaults, 40.0 × 52 gives 2080.0.
		return (getMaxSpacing() * 52);
	}

	/**
	 * Recursively records the largest OUTLINE_LEVEL in the subtree into observedDepth[0]. The
	 * one-element array serves as an out parameter shared by all recursive calls, and the
	 * recursion depth equals the tree height.
	 */
	private void countDepth(TaskNode task, int[] observedDepth) {
		int level = task.getAttribute(TaskKeys.OUTLINE_LEVEL.getKey()).intValue(); 
		if (level > observedDepth[0]) {
			observedDepth[0] = level;
		}
	
		Iterator iterator = task.getChildren().iterator();
		try {
			while (iterator.hasNext()) {
				countDepth((TaskNode) iterator.next(), observedDepth);
			}
		} finally {
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	private Metadata metadata;

	final Metadata getMetadata() {
		return this.metadata;
	}

	final void setMetadata(Metadata value) {
		this.metadata = value;
	}

	/**
	 * Package-private and not final, so a subclass can supply its own Extensions. getExtensions
	 * calls it only the first time.
	 */
	Extensions createExtensions() {
		return new Extensions();
	}

	private Extensions extensions;

	final Extensions getExtensions() {
		// Created on first use, so the constructor's call to setup() is the first point where the
		// object gets created.
		Extensions local = extensions;
		if (local == null) {
			local = createExtensions();
			extensions = local;
		}
	
		return local;
	}

	private TableRegistry tableRegistry;

	public final TableRegistry getTableRegistry() {
		return this.tableRegistry;
	}

	private DrawingSettings drawingSettings;

	public final DrawingSettings getDrawingSettings() {
		return this.drawingSettings;
	}

	final void setDrawingSettings(DrawingSettings value) {
		this.drawingSettings = value;
	}

	public final TextStyle createTextStyle(TaskNode task) {
		// Each call builds a new TextStyle for the task's style id; the result is not cached.
		return new TextStyle(this, task.getStyleId());
	}

	private PageLayout pageLayout;

	public final PageLayout getPageLayout() {
		return this.pageLayout;
	}

	final void setPageLayout(PageLayout value) {
		this.pageLayout = value;
	}

	/**
	 * Detects the file format from the stream without building a project instance.
	 */
	public static FileFormatInfo load(InputStream input) {
		return parseStream(com.aspose.tasks.private_.io.ColorProfile.fromInputStream(input));
	}
	
	static FileFormatInfo parseStream(com.aspose.tasks.private_.io.ColorProfile input) {
		return new ProjectReader().detectFormat(input);
	}

	private CalcEngine calcEngine;

	final CalcEngine getCalcEngine() {
		return this.calcEngine;
	}

	/**
	 * Assigns the field before calling attach, so an engine that reads back through this document
	 * already sees itself as the current engine. Returns the argument.
	 */
	final CalcEngine attachCalcEngine(CalcEngine value) {
		this.calcEngine = value;
		this.calcEngine.attach(this);
		return value;
	}

	private DocumentReader documentReader;

	final DocumentReader getDocumentReader() {
		return this.documentReader;
	}

	private void setDocumentReader(DocumentReader value) {
		this.documentReader = value;
	}

	private String password;

	final String getPassword() {
		return this.password;
	}

	final void setPassword(String value) {
		this.password = value;
	}

	private SectionCollection sections;

	public final SectionCollection getSections() {
		return this.sections;
	}

	final void setSections(SectionCollection value) {
		this.sections = value;
	}

	/**
	 * When no link resolver is set, null is passed as the resolved part, and ListFactory builds
	 * the list from the node's own items and that value.
	 */
	final com.aspose.tasks.private_.collections.ItemCollection < Section 
	> resolveChildren(RecordSource node) {
		com.aspose.tasks.private_.collections.ItemCollection resolved = getLinkResolver() != null 
				? getLinkResolver().resolve(node)
						: null;
				return ListFactory.create(Section.class, node.getItems(), resolved);
	}

	private StyleTable sharedStyles;

	/**
	 * Gets the shared style table.
	 * @return The style table as a StyleTable.
	 */
	public final StyleTable getSharedStyles() {
		// Triggers the lazy load first, so a loaded table can be installed before the empty
		// fallback is created here.
		ensureLoaded();
		StyleTable table = this.sharedStyles;
		if (table != null) {
			return table;
		}
	
		table = new StyleTable();
		this.sharedStyles = table;
		return table;
	}

	private FontTable defaultFonts;

	/**
	 * Gets the default font table.
	 * @return The font table as a FontTable.
	 */
	public final FontTable getDefaultFonts() {
		// Same lazy pattern as getSharedStyles: load first, then create an empty table on first
		// use and cache it.
		ensureLoaded();
		FontTable aFontTable = this.defaultFonts;
		if (aFontTable != null) {
			return aFontTable;
		}
	
		aFontTable = new FontTable();
		this.defaultFonts = aFontTable;
		return aFontTable;
	}

	private ParagraphCollection paragraphs;

	public final ParagraphCollection getParagraphs() {
		return this.paragraphs;
	}

	final void setParagraphs(ParagraphCollection value) {
		this.paragraphs = value;
	}

	private TaskNode rootNode;

	/**
	 * Gets the root node of the tasks tree.
	 * @return The root node of the tree.
	 */
	public final TaskNode getRootNode() {
		return this.rootNode;
	}

	/**
	 * Sets the root node of the tasks tree.
	 * @param value The root node of the tree.
	 */
	final void setRootNode(TaskNode value) {
		this.rootNode = value;
	}

	private DocumentWriter writer;
	private Settings settings;
	private StyleTable localStyles;
	private FontTable tempFonts;
	/**
	 * Created once per instance and never reassigned.
	 */
	private Object syncLock = new LockObject();
	private Loader loader;

	final void setLoader(Loader value) {
		this.loader = value;
	}

	private com.aspose.tasks.private_.collections.ItemList < Listener 
	> listeners;

	final com.aspose.tasks.private_.collections.ItemList < Listener 
	> getListeners() {
		return this.listeners;
	}

	private void setListeners(com.aspose.tasks.private_.collections.ItemList < Listener 
	> value) {
		this.listeners = value;
	}

	private PropertyStore < Byte 
	> attributeStore;

	public final BoolProperty getDocumentOptions() {
		// SCHEDULE_FROM_START is registered with a BoolProperty(true, true) definition in
		// registerAttributeTypes.
		return getAttribute(ProjectKeys.SCHEDULE_FROM_START.getKey());
	}

	private LinkResolver linkResolver;

	final LinkResolver getLinkResolver() {
		return this.linkResolver;
	}

	final void setLinkResolver(LinkResolver value) {
		this.linkResolver = value;
	}

	private boolean loaded;

	final boolean isLoaded() {
		return this.loaded;
	}

	com.aspose.tasks.private_.convert.DateTicks getDefaultWidth() {
		// Returns the STATUS_DATE value through getDateValue.
		return getDateValue(ProjectKeys.STATUS_DATE);
	}

	public final Settings getSettings() {
		// Lazy settings: the load runs first, and an empty Settings object is created only if none
		// exists afterwards.
		ensureLoaded();
		Settings save = this.settings;
		if (save != null) {
			return save;
		}
	
		save = new Settings();
		this.settings = save;
		return save;
	}

	public final StyleTable getLocalStyles() {
		// Local style table, created lazily after the load. findStyle searches it before the
		// shared table.
		ensureLoaded();
		StyleTable saveStyleTable = this.localStyles;
		if (saveStyleTable != null) {
			return saveStyleTable;
		}
	
		saveStyleTable = new StyleTable();
		this.localStyles = saveStyleTable;
		return saveStyleTable;
	}

	public final FontTable getTempFonts() {
		// Temporary font table, created lazily after the load. findTextStyle searches it before
		// the default fonts.
		ensureLoaded();
		FontTable aFontTable = this.tempFonts;
		if (aFontTable != null) {
			return aFontTable;
		}
	
		aFontTable = new FontTable();
		this.tempFonts = aFontTable;
		return aFontTable;
	}

	private TextStyle textStyle;

	public final TextStyle getTextStyle() {
		return this.textStyle;
	}

	final void setTextStyle(TextStyle value) {
		this.textStyle = value;
	}

	private BookmarkTable bookmarks;

	final BookmarkTable getBookmarks() {
		return this.bookmarks;
	}

	final void setBookmarks(BookmarkTable value) {
		this.bookmarks = value;
	}

	private com.aspose.tasks.private_.collections.Dictionary < Integer, TaskNode 
	> pageIndex;

	/**
	 * Built on first call from the root's child filter, keyed by each task's ID attribute, and
	 * then cached. Passing null to setPageIndex makes the next call rebuild it from the current
	 * tree.
	 */
	final com.aspose.tasks.private_.collections.Dictionary < Integer, TaskNode 
	> getPageIndex() {
		if (pageIndex != null) {
			return pageIndex;
		}
	
		pageIndex = new com.aspose.tasks.private_.collections.HashDictionary < Integer, TaskNode 
		>();
		Iterator iterator = getRootNode().createChildFilter().enumerate();
		try {
			while (iterator.hasNext()) {
				TaskNode task = (TaskNode) iterator.next();
				pageIndex.addItem(task.getAttribute(TaskKeys.ID.getKey()), task);
			}
		} finally {
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	
		return pageIndex;
	}

	final void setPageIndex(com.aspose.tasks.private_.collections.Dictionary < Integer, TaskNode 
	> value) {
		this.pageIndex = value;
	}

	private String fileName;

	final String getFileName() {
		return this.fileName;
	}

	private void setFileName(String value) {
		this.fileName = value;
	}

	private ChartSettings chartSettings;

	final ChartSettings getChartSettings() {
		return this.chartSettings;
	}

	final void setChartSettings(ChartSettings value) {
		this.chartSettings = value;
	}

	public final String getTitle() {
		return getAttribute(ProjectKeys.TITLE.getKey());
	}

	private DocOptions docOptions;

	public final DocOptions getDocOptions() {
		return this.docOptions;
	}

	private void setDocOptions(DocOptions value) {
		this.docOptions = value;
	}

	/**
	 * Intentionally does nothing. loadFrom passes it the options callback.
	 */
	final void ignore(Object value) {
	}

	private boolean inProgress;

	final boolean isInProgress() {
		return this.inProgress;
	}

	private void setInProgress(boolean value) {
		this.inProgress = value;
	}

	private LayoutTree layoutTree;

	public final LayoutTree getLayoutTree() {
		// Loads first, then creates the layout tree on first use. getActiveLayout,
		// findFirstParagraph and applyName all read through it.
		ensureLoaded();
		LayoutTree tree = this.layoutTree;
		if (tree != null) {
			return tree;
		}
	
		tree = new LayoutTree(this);
		this.layoutTree = tree;
		return tree;
	}

	private SaveOptions saveOptions;

	public final SaveOptions getSaveOptions() {
		return this.saveOptions;
	}

	public final void setSaveOptions(SaveOptions value) {
		this.saveOptions = value;
	}

	final com.aspose.messages.Amount createReference(com.aspose.tasks.private_.convert.TimeSpan date) {
		// Uses the WORK_FORMAT unit rather than the duration unit. A blank project sets
		// WORK_FORMAT to 2.
		return newDefaultReference(date.copy(), getAttribute(ProjectKeys.WORK_FORMAT.getKey()).byteValue());
	}

	final com.aspose.messages.Amount newDefaultReference(com.aspose.tasks.private_.convert.TimeSpan date, byte unit) {
		return new com.aspose.messages.Amount(this, date.copy(), unit);
	}

	final com.aspose.messages.Amount toDefaultRef(com.aspose.messages.Amount span) {
		// Re-creates the span with the work-format unit, keeping the time value.
		return createReference(span.getTimeSpan().copy());
	}

	final com.aspose.messages.Amount newEmptyRef() {
		// A zero-length Amount in the duration unit.
		return new com.aspose.messages.Amount(this, com.aspose.tasks.private_.convert.TimeSpan.ZERO.copy(), getAttribute(ProjectKeys.DURATION_FORMAT.getKey()).byteValue());
	}

	final com.aspose.messages.Amount newEmptyRefWithUnit() {
		// A zero-length Amount in the work unit.
		return new com.aspose.messages.Amount(this, com.aspose.tasks.private_.convert.TimeSpan.ZERO.copy(), getAttribute(ProjectKeys.WORK_FORMAT.getKey()).byteValue());
	}

	/**
	 * Registers a BoolProperty definition and default value for each flag key. All but three pass
	 * true as the second constructor argument.
	 */
	private void registerAttributeTypes() {
		attributeStore.register(ProjectKeys.SCHEDULE_FROM_START.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(true, true))); 
		attributeStore.register(ProjectKeys.ADMIN_PROJECT.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.HONOR_CONSTRAINTS.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.INSERTED_PROJECTS_LIKE_SUMMARY.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MULTIPLE_CRITICAL_PATHS.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.NEW_TASKS_EFFORT_DRIVEN.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.NEW_TASKS_ESTIMATED.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.SPLITS_IN_PROGRESS_TASKS.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.SPREAD_ACTUAL_COST.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.SPREAD_PERCENT_COMPLETE.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.TASK_UPDATES_RESOURCE.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.FISCAL_YEAR_START.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MOVE_COMPLETED_ENDS_BACK.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MOVE_REMAINING_STARTS_BACK.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MOVE_REMAINING_STARTS_FORWARD.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MOVE_COMPLETED_ENDS_FORWARD.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.AUTO_ADD_NEW_RESOURCES_AND_TASKS.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.MICROSOFT_PROJECT_SERVER_URL.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.AUTOLINK.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.ACTUALS_IN_SYNC.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.REMOVE_FILE_PROPERTIES.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
		attributeStore.register(ProjectKeys.ADMIN_CONTROLLED.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
	
		// These three definitions pass false as the second BoolProperty argument, unlike the rest.
		attributeStore.register(ProjectKeys.NEW_TASKS_ARE_MANUAL.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, false))); 
		attributeStore.register(ProjectKeys.UPDATE_MANUALLY_SCHEDULED_TASKS_WHEN_EDITING_LINKS.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, false))); 
		attributeStore.register(ProjectKeys.KEEP_TASK_ON_NEAREST_WORKING_TIME_WHEN_MADE_AUTO_SCHEDULED.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, false))); 
	
		attributeStore.register(ProjectKeys.PROJECT_EXTERNALLY_EDITED.getKey(), new PropertyDefinition(BoolProperty.class, new BoolProperty(false, true))); 
	}

	private void initDefaults() {
		// The calendar must be stored first, because the START_DATE step below queries it for
		// working time.
		Calendar2 defCal = getStyleSheet().add(ByteStringDecoder.decode(new byte[] {}));
		this.setAttribute(ProjectKeys.CALENDAR.getKey(), defCal); 
	
		{
			// Replaces the table from the main constructor and adds seven entries. The first and
			// last use the constructor, and codes 2 to 6 use ColorEntry.create.
			this.setColorTable(new ColorTable());
			getColorTable().add(new ColorEntry(1));
			getColorTable().add(ColorEntry.create(2));
			getColorTable().add(ColorEntry.create(3));
			getColorTable().add(ColorEntry.create(4));
			getColorTable().add(ColorEntry.create(5));
			getColorTable().add(ColorEntry.create(6));
			getColorTable().add(new ColorEntry(7));
		}
	
		this.setAttribute(ProjectKeys.DURATION_FORMAT.getKey(), (byte)4); 
		this.setAttribute(ProjectKeys.WORK_FORMAT.getKey(), (byte)2); 
	
		// Both default times come from today's date at 8 and 17 hours on the machine clock, so
		// they differ between days.
		this.writeDateAttribute(ProjectKeys.DEFAULT_START_TIME.getKey(), com.aspose.tasks.private_.convert.DateTicks.now().getDate().addHours(8.0).copy()); 
		this.writeDateAttribute(ProjectKeys.DEFAULT_FINISH_TIME.getKey(), com.aspose.tasks.private_.convert.DateTicks.now().getDate().addHours(17.0).copy()); 
	
		com.aspose.tasks.private_.convert.DateTicks defaultStart = com.aspose.tasks.private_.convert.DateTicks.now().getDate().addHours(8.0).copy();
	
		// Uses 8:00 today if the default calendar treats it as working time. Otherwise it uses the
		// calendar's next working time after that point.
		this.writeDateAttribute(ProjectKeys.START_DATE.getKey(), ( this.getAttribute(ProjectKeys.CALENDAR.getKey()).isWorkingTime(defaultStart.copy()) ? defaultStart : this.getAttribute(ProjectKeys.CALENDAR.getKey()).getNextWorkingTime(defaultStart.copy())).copy()); 
	
		// Finish equals start, so a new blank project spans zero time.
		this.writeDateAttribute(ProjectKeys.FINISH_DATE.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy()); 
		this.writeDateAttribute(ProjectKeys.CREATION_DATE.getKey(), com.aspose.tasks.private_.convert.DateTicks.now().copy()); 
	
		// These three values drive the spacing helpers: 480/60 = 8 hours per day, 2400/60 = 40 per
		// week, and 20 days per month.
		this.setAttribute(ProjectKeys.MINUTES_PER_DAY.getKey(), 480); 
		this.setAttribute(ProjectKeys.MINUTES_PER_WEEK.getKey(), 2400); 
		this.setAttribute(ProjectKeys.DAYS_PER_MONTH.getKey(), 20); 
	
		// The currency symbol and code come from the current region, so blank projects differ
		// between machines with different locales.
		com.aspose.tasks.private_.region.RegionInfo settings = com.aspose.tasks.private_.region.RegionInfo.getCurrent();
		this.setAttribute(ProjectKeys.CURRENCY_SYMBOL.getKey(), settings.getCurrencySymbol()); 
		this.setAttribute(ProjectKeys.CURRENCY_CODE.getKey(), settings.getIsoCurrencySymbol()); 
	
		// With 2 digits, formatLabel appends two pieces after the label.
		this.setAttribute(ProjectKeys.CURRENCY_DIGITS.getKey(), 2); 
	
		this.setAttribute(ProjectKeys.HONOR_CONSTRAINTS.getKey(), new BoolProperty(true)); 
	
		this.setAttribute(ProjectKeys.NAME.getKey(), ByteStringDecoder.decode(new byte[] {})); 
	}

	final void computeMaxDepth() {
		// A null root resets the allocator to 0. Otherwise, a deepest outline level of 3 resets it
		// to 4.
		if (getRootNode() == null) {
			idAllocator.reset(0);
		}
		else {
			int[] observedDepth = new int[1];
			countDepth(getRootNode(), observedDepth);
			int mostDeepLevel = observedDepth[0];
			idAllocator.reset(mostDeepLevel + 1);
		}
	}

	/**
	 * Stamps the root with the project name and sets all eight of its start and finish dates to
	 * START_DATE. It also gives the root a zero duration in unit 17 and marks it as an automatic
	 * summary. All of this runs inside a DocumentScope.
	 */
	final void initRootNode() {
		try (DocumentScope scope = new DocumentScope(this)) {
			{
				getRootNode().setOwner(this);
				getRootNode().setAttribute(TaskKeys.NAME.getKey(), (String) this.getAttribute(ProjectKeys.NAME.getKey()));
				getRootNode().setAttribute(TaskKeys.START.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.FINISH.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.MANUAL_START.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.MANUAL_FINISH.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
	
				getRootNode().setAttribute(TaskKeys.EARLY_START.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.EARLY_FINISH.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.LATE_START.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
				getRootNode().setAttribute(TaskKeys.LATE_FINISH.getKey(), this.getDateValue(ProjectKeys.START_DATE).copy());
	
				getRootNode().setAttribute(TaskKeys.IS_SUMMARY.getKey(), new BoolProperty(true));
				getRootNode().setAttribute(TaskKeys.IS_MANUAL.getKey(), new BoolProperty(false));
	
				getRootNode().setAttribute(TaskKeys.DURATION.getKey(), new com.aspose.messages.Amount(this, 0.0, (byte) 17));
				getRootNode().setAttribute(TaskKeys.DURATION_FORMAT.getKey(), (byte) 17);
	
				getRootNode().setAttribute(TaskKeys.CONSTRAINT_TYPE.getKey(), 0);
			}
		}
	}

	private boolean isLayoutMode() {
		// Format codes 3 through 9 count as layout mode. A null fileFormat, as in the first lines
		// of the main constructor, returns false.
		if (getFileFormat() == null) {
			return false;
		};
	
		int format = getFileFormat().getFormat();
		return format == 3 
		|| format == 4 
		|| format == 5 
		|| format == 6 
		|| format == 7 
		|| format == 8 
		|| format == 9;
	}

	/**
	 * Format codes 2 through 6 return true. Codes 3 to 6 are also layout mode, but 2 is not.
	 */
	final boolean isFixedLayout() {
		switch (getFileFormat().getFormat()) {
		case 2: 
		case 3: 
		case 4: 
		case 5: 
		case 6: 
			return true;
		default: 
			return false;
		}
	}

	/**
	 * A non-null password in the options replaces any stored password; a null one keeps it.
	 * ReaderSelector chooses between the alternate and standard reader. When the input is a
	 * ColorProfileFile, its name becomes the file name.
	 */
	private void loadFrom(com.aspose.tasks.private_.io.ColorProfile input, LoadOptions options) {
		com.aspose.tasks.private_.diagnostics.Logger2.assertTrue((options != null));
		ignore(options.getCallback());
	
		if (options.getPassword() != null) {
			setPassword(options.getPassword());
		}
	
		ProjectReader file = new ReaderSelector(this).useAlternate(input) ? new AlternateProjectReader(options) : new ProjectReader(options);
		com.aspose.tasks.private_.io.ColorProfileFile doc = ColorRounding.safeCast(input, com.aspose.tasks.private_.io.ColorProfileFile.class);
	
		if (doc != null) {
			setFileName(doc.getName());
		}
	
		// The read happens in mode 0, which attaches the mode-0 engine. The next setMode(1)
		// attaches a new mode-1 engine before extensions load.
		setMode(0); 
	
		file.read(input, this);
	
		setMode(1); 
		// Extensions read from the same input after the main reader has finished with it.
		getExtensions().load(input);
	
		// A non-empty template path is passed through TextConverter; null or empty values stay as
		// they are.
		if (!StringFormatter.isNullOrEmpty(this.getAttribute(ProjectKeys.TEMPLATE.getKey()))) {
			this.setAttribute(ProjectKeys.TEMPLATE.getKey(), com.aspose.tasks.private_.io.TextConverter.convert(this.getAttribute(ProjectKeys.TEMPLATE.getKey()))); 
		}
	}

	static AttributeWriter create(com.aspose.tasks.private_.io.ColorProfile doc) {
	
	
		// Builds a blank project with defaults but without extension setup, then loads over it.
		// Values the file does not supply keep their blank defaults.
		AttributeWriter project = new AttributeWriter(true, false);
		project.loadFrom(doc, new LoadOptions());
		return project;
	}

	/**
	 * Propagates changes for the given key, assigns field ids and then block ids, synchronizes
	 * fields, and checks consistency, in that order. writeTo runs it before each save.
	 */
	final void postProcess(long alteredTaskGuid) {
		new ChangePropagator(this).propagate(alteredTaskGuid);
		IdAssigner.assignFieldIds(this);
		IdAssigner.assignBlockIds(this);
		IdAssigner.syncFields(this);
		ConsistencyChecker.check(this);
	}

	/**
	 * Refreshes the project without recalculating all tasks.
	 */
	public final void refreshAll() {
		// Equivalent to refresh(false): the ProjectRefresher runs, but no task recalculation does.
		refresh(false);
	}

	/**
	 * Refreshes the project and, if requested, recalculates all tasks.
	 * @param recalculateAllTasks Whether all tasks are recalculated.
	 */
	public final void refresh(boolean recalculateAllTasks) {
		// The refresher always runs; TaskRecalculator runs after it only when requested.
		new ProjectRefresher(this).run();
	
		if (recalculateAllTasks) {
			new TaskRecalculator(this).run();
		}
	}

	/**
	 * Applies the resolved sections to each paragraph.
	 */
	public final void bindParagraphs() {
		// Each paragraph gets flags computed from its own items plus whatever the link resolver
		// returns for it.
		Iterator iterator = getParagraphs().iterator();
		try {
			while (iterator.hasNext()) {
				RecordSource node = (RecordSource) iterator.next();
				ProjectDateUtil.applyFlags(node, resolveChildren(node));
			}
		} finally {
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Removes sections that have no content.
	 */
	public final void removeEmptyFrames() {
		// A null or empty section collection returns without allocating anything.
		if (getSections() == null || getSections().size() == 0) {
			return;
		}
	
		com.aspose.tasks.private_.collections.ItemList emptyFrames = new com.aspose.tasks.private_.collections.ItemList < Integer 
		>();
	
		int index = -1;
		Iterator iterator = getSections().iterator();
		try {
			while (iterator.hasNext()) {
				index++;
				if (((Section) iterator.next()).getContent() == null) {
					// Each recorded index is shifted down by the number of empty sections found
					// before it. For example, empty sections at 1 and 3 are recorded as 1 and 2,
					// their positions once the earlier ones are gone.
					emptyFrames.addItem(index - emptyFrames.size());
				}
			}
		} finally {
			if (ColorRounding.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	
		if (emptyFrames.size() > 0) {
			getSections().removeAtIndices(emptyFrames);
		}
	}

	private void notifyChanged() {
		// The normalizer must be attached to this document before normalizeDocument runs.
		DateNormalizer normalizer = new DateNormalizer();
		normalizer.attach(this);
		normalizer.normalizeDocument();
	}

	/**
	 * Saves the project to an output stream in the specified format.
	 * @param stream The output stream.
	 * @param saveFormat The format to save the file in.
	 */
	public void save(OutputStream stream, int saveFormat) {
		// The adapter calls the write callback from execute(), which passes a wrapped output to
		// writeTo with the chosen format.
		new com.aspose.tasks.private_.streams.OutputStreamAdapter(stream) {
			@Override
			protected void write(com.aspose.tasks.private_.io.ColorProfile output) {
				AttributeWriter.this.writeTo(output, saveFormat);
			}
		}.execute();
	}

	void writeTo(com.aspose.tasks.private_.io.ColorProfile output, int saveFormat) {
		// postProcess runs before writing, with the key SaveFormatMapper derives from the save
		// format, so ids and consistency checks are current in the saved output.
		this.postProcess(SaveFormatMapper.map(saveFormat));
		writer.save(output, saveFormat);
	}

	public final List < TaskNode 
	> collectTasks() {
		// Collects tasks by walking from the root at depth 0 and returns the visitor's list.
		TaskListCollector visitor = new TaskListCollector();
		TreeWalker.walk(getRootNode(), visitor, 0);
	
		return visitor.getTasks();
	}

	/**
	 * Sets a specified attribute value.
	 * @param key The key of the attribute.
	 * @param value The value of the attribute.
	 */
	@Override
	public final <T> void setAttribute(PropertyKey < T, Byte 
	> key, T value) {
		PropertyKeyRef keyRef = key.getRef();
		// toStored converts the value to its stored form before routing, which mirrors fromStored
		// in getAttribute.
		writeAttribute(keyRef, keyRef.toStored(value));
	}
	
	/**
	 * Routes a write: id 0 goes to the view options as an unboxed boolean, and an active engine
	 * with a writable accessor receives the value. Anything else goes to the store. For example, a
	 * key with no calculated setter is stored directly even when the engine is active.
	 */
	@Override
	final < T > void writeAttribute(PropertyKeyRef < T, Byte,?
	> keyRef, T value) {
		if (keyRef.getPropertyId().byteValue() == 0) { 
			getViewOptions().setEnabled(ColorRounding.unbox(value, boolean.class).booleanValue());
			return;
		}
	
		if (hasCalcEngine()) {
			CalculatedSetter cm = (CalculatedSetter) CalculatedProperties.findWritable(keyRef.getPropertyId().byteValue());
			if (cm != null) {
				cm.getAccessor().set(this, value);
			}
			else{
				attributeStore.set(keyRef.getStoreKey(), value);
			}
		}
		else{
			attributeStore.set(keyRef.getStoreKey(), value);
		}
	}

	/**
	 * Sets a specified date attribute value.
	 * @param key The key of the attribute.
	 * @param value The value of the attribute.
	 */
	public final void setDateAttribute(PropertyKey < Date, Byte 
	> key, Date value) {
		// Converts the Java Date to DateTicks, then takes the same normalized path as internal
		// date writes.
		writeDateAttribute(key, com.aspose.tasks.private_.convert.DateTicks.fromDate(value));
	}

	final void applyName(String name) {
		if (name == null) {
			// A null name is rejected before any state changes.
			throw new com.aspose.tasks.exceptions.ArgumentNullException3(ByteStringDecoder.decode(new byte[] {}));
		};
	
		if (isLayoutMode()) {
			PageSetup2 candidate = null;
			Iterator iterator = getLayoutTree().iterator();
			try {
				// The loop does not stop at a match. If two layouts share the name, the later one
				// becomes active.
				while (iterator.hasNext()) {
					PageSetup2 node = (PageSetup2) iterator.next();
					if (StringFormatter.areEqual(name, node.getName())) {
						candidate = node;
					}
				}
			} finally {
				if (ColorRounding.isInstance(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
	
			if (candidate != null) {
				this.activeLayout = candidate;
			}
		}
	
		// The base name is stored even when no layout matched or the project is not in layout
		// mode.
		this.baseName = name;
	}

	void writeDateAttribute(PropertyKey < Date, Byte 
	> key, com.aspose.tasks.private_.convert.DateTicks value) {
		// The date is normalized before both the calculated setter and the store see it. This path
		// never checks property id 0.
		com.aspose.tasks.private_.convert.DateTicks sanitized = DurationNormalizer.normalize(value.copy()).copy();
		if (hasCalcEngine()) {
			CalculatedSetter cm = (CalculatedSetter) CalculatedProperties.findWritable(key.getId().byteValue());
			if (cm != null) {
				cm.getAccessor().set(this, sanitized.copy());
				return;
			}
		}
	
		attributeStore.set(key.getSlot(), sanitized);
	}

	final CalcEngine ensureCalcEngine() {
		CalcEngine result = getCalcEngine();
		// Attaches a DefaultCalcEngine only when the current engine is not one. The returned value
		// is the engine read before any replacement.
		if (!ColorRounding.isInstance(result, DefaultCalcEngine.class)) {
			this.attachCalcEngine(new DefaultCalcEngine());
		}
	
		return result;
	}

}
