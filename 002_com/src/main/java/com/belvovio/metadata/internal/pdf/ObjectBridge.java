/*
 * Exposes a set of static entry points through which callers reach package-level PDF operations:
 * content lists and operators, fonts and resources, pages, form fields, XMP values and content
 * writers. Most members forward a single call to a document, page, writer or helper. Several
 * members first cast a PdfDocument (or the document or owner behind another object) to AngleRange,
 * so those calls expect that concrete type. The only shared state is a logger and one default
 * handler instance. A few methods do more than forward: renderElement builds and registers an
 * input frame, setPropertyValue creates a recorder lazily, and setFontDescriptors checks for a
 * font manager before replacing.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.annotations.Annotation;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.pdf.internal.buffers.BufferInfo;
import com.belvovio.metadata.internal.pdf.internal.cache.ResourceCache;
import com.belvovio.metadata.internal.pdf.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.pdf.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.ParameterizedCommand;
import com.belvovio.metadata.internal.pdf.internal.css.CssStyleBuilder;
import com.belvovio.metadata.internal.pdf.internal.diagnostics.ContentTrace;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.drawing.Bounds;
import com.belvovio.metadata.internal.pdf.internal.drawing.Selector;
import com.belvovio.metadata.internal.pdf.internal.events.Listener;
import com.belvovio.metadata.internal.pdf.internal.fontdata.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontBase;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontDescriptor;
import com.belvovio.metadata.internal.pdf.internal.fonts.FontSource;
import com.belvovio.metadata.internal.pdf.internal.graphics.ByteSource;
import com.belvovio.metadata.internal.pdf.internal.graphics.ColorBuilder;
import com.belvovio.metadata.internal.pdf.internal.graphics.Key;
import com.belvovio.metadata.internal.pdf.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.pdf.internal.mapping.Mapper;
import com.belvovio.metadata.internal.pdf.internal.mapping.SlideMaster;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.NamedEntry;
import com.belvovio.metadata.internal.pdf.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.pdf.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.objects.EvalContext2;
import com.belvovio.metadata.internal.pdf.internal.objects.FilterArray;
import com.belvovio.metadata.internal.pdf.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.regions.Region;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.storage.CacheEntry;
import com.belvovio.metadata.internal.pdf.internal.text.Fragment;
import com.belvovio.metadata.internal.pdf.internal.xml.FieldValue;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlElement;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlName;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNode;
import com.belvovio.metadata.internal.pdf.operators.GlyphOperator;
import com.belvovio.metadata.internal.pdf.operators.TextOperator;

import java.util.logging.Logger;

/**
 * Stateless gateway class: apart from the two static fields, each method works only on its
 * arguments, so calls can be made in any order the targets themselves allow.
 */
public class ObjectBridge {
    /**
     * Class-wide logger, obtained once from LogFactory under this class's fully qualified name.
     */
    private static final Logger logger = LogFactory.getLogger(ObjectBridge.class.getName());
    /**
     * One DefaultHandler created at class load and held through its BaseHandler type, so every use
     * of this field shares the same instance.
     */
    private static final Holder.BaseHandler defaultHandler = new Holder.DefaultHandler();

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private ObjectBridge() {}

    /**
     * Builds a content list from the dictionary alone; the overload that also takes a
     * DictionaryBase passes that owner to the ContentList constructor as well.
     */
    public static ContentList createContentList(PdfDictionary dictionary) {
        return new ContentList(dictionary);
    }

    /**
     * Wraps the given FontBase in a new AcroForm; createFont builds the same type from a
     * dictionary and a BaseFont instead.
     */
    public static AcroForm createFontBase(FontBase fontBase) {
        return new AcroForm(fontBase);
    }

    /**
     * Creates an input frame for the element's area on the page and hands it to the document's
     * input renderer under that page's number. The element argument itself is not passed to the
     * frame or the renderer.
     */
    public static void renderElement(Page page, Rectangle2 bounds, boolean useCss, HTMLInputElement element, PdfDocument doc) {
        InputRendering.Frame frame = new InputRendering.Frame(page, bounds);
        // Only in CSS mode does the frame get a style handler, a border width of 1 and a fill
        // taken from the default ColorBuilder value; otherwise it keeps whatever defaults the
        // Frame constructor sets.
        if (useCss) {
            frame.setStyleHandler(new StyleHandler(frame));
            frame.getBorder().setWidth(1);
            frame.getFill().setColor(ColorBuilder.getDefault().getValue());
        }
        // Registration comes after configuration, so the renderer receives a frame whose style,
        // border and fill are already set.
        doc.getInputRenderer().add(frame, page.getNumber());
    }

    /**
     * Casts the document to AngleRange; a document of any other type fails here with
     * ClassCastException, as do the other AngleRange casts in this class.
     */
    public static boolean isCompressed(PdfDocument document) {
        return ((AngleRange) document).isCompressed();
    }

    public static boolean isOptimized(PdfDocument document) {
        return ((AngleRange) document).isOptimized();
    }

    /**
     * Runs the action synchronously on the caller's thread through execute(); any exception it
     * throws reaches the caller.
     */
    public static void runAction(PendingAction action) {
        action.execute();
    }

    /**
     * Same result as getOperatorsOf: both return whatever list.getOperators() returns.
     */
    public static GenericList<ContentOperator> getOperators(ContentList list) {
        return list.getOperators();
    }

    /**
     * Resolves the owning document from the resource dictionary and asks its font manager to swap
     * oldFont for newFont within the given dictionary. Unlike setFontDescriptors, no null check is
     * made on the font manager here.
     */
    public static void applyFormat(ResourceDict resourceDict, BaseFont oldFont, BaseFont newFont, DictionaryBase dictionary) {
        ((AngleRange) resourceDict.getDocument()).getFontManager().replaceFont(oldFont, newFont, dictionary);
    }

    /**
     * Owner-aware variant: the owner passed here is the kind of value getContentOwner reads back
     * through getOwner().
     */
    public static ContentList createContentList(DictionaryBase owner, PdfDictionary dictionary) {
        return new ContentList(owner, dictionary);
    }

    public static void setPageFlag(PageContext context, boolean flag) {
        context.setFlag(flag);
    }

    /**
     * Returns the same value as getTypeOf, since both call resourceDict.getContext().
     */
    public static EvalContext2 getRootOf(ResourceDict resourceDict) {
        return resourceDict.getContext();
    }

    public static void setIndex(Page page, int index) {
        page.setIndex(index);
    }

    public static void setPageTitle(Page page, String title) {
        page.setTitle(title);
    }

    public static void writeToStream(Page page, Stream stream, Rectangle2 bounds) {
        page.write(stream, bounds);
    }

    public static EvalContext2 getRoot(Root root) {
        return root.getContext();
    }

    public static void setPageContent(PageContext context, Page page) {
        context.setPage(page);
    }

    /**
     * Reads the cacheEntry field of the AngleRange directly instead of going through a method.
     */
    public static CacheEntry getCache(PdfDocument document) {
        return ((AngleRange) document).cacheEntry;
    }

    public static XmpValue createXmpValue(XmlNode node) {
        return new XmpValue(node);
    }

    public static GlyphOperator createGlyphOperator(String text) {
        return new GlyphOperator(text);
    }

    public static ResourceDict createResource(PdfDocument document, ResourceCache cache) {
        return ResourceDict.create(document, cache);
    }

    /**
     * Assigns the annotation only when obj is an AnnotationHolder; for any other type the call
     * does nothing and reports nothing.
     */
    public static void setAnnotation(Object obj, Annotation annotation) {
        if (CastHelper.isInstance(obj, AnnotationHolder.class)) {
            CastHelper.cast(obj, AnnotationHolder.class).setAnnotation(annotation);
        }
    }

    /**
     * Mirrors setAnnotation: a non-holder yields null, so callers cannot tell a non-holder from a
     * holder whose annotation is null.
     */
    public static Annotation getAnnotation(Object obj) {
        if (CastHelper.isInstance(obj, AnnotationHolder.class)) {
            return CastHelper.cast(obj, AnnotationHolder.class).getAnnotation();
        }
        return null;
    }

    public static XmpValue createXmpValue(String text, boolean flag) {
        return new XmpValue(text, flag);
    }

    public static ResourceDict getResourceFrom(ResourceSource source) {
        return ResourceDict.fromSource(source);
    }

    /**
     * Reports readiness of the owning document, not the resource dictionary's own ready field,
     * which setReady and setReadyAndGet write.
     */
    public static boolean isPageReady(ResourceDict resourceDict) {
        return ((AngleRange) resourceDict.getDocument()).isReady();
    }

    public static Selector getSelector(PdfDocument document) {
        return ((AngleRange) document).getSelector();
    }

    public static Page getPageOf(AcroFormField field) {
        return field.getPage();
    }

    public static ResourceDict getResourceOf(Page page) {
        return ResourceDict.fromPage(page);
    }

    public static ColorValue getLayout(TextFormat format) {
        return format.getColor();
    }

    public static void setLayout(TextFormat format, ColorValue color) {
        format.setColor(color);
    }

    public static FontOperator getFontOf(TextPortion portion) {
        return portion.getFont();
    }

    /**
     * Answers through ContentWriter's static containsByte, so no writer instance is needed.
     */
    public static boolean isByteSet(ByteSource source, byte value) {
        return ContentWriter.containsByte(source, value);
    }

    public static AcroForm createFont(DictionaryBase dictionary, BaseFont font) {
        return new AcroForm(dictionary, font);
    }

    public static void resetState(Page page) {
        page.reset();
    }

    /**
     * Page-based overload of renderWith; the other overload forwards path coordinates to drawPath
     * instead of rendering a page.
     */
    public static void renderWith(Renderer renderer, Page page, Rectangle2 bounds) {
        renderer.render(page, bounds);
    }

    /**
     * The two arrays, the two doubles and the flag reach drawPath unchanged and in the same order.
     */
    public static void renderWith(Renderer renderer, double[] dArray, double[] dArray2, double d, double d2, boolean flag) {
        renderer.drawPath(dArray, dArray2, d, d2, flag);
    }

    /**
     * Same delegation as openStreamImpl: both call WriterFactory.openSource with the same two
     * arguments.
     */
    public static FontSubsetInfo openReader(ByteSource source, DictionaryBase dictionary) {
        return WriterFactory.openSource(source, dictionary);
    }

    public static WriterFactory createWriter(ResourceDict resourceDict, EvalContext2 type) {
        return new WriterFactory(resourceDict, type);
    }

    // The extension argument is ignored; borders are always drawn with 0.
    public static void drawCellBorders(Band frameParent, Position framePos, Position pos, GenericList<ContentOperator> operators, int extend) {
        TableLayout.drawCellBorders(frameParent, framePos, pos, operators, 0);
    }

    // The alignment and flag arguments are ignored; fixed values are passed instead.
    public static LineFragment buildLine(TextBlock textBlock, Rectangle2 lineRect, Page page, boolean expanded, HorizontalAlign hAlign, VerticalAlign vAlign, boolean lastLine) {
        return BlockFlowLayout.buildLine(textBlock, lineRect, page, true, HorizontalAlign.Center, VerticalAlign.Center, true);
    }

    public static FontSubsetInfo openStreamImpl(ByteSource source, DictionaryBase dictionary) {
        return WriterFactory.openSource(source, dictionary);
    }

    /**
     * Read-side counterpart of openWriter: both take a stream, a size and a dictionary, but this
     * one calls openStream and the other calls openStreamForWrite.
     */
    public static FontSubsetInfo openReader(Stream stream, int size, DictionaryBase dictionary) {
        return WriterFactory.openStream(stream, size, dictionary);
    }

    /**
     * Static readiness check on AngleRange itself, answered without any document instance.
     */
    public static boolean isRuntimeReady() {
        return AngleRange.isRuntimeReady();
    }

    public static PdfDocument getDocument(ResourceDict resourceDict) {
        return resourceDict.getDocument();
    }

    /**
     * The tolerance is passed through to Rectangle2.contains without being checked or scaled here.
     */
    public static boolean containsWithin(Rectangle2 r1, Rectangle2 r2, int tolerance) {
        return r1.contains(r2, tolerance);
    }

    /**
     * The mode value goes unchanged to TableMerger.matches, which decides how the two contexts are
     * compared.
     */
    public static boolean contextsMatch(EvalContext2 first, EvalContext2 second, int mode) {
        return TableMerger.matches(first, second, mode);
    }

    public static FontSubsetInfo openWriter(Stream stream, int size, DictionaryBase dictionary) {
        return WriterFactory.openStreamForWrite(stream, size, dictionary);
    }

    public static ContentWriter createContentWriter(FontSubsetInfo info, WriterFactory factory) {
        return new ContentWriter(info, factory);
    }

    /**
     * Queries the flag through DepthTracker's static hasFlag; setFlag for AngleRange writes
     * through the same helper class.
     */
    public static boolean hasFlag(AngleRange doc, int flag) {
        return DepthTracker.hasFlag(doc, flag);
    }

    /**
     * Two Cursor factories: this one starts from a resource cache, the other from a document cast
     * to AngleRange.
     */
    public static Cursor createCursor(ResourceCache cache) {
        return new Cursor(cache);
    }

    public static Cursor createCursor(PdfDocument document) {
        return new Cursor((AngleRange) document);
    }

    /**
     * Looks the name up through XmlBinding's static registry; resolveParentElement does the same
     * lookup for the parent element.
     */
    public static XmlElement resolveElement(XmlName name) {
        return XmlBinding.resolveElement(name);
    }

    public static XmlElement resolveParentElement(XmlName name) {
        return XmlBinding.resolveParentElement(name);
    }

    /**
     * Registers the binding for the node through XmlBinding's static register; getBindings reads
     * the bindings for a node back as a map keyed by string.
     */
    public static void registerBinding(XmlNode node, XmlBinding binding) {
        XmlBinding.register(node, binding);
    }

    public static KeyedMap<String, XmlBinding> getBindings(XmlNode node) {
        return XmlBinding.getBindings(node);
    }

    /**
     * Sets the element on one binding instance, unlike registerBinding, which works through
     * XmlBinding's static methods.
     */
    public static void setBindingElement(XmlBinding binding, XmlName name, XmlElement element) {
        binding.setElement(name, element);
    }

    public static XmlElement getBindingElement(XmlBinding binding, XmlName name) {
        return binding.getElement(name);
    }

    public static void setFlag(AngleRange doc, int flag) {
        DepthTracker.setFlag(doc, flag);
    }

    /**
     * The replacement runs only when the region's owner, cast to AngleRange, has a font manager;
     * with none, the call returns without doing anything.
     */
    public static void setFontDescriptors(Region region, FontDescriptor oldDescriptor, FontDescriptor newDescriptor) {
        if (((AngleRange) region.getOwner()).getFontManager() != null) {
            ((AngleRange) region.getOwner()).getFontManager().replaceDescriptor(oldDescriptor, newDescriptor);
        }
    }

    public static void setSegmentIndex(TextPortion portion, int value) {
        portion.setSegmentIndex(value);
    }

    public static void setMarkedContentId(TableLayout layout, int value) {
        layout.setMarkedContentId(value);
    }

    public static void setSegmentText(TextPortion portion, String text) {
        portion.setSegmentText(text);
    }

    public static void setMarkedContentTag(TableLayout layout, String tag) {
        layout.setMarkedContentTag(tag);
    }

    /**
     * Follows the builder's context to its view and document, then records the property name on
     * the document only when the document has a global scope. The flags array is not read.
     */
    public static void setPropertyValue(CssStyleBuilder builder, String name, boolean[] flags) {
        AngleRange doc = (AngleRange) builder.getContext().getView().getDocument();
        AngleRange.GlobalScope scope = doc.getGlobalScope();
        // With no global scope nothing is recorded and no recorder is created, so a later call
        // made once a scope exists starts a fresh recorder.
        if (scope != null) {
            // The recorder is created on first use and kept on the document.
            AngleRange.PropertyRecorder recorder = doc.propertyRecorder;
            // The scope is used only when the recorder is first built; later calls reuse the
            // stored recorder whatever getGlobalScope returns at that moment.
            if (recorder == null) {
                doc.propertyRecorder = new AngleRange.PropertyRecorder(scope);
                recorder = doc.propertyRecorder;
            }
            recorder.record(name);
        }
    }

    public static EvalContext2 getCursorValue(Cursor cursor) {
        return cursor.getContext();
    }

    public static boolean isVisible(ShapeStyle style) {
        return style.isVisible();
    }

    public static void setFlag(FlagHolder holder, boolean flag) {
        holder.setFlag(flag);
    }

    /**
     * Delegates to TextNormalizer.normalize; the result is whatever that helper returns.
     */
    public static String normalizeName(String name) {
        return TextNormalizer.normalize(name);
    }

    public static EvalContext2 getSessionContext(PdfDocument document) {
        return Session.getContext(document);
    }

    /**
     * Passes all seven values to factory.writeEntry unchanged and in order, and returns the
     * PdfReference it produces.
     */
    public static PdfReference writeEntry(WriterFactory factory, int i, Stream stream, int i2, boolean flag, int i3, byte value, boolean flag2) {
        return factory.writeEntry(i, stream, i2, flag, i3, value, flag2);
    }

    public static ContentOperator getOperatorFor(Command command) {
        return ContentOperator.fromCommand(command);
    }

    /**
     * Writes the operator's contentList field directly; getListOf reads the same field, so the two
     * form a get/set pair without any checks.
     */
    public static void setContentList(ContentOperator operator, ContentList contentList) {
        operator.contentList = contentList;
    }

    /**
     * Same call as getOutputOf: both return writer.getReference().
     */
    public static PdfReference getPipe(ContentWriter writer) {
        return writer.getReference();
    }

    public static boolean hasData(ContentWriter writer) {
        return writer.hasData();
    }

    public static void writeStream(ContentWriter writer, Stream stream, int offset) {
        writer.writeTo(stream, offset);
    }

    /**
     * Builds an operator at an explicit index; createOperator(Command) is the same call with index
     * -1.
     */
    public static ContentOperator createOperatorAt(int index, Command command) {
        return ContentOperator.fromCommandAt(index, command);
    }

    /**
     * Index -1 is passed on to fromCommandAt; how that value is treated is decided there.
     */
    public static ContentOperator createOperator(Command command) {
        return ContentOperator.fromCommandAt(-1, command);
    }

    public static PathOperator createPathOperator(FilterArray filters, Key key1, Key key2) {
        return new PathOperator(filters, key1, key2);
    }

    public static OperatorList createOperatorList(GenericList<ContentOperator> operators) {
        return new OperatorList(operators);
    }

    /**
     * Returns value.intValue() unchanged.
     */
    public static int getIntValue(FontFamily.Value value) {
        return value.intValue();
    }

    public static TextOperator createTextOperator(String text) {
        return new TextOperator(text);
    }

    public static PdfDocument getDocumentOf(FieldNode field) {
        return field.getDocument();
    }

    public static boolean isPreserveSpaces(ShapeStyle style) {
        return style.isPreserveSpaces();
    }

    public static FontSettings.LineStyle getLineStyle(ShapeStyle style) {
        return style.getLineStyle();
    }

    public static int getMarkedContentId(TableLayout layout) {
        return layout.getMarkedContentId();
    }

    public static void initialize(ResourceDict resourceDict) {
        resourceDict.initialize();
    }

    /**
     * Maps a long to a section index through SectionList's static getSectionIndex.
     */
    public static int getSectionIndex(long value) {
        return SectionList.getSectionIndex(value);
    }

    public static void setPageNumber(PageContext context, int value) {
        context.setPageNumber(value);
    }

    public static int getSize(ByteSource source) {
        return ContentWriter.getSize(source);
    }

    public static PdfReference getOutputOf(ContentWriter writer) {
        return writer.getReference();
    }

    public static XmpValue createXmpValue(NamedEntry<String, XmpValue>[] array) {
        return new XmpValue(array);
    }

    public static EvalContext2 getTypeOf(ResourceDict resourceDict) {
        return resourceDict.getContext();
    }

    /**
     * Fixed value: it does not depend on any argument, document or state, so every caller gets
     * 250.
     */
    public static int getMaxDepth() {
        return 250;
    }

    public static ContentOperator createOperator(int index, ParameterizedCommand command) {
        return ContentOperator.fromParameterizedCommand(index, command);
    }

    public static void closeStream(ClosableBuffer buffer) {
        buffer.close();
    }

    /**
     * Writes the resource dictionary's ready field directly, bypassing any setter logic.
     */
    public static void setReady(ResourceDict resourceDict, boolean b) {
        resourceDict.ready = b;
    }

    /**
     * The flag is a static field on ID3V2Header, so one call changes strict mode for every user in
     * the running process.
     */
    public static void setStrictMode(boolean b) {
        ID3V2Header.strictMode = b;
    }

    /**
     * Reads the fontMap field of the given AngleRange directly.
     */
    public static FontNameMap<String, FontFamily> getFontMap(AngleRange doc) {
        return doc.fontMap;
    }

    /**
     * Sets the tracker's depth.
     */
    public static void setDepth(DepthTracker tracker, int value) {
        tracker.setDepth(value);
    }

    public static EvalContext2 getRootOf(ContextSource source) {
        return source.getContext();
    }

    public static void close(Session session) {
        session.close();
    }

    /**
     * Writes through setDepth as well, so setCount(t, n) and setDepth(t, n) leave the tracker in
     * the same state.
     */
    public static void setCount(DepthTracker tracker, int i) {
        tracker.setDepth(i);
    }

    public static void appendFragment(Placer placer, ColumnRef column) {
        placer.append(column);
    }

    /**
     * The second field is cast to PageContext before copyTo, so it must be a PageContext instance
     * or the cast throws ClassCastException.
     */
    public static void copyNodeTo(AcroFormField field, AcroFormField page) {
        field.copyTo((PageContext) page);
    }

    /**
     * Same as getOperators; both return list.getOperators().
     */
    public static GenericList<ContentOperator> getOperatorsOf(ContentList list) {
        return list.getOperators();
    }

    public static FieldState getFieldState(AcroFormField field) {
        return field.getState();
    }

    /**
     * toColor and fromColor convert in opposite directions between FontSource and ColorValue
     * through ColorValue's static helpers.
     */
    public static ColorValue toColor(FontSource source) {
        return ColorValue.fromSource(source);
    }

    public static FontSource fromColor(ColorValue color) {
        return ColorValue.toSource(color);
    }

    /**
     * Same lookup as getMasterOf: both call resourceDict.findMaster(name).
     */
    public static SlideMaster findMaster(ResourceDict resourceDict, String name) {
        return resourceDict.findMaster(name);
    }

    public static Vector getTranslationRaw(TextFormat format) {
        return format.getTranslation();
    }

    public static void setChildren(Container container, GenericList<Container> children) {
        container.setChildren(children);
    }

    public static ResourceDict createResourceFrom(Mapper mapper) {
        return ResourceDict.fromMapper(mapper);
    }

    public static Rectangle2 getBounds(Bounded bounded) {
        return bounded.getBounds();
    }

    public static int getLength(ContentWriter writer) {
        return writer.getLength();
    }

    public static String[] getNames(ContentWriter writer) {
        return writer.getNames();
    }

    public static ColorValue toNegative(ColorValue color) {
        return ColorValue.negate(color);
    }

    public static void prepareContent(Page page) {
        page.prepare();
    }

    public static Rectangle2 fromBounds(Bounds bounds) {
        return Rectangle2.fromBounds(bounds);
    }

    /**
     * Overload taking two subset infos; it forwards them to mergeSubsets, while the other
     * mergeRange calls mergeRegion.
     */
    public static void mergeRange(TableMerger merger, FontSubsetInfo range1, FontSubsetInfo range2) {
        merger.mergeSubsets(range1, range2);
    }

    /**
     * Passes the region, both integers and the reference to mergeRegion in the order received.
     */
    public static void mergeRange(TableMerger merger, Region scope, int i, int j, PdfReference view) {
        merger.mergeRegion(scope, i, j, view);
    }

    public static boolean isGroupNode(GroupNode node) {
        return node.isGroup();
    }

    public static void writeChunk(WriterFactory factory, ResourceStream stream, int i) {
        factory.writeChunk(stream, i);
    }

    /**
     * Stores b in the ready field and returns that same argument, so the result is always the
     * value just written.
     */
    public static boolean setReadyAndGet(ResourceDict resourceDict, boolean b) {
        resourceDict.ready = b;
        return b;
    }

    public static Rectangle2 getPageRect(Page page) {
        return page.getRect();
    }

    /**
     * Returns the list's trace field directly.
     */
    public static ContentTrace getTrace(ContentList list) {
        return list.trace;
    }

    public static ContentList getListOf(ContentOperator operator) {
        return operator.contentList;
    }

    public static BufferInfo getDescriptor(ContentWriter writer) {
        return writer.getBufferInfo();
    }

    public static SlideMaster getMasterOf(ResourceDict resourceDict, String name) {
        return resourceDict.findMaster(name);
    }

    public static DepthEntry[] getEntries(DepthTracker tracker) {
        return tracker.getEntries();
    }

    public static FieldValue getFieldOf(FieldNode field) {
        return field.getValue();
    }

    public static PdfDocument getOwnerOf(FieldNode field) {
        return field.getDocument();
    }

    public static boolean isReadOnly(FieldNode field) {
        return field.isReadOnly();
    }

    public static void setField(FieldNode field, FieldValue value, PdfDocument document, boolean flag) {
        field.setValue(value, document, flag);
    }

    /**
     * Reads the required field directly, while isRequiredFlag asks hasRequiredFlag(); the two are
     * separate sources and are not cross-checked here.
     */
    public static boolean isRequired(FieldNode field) {
        return field.required;
    }

    public static void setModified(ContentList list, boolean modified) {
        list.setModified(modified);
    }

    public static boolean isModified(ContentList list) {
        return list.isModified();
    }

    /**
     * Installs the listener on the document cast to AngleRange.
     */
    public static void setListener(PdfDocument document, Listener listener) {
        ((AngleRange) document).setListener(listener);
    }

    public static double getFontSizeValue(TextFormat format) {
        return format.getFontSize();
    }

    /**
     * Same call as getLocationOf: both return resourceDict.getCache().
     */
    public static ResourceCache getLocation(ResourceDict resourceDict) {
        return resourceDict.getCache();
    }

    /**
     * Returns the map of AcroForm values keyed by string that cursor.getForms() supplies.
     */
    public static KeyedMap<String, AcroForm> getFontTable(Cursor cursor) {
        return cursor.getForms();
    }

    public static boolean isRequiredFlag(FieldNode field) {
        return field.hasRequiredFlag();
    }

    public static boolean isCalculated(FieldNode field) {
        return field.isCalculated();
    }

    public static boolean isHiddenFlag(FieldNode field) {
        return field.isHidden();
    }

    public static boolean isAvailable(Availability availability) {
        return availability.isAvailable();
    }

    public static boolean isSigned(PdfDocument document) {
        return ((AngleRange) document).isSigned();
    }

    public static void flushBuffer(Session session) {
        session.flush();
    }

    public static void setValue(Cursor cursor, String value) {
        cursor.setValue(value);
    }

    public static void finishRender(Page page) {
        page.finish();
    }

    /**
     * Hands the reference to the AngleRange's setReference.
     */
    public static void setOperator(PdfDocument document, PdfReference reference) {
        ((AngleRange) document).setReference(reference);
    }

    public static ResourceCache getLocationOf(ResourceDict resourceDict) {
        return resourceDict.getCache();
    }

    public static ByteSource getSource(ContentWriter writer, boolean flag) {
        return writer.getSource(flag);
    }

    public static void copyPage(Page page, Page page2) {
        PageCopier.copy(page, page2);
    }

    /**
     * Builds a new NameMap from the page on each call and then matches the two name lists against
     * it.
     */
    public static boolean matchesNames(Page page, GenericList<FontOperator> fontResNames, GenericList<FontReference>[] obfNameFontRes) {
        return new NameMap(page).matches(fontResNames, obfNameFontRes);
    }

    public static void setFieldName(FieldNode field, String name) {
        field.setName(name);
    }

    public static DictionaryBase getContentOwner(ContentList contentList) {
        return contentList.getOwner();
    }

    public static void addOperator(ContentOperator operator, Command command) {
        operator.addCommand(command);
    }

    public static boolean isFontSettingsValid(FontSettings settings) {
        return settings.isValid();
    }

    public static void registerFont(String name) {
        FontRegistry.register(name);
    }

    public static void refreshWidgets(PageContext context) {
        context.refreshWidgets();
    }

    public static Fragment toLayoutComponent(Vector v) {
        return TextFormat.toFragment(v);
    }

    public static void setLevel(Bounded bounded, int i) {
        bounded.setLevel(i);
    }

    public static DateTime getDateValue(XmpValue value) {
        return value.getDateTime();
    }

    public static XmpField[] getChildren(XmpValue value) {
        return value.getFields();
    }

    public static XmpField getChild(XmpValue value) {
        return value.getField();
    }

    public static boolean isLocalized(PdfDocument document) {
        return ((AngleRange) document).isLocalized();
    }

    /**
     * The appender is handed to the writer together with the target stream.
     */
    public static void appendTo(ContentWriter writer, ResourceStream stream, ContentAppender appender) {
        writer.append(stream, appender);
    }

    /**
     * Overload chosen at compile time by the static type of value: an XmpValue held in an Object
     * variable reaches the Object overload instead of this one.
     */
    public static XmpField createXmpField(String prefixName, String fieldName, String namespaceName, XmpValue value) {
        return new XmpField(prefixName, fieldName, namespaceName, value);
    }

    /**
     * Array form: the constructor receives the whole XmpValue array.
     */
    public static XmpField createXmpField(String prefixName, String fieldName, String namespaceName, XmpValue[] value) {
        return new XmpField(prefixName, fieldName, namespaceName, value);
    }

    /**
     * Catch-all overload used whenever the argument's static type matches none of the more
     * specific ones.
     */
    public static XmpField createXmpField(String prefixName, String fieldName, String namespaceName, Object value) {
        return new XmpField(prefixName, fieldName, namespaceName, value);
    }

    /**
     * Nested form: the value is an array of child XmpField objects.
     */
    public static XmpField createXmpField(String prefixName, String fieldName, String namespaceName, XmpField[] value) {
        return new XmpField(prefixName, fieldName, namespaceName, value);
    }

    /**
     * Builds a field from an existing field and a new value.
     */
    public static XmpField createXmpFieldFrom(XmpField field, XmpValue value) {
        return new XmpField(field, value);
    }

    /**
     * Object-typed counterpart of createXmpFieldFrom; as with createXmpField, the static type of
     * value picks the overload.
     */
    public static XmpField createXmpFieldFrom(XmpField field, Object value) {
        return new XmpField(field, value);
    }

    public static double getAlpha(ColorValue color) {
        return ColorValue.getAlpha(color);
    }

    public static void setColumnIndex(ColumnRef column, int value) {
        column.setColumnIndex(value);
    }

    /**
     * Reads the flagSet field of the AngleRange directly.
     */
    public static boolean isFlagSet(PdfDocument document) {
        return ((AngleRange) document).flagSet;
    }

    /**
     * Static check on AngleRange that takes the cast document as its argument.
     */
    public static boolean isPreserved(PdfDocument document) {
        return AngleRange.isPreserved((AngleRange) document);
    }

    /**
     * Container for the handler types behind defaultHandler; DefaultHandler extends BaseHandler,
     * and neither declares any members.
     */
    public static class Holder {
        public static class DefaultHandler extends BaseHandler {
        }

        public abstract static class BaseHandler {
        }
    }
}
