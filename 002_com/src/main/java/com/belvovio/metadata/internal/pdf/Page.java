/*
 * Wraps one PDF page dictionary and exposes its boxes, rotation, contents, resources and
 * annotations, and lays out flow elements, header and footer into content operators. Several
 * caches (contents, resources, annotation list, content writer, rotation matrix, page index,
 * layers) are built on first access and cleared when the data behind them changes. Layout goes
 * through layoutNext: it writes its operators through the content writer and returns a
 * continuation page when elements do not fit, and layoutRemainingPages repeats it until no page
 * comes back. Pruning resources takes two steps: markAllResources fills a map of reached object
 * numbers, then markUsedResources removes every indirect entry not in it. Most public accessors
 * call ensureNotDisposed, so they throw after dispose or close.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.common.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.common.PdfElement;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BasicHeaderSet;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.SlideMaster;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.rendering.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Dimensions;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DisposedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.TypeCaster;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.VisitorBase;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ObjectReplacer;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.operands.PdfString;
import com.belvovio.metadata.internal.c.a.pd.internal.page.BoxWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Catalog;
import com.belvovio.metadata.internal.c.a.pd.internal.page.DateObject;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PageObject;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.PageContentsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.parser.ParserCache;
import com.belvovio.metadata.internal.c.a.pd.internal.raster.TilePattern;
import com.belvovio.metadata.internal.c.a.pd.internal.renderer.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.PageTagList;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.multithreading.TableReader;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContentOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ContentOperatorColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContentOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.InlineImageOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.InvokeXObjectOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PatternColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFontOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetGraphicsStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.ShadingOperator;

import java.awt.Color;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class Page implements PdfElement, Disposable, Closeable {

    private static final Logger logger = LogFactory.getLogger(Page.class.getName());

    /**
     * Image element returned by getContentStream; layoutNext stretches it over the whole effective
     * page box as a background before any other element is laid out.
     */
    private ImageSource contentStream;

    /**
     * Set to false before the trial footer layout in layoutSection and to true on the continuation
     * page when the tail footer does not fit there; read through isCropBoxDirty.
     */
    private boolean cropBoxDirty;

    /**
     * The value -10000.0 means no start position has been set yet, and layoutFlow then works one
     * out from the page height and the existing content.
     */
    private double layoutY = -10000.0;

    /**
     * Built on first use by getContents from the page's content stream; refreshContents,
     * replaceContents and releaseContent dispose or drop it so it is built again from the current
     * Contents entry.
     */
    private ContentList contents = null;

    /**
     * Created on first use by getContentWriterOps and reused after that, so prepend, append and
     * commit calls made at different times all go through the same writer.
     */
    private ContentWriter contentWriter = null;

    private boolean disposed = false;

    /**
     * Owning document; dispose sets it to null.
     */
    Document2 document;

    private ResourceDict resources;

    /**
     * Filled by getAnnotationList and dropped by clearAnnotationCache; hasAnnotations tests only
     * this field, so it reports false until the list has been requested once.
     */
    private Arrays2 annotationList;

    private AcroFormView acroForm;

    private ModuleMapper annotationCollection;

    private Binding interactions;

    /**
     * Cache for getDestinations, created on first call from the page's own reference.
     */
    private Destinations pageLabels;

    private PageObject pageObject;

    /**
     * Created by the constructor with this page and set to null by dispose.
     */
    private ReferencePair pageObserver;

    /**
     * Tag names collected by addPageTag; the list is created on the first add.
     */
    private PageTagList pendingText = null;

    /**
     * Set by setPageSettings so that applyCropBox still writes the boxes even when the new
     * settings report themselves as default.
     */
    private boolean pageSettingsChanged;

    private PageTree pageTree;

    private ColumnSettings columnSettings;

    private PageSection header;
    private PageSection footer;

    private PageSettings pageSettings;

    /**
     * Stays null until loadLayers first runs; after that the cached list is returned and the
     * contents are not scanned again.
     */
    private GenericList<Layer> layers;

    private ElementCollection elements;

    /**
     * Built lazily by getRotationTransform; setBox, setMediaBox, setRotation and dispose reset it
     * so the next call rebuilds it from the current rotation and MediaBox.
     */
    private Matrix cachedRotationMatrix = null;

    /**
     * Filled once by getCachedMediaBox from the effective page box; setMediaBox and setBox do not
     * reset it.
     */
    private Rectangle2 cachedMediaBox;

    /**
     * 1-based page position, or -1 when unknown; computePageIndex checks the stored value against
     * the page's object number before returning it.
     */
    private int cachedPageIndex = -1;

    private PageVisitor pageVisitor;

    /**
     * The instance initializer of this anonymous registry runs while Page's fields are
     * initialized, before the constructor body, and points pageVisitor at a visitor that forwards
     * the page to each handler in the registry.
     */
    private final VisitorRegistry<PageVisitor> copyHandler = new VisitorRegistry<PageVisitor>() {

        {
            pageVisitor = new PageVisitor() {
                @Override
                public void visit(Page page) {
                    // The handler list is read when visit runs, not when the forwarder is made, so
                    // handlers added later are still called.
                    for (PageVisitor visitor : handlers) {
                        visitor.visit(page);
                    }
                }
            };
        }
    };

    boolean visible = true;

    private boolean hidden;

    final boolean isDisposed() {
        return disposed;
    }

    final boolean isHidden() {
        return hidden;
    }

    final void setHidden(boolean value) {
        hidden = value;
    }

    private boolean cropped;

    public final boolean isCropped() {
        return cropped;
    }

    private double offsetY;

    final double getOffsetY() {
        return offsetY;
    }

    final void setOffsetY(double value) {
        offsetY = value;
    }

    private boolean locked;

    final boolean isLocked() {
        return locked;
    }

    final void setLocked(boolean value) {
        locked = value;
    }

    public final ImageSource getContentStream() {
        return contentStream;
    }

    /**
     * Sets the cached page index for quick lookup.
     */
    void setCachedPageIndex(int value) {
        // The value is only a hint: computePageIndex looks up the page at this position and uses
        // it only if its object number matches.
        cachedPageIndex = value;
    }

    /**
     * Y position from which the page elements are laid out.
     */
    double getLayoutY() {
        // Returns -10000.0 until a layout pass or setLayoutY stores a position.
        return layoutY;
    }

    void setLayoutY(double value) {
        layoutY = value;
    }

    private boolean tagged;

    boolean isTagged() {
        return tagged;
    }

    void setTagged(boolean value) {
        tagged = value;
    }

    /**
     * Gets column settings of this page.
     *
     * @return specifies column settings of page.
     */
    public ColumnSettings getColumnSettings() {
        return columnSettings;
    }

    /**
     * Sets column settings of this page.
     */
    public void setColumnSettings(ColumnSettings value) {
        columnSettings = value;
    }

    /**
     * Gets header section of this page.
     *
     * @return page header.
     */
    public PageSection getHeader() {
        return header;
    }

    /**
     * Sets header section of this page.
     *
     * @param value page header.
     */
    public void setHeader(PageSection value) {
        // Marks the owning document as modified; setupMediaSection calls this during layout, so a
        // layout pass with a header also marks the document.
        header = value;
        document.setModified(true);
    }

    /**
     * Linear search by id with StringUtils.areEqual; returns the first match or null when no layer
     * has that id.
     */
    private Layer findLayer(String id) {
        for (Layer layer : layers) {
            if (StringUtils.areEqual(layer.getId(), id)) {
                return layer;
            }
        }
        return null;
    }

    public List<Layer> getLayers() {
        // The first call strips the layer operators out of the page contents as a side effect of
        // loadLayers.
        return GenericList.toJava(loadLayers());
    }

    /**
     * Collects the optional content layers of the page and removes their operators from the page contents.
     */
    GenericList<Layer> loadLayers() {
        if (layers != null) {
            return layers;
        }
        Catalog catalog = document.fileStructure.getCatalog();
        int index = 0;
        layers = new GenericList<>();
        // Layers are built only when the catalog has OCProperties and the page resources have
        // Properties; each Properties key is paired with the optional content group at the same
        // position, so the second key takes the Name of the second group. Without those entries
        // the list stays empty, but the content scan below still runs.
        if (catalog.toDictionary().containsKey("OCProperties")) {
            FilterArray groups = catalog.toDictionary().get("OCProperties").toDictionary().get("OCGs").toArray();
            if (getResources().resourceDictionary.containsKey("Properties")) {
                for (String key : getResources().resourceDictionary.get("Properties").toDictionary().getKeys()) {
                    PdfDictionary3 group = groups.toArray().get(index).toDictionary();
                    Layer layer = new Layer(key, group.get("Name").toString());
                    layers.addItem(layer);
                    index++;
                }
            }
        }
        // Operators are counted from 1, the same base that getOperator and deleteOperator are
        // called with below.
        int position = 1;
        Layer current = null;
        int depth = 0;
        // depth counts marked-content sections opened inside the current layer, so an inner EMC
        // does not end the layer.
        for (ContentOperator op : getContents()) {
            if (CastHelper.isInstance(op, BeginMarkedContentOperator.class)) {
                if (current != null) {
                    depth++;
                } else {
                    // Operand 1 of a BDC is its properties name, which is looked up as a layer id;
                    // when no layer has that id, current stays null and the section is not
                    // collected.
                    current = findLayer(((PdfString) CastHelper.cast(op, BeginMarkedContentOperator.class)
                            .getOperands().get(1)).toString());
                    if (current != null) {
                        current.setStartIndex(position);
                    }
                }
            }
            if (CastHelper.isInstance(op, EndMarkedContentOperator.class)) {
                if (current != null && depth > 0) {
                    depth--;
                    position++;
                    continue;
                }
                // Copies the operators strictly between the layer's BDC and its EMC: with BDC at
                // position 3 and EMC at position 7, operators 4, 5 and 6 are added.
                if (current != null) {
                    for (int i = current.getStartIndex() + 1; i < position; i++) {
                        current.getOperators().addItem(getContents().getOperator(i));
                    }
                }
                current = null;
            }
            position++;
        }
        // Layers are removed from last to first so the start index of each earlier layer is still
        // valid. Each pass deletes at the same start index operator count plus 2 times, removing
        // the BDC, the body and the EMC; a layer with three operators takes five deletions.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get_Item(i);
            for (int j = 0; j < layer.getOperators().size() + 2; j++) {
                getContents().deleteOperator(layer.getStartIndex());
            }
        }
        return layers;
    }

    final boolean hasLayers() {
        // True only after loadLayers has run and found at least one layer.
        return layers != null && layers.size() > 0;
    }

    /**
     * Gets footer section of this page.
     *
     * @return page footer.
     */
    public PageSection getFooter() {
        return footer;
    }

    /**
     * Sets footer section of this page.
     *
     * @param value page footer.
     */
    public void setFooter(PageSection value) {
        footer = value;
        ((ModifiableDocument) document).setModified(true);
    }

    /**
     * Gets the elements on this page.
     *
     * @return The parts of this page.
     */
    public ElementCollection getElements() {
        // Even reading the elements marks the document as modified the first time, because the
        // empty collection is created here.
        if (elements == null) {
            elements = new ElementCollection();
            ((ModifiableDocument) document).setModified(true);
        }

        return elements;
    }

    /**
     * Sets the elements on this page.
     */
    public void setElements(ElementCollection value) {
        elements = value;
    }

    PageTree getPageTree() {
        return pageTree;
    }

    void setPageTree(PageTree value) {
        pageTree = value;
    }

    /**
     * Gets page settings for the current page.
     *
     * @return specifies page settings of page.
     */
    public PageSettings getPageSettings() {
        // Gives a default PageSettings on first access; the layout and box code below always reads
        // settings through this getter.
        if (pageSettings == null) {
            pageSettings = new PageSettings();
        }

        return pageSettings;
    }

    /**
     * Sets page settings for the current page.
     */
    public void setPageSettings(PageSettings value) {
        pageSettings = value;
        // Lets applyCropBox write the boxes for this page even if the new settings are default.
        pageSettingsChanged = true;
    }

    final boolean hasAnnotations() {
        // Just check for existence of any annotations, do not create object
        return annotationList != null;
    }

    /**
     * Prepares a continuation page: the Resources dictionary is cloned into the new page, the page
     * tree, column settings and element collection are shared, and page settings, header and
     * footer are deep-cloned. Annotations with a StampId entry are not carried over, and the page
     * visitor is shared so copy handlers also run for the new page.
     */
    private void copyStateTo(Page np) {
        // Copy Resources
        PdfDictionary3 dict = CastHelper.cast(getPageObject(), PdfDictionary.class).toDictionary().get("Resources").toDictionary();
        // The clone goes through the target page's document cloner, so the copied objects belong
        // to that document.
        PdfDictionary cloned = np.document.getObjectCloner().cloneObject(dict);
        (CastHelper.cast(np.getPageObject(), PdfDictionary.class)).toDictionary().set("Resources", cloned);

        np.setPageTree(getPageTree());

        np.setColumnSettings(getColumnSettings());

        np.setPageSettings(CastHelper.cast(getPageSettings().deepClone(),
                PageSettings.class));

        // Copies the effective box (MediaBox clipped by CropBox) and writes it as the new page's
        // MediaBox.
        np.setMediaBox(getMediaBox());

        if (getHeader() != null) {
            np.setHeader(CastHelper.cast(getHeader().deepClone(), PageSection.class));
        }
        if (getFooter() != null) {
            np.setFooter(CastHelper.cast(getFooter().deepClone(), PageSection.class));
        }

        for (AxisElement annotation : getAnnotationCollection()) {
            if (annotation.getSource() != null &&
                    annotation.getSource().pdfObject.toDictionary().containsKey("StampId")) {
                continue;
            }
            np.getAnnotationCollection().add(annotation);
        }
        // The element collection is shared, not copied: the continuation page lays out the same
        // collection, which layoutNext clears only when no continuation page was needed.
        np.setElements(getElements());
        // Copied elements should keep frame property
        if (np.getElements() != null) {
            for (AbstractElement pageElement : np.getElements()) {
                TextLine textLine = CastHelper.cast(pageElement, TextLine.class);
                if (textLine != null) {
                    textLine.setFrame(np);
                }
            }
        }
        np.pageVisitor = pageVisitor;
    }

    /**
     * Inserts a new page directly after this one in the page tree, copies the state across and
     * returns it, but only while the page still has elements or its footer has overflow elements;
     * otherwise returns null.
     */
    static Page createContinuationPage(Page page) {
        if (page.getElements().getCount() > 0 || page.getFooter().getOverflowElements().getCount() > 0) {
            Page newpage = page.getPageTree().insertPage(page.getPageIndex() + 1);
            page.copyStateTo(newpage);
            return newpage;
        }

        return null;
    }

    public byte[] getBytes() {
        // Serializes the page through document.createPageStream and returns the resulting bytes.
        return getPageStream().toArray();
    }

    ResourceStream getPageStream() {
        return document.createPageStream(this);
    }

    /**
     * Gets the PDF object for this page.
     */
    public PageObject getPageObject() {
        return pageObject;
    }

    /**
     * Sets the PDF object for this page.
     */
    public void setPageObject(PageObject value) {
        pageObject = value;
    }

    /**
     * Lays out the section, moves its operators into ops and clears the section's own list, so a
     * second flush does not emit them again.
     */
    private void addLayoutElements(BlockFlowLayout section, GenericList<ContentOperator> ops) {
        section.layoutContent(true);
        ops.addRange(section.getOperators());
        section.getOperators().clear();
    }

    private void addSectionElements(PageSection section, GenericList<ContentOperator> ops) {
        if (section == null) {
            return;
        }

        addLayoutElements(section.getLayout(), ops);
    }

    /**
     * Header operators come first, then footer operators. When there are any, the existing content
     * is wrapped in q ... Q before they are appended, so graphics state changed by the old content
     * does not carry into the sections.
     */
    void flushLayoutOperators() {
        GenericList<ContentOperator> ops = new GenericList<ContentOperator>();

        addSectionElements(getHeader(), ops);
        addSectionElements(getFooter(), ops);

        if (ops.size() > 0) {
            getContentWriterOps().prepend(new PushStateOperator());
            getContentWriterOps().append(new PopStateOperator());
            getContentWriterOps().appendAll(ops);
            getContentWriterOps().commit();
            ops.clear();
        }

    }

    void applyCropBox() {
        // Nothing is written when the settings are default, were never replaced and neither
        // dimension changed.
        if ((getPageSettings().isDefault()) && !(pageSettingsChanged) && !(getPageSettings().isHeightChanged()) && !(getPageSettings().isWidthChanged())) {
            return;
        }

        // Landscape orientation swaps width and height of the CropBox and MediaBox
        Rectangle2 cropBox;
        // For landscape settings with width 595 and height 842 the box becomes 0, 0, 842, 595;
        // both CropBox and MediaBox get the same box.
        if (getPageSettings().isLandscape()) {
            cropBox = new Rectangle2(0.0, 0.0, getPageSettings().getHeight(), getPageSettings().getWidth());
        } else {
            cropBox = new Rectangle2(0.0, 0.0, getPageSettings().getWidth(), getPageSettings().getHeight());
        }

        setCropBox(cropBox);

        setMediaBox(cropBox);
    }

    /**
     * Handles a split footer; the one-slot array works as an in-out parameter holding the
     * continuation page. A deep clone of the section is laid out as a trial; when it does not fit,
     * or the page still has body elements, the footer elements move to the continuation page's
     * footer as overflow.
     */
    private static void layoutSection(Page newPage, Page[] remainedHolder, BlockFlowLayout sectionBlock,
                                      PageSection footer, double mediaBoxWidth, double mediaBoxHeight, GenericList<ContentOperator> contentOperators) {

        if (!footer.isSplit()) {
            return;
        }

        BlockFlowLayout cloneSection = CastHelper.cast(sectionBlock.deepClone(), BlockFlowLayout.class);
        newPage.setCropBoxDirty(false);
        if (!cloneSection.layout() || newPage.getElements().getCount() > 0) {
            // No continuation page yet, so one is created and given the cloned footer elements at
            // the same vertical position.
            if (remainedHolder[0] == null) {
                // Create remained page and push the section elements into its footer
                remainedHolder[0] = createContinuationPage(newPage);
                remainedHolder[0].getFooter().setPositionY(footer.getPositionY());
                remainedHolder[0].getFooter().setOverflowElements(cloneSection.getElements());
            } else {
                // Footer should be added to remained page tail.
                remainedHolder[0].getFooter().setOverflowElements(cloneSection.getElements());

                BlockFlowLayout tailSection = CastHelper.cast(sectionBlock.deepClone(), BlockFlowLayout.class);
                // The tail trial starts 5.0 points above the bottom margin: page height 842 and
                // bottom margin 36 give a current Y of 801.
                tailSection.setCurrentY(newPage.getPageSettings().getHeight() - newPage.getPageSettings().getMargins().getBottom() - 5.0);
                tailSection.setElements(CastHelper.cast(remainedHolder[0].getFooter().getOverflowElements().deepClone(),
                        ElementCollection.class));
                // If the overflow does not fit at the tail, the continuation footer is moved to
                // that same bottom line with the original height and its page is marked as having
                // a dirty crop box; if it fits, this page's footer is raised by the height the
                // tail used.
                if (!tailSection.layout()) {
                    remainedHolder[0].getFooter()
                            .setPositionY(remainedHolder[0].getPageSettings().getHeight() - remainedHolder[0].getPageSettings()
                                    .getMargins().getBottom() - 5.0);
                    remainedHolder[0].getFooter().setHeight(footer.getHeight());
                    remainedHolder[0].setCropBoxDirty(true);
                } else {
                    newPage.getFooter().setPositionY(
                            newPage.getPageSettings().getHeight() - newPage.getPageSettings().getMargins().getBottom() -
                                    5.0 -
                                    tailSection.getLimitedY());
                }
            }
        }

        // Create footer section
        Margins margins = CastHelper.cast(footer.getMargins().deepClone(), Margins.class);
        margins.setBottom(0.0);
        margins.setTop(0.0);
        BlockFlowLayout blockFlowLayout =
                new BlockFlowLayout(newPage, footer.getElements(), new GenericList<ContentOperator>(),
                        mediaBoxWidth, mediaBoxHeight, margins, 0.0, footer.getHeight() + footer.getMargins().getTop(), true, false,
                        true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, 0.0, null);
        // The section layout built by buildSectionLayout runs now, and its operators go into the
        // page's operator list.
        sectionBlock.layout();
        footer.setOffset(0.0);
        footer.setLayout(blockFlowLayout);

        contentOperators.addRange(sectionBlock.getOperators());
    }

    /**
     * Stretches the image to the full width and the given height and lays it out at (x, y) with
     * empty margins; a null image adds nothing.
     */
    static void layoutBackground(ImageSource imageElement, double mediaBoxWidth, double eff, double x,
                                 double y, GenericList<ContentOperator> contentOperators, Page p) {
        if (imageElement == null) {
            return;
        }

        ElementCollection element = new ElementCollection();
        element.add(imageElement);
        imageElement.setFixWidth(mediaBoxWidth);
        imageElement.setFixHeight(eff);
        new BlockFlowLayout(p, element, contentOperators, mediaBoxWidth, eff,
                new Margins(), x, y, true, false, true, false, HorizontalAlignment.Left, false,
                VerticalAlignment.Top, 0.0, null).layout();
    }

    /**
     * Lays out one page: copy handlers, background, body (single flow or columns), header, then
     * footer. The finally block writes whatever operators were collected even if a step throws.
     * Returns the continuation page that holds elements which did not fit, or null.
     */
    static Page layoutNext(Page page) {
        TableReader.enter();
        // Comparing raw bits matches only positive zero, so a width or height of -0.0 or NaN does
        // not leave here. Returning before the try writes nothing.
        if (Double.doubleToRawLongBits(page.getPageSettings().getHeight()) == 0L
                || Double.doubleToRawLongBits(page.getPageSettings().getWidth()) == 0L) {
            return null;
        }

        GenericList<ContentOperator> contentOperators = new GenericList<ContentOperator>();
        Page remainedPage = null;

        // All sections use the effective page box (MediaBox clipped by CropBox), not the sizes in
        // the page settings.
        double mediaBoxWidth = page.getEffectivePageBox().getWidth();
        double eff = page.getEffectivePageBox().getHeight();

        try {
            invokeCopyHandler(page);

            // Layout background
            layoutBackground(page.getContentStream(), mediaBoxWidth, eff, 0.0, eff, contentOperators, page);

            if (page.getElements().getCount() > 0) {
                // No column settings, or a column count of at most 1, gives the single flow
                // layout; anything more uses columns.
                if ((page.getColumnSettings() == null) ||
                        page.getColumnSettings().getInfo().getColumnCount() <= 1) // single column
                {
                    remainedPage = layoutFlow(page, contentOperators, mediaBoxWidth, eff);
                } else // multi-column
                {
                    remainedPage = layoutColumns(page, contentOperators, eff);
                }
            }

            // When a continuation page exists it shares this collection (see copyStateTo), so the
            // elements are kept for it.
            if (remainedPage == null) {
                page.getElements().clear();
            }

            setupMediaSection(page, contentOperators, mediaBoxWidth, eff);

            // Add footer
            PageSection footer = page.getFooter();
            if (footer != null) {
                BlockFlowLayout sectionBlock = buildSectionLayout(page, footer, mediaBoxWidth, eff);
                // A one-element array lets layoutSection replace or create the continuation page.
                Page[] remainedHolder = {remainedPage};
                layoutSection(page, remainedHolder, sectionBlock, footer, mediaBoxWidth,
                        eff, contentOperators);
                remainedPage = remainedHolder[0];
            }
        } finally {
            if (contentOperators.size() > 0) {
                // Existing content is wrapped in q ... Q only when there is some, so the new
                // operators, appended after the Q, start from the default graphics state.
                if (page.getContents().size() > 0) {
                    page.getContentWriterOps().prepend(new PushStateOperator());
                    page.getContentWriterOps().append(new PopStateOperator());
                }
                page.getContentWriterOps().appendAll(contentOperators);
                page.getContentWriterOps().commit();
                contentOperators.clear();
            }
        }

        return remainedPage;
    }

    /**
     * Builds the layout for a section from its own elements, or, when it is split, from its
     * overflow elements with the section height added to the top margin. The start Y is the larger
     * of the section position and the page top margin: position 20 with top margin 36 starts at
     * 36. The layout is stored on the section and returned.
     */
    private static BlockFlowLayout buildSectionLayout(Page page, PageSection header,
                                                      double mediaBoxWidth, double eff) {
        Margins margins = ((Margins) header.getMargins().deepClone());
        ElementCollection headerElement = header.createElements(true);
        if (header.isSplit()) {
            // Add section height to margin
            margins.setTop(margins.getTop() + header.getHeight());
            headerElement = header.getOverflowElements();
        }

        BlockFlowLayout blockFlowLayout =
                new BlockFlowLayout(page, headerElement, new GenericList<ContentOperator>(),
                        mediaBoxWidth, eff, margins, 0.0,
                        header.getPositionY() < page.getPageSettings().getMargins().getTop() ?
                                page.getPageSettings().getMargins().getTop() : header.getPositionY(), true, false,
                        true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, 0.0, null);
        header.setLayout(blockFlowLayout);
        return blockFlowLayout;
    }

    /**
     * Builds a header layout that writes into the page operator list, starting at the full box
     * height. When the header is offset from the bottom, eff minus the bottom margin goes into the
     * offset argument. The header is then replaced by a deep clone that carries this layout.
     */
    private static void setupMediaSection(Page page, GenericList<ContentOperator> contentOperators,
                                          double mediaBoxWidth, double eff) {
        PageSection header = page.getHeader();
        if (header == null) {
            return;
        }

        // Layout header
        BlockFlowLayout blockFlowLayout =
                new BlockFlowLayout(page, header.getElements(), contentOperators, mediaBoxWidth, eff,
                        header.getMargins(), 0.0, eff, true, false,
                        true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top,
                        page.getHeader().isOffsetFromBottom() ?
                                eff - page.getPageSettings().getMargins().getBottom() : 0.0, null);
        page.setHeader((PageSection) header.deepClone());
        page.getHeader().setLayout(blockFlowLayout);

    }

    /**
     * When no start Y is set or it lies above the box height, a new one is taken: on a cropped
     * page with existing content the flow starts below it, so height 842 with content height 200
     * starts at 642; otherwise at 842. After layout the stored Y is the layout's limited Y plus
     * top and bottom margins.
     */
    private static Page layoutFlow(Page page, GenericList<ContentOperator> contentOperators,
                                   double mediaBoxWidth, double eff) {

        if ((page.getLayoutY() == -10000.0) || page.getLayoutY() > eff) {
            // getContentBounds parses and measures the whole page content.
            double yPos = page.getContentBounds().getHeight();
            page.setLayoutY((yPos != 0.0) && page.isCropped() ? eff - yPos : eff);
        }
        BlockFlowLayout blockFlowLayout =
                new BlockFlowLayout(page, page.getElements(), contentOperators, mediaBoxWidth, eff,
                        page.getPageSettings().getMargins(),
                        0.0, page.getLayoutY(), true, false, false, false,
                        HorizontalAlignment.Left, false, VerticalAlignment.Top, 0.0, null);
        boolean allElementsRendered = blockFlowLayout.layout();
        page.setLayoutY((blockFlowLayout.getLimitedY() + page.getPageSettings().getMargins().getBottom() +
                page.getPageSettings().getMargins().getTop()));
        return allElementsRendered ? null : createContinuationPage(page);
    }

    /**
     * Column widths and spacing are parsed against a reference width of 1000.0, and only the first
     * spacing value is used. Each column is laid out from the top with the left margin moved past
     * the earlier columns: widths 200 and 200, spacing 20 and left margin 36 give the second
     * column a left margin of 256. Stops as soon as all elements are placed.
     */
    private static Page layoutColumns(Page page, GenericList<ContentOperator> contentOperators, double eff) {
        double[] colWidths = TableLayout.parseColumnWidths(page.getColumnSettings().getInfo().getColumnWidths(), 1000.0, false);
        double colSpan = TableLayout.parseColumnWidths(page.getColumnSettings().getInfo().getColumnSpacing(), 1000.0, false)[0];

        Margins m = (Margins) page.getPageSettings().getMargins().deepClone();

        boolean allElementsRendered = false;

        for (int index = 0; index < page.getColumnSettings().getInfo().getColumnCount(); index++) {
            BlockFlowLayout flowLayout =
                    new BlockFlowLayout(page, page.getElements(), contentOperators,
                            (colWidths[index]) + m.getLeft() + m.getRight(), eff, m, 0.0, eff, true, false,
                            true, false, HorizontalAlignment.Left, false,
                            VerticalAlignment.Top, 0.0, null);
            allElementsRendered = flowLayout.layout();
            if (allElementsRendered) {
                break;
            }
            m.setLeft(m.getLeft() + (colWidths[index] + colSpan));
        }
        return allElementsRendered ? null : createContinuationPage(page);
    }

    private static void invokeCopyHandler(Page page) {
        // pageVisitor is set by the copyHandler initializer for each new page and by copyStateTo
        // for continuation pages.
        if (page.pageVisitor != null) {
            page.pageVisitor.visit(page);
        }
    }

    /**
     * Lays out this page and all continuation pages created from it.
     */
    void layoutRemainingPages() {
        // The loop body is empty: each step lays out the current page and moves to the
        // continuation page layoutNext returns, ending when it returns null.
        for (Page current = this; current != null; current = layoutNext(current)) {
        }

    }

    /**
     * Writes the box as a [left bottom right top] array, replacing the entry if present and adding
     * it otherwise. The page data is updated through BoxWriter as well, and the rotation matrix is
     * dropped because it depends on the MediaBox.
     */
    private void setBox(String boxName, Rectangle2 box) {
        // Make box array and set specified boxName box
        PdfArray pdfArray = new PdfArray(pageObject, new PdfDictionary[]
                {new PdfNumber(box.getLeft()), new PdfNumber(box.getBottom()),
                        new PdfNumber(box.getRight()), new PdfNumber(box.getTop())}
        );
        // If a page doesn't have the box then add it, otherwise change it
        if ((CastHelper.cast(pageObject, PdfReference.class)).toDictionary().containsKey(boxName)) {
            (CastHelper.cast(pageObject, PdfReference.class)).toDictionary().set(boxName, pdfArray);
        } else {
            (CastHelper.cast(pageObject, PdfReference.class)).toDictionary().add(boxName, pdfArray);
        }
        CastHelper.cast(pageObject.getPageData(), BoxWriter.class).setBox(pageObject, boxName, box);
        cachedRotationMatrix = null;
    }

    /**
     * Counts the structure items that come before this node: at each level it adds the items of
     * preceding siblings, then repeats for the parent up to the root. computeIndexFromContent adds
     * one to this count.
     */
    private int countMarkedElements(PageNode parentNode) {
        PageNode parent = parentNode.getParentNode();
        int count = 0;
        if (parent != null) {
            for (PageNode sibling : parent.getChildren()) {
                // Nodes are matched by object number; siblings after the node itself are not
                // counted.
                if (sibling.getObjectNumber() == parentNode.getObjectNumber()) {
                    break;
                }
                count += countStructItems(sibling);
            }
            return count + countMarkedElements(parent);
        }
        return count;
    }

    private int countStructItems(PageNode itemNode) {
        /*
         The count of a struct item node is one if it is marked content.
         Otherwise, it is the count of its marked content items if it has them,
         otherwise the sum of the counts of its children.
         */
        int count = 0;
        if (itemNode.isMarkedContent()) {
            count = 1;
        } else if (itemNode.getContentItems() != null) {
            count = itemNode.getContentItems().getCount();
        } else {
            for (PageNode kid : itemNode.getChildren()) {
                count += countStructItems(kid);
            }
        }
        return count;
    }

    /**
     * Gets the parent Document associated with the page.
     */
    public PdfDocument getDocument() {
        return document;
    }

    /**
     * Gets the effective page box: the intersection of MediaBox and CropBox.
     */
    public Rectangle2 getEffectivePageBox() {
        // Returns the intersection of MediaBox and CropBox, or the MediaBox alone when there is no
        // CropBox. MediaBox 0, 0, 612, 792 with CropBox 10, 10, 600, 800 gives 10, 10, 600, 792. A
        // page without MediaBox throws even if it has a CropBox.
        ensureNotDisposed();
        Rectangle2 cropBox = null;
        if (getPageObject().getPageData().getCropBox() != null) {
            cropBox = Rectangle2.fromBounds(getPageObject().getPageData().getCropBox(), null, null);
        }

        if (getPageObject().getPageData().getMediaBox() != null) {
            Rectangle2 mediaBox = Rectangle2.fromBounds(getPageObject().getPageData().getMediaBox(), null, null);
            // Without a CropBox the MediaBox is used as is
            if (cropBox == null) {
                return mediaBox;
            }
            double left = MathUtils.max(mediaBox.getLeft(), cropBox.getLeft());
            double bottom = MathUtils.max(mediaBox.getBottom(), cropBox.getBottom());
            double right = MathUtils.min(mediaBox.getRight(), cropBox.getRight());
            double top = MathUtils.min(mediaBox.getTop(), cropBox.getTop());
            return new Rectangle2(left, bottom, right, top);
        }
        throw new FontLoadException("Page doesn't have required entry MediaBox");
    }

    Rectangle2 getCachedMediaBox() {
        if (cachedMediaBox == null) {
            cachedMediaBox = getMediaBox();
        }
        return cachedMediaBox;
    }

    public Rectangle2 getMediaBox() {
        // Returns the effective box, not the raw MediaBox entry; getMediaBoxRaw reads the entry
        // itself.
        ensureNotDisposed();
        return getEffectivePageBox();
    }

    public void setMediaBox(Rectangle2 value) {
        ensureNotDisposed();

        setBox("MediaBox", value);
        cachedRotationMatrix = null;
    }

    boolean isCropBoxDirty() {
        return cropBoxDirty;
    }

    void setCropBoxDirty(boolean value) {
        cropBoxDirty = value;
    }

    public Binding getInteractions() {
        if (interactions == null) {
            interactions = new Binding();
        }
        return interactions;
    }

    public Rectangle2 getRotatedBox(boolean useRotation) {
        Rectangle2 box = getMediaBox();
        // If we need to process rotation then apply transformation matrix
        if (useRotation) {
            box = getRotationTransform().transform(box);
        }
        return box;
    }

    /**
     * Gets the bounds of the page content relative to the CropBox.
     */
    public Rectangle2 getContentBounds() {
        // Parses the page in measure-only mode with bound collection on, builds a layout of the
        // first parsed page and shifts its bounds by the CropBox lower-left corner to get page
        // coordinates.
        Rectangle2 cropBox = getCropBoxRaw();
        RenderContext context =
                PdfObjectFactory.createRenderContext(document.getPdfFile(), getPageObject(), new BasicHeaderSet());
        context.setMeasureOnly(true);
        CastHelper.cast(context.getDevice(), SlideMaster.class).setCollectBounds(true);
        ApsPage apsPage =
                (ApsPage) ((BasicHeaderSet) new ParserCache().parse(document.getPdfFile(), getPageObject(), context)
                        .getResult()).getPages().get_Item(0);
        LayoutBuilder layoutBuilder = new LayoutBuilder();
        LayoutBox rect = layoutBuilder.build(apsPage).getBounds();
        return new Rectangle2(rect.getX() + cropBox.getLeft(), rect.getY() + cropBox.getBottom(),
                rect.getX() + rect.getWidth() + cropBox.getLeft(),
                rect.getY() + rect.getHeight() + cropBox.getBottom());
    }

    /**
     * Gets contents of this page.
     */
    @Override
    public ContentList getContents() {
        ensureNotDisposed();
        if (contents == null) {
            // The list is tied to this page and kept until refreshContents, replaceContents,
            // releaseContent or dispose drops it.
            contents = new ContentList(getPageObject().getContentsHolder().getContentStream(), this);
        }

        return contents;
    }

    public AcroFormView getAcroForm() {
        ensureNotDisposed();
        if (acroForm == null) {
            // The view is created only when the page data has a Group entry; otherwise null is
            // returned and the check runs again on the next call.
            if (getPageObject().getPageData().getGroup() != null) {
                acroForm = new AcroFormView(this);
            }
        }
        return acroForm;
    }

    void clearAnnotationCache() {
        annotationList = null;
    }

    /**
     * Gets annotations of this page.
     */
    public Arrays2 getAnnotationList() {
        ensureNotDisposed();

        if (annotationList == null) {
            annotationList = new Arrays2(this);
        }

        return annotationList;
    }

    /**
     * Gets Resources of this page.
     */
    @Override
    public ResourceDict getResources() {
        ensureNotDisposed();
        if (resources == null) {
            // dispose calls ResourceDict.unregister for this page after the cache is set up here.
            resources = ResourceDict.forPage(this);
        }

        return resources;
    }

    public int getRotation() {
        ensureNotDisposed();
        if (getPageObject().getPageData().getRotate() == null) {
            return 0;
        }
        // The stored angle is turned into a rotation code: -90 becomes 270 and then 3.
        return degreesToRotation(getPageObject().getPageData().getRotate().getIntValue());
    }

    public void setRotation(int value) {
        ensureNotDisposed();
        (CastHelper.cast(getPageObject(), PdfReference.class)).toDictionary()
                .set("Rotate", new PdfNumber(rotationToDegrees(value)));
        // clear the cached rotation matrix
        cachedRotationMatrix = null;
    }

    /**
     * Gets rectangle, specifying BleedBox of this page.
     */
    public Rectangle2 getBleedBox() {
        ensureNotDisposed();
        return Rectangle2.fromBounds(getPageObject().getPageData().getBleedBox(),
                getPageObject().getPageData().getCropBox(),
                getPageObject().getPageData().getMediaBox());
    }

    /**
     * Gets rectangle, specifying TrimBox of this page.
     */
    public Rectangle2 getTrimBox() {
        ensureNotDisposed();
        return Rectangle2.fromBounds(getPageObject().getPageData().getTrimBox(),
                getPageObject().getPageData().getCropBox(),
                getPageObject().getPageData().getMediaBox());
    }

    /**
     * Gets rectangle, specifying ArtBox of this page.
     */
    public Rectangle2 getArtBox() {
        ensureNotDisposed();
        return Rectangle2.fromBounds(getPageObject().getPageData().getArtBox(),
                getPageObject().getPageData().getCropBox(),
                getPageObject().getPageData().getMediaBox());
    }

    /**
     * Gets rectangle, specifying CropBox of this page.
     */
    public Rectangle2 getCropBoxRaw() {
        this.ensureNotDisposed();
        return Rectangle2.fromBounds(getPageObject().getPageData().getCropBox(),
                getPageObject().getPageData().getMediaBox(),
                null);
    }

    public void setCropBox(Rectangle2 value) {
        ensureNotDisposed();

        setBox("CropBox", value);
    }

    /**
     * Gets rectangle, specifying MediaBox of this page.
     */
    public Rectangle2 getMediaBoxRaw() {
        ensureNotDisposed();
        return Rectangle2.fromBounds(getPageObject().getPageData().getMediaBox(), null, null);
    }

    Page(PageObject p) {
        ensureNotDisposed();
        setPageObject(p);
        getPageObject().getContentsHolder();
        // Each page gets its own observer, which dispose clears.
        pageObserver = new ReferencePair(this);
    }

    /**
     * Maps rotation codes 1, 2 and 3 to 90, 180 and 270 degrees; 0 and any other value give 0.
     */
    public static int rotationToDegrees(int r) {
        switch (r) {
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    public static int degreesToRotation(int d) {
        // A negative angle is shifted by 360 once, so -90 gives 3, but -450 becomes -90 and falls
        // to 0; angles that are not exactly 90, 180 or 270 (for example 450) also give 0.
        switch (d < 0 ? d + 360 : d) {
            case 90:
                return 1;
            case 180:
                return 2;
            case 270:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Points the contents holder at the current Contents entry, disposes the old operator list and
     * builds and initializes a new one from it.
     */
    void refreshContents() {
        (CastHelper.cast(getPageObject().getContentsHolder(), PageContentsHolder.class)).setContents(
                (CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary().get("Contents"));
        if (contents != null) {
            contents.dispose();
            contents = null;
        }
        contents = new ContentList(getPageObject().getContentsHolder().getContentStream());
        contents.initialize();
    }

    void resetResources() {
        resources = null;
        // Besides dropping the local cache, the document is told to invalidate the resources held
        // for this page's reference.
        document.invalidateResources(CastHelper.cast(getPageObject(), PdfDictionary.class).toReference());
    }

    /**
     * Adds an image to the specified location.
     *
     * @param image     Image stream
     * @param rectangle Rectangle
     */
    void drawImage(Stream image, Rectangle2 rectangle) {
        drawImage(image, rectangle, null);
    }

    /**
     * Adds an image to the specified location.
     *
     * @param image
     * @param rectangle
     * @param options
     */
    GenericList<ContentOperator> drawImage(Stream image, Rectangle2 rectangle, ImageOptions options) {
        PdfReference imageReference = null;

        GenericList<ContentOperator> operators = drawImage(image, rectangle, null, options, new PdfReference[]{imageReference});
        return operators;
    }

    /**
     * Adds an image to the specified location.
     *
     * @param image          Image stream
     * @param rectangle      Rectangle
     * @param transformation transformation matrix
     * @param options        Image options
     */
    GenericList<ContentOperator> drawImage(Stream image, Rectangle2 rectangle, Matrix transformation,
                                           ImageOptions options, final PdfReference[] imageReferenceHolder) {
        return drawImage(image, rectangle, transformation, options, imageReferenceHolder, false, 0);
    }

    /**
     * Adds an image to the specified location, scaled to fit the rectangle and centered in it.
     *
     * @param image
     * @param rectangle
     * @param transformation
     * @param options
     * @param imageReferenceHolder
     * @param markContent
     * @param mcid
     * @return
     */
    GenericList<ContentOperator> drawImage(Stream image, Rectangle2 rectangle, Matrix transformation,
                                           ImageOptions options, final PdfReference[] imageReferenceHolder,
                                           boolean markContent,
                                           int mcid) {
        // Fits the image into the rectangle keeping its aspect ratio and centers it: a 200 by 100
        // rectangle with a 400 by 400 image gives scale 0.25, a 100 by 100 image and x equal to
        // left plus 50 plus the box's left edge. The result is drawn with addToContents set.
        ImageReader imageReader = ImageReader.open(image);
        double scale = Math.min(rectangle.getWidth() / imageReader.getWidth(),
                rectangle.getHeight() / imageReader.getHeight());
        double ww = imageReader.getWidth() * scale;
        double hh = imageReader.getHeight() * scale;
        double x = rectangle.getLeft() + 0.5 * (rectangle.getWidth() - ww) + getMediaBox().getLeft();
        double y = rectangle.getBottom() + 0.5 * (rectangle.getHeight() - hh) +
                getMediaBox().getBottom();
        // The reader is disposed before drawImageFull reads the same stream again.
        imageReader.dispose();
        return drawImageFull(image, new Rectangle2(x, y, x + ww, y + hh), transformation, options, true, false, imageReferenceHolder, null,
                markContent, mcid);
    }

    /**
     * Adds an image to the specified location.
     *
     * @param image           Image stream
     * @param rectangle       Rectangle
     * @param options         Image options
     * @param addToContents   Add to contents array
     * @param reuseXRefObject Reuse XRef object
     * @return list of content operators to insert image.
     */
    GenericList<ContentOperator> drawImage(Stream image, Rectangle2 rectangle, ImageOptions options,
                                           boolean addToContents, boolean reuseXRefObject) {
        return drawImage(image, rectangle, options, addToContents, reuseXRefObject
                , (Stream) null
                , false
                , 0);
    }

    /**
     * Adds an image to the specified location.
     *
     * @param image           Image stream
     * @param rectangle       Rectangle
     * @param options         Image options
     * @param addToContents   Add to contents array
     * @param reuseXRefObject Reuse XRef object
     * @param mask            Mask image stream
     * @param markContent
     * @param mcid
     */
    GenericList<ContentOperator> drawImage(Stream image, Rectangle2 rectangle, ImageOptions options,
                                           boolean addToContents, boolean reuseXRefObject, Stream mask, boolean markContent, int mcid) {
        // One-slot holder that drawImageFull fills with the reference of the added image.
        PdfReference[] imageReference = {null};
        GenericList<ContentOperator> o = drawImageFull(image, rectangle, null, options, addToContents,
                reuseXRefObject,
                imageReference, mask, markContent, mcid);
        PdfReference imageRef = imageReference[0];
        return o;
    }

    /**
     * Adds an image to the specified location.
     *
     * @param stream          Image stream
     * @param rect            Rectangle
     * @param matrix          Image matrix
     * @param imgOptions      Image options
     * @param addToContents   Add to contents array
     * @param reuseXRefObject Reuse XRef object
     * @param mask            Mask image stream
     * @param markContent
     * @param mcid
     */
    GenericList<ContentOperator> drawImageFull(Stream stream, Rectangle2 rect, Matrix matrix,
                                               ImageOptions imgOptions, boolean addToContents,
                                               boolean reuseXRefObject,
                                               PdfReference[] imageReferenceHolder, Stream mask, boolean markContent, int mcid) {
        // Adds the image to the page resources and builds q, optional rotation fix, optional
        // graphics state, matrix, Do and Q operators, optionally inside a Figure marked-content
        // section. The operators are appended to the contents when addToContents is set and are
        // always returned.
        ensureNotDisposed();

        if (stream == null) {
            throw new ArgumentError("stream");
        }

        if (rect == null) {
            throw new ArgumentError("rectangle");
        }

        if (rect.isPoint()) {
            throw new FontLoadException("Rectangle can not be point.");
        }

        String extGSName = null;
        int filterType = 1;

        // When blend modes are not ignored, an ExtGState dictionary is created if missing and a
        // new entry with a name built from GS gets the options' blend mode as BM; the options also
        // supply the filter type, which is 1 otherwise.
        if (imgOptions != null && !imgOptions.isBlendModeIgnored()) {

            PdfDictionary3 extgState;
            if (getResources().resourceDictionary.containsKey("ExtGState")) {
                extgState = getResources().resourceDictionary.get("ExtGState").toDictionary();
            } else {
                extgState = PdfObjectFactory.createDictionary((DictionaryBase) getResources().resourceDictionary);
                getResources().resourceDictionary.add("ExtGState", extgState);
            }

            extGSName = StringChecks.createUniqueName(extgState, "GS");
            PdfDictionary3 gs = PdfObjectFactory.createDictionary((DictionaryBase) getResources().resourceDictionary);
            extgState.add(extGSName, gs);
            gs.add("BM", PdfObjectFactory
                    .createName(TypeCaster.getName(BlendMode.class,
                            imgOptions.getBlendMode())));

            filterType = imgOptions.getFilterType();
        }

        // When operators are added and the contents do not already start with q, the existing
        // contents are wrapped in q ... Q so their state changes do not affect the image.
        if (getContents().size() > 0
                && !(getContents()
                .getOperator(1) instanceof PushStateOperator)
                && addToContents) {
            getContents().insert(1, new PushStateOperator());
            getContents().add(new PopStateOperator());
        }

        boolean ignoreCC = false;
        if (imgOptions != null) {
            ignoreCC = imgOptions.isBlendModeIgnored();
        }

        // The stream, reuse flag, filter type, the ignore flag and the optional mask go to the
        // page's image collection; the returned reference is handed back through the holder at the
        // end.
        PdfReference imageReference = getResources().getImages().add(
                stream, 100, reuseXRefObject, filterType, ignoreCC,
                mask);
        // use savestate / restorestate to preserve matrix state.
        GenericList<ContentOperator> operators = new GenericList<ContentOperator>();
        // Marked content opens a Figure section whose properties carry the MCID, and an EMC closes
        // it after the Q.
        if (markContent) {
            PdfDictionary3 pp = PdfObjectFactory.createDictionary((DictionaryBase) getResources().resourceDictionary);
            pp.set("MCID", new PdfNumber(mcid));
            operators.addItem(new BeginMarkedContentOperator("Figure", pp));
        }

        double width = rect.getWidth();
        double height = rect.getHeight();
        double x = rect.getLeft();
        double y = rect.getBottom();

        operators.addItem(new PushStateOperator());
        // Undoes the page rotation so the rectangle is in unrotated page space. With page width w
        // and height h, code 1 maps (x, y) to (w - y, x), code 2 to (w - x, h - y) and code 3 to
        // (y, h - x).
        switch (getRotation()) {
            case 1: {
                Matrix m3 = new Matrix(new double[]{0.0, 1.0, -1.0, 0.0, getMediaBox().getWidth(), 0.0});
                operators.addItem(new ConcatMatrixOperator(m3));
                break;
            }
            case 2: {
                Matrix m1 = new Matrix(new double[]{-1.0, 0.0, 0.0, -1.0, getMediaBox().getWidth(), getMediaBox().getHeight()});
                operators.addItem(new ConcatMatrixOperator(m1));
                break;
            }
            case 3: {
                Matrix m2 = new Matrix(new double[]{0.0, -1.0, 1.0, 0.0, 0.0, getMediaBox().getHeight()});
                operators.addItem(new ConcatMatrixOperator(m2));
                break;
            }
            default:
                break;
        }
        // Scales the unit image square to width by height and moves it to (x, y); an explicit
        // matrix replaces it entirely.
        Matrix cm = new Matrix(new double[]{width, 0.0, 0.0, height, x, y});

        if (extGSName != null) {
            operators.addItem(new SetGraphicsStateOperator(extGSName));
        }

        operators.addItem(new ConcatMatrixOperator(matrix != null ? matrix : cm));

        // Takes the image at position size() of the collection and invokes it by its resource
        // name.
        PdfImage imageObject = getResources().getImages().getImage(
                getResources().getImages().size());
        operators.addItem(new InvokeXObjectOperator(imageObject.getName()));

        operators.addItem(new PopStateOperator());
        if (markContent) {
            operators.addItem(new EndMarkedContentOperator());
        }

        if (addToContents) {
            getContents().addAll(operators);
        }

        imageReferenceHolder[0] = imageReference;
        return operators;
    }

    /**
     * Dictionaries with an FT entry are treated as form fields, others as plain annotations; the
     * appearance is then regenerated so it can be flattened.
     */
    private void initAnnotation(PdfReference antObj) {
        PdfDictionary3 dict = antObj.toDictionary();
        PageContext annotation;
        // Check if it is a field and use appropriate method to
        // retrieve annotation object
        if (dict != null && dict.containsKey("FT")) {
            annotation = AcroFormField.createField(antObj,
                    document);
        } else {
            annotation = PageContext.createAnnotation(antObj, this);
        }

        annotation.setUpdating(true);

        annotation.updateAppearance(annotation);
    }

    /**
     * Replaces direct annotation objects of the page with indirect ones.
     */
    private void linkAnnotationParents() {
        // Replaces each direct dictionary in Annots with an indirect object numbered one above the
        // registry's current maximum, so each annotation has an object number that flattening can
        // record.
        if ((CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary().containsKey("Annots")) {
            FilterArray items = (CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary().get("Annots").toArray();

            if (items != null) {
                for (int index = 0; index < items.count(); index++) {
                    PdfDictionary item = items.get(index);
                    if (item.toReference() == null) {
                        items.set(index,
                                new ObjectReplacer(
                                        CastHelper.cast(items, DictionaryBase.class),
                                        CastHelper.cast(items, DictionaryBase.class).getRegistry().getMaxObjectNumber() + 1,
                                        0, item));
                    }
                }
            }
        }
    }

    /**
     * Flattens annotations to content of the page.
     */
    void flattenAnnotations(boolean handleWidget) {
        // Draws each annotation's appearance into the page contents and removes the Annots entry.
        // The text starts with Q to close the q prepended to the old content, then each
        // annotation's flattened content is appended. With handleWidget set, form fields whose
        // objects were flattened are also removed from the AcroForm field tree.
        FontNameMap<Integer, Integer> removeMarked = new FontNameMap<Integer, Integer>();
        String content = " Q ";
        if ((CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary().containsKey("Annots")) {
            linkAnnotationParents();
            Iterable items = (CastHelper.cast(pageObject, PdfDictionary.class)).toDictionary().get("Annots").toArray();
            if (items != null) {
                for (PdfDictionary item : (Iterable<PdfDictionary>) items) {
                    PdfDictionary3 ap = null;
                    PdfDictionary3 itemDict = item.toDictionary();
                    if (itemDict != null &&
                            itemDict.containsKey("AP")) {
                        PdfDictionary3 dict = itemDict.get("AP").toDictionary();
                        if (dict != null && dict.containsKey("N")) {
                            ap = dict.get("N").toDictionary();
                            if (ap != null) {
                                // check if the appearance was already marked
                                if (ap.containsKey("__aspose")) {
                                    ap = null;
                                    itemDict.remove("AP");
                                } else {
                                    // mark the appearance
                                    ap.set("__aspose",
                                            new PdfName("aspose"));
                                }
                            } else {
                                // An N entry that is not a dictionary is removed, leaving ap null
                                // so the appearance is regenerated.
                                dict.remove("N");
                            }
                        }
                    }

                    if (ap == null) {
                        initAnnotation(item.toReference());
                    }

                    content = StringUtils.concat(content, PageContext.getFlattenedContent(item.toDictionary(),
                            getResources().getDictionary()));

                    // The map is used as a set of flattened object numbers; the value 1 carries no
                    // meaning.
                    if (item.toReference() != null && !removeMarked.containsKey(item.toReference().getObjectNumber())) {
                        removeMarked.addItem(item.toReference().getObjectNumber(), 1);
                    }
                }
            }

            (CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary().remove("Annots");
            // After the Annots entry is removed, the cached annotation list is reset so it does
            // not keep the flattened annotations.
            getAnnotationList().reset();

            ContentWriter contentStream = new ContentWriter(this);
            // The q written here pairs with the Q at the start of the appended text, isolating the
            // old content from the flattened appearances.
            contentStream.prependText("q ");

            contentStream.appendText(content);
            contentStream.commit();

            if (handleWidget && document.getPdfFile().getRoot().toDictionary().containsKey("AcroForm")) {
                FilterArray kids =
                        document
                                .getPdfFile()
                                .getRoot()
                                .toDictionary()
                                .get("AcroForm")
                                .toDictionary()
                                .get("Fields").toArray();

                removeAnnotationsFrom(kids, removeMarked);
            }
        }
    }

    /**
     * Walks the field array from the end so removeAt does not shift entries still to be checked:
     * with fields A, B, C and B flattened, index 2 is kept, 1 removed, 0 kept. Kept fields with
     * Kids are searched recursively.
     */
    private void removeAnnotationsFrom(FilterArray fields, FontNameMap<Integer, Integer> removeMarked) {
        if (fields == null) {
            return;
        }

        for (int i = fields.count() - 1; i >= 0; i--) {
            PdfDictionary d = fields.get(i);
            if (d.toReference() != null && removeMarked.containsKey(d.toReference().getObjectNumber())) {
                fields.removeAt(i);
            } else if (d.toDictionary() != null && d.toDictionary().containsKey("Kids")) {
                removeAnnotationsFrom(d.toDictionary().get("Kids").toArray(),
                        removeMarked);
            }
        }
    }

    public void acceptVisitor(TextFrameBuilder visitor) {
        ensureNotDisposed();
        visitor.g(this);
    }

    public void acceptVisitor(AnnotationCollector visitor) {
        ensureNotDisposed();
        visitor.g(this);
    }

    /**
     * Sets the page size.
     *
     * @param width  Width of the page.
     * @param height Height of the page.
     */
    public void setSize(double width, double height) {
        // Updates both the layout settings and the page data; the landscape flag is left as it is.
        ensureNotDisposed();
        getPageSettings().setWidth(width);
        getPageSettings().setHeight(height);
        getPageObject().getPageData().setSize(width, height);
    }

    /**
     * Gets index of the page.
     */
    final int getCachedIndex() {
        // Uses the cached index when one is stored, otherwise computes it.
        return cachedPageIndex != -1 ? cachedPageIndex : getPageIndex();
    }

    public final int getPageIndex() {
        return computePageIndex();
    }

    /**
     * Finds the 1-based page position by object number: the cached position is tried first, then
     * pages 1 to n are scanned. Without a page tree the position comes from the structure tree. A
     * found position is cached; when nothing is found the last cached value is returned, -1 if
     * none.
     */
    private int computePageIndex() {
        ensureNotDisposed();
        int result = -1;
        PageTree pages = getPageTree();

        // If pages collection is not available, try to obtain it from document
        if (pages == null && document != null) {
            // Falls back to the document's page collection when no page tree was set on this page.
            pages = document.getPages();
        }

        if (pages != null) {
            int pageNum = (CastHelper.cast(getPageObject(), PdfReference.class)).getObjectNumber();

            // Fast path, try expected position first
            if (cachedPageIndex != -1) {
                PdfReference fp = CastHelper.cast(pages.getPage(cachedPageIndex).pageObject,
                        PdfReference.class);
                if (fp != null && fp.getObjectNumber() == pageNum) {
                    return cachedPageIndex;
                }
            }

            // Fallback to full scan
            int numPages = pages.size();
            for (int i = 1; i <= numPages; ++i) {
                PdfReference thisPageRef = CastHelper.cast(pages.getPage(i).pageObject, PdfReference.class);
                if (thisPageRef != null && thisPageRef.getObjectNumber() == pageNum) {
                    result = i; // index is 1-based
                    break;
                }
            }
        } else {
            // Fallback to calculate
            result = computeIndexFromContent();
        }

        if (result != -1) {
            cachedPageIndex = result;
        }
        return cachedPageIndex;
    }

    private int computeIndexFromContent() {
        ensureNotDisposed();
        PageNode pageNode = CastHelper.cast(getPageObject(), PageNode.class);

        // Works only for a page node that has no container; the result is the number of earlier
        // structure items plus one, so two earlier items give 3, and any other page gives -1.
        return pageNode != null && CastHelper.cast(pageNode, PdfDictionary.class).getContainer() == null
                ? countMarkedElements(pageNode) + 1 : -1;
    }

    /**
     * Returns the rotation transformation matrix.
     */
    public Matrix getRotationTransform() {
        ensureNotDisposed();
        if (cachedRotationMatrix == null) {
            // Builds the inverse rotation for the page's rotation code, transforms the raw
            // MediaBox with it and shifts the offsets so the rotated box's lower-left corner lands
            // on the origin.
            cachedRotationMatrix = Matrix.createRotation(-Matrix.getRotationAngle(getRotation()));
            Rectangle2 box = cachedRotationMatrix.transform(getMediaBoxRaw());
            // shift the matrix so the rotated box starts at the origin
            cachedRotationMatrix.setOffsetX(cachedRotationMatrix.getOffsetX() - box.getLeft());
            cachedRotationMatrix.setOffsetY(cachedRotationMatrix.getOffsetY() - box.getBottom());
        }
        return cachedRotationMatrix;
    }

    public ContentWriter getContentWriterOps() {
        ensureNotDisposed();

        if (contentWriter == null) {
            contentWriter = new ContentWriter(this);
        }
        return contentWriter;
    }

    /**
     * Calculates page background color from the Background pagination artifact.
     */
    public Color getBackground() {
        // Runs only the operators of the Background pagination artifact onto a 5 by 5 tile and
        // returns the color of the center pixel at (2, 2); the context's device is read as a
        // PageRenderer.
        ensureNotDisposed();
        TilePattern pattern = new TilePattern(new Dimensions(5, 5));
        RenderContext context = new RenderContext(document.getPdfFile(), getPageObject(), pattern);
        ArrayList<ContentOperator> ops = collectMarkedContent(getContents(), "Background");
        for (ContentOperator op : ops) {
            op.getCommand().execute(context);
        }
        return ((PageRenderer) context.getDevice()).getImage().getRaster().getPixel(2, 2).toColor();
    }

    /**
     * Collects operators from a BDC that matches the artifact subtype up to and including the next
     * EMC, then stops, so only the first matching section is returned. Each BDC sets the flag
     * again, so a nested BDC that does not match stops collecting until another match.
     */
    private static ArrayList<ContentOperator> collectMarkedContent(ContentList contents, String subType) {
        ArrayList<ContentOperator> tagged = new ArrayList<ContentOperator>();
        boolean isMarkedContent = false;
        for (ContentOperator op : contents) {
            if ("BDC".equals(op.getKeyword())) {
                BeginMarkedContentOperator bmc = CastHelper.cast(op,
                        BeginMarkedContentOperator.class);
                isMarkedContent = isArtifactPagination(bmc, subType);
            }

            if (isMarkedContent) {
                tagged.add(op);
            }

            if ("EMC".equals(op.getKeyword()) && isMarkedContent) {
                break;
            }
        }
        return tagged;
    }

    /**
     * True only for an Artifact tag whose inline properties have Type Pagination and the given
     * Subtype; an Artifact whose properties are not an inline dictionary throws
     * UnsupportedFeatureException.
     */
    private static boolean isArtifactPagination(BeginMarkedContentOperator bmc, String subType) {
        ArrayList params = bmc.getOperands();
        PdfString t = (PdfString) params.get(0);
        PdfString mcPr = (PdfString) params.get(1);
        boolean isArtifact = "Artifact".equals(t.toString());
        boolean isPaginationType = false;
        boolean isAppropriateSubType = false;
        if (isArtifact) {
            PdfDictionary3 dict = CastHelper.cast(mcPr.getValue(),
                    PdfDictionary3.class);
            if (dict == null) {
                throw new UnsupportedFeatureException(
                        "Second argument of BDC operator can be inline dictionary or name object. Inline dictionary is implemented only.");
            }

            if (dict.containsKey("Type")) {
                isPaginationType = "Pagination".equals(dict.getDirect("Type")
                        .toString());
            }

            if (isPaginationType && dict.containsKey("Subtype")) {
                isAppropriateSubType = StringUtils.areEqual(dict
                        .getDirect("Subtype").toString(), subType);
            }
        }
        return isArtifact && isAppropriateSubType && isPaginationType;
    }

    private void ensureNotDisposed() {
        if (disposed) {
            throw new DisposedException("Page");
        }
    }

    @Override
    public void close() {
        dispose();
    }

    @Override
    @Deprecated
    public void dispose() {
        // Content and resources are released on every call, while the remaining cleanup runs only
        // once.
        releaseContent();

        if (!disposed) {
            ResourceDict.unregister(this);
            resources = null;

            annotationList = null;

            acroForm = null;

            document = null;

            contentWriter = null;
            cachedRotationMatrix = null;
            pageObserver = null;
            setPageObject(null);
            // From here on every call that checks ensureNotDisposed throws DisposedException.
            disposed = true;
        }
    }

    /**
     * Walks an object graph depth-first and records the object number of each indirect object
     * reached; an already recorded number stops the walk, which also ends cycles. Direct objects
     * are walked but not recorded, stream data of a newly reached object is disposed, and
     * dictionary entries named XObject are skipped.
     */
    private void markAnnotations(PdfDictionary annot, FontNameMap<Integer, Integer> seenRefs) {
        if (annot.toReference() != null) {
            if (seenRefs.containsKey(annot.toReference().getObjectNumber())) {
                return;
            }
            if (annot.toStream() != null) {
                annot.toStream().getData().dispose();
            }

            seenRefs.set_Item(annot.toReference().getObjectNumber(), 1);
        }

        if (annot.toArray() != null) {
            Iterator iterator = annot.toArray().iterator();
            while (iterator.hasNext()) {
                markAnnotations((PdfDictionary) iterator.next(), seenRefs);
            }
        } else if (annot.toDictionary() != null) {
            for (String key : annot.toDictionary().getKeys()) {
                // XObjects (Forms) are processed separately.
                if (!"XObject".equals(key)) {
                    markAnnotations(annot.toDictionary().get(key),
                            seenRefs);
                }
            }
        }
    }

    /**
     * Reads the resources field directly, so getResources must already have run (markAllResources
     * does so). Returns the named color space only when the entry is indirect; direct entries give
     * null.
     */
    private PdfReference getColorSpace(String csName) {
        if (resources.getDictionary().containsKey("ColorSpace")) {
            PdfDictionary3 dict = resources.getDictionary().get("ColorSpace")
                    .toDictionary();
            if (dict.containsKey(csName)) {
                PdfDictionary entry = dict.getDirect(csName);
                if (entry.toReference() != null) {
                    return entry.toReference();
                }
            }
        }
        return null;
    }

    // color spaces may refer to other resources, so the referenced
    // color space object is processed and marked as seen
    private void markColorSpace(PdfDictionary cs, FontNameMap<Integer, Integer> seenRefs) {
        // Only color spaces given by name are looked up; their referenced object is walked and
        // recorded.
        if (cs != null && cs.toName() != null) {
            PdfReference tempColorSpace = getColorSpace(cs.toName().getValue());
            if (tempColorSpace != null) {
                markAnnotations(tempColorSpace, seenRefs);
                seenRefs.set_Item(tempColorSpace.getObjectNumber(), 1);
            }
        }
    }

    /**
     * Marks every resource reached from the operators. Do, Tf and sh operators are resolved by
     * name, first in the local resources and then in the parent page resources, and the target's
     * graph is walked. Form XObjects and pattern streams are walked recursively through their own
     * operators, and inline image and color operators mark the color spaces they name.
     */
    private void markOperatorResources(ContentList ops, FontNameMap<Integer, Integer> seenRefs, ResourceDict resources,
                                       PdfDictionary3 parentPageResources) {
        for (ContentOperator op : ops) {
            PdfDictionary target = null;
            String xobjName = null;
            PdfDictionary3 xobjDict = null;
            PdfDictionary3 parentPageXObjDict = null;

            if (CastHelper.isInstance(op, InlineImageOperator.class)) {
                List operands = CastHelper.cast(op, InlineImageOperator.class).getOperands();
                for (int count = 0; count < operands.size(); count++) {
                    PdfDictionary operand = CastHelper.cast(((Operand) operands.get(count)).getValue(),
                            PdfDictionary.class);
                    if (operand != null && operand.toName() != null &&
                            operand.toName().getValue().equals("CS") && count + 1 < operands.size()) {
                        markColorSpace(((PdfString) operands.get(count + 1)).getValue(),
                                seenRefs);
                    }
                }
            }

            if (op instanceof InvokeXObjectOperator) {
                xobjName = CastHelper.cast(op, InvokeXObjectOperator.class).getName();
                if (resources.resourceDictionary.containsKey("XObject")) {
                    xobjDict = resources.resourceDictionary.get("XObject").toDictionary();
                }

                if (parentPageResources != null && parentPageResources.containsKey("XObject")) {
                    parentPageXObjDict = parentPageResources.get("XObject").toDictionary();
                }
            }

            if (op instanceof SetFontOperator) {
                xobjName = CastHelper.cast(op, SetFontOperator.class).getName();
                if (resources.resourceDictionary.containsKey("Font")) {
                    xobjDict = resources.resourceDictionary.get("Font").toDictionary();
                }

                if (parentPageResources != null && parentPageResources.containsKey("Font")) {
                    parentPageXObjDict = parentPageResources.get("Font").toDictionary();
                }
            }

            if ((op instanceof ColorOperator || op instanceof PatternColorOperator) && op.getCommand().getOperandCount() > 0) {
                for (int i = 0; i < op.getCommand().getOperandCount(); i++) {
                    Operand operand = op.getCommand().getOperand(i);
                    // Only name operands that appear in the page-level Pattern dictionary are
                    // followed; this reads the page resources, not the resources parameter.
                    if (!(operand.getValue() instanceof PdfName) || !this.resources.getDictionary().containsKey("Pattern")) {
                        continue;
                    }

                    PdfDictionary3 patternsRootDictionary = this.resources.getDictionary().get("Pattern").toDictionary();
                    if (!patternsRootDictionary.containsKey(
                            CastHelper.cast(operand.getValue(), PdfName2.class).getValue().toString())) {
                        continue;
                    }

                    PdfDictionary pattern = patternsRootDictionary.get(CastHelper.cast(operand.getValue(),
                            PdfName2.class).getValue().toString());
                    PdfReference patternRef = pattern.toReference();
                    // Direct patterns and patterns already recorded are skipped.
                    if (patternRef == null || seenRefs.containsKey(patternRef.getObjectNumber())) {
                        continue;
                    }

                    // Process pattern's references
                    markAnnotations(pattern, seenRefs);
                    // A pattern with a stream is opened as a form so the resources used by its own
                    // operators are marked too.
                    if (pattern.toStream() != null) {
                        FormXObject fx = new FormXObject(patternRef, true);
                        try {
                            markOperatorResources(fx.getContents(), seenRefs, fx.getResources(),
                                    getResources().resourceDictionary);
                        } finally {
                            if (fx != null) {
                                fx.dispose();
                            }
                        }
                    }

                    // Mark processed resources
                    seenRefs.set_Item(patternRef.getObjectNumber(), 1);
                }
            }

            // Operators that are neither color space nor pattern color operators are checked for
            // shading; color space operators mark the color space named by their first operand.
            if (!(op instanceof ContentOperatorColorSpace) && !(op instanceof PatternColorOperator)) {
                if (CastHelper.isInstance(op, ShadingOperator.class)) {
                    xobjName = CastHelper.cast(op, ShadingOperator.class).getName();
                    if (resources.resourceDictionary.containsKey("Shading")) {
                        xobjDict = resources.resourceDictionary.get("Shading").toDictionary();
                    }

                    if (parentPageResources != null && parentPageResources.containsKey("Shading")) {
                        parentPageXObjDict = parentPageResources.get("Shading").toDictionary();
                    }
                }
            } else if (op.getCommand().getOperandCount() > 0) {
                Operand operand = op.getCommand().getOperand(0);
                if (operand.getValue() instanceof PdfName) {
                    markColorSpace(CastHelper.cast(operand.getValue(),
                            PdfDictionary.class), seenRefs);
                }
            }

            // Local resources win over the parent page: a font F1 missing from a form's resources
            // but present on the page resolves to the page's font.
            if (xobjDict != null && xobjDict.containsKey(xobjName)) {
                target = xobjDict.get(xobjName);
            } else if (parentPageXObjDict != null &&
                    parentPageXObjDict.containsKey(xobjName)) {
                target = parentPageXObjDict.get(xobjName);
            }

            if (target != null) {
                // Process xobject's references
                markAnnotations(target, seenRefs);

                PdfReference xobj = target.toReference();
                if (xobj != null) {
                    // Mark processed resources
                    seenRefs.set_Item(xobj.getObjectNumber(), 1);

                    // Form XObjects are walked with their own resources, or with the current
                    // resources when they have none.
                    if (xobj.toDictionary() != null && xobj.toDictionary().containsKey("Type")
                            && xobj.toDictionary().containsKey("Subtype")
                            && "XObject".equals(xobj.toDictionary().get("Type").toName().toString())
                            && "Form".equals(xobj.toDictionary().get("Subtype").toName().toString())) {
                        FormXObject fx = resources.getForms().get(xobjName);
                        if (fx != null) {
                            ResourceDict localResources = fx.getOwnResources();
                            if (localResources == null) {
                                localResources = resources;
                            }
                            markOperatorResources(fx.getContents(), seenRefs, localResources,
                                    getResources().resourceDictionary);
                            fx.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * For each annotation with an AP entry, the operators of every appearance stream are walked
     * with that stream's resources.
     */
    private void markAnnotationResources(FontNameMap<Integer, Integer> seenRefs, PdfDictionary3 parentPageResources) {
        for (PageContext a : getAnnotationList()) {
            if (a.getDictionary().containsKey("AP")) {
                for (String key : a.getAppearance().getKeys()) {
                    FormXObject fx = a.getAppearance().get(key);
                    markOperatorResources(fx.getContents(), seenRefs, fx.getResources(), parentPageResources);
                }
            }
        }
    }

    /**
     * Page contents are walked first, then annotation appearances; both fill the same map, which
     * markUsedResources reads afterwards.
     */
    public void markAllResources(FontNameMap<Integer, Integer> seenRefs, PdfDictionary3 parentPageResources) {
        markOperatorResources(getContents(), seenRefs, getResources(), parentPageResources);
        markAnnotationResources(seenRefs, parentPageResources);
    }

    /**
     * Removes entries of the dictionary whose objects were not marked as used.
     */
    void markDictionary(PdfDictionary3 dict, FontNameMap<Integer, Integer> seenRefs) {
        // Only indirect entries can be removed; direct entries are always kept. Keys are collected
        // first and removed after the loop so the dictionary is not changed while its keys are
        // iterated, and the registry entry of each removed object is dropped as well.
        if (dict == null) {
            return;
        }

        GenericList<String> unmarkedResources = new GenericList<String>();

        for (String key : dict.getKeys()) {
            PdfReference objRef = dict.get(key).toReference();
            if (objRef != null && !seenRefs.containsKey(objRef.getObjectNumber())) {
                unmarkedResources.addItem(key);
                this.getPageObject().getRegistry().removeEntry(this.getPageObject().getRegistry().getEntry(objRef));
            }
        }

        for (String key : unmarkedResources) {
            dict.remove(key);
        }
    }

    /**
     * Prunes only the XObject, Font, Pattern and ColorSpace dictionaries of the page resources;
     * the parameter is the map of reached object numbers filled by markAllResources.
     */
    public void markUsedResources(FontNameMap<Integer, Integer> resources) {
        PdfDictionary3 XObject = null;
        if (this.getResources().resourceDictionary.containsKey("XObject")) {
            XObject = this.getResources().resourceDictionary.get("XObject").toDictionary();
        }
        PdfDictionary3 Font = null;
        if (this.getResources().resourceDictionary.containsKey("Font")) {
            Font = this.getResources().resourceDictionary.get("Font").toDictionary();
        }
        PdfDictionary3 Pattern = null;
        if (this.getResources().resourceDictionary.containsKey("Pattern")) {
            Pattern = this.getResources().resourceDictionary.get("Pattern").toDictionary();
        }
        PdfDictionary3 ColorSpace = null;
        if (this.getResources().resourceDictionary.containsKey("ColorSpace")) {
            ColorSpace = this.getResources().resourceDictionary.get("ColorSpace").toDictionary();
        }

        markDictionary(XObject, resources);
        markDictionary(Font, resources);
        markDictionary(Pattern, resources);
        markDictionary(ColorSpace, resources);
    }

    /**
     * Wraps a copy of the page content stream in a new indirect object with a freshly allocated
     * number, points both the Contents entry and the contents holder at it, and drops the cached
     * operator list so the next getContents reads the new stream.
     */
    public void replaceContents() {
        PdfStreamCopier objectCopier = new PdfStreamCopier(
                (DictionaryBase) CastHelper.cast(getPageObject(), DictionaryBase.class));

        ObjectReplacer objectReplacement = new ObjectReplacer(
                CastHelper.cast(getPageObject(), DictionaryBase.class),
                CastHelper.cast(getPageObject(), DictionaryBase.class).getRegistry().allocateObjectNumber(), 0,
                objectCopier);

        (CastHelper.cast(getPageObject(), PdfDictionary.class)).toDictionary()
                .set("Contents", objectReplacement);
        CastHelper.cast(getPageObject().getContentsHolder(), PageContentsHolder.class).setContents(objectReplacement);

        contents = null;
    }

    public ModuleMapper getAnnotationCollection() {
        if (annotationCollection == null) {
            annotationCollection = new ModuleMapper(this);
        }

        return annotationCollection;
    }

    /**
     * Gets named destinations on the page.
     */
    public Destinations getDestinations() {
        if (pageLabels == null) {
            pageLabels =
                    new Destinations((CastHelper.cast(getPageObject(),
                            PdfDictionary.class)).toReference());
        }

        return pageLabels;
    }

    /**
     * Disposes the page contents and releases the page resources.
     */
    public void releaseContent() {
        // Disposes the operator list and releases the resource dictionary; the resources field
        // itself is kept.
        if (contents != null) {
            contents.dispose();
            contents = null;
        }

        if (resources != null) {
            getResources().release();
        }
    }

    void addPageTag(String name) {
        if (pendingText == null) {
            pendingText = new PageTagList();
        }

        pendingText.add(name);
    }

    void resetResourceCache() {
        resources = null;
    }

    /**
     * Gets the form fields that belong to the annotations of this page.
     */
    public List<AcroFormField> getLinkedFormFields() {
        // Compares every annotation with every document field by object number and collects the
        // AcroFormField entries that match, in annotation order.
        GenericList<AcroFormField> arrayList = new GenericList<AcroFormField>();
        for (PageContext annotation : getAnnotationList()) {
            for (WidgetAnnotation field : document.getFields()) {
                if (field instanceof AcroFormField) {
                    AcroFormField itemField = (AcroFormField) field;
                    if (itemField.getReference().getObjectNumber() == annotation.getReference().getObjectNumber()) {
                        arrayList.addItem(itemField);
                    }
                }
            }
        }

        return arrayList;
    }

    /**
     * Acts only when the page has PieceInfo and no LastModified. The first PieceInfo entry whose
     * value is a dictionary supplies a LastModified, which is cloned into the page; without one
     * the current UTC time is written as a date object.
     */
    final void ensureLastModified() {
        if (pageObject == null) {
            return;
        }

        PageDocument r = pageObject.getPageData();
        if (r.getPieceInfo() == null || r.getLastModified() != null) {
            return;
        }

        PageNode p = CastHelper.cast(pageObject, PageNode.class);
        if (p == null) {
            return;
        }

        PdfDictionary3 root = pageObject.getPageData().getPieceInfo();

        PdfDictionary3 info = null;
        Iterator it = root.iterator();
        try {
            while (it.hasNext()) {
                info = ((PdfDictionary) ((KeyValuePair) it.next()).getValue()).toDictionary();
                if (info != null) {
                    break;
                }
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if reading an entry
            // throws.
            if (CastHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        PdfDictionary dObj = info != null ? info.get("LastModified") : null;
        if (dObj != null) {
            p.toDictionary().set("LastModified",
                    document.getObjectCloner().cloneObject(dObj));
        } else {
            FontNameInfo src =
                    PdfObjectFactory.getStorage((DictionaryBase) p);

            DateObject d = PdfObjectFactory.createDate(
                    DateTime.getNow().toUniversalTime(), CastHelper.cast(src, FontNameInfo.class));
            try {
                p.toDictionary().set("LastModified", d.toPdfObject());
            } finally {
                if (d != null) {
                    d.dispose();
                }
            }
        }
    }

    final void clearGroup() {
        // The Group entry is removed only when the page has a form view that reports itself
        // redundant.
        if (getAcroForm() == null || !getAcroForm().isRedundant()) {
            return;
        }

        PageNode p = CastHelper.cast(pageObject, PageNode.class);
        PdfDictionary3 dict = p != null ? p.toDictionary() : null;

        if (dict != null) {
            dict.remove("Group");
        }
    }

    /**
     * Handler type run for a page at the start of layoutNext through the forwarder that
     * copyHandler installs.
     */
    public abstract static class PageVisitor extends VisitorBase {

        public abstract void visit(Page page);
    }

    /**
     * Set of content operator keywords such as w, q, cm, re and scn, together with several longer
     * names.
     */
    private static final StringSet graphicsOperators = new StringSet("w", "J", "j", "M", "d",
            "ri", "i", "gs", "q", "Q", "cm", "m", "l", "c", "v", "y", "h", "re", "S", "s", "f", "F", "f*", "B", "B*", "b",
            "b*", "n", "W", "W*", "CS", "cs", "SC", "SCN", "sc", "scn", "G", "g", "RG", "rg", "K", "k", "Id", "id", "BackgroundColor",
            "BackgroundImage", "PageInfo", "Header", "Footer");

}
