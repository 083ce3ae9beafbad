/*
 * PageContext is the abstract base for a PDF annotation, held as an annotation dictionary that is
 * reached through an engine object reference. Until that reference is attached, box, contents,
 * color, name and flags are kept in fields; after it is attached, the getters and setters read and
 * write the dictionary keys /Rect, /Contents, /C, /NM, /F, /Q and /AS instead. Setters that change
 * how the annotation looks call refreshAppearance, which builds operator lists and writes them
 * into the normal ("N") form XObject under /AP. flatten paints that form into the page content
 * through an XObject resource and then removes the annotation from the page. createAnnotation maps
 * an annotation dictionary's /Subtype to a concrete subclass, and findPageNumber finds the owning
 * page, caching the last page number it found.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.components.api.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.components.api.pd.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.components.api.pd.internal.helpers.LogFactory;
import com.belvovio.metadata.internal.components.api.pd.internal.parsing.ParserCache;
import com.belvovio.metadata.internal.components.api.pd.internal.text.CmapProvider;
import com.belvovio.metadata.internal.components.api.pd.internal.colors.ColorBuilder;
import com.belvovio.metadata.internal.components.api.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.AppearanceStream;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.FilterArray;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.FontSubsetInfo;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.ObjectReplacer;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.components.api.pd.internal.primitives.TextPrimitive;
import com.belvovio.metadata.internal.components.api.pd.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.components.api.pd.internal.runtime.StringSet;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.ArgumentError;
import com.belvovio.metadata.internal.components.api.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.components.api.pd.operators.ClipOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.ClosePathOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.EndPathOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.FillOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.LineTo;
import com.belvovio.metadata.internal.components.api.pd.operators.MoveTo;
import com.belvovio.metadata.internal.components.api.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.RectangleOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.SetDashOperator;
import com.belvovio.metadata.internal.components.api.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.components.api.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.components.api.pd.operators.StrokePath;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Most accessors branch on whether engineObject is null, so the same object works both as a
 * detached builder and as a live view of a dictionary already in a document.
 */
public abstract class PageContext extends ImageElement {
    /**
     * Used at INFO level to record runtime exceptions that getBox and flatten catch and then
     * continue past.
     */
    private static final Logger LOG = LogFactory.getLogger(PageContext.class.getName());

    CmapProvider formatProvider = CmapProvider.getDefault();

    /**
     * Pending rectangle used only while no engine object exists; initDictionary writes it to
     * /Rect, and getBox returns it only when the engine object is null.
     */
    private Rectangle2 box;
    /**
     * Pending contents text, written to /Contents by initDictionary and returned by getContents
     * only while detached.
     */
    private String contents;
    private AnnotationColor color;
    private BorderStyle border;
    /**
     * Fallback flags value; getFlags returns it only when there is no dictionary, and setFlags
     * always updates it as well as /F.
     */
    private int flags = 0;
    /**
     * Cached owning page; getPage fills it lazily, and createAnnotation, setPage and the
     * initializers set it directly.
     */
    private Page page;
    protected PdfDocument document;
    private String name;
    /**
     * When true, updateAppearance returns at once, so setters that call refreshAppearance change
     * the dictionary but not the appearance stream.
     */
    boolean skipAppearanceUpdate = false;
    /**
     * Set to true for the duration of forceAppearanceUpdate and before the regeneration in
     * flatten; read through isUpdating.
     */
    boolean updating = false;
    /**
     * Last width and height passed to setWidth and setHeight, kept even if the box is later
     * changed some other way.
     */
    private double rawWidth;
    private double rawHeight;

    void initHook() {
    }

    /**
     * Per-thread flag; isThreadFlagSet treats a thread that never set it as TRUE and stores that
     * default.
     */
    private static final ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();
    /**
     * Per-thread value written only through setThreadFlagOverride.
     */
    private static final ThreadLocal<Boolean> threadFlagOverride = new ThreadLocal<>();
    /**
     * Cached AppearanceSet built by loadAppearance; it is set back to null whenever loadAppearance
     * creates a new /AP dictionary, so the next call rebuilds it.
     */
    private AppearanceSet appearance;
    boolean processed = false;

    /**
     * Reference to the annotation dictionary; null until attachEngineObject or initDictionary sets
     * it.
     */
    private PdfReference engineObject;

    /**
     * Returns the engine object of the annotation.
     */
    public PdfReference getEngineObject() {
        return engineObject;
    }

    /**
     * Returns PDF document fragment which represents annotation.
     */
    public PdfDictionary3 getDictionary() {
        // Returns null for a detached annotation; many members below dereference the result
        // directly, so they need an attached engine object.
        if (engineObject == null) {
            return null;
        }
        return engineObject.toDictionary();
    }

    /**
     * Writes /StructParent as a number; it needs an attached dictionary.
     */
    final void setStructParent(int parent) {
        getDictionary().set("StructParent", new PdfNumber(parent));
    }

    /**
     * Created lazily by getBehavior and bound to this annotation.
     */
    private AnnotationBehavior behavior = null;

    /**
     * Kept apart from the appearance field; only getCachedAppearance reads or resets it.
     */
    protected AppearanceSet cachedAppearance = null;

    public static synchronized void setThreadFlagOverride(boolean value) {
        threadFlagOverride.set(value);
    }

    /**
     * The calls are synchronized, but each thread still sees only its own value; the first call on
     * a thread with no value stores and returns true.
     */
    public static synchronized boolean isThreadFlagSet() {
        if (threadFlag.get() == null) {
            threadFlag.set(Boolean.TRUE);
        }
        return threadFlag.get();
    }

    public static synchronized void setThreadFlag(boolean value) {
        threadFlag.set(value);
    }

    /**
     * Obtains normal appearance form XObject of annotation.
     */
    public FormXObject getNormalAppearance() {
        // With /AS set to "On" the key is "N.On"; with no /AS it is just "N". getAppearance may
        // create an empty /AP first.
        String key = getAppearanceState() != null ? StringUtils.format("{0}.{1}", new Object[]{"N", getAppearanceState()}) : "N";
        return getAppearance().findForm(key);
    }

    /**
     * Starts from a copy of ColorBuilder.EMPTY and takes the annotation color only when the
     * dictionary has a /C entry, so a missing /C never yields the black default that getColor
     * returns.
     */
    ColorBuilder getStrokeColor() {
        ColorBuilder border = ColorBuilder.EMPTY.copy();
        if (getDictionary().containsKey("C"))
            border = getColor().toColorBuilder();
        return border;
    }

    /**
     * Builds operators in the form's own space, with the origin at 0,0 and the size taken from
     * annot's rotated display rectangle. Border and background come from annot first and fall back
     * to this object. The list always opens with q, has a matching Q, and then clips to the area
     * inside the border width.
     */
    List<ContentOperator> buildAppearanceOperators(AppearanceState apstate, PageContext annot) {
        List<ContentOperator> content = new ArrayList<ContentOperator>();
        Rectangle2 rect = annot.getDisplayRect();
        BorderStyle border = null;
        ColorBuilder bg = ColorBuilder.EMPTY.copy();
        ColorBuilder fg = ColorBuilder.EMPTY.copy();
        double lineWidth = 0;
        int style = 0;

        // annot's border wins; this object's border is used only when annot has none, and with
        // neither both lineWidth and style stay 0.
        if (annot.getBorder() != null) {
            border = annot.getBorder();
        } else if (getBorder() != null) {
            border = getBorder();
        }

        // The alpha byte is masked with 0xFF so it is compared as an unsigned value; only a
        // visible background color from annot is taken.
        if (annot.getAnnotationAccessor() != null) {
            if ((annot.getAnnotationAccessor().getBackgroundColor().getAlpha() & 0xFF) != 0x00) {
                bg = ColorBuilder.fromColor(annot.getAnnotationAccessor().getBackgroundColor());
            }
        }
        // If bg is still fully transparent, this object's background replaces it, even when that
        // color is transparent as well.
        if (getAnnotationAccessor() != null) {
            if ((bg.getAlpha() & 0xFF) == 0x00) {
                bg = ColorBuilder.fromColor(getAnnotationAccessor().getBackgroundColor());
            }
        }

        // Stroke color from annot's /C, or the empty builder when /C is absent.
        fg = annot.getStrokeColor();

        // Outer save whose matching restore comes just before the clip rectangle, so the clip is
        // set in the restored graphics state.
        content.add(new PushStateOperator());

        // A visible stroke color sets the fill color and adds a rectangle path covering the whole
        // box.
        if ((fg.getAlpha() & 0xFF) != 0x00) {
            content.add(new SetFillColor(fg.toColor()));
            content.add(new RectangleOperator(0, 0, rect.getWidth(), rect.getHeight()));
            content.add(new ClosePathOperator());
        }
        // Without a border, lineWidth stays 0, which skips all border drawing and makes the final
        // clip cover the full box.
        if (border != null) {
            lineWidth = border.getWidth();
            style = border.getStyle();
        }
        // Background and border drawing only happen when the background is visible, and they sit
        // in their own q/Q pair.
        if ((bg.getAlpha() & 0xFF) != 0) {
            content.add(new PushStateOperator());
            content.add(new FillColorOperator(bg.toColor()));
            // Style 4 draws a single horizontal line at height lineWidth/2. Any other style draws
            // a rectangle inset by half the line width: a 100 by 20 box with lineWidth 2 gives a
            // rectangle at (1,1) of size 98 by 18.
            if (lineWidth > 0) {
                if (style == 4) {
                    content.add(new MoveTo(0, lineWidth / 2));
                    content.add(new LineTo(rect.getWidth(), border.getWidth() / 2));
                } else {
                    content.add(new RectangleOperator(lineWidth / 2, lineWidth / 2, rect.getWidth() - lineWidth,
                            rect.getHeight() - lineWidth));
                }
                content.add(new SetLineWidth(lineWidth));
                // Style 1 sets a dash of {3}, or the on/off pair from this object's border dash
                // when it has one.
                if ((border != null) && (style == 1)) {
                    int[] dashPattern = new int[] {3};
                    if (getBorder().getDash() != null) {
                        dashPattern = new int[]{getBorder().getDash().getOn(),
                                getBorder().getDash().getOff()};
                    }
                    content.add(new SetDashOperator(dashPattern, 0));
                }
                content.add(new FillOperator());
                // Styles 2 and 3 add two strokes, one along the bottom and right edges and one
                // along the top and left edges, with dark then light for style 2 and light then
                // dark otherwise. With border width 2 on a 100 by 20 box they are
                // (2,3)-(97,3)-(97,17) and (98,17)-(3,17)-(3,3).
                if (style == 2 || style == 3) {
                    Color light = new Color(192, 192, 192);
                    Color dark = new Color(64, 64, 64);

                    content.add(new FillColorOperator(getBorder().getStyle() == 2 ? dark : light));
                    content.add(new MoveTo(border.getWidth(), 3 * border.getWidth() / 2));
                    content.add(new LineTo(rect.getWidth() - 3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
                    content.add(new LineTo(rect.getWidth() - 3 * border.getWidth() / 2, rect.getHeight() - 3 * border.getWidth() / 2));
                    content.add(new StrokePath());
                    content.add(new FillColorOperator(border.getStyle() == 2 ? light : dark));
                    content.add(new MoveTo(rect.getWidth() - border.getWidth(), rect.getHeight() - 3 * border.getWidth() / 2));
                    content.add(new LineTo(3 * border.getWidth() / 2, rect.getHeight() - 3 * border.getWidth() / 2));
                    content.add(new LineTo(3 * border.getWidth() / 2, 3 * border.getWidth() / 2));
                    content.add(new StrokePath());
                }
            }
            content.add(new PopStateOperator());
        }
        content.add(new PopStateOperator());
        // The clip is inset by the full line width on every side: a 100 by 20 box with lineWidth 2
        // clips to (2,2) of size 96 by 16, and EndPathOperator ends the path without painting it.
        content.add(new RectangleOperator(lineWidth, lineWidth, rect.getWidth() - lineWidth * 2, rect.getHeight() - lineWidth * 2));
        content.add(new ClipOperator());
        content.add(new EndPathOperator());
        return content;
    }

    /**
     * Overridable step that updateAppearance calls; here it returns the generic border and
     * background operators.
     */
    List<ContentOperator> buildAppearanceContent(AppearanceState apstate, PageContext annot) {
        return buildAppearanceOperators(apstate, annot);
    }

    /**
     * Empties the form's operator list so new operators replace the old ones instead of adding to
     * them.
     */
    void clearContents(ContentList ops) {
        ops.clear();
    }

    /**
     * Returns the form stored under appearanceKey in annot's /AP, creating and registering one
     * with a Helv font mapped to Helvetica if none exists. It adds a transparency graphics state
     * when /CA is below 1, fits the form matrix and BBox to the rotated box, and clears its
     * contents.
     */
    FormXObject createAppearanceForm(String appearanceKey, PageContext annot) {
        AppearanceSet ap = annot.getAppearance();
        FormXObject xform = ap.findForm(appearanceKey);
        if (xform == null) {
            xform = FormXObject.create(getEngineObject());
            xform.getResources().getFonts().add("Helv", "Helvetica");
            ap.addForm(appearanceKey, xform);
        }
        // Opacity defaults to 1; only a numeric /CA below 1 adds an ExtGState, so /CA 1 or more
        // leaves the resources alone.
        double opacity = 1;
        if (getDictionary().containsKey("CA") && getDictionary().get("CA").toNumber() != null) {
            opacity = getDictionary().get("CA").toNumber().toDouble();
            if (opacity < 1.0) {
                PdfDictionary3 exGStateDict = new PdfDictionary2(CastHelper.cast(getDictionary(), DictionaryBase.class));
                exGStateDict.set("CA", new PdfNumber(opacity));
                exGStateDict.set("ca", new PdfNumber(opacity));
                exGStateDict.set("Type", new PdfName("ExtGState"));
                // The graphics state becomes a new indirect object numbered by the registrar's
                // nextObjectNumber with generation 0, and it is exposed under the resource name
                // "opacity" with both CA and ca set.
                ObjectReplacer transparencyObject = new ObjectReplacer(CastHelper.cast(getDictionary(),
                        DictionaryBase.class), CastHelper.cast(getDictionary(), DictionaryBase.class).getRegistrar().nextObjectNumber(), 0,
                        exGStateDict);
                PdfDictionary3 extendedStateDict = new PdfDictionary2(CastHelper.cast(getDictionary(), DictionaryBase.class));
                extendedStateDict.set("opacity", transparencyObject);
                xform.getResources().getDictionary().set("ExtGState", extendedStateDict);
            }
        }
        // The rotation comes from the annotation accessor; the unrotated box at the origin is
        // transformed to find where the rotated bounds lie.
        Matrix aTransform = Matrix.createRotation(Matrix.rotationToAngle(getAnnotationAccessor().getRotation()));
        Rectangle2 bBox = aTransform.transform(
                new Rectangle2(0, 0, annot.getBox().getWidth(), annot.getBox().getHeight()));
        // Negating the rotated bounds' left and bottom moves them back to the origin: if the
        // rotated box has left -20 and bottom 0, the offsets become 20 and 0.
        aTransform.setOffsetX(-bBox.getLeft());
        aTransform.setOffsetY(-bBox.getBottom());
        xform.setMatrix(aTransform);
        xform.setBBox(new Rectangle2(0, 0, bBox.getWidth(), bBox.getHeight()));
        // Done after the matrix and BBox are set, so any form reused from /AP starts with no
        // operators.
        clearContents(xform.getContents());
        return xform;
    }

    boolean isUpdating() {
        return updating;
    }

    void setUpdating(boolean updating1) {
        updating = updating1;
    }

    /**
     * Returns false here, so updateAppearance does nothing unless a subclass overrides this to
     * return true.
     */
    boolean requiresAppearance() {
        return false;
    }

    /**
     * Regenerates the "N" appearance stream from buildAppearanceContent unless
     * skipAppearanceUpdate is set or requiresAppearance is false.
     */
    void updateAppearance(PageContext annot) {
        if (skipAppearanceUpdate) {
            return;
        }
        if (!requiresAppearance())
            return;

        // This first list only decides whether to go on; a null result leaves the existing
        // appearance untouched.
        List<ContentOperator> content = buildAppearanceContent(new AppearanceState("N"), annot);
        if (content == null)
            return;

        // Creating or clearing the form happens before the operators are appended, so the stream
        // holds only the new content.
        FormXObject xform = createAppearanceForm("N", annot);
        // The operators appended come from a second call to buildAppearanceContent, so that method
        // must give the same result when called twice. exit sits in finally so the lock is
        // released even if appending throws.
        RenderLock.enter();
        try {
            xform.getContents().appendAll(buildAppearanceContent(new AppearanceState("N"), annot));
        }
        finally {
            RenderLock.exit();
        }
    }

    /**
     * Entry point that setColor, setBorder and writeAlignment use after changing the dictionary.
     */
    void refreshAppearance() {
        updateAppearance(this);
    }

    /**
     * Regenerates the appearance when /AP /N exists but yields nothing drawable. Nothing happens
     * if /AP or /N is missing or /AP is not a dictionary.
     */
    final void validateAppearanceStates() {
        if (!getDictionary().containsKey("AP")) return;

        PdfDictionary3 appearanceDict = getDictionary().get("AP").toDictionary();
        if (appearanceDict == null) return;

        // If /AP exists with /N, verify appearance is still active
        if (appearanceDict.containsKey("N")) {
            // If /N cannot be read as a dictionary or stream, the appearance is rebuilt at once.
            PdfDictionary3 nStates = appearanceDict.get("N").toDictionary();

            if (nStates == null) {
                forceAppearanceUpdate();
                return;
            }

            // A plain dictionary means /N holds named states; one state that parses to a non-empty
            // operator list is enough to keep the appearance.
            if (nStates.isPlainDictionary()) {
                boolean hasValidState = false;
                for (Object key : nStates.getKeys()) {
                    // The keys of the state dictionary are taken to be strings.
                    PdfDictionary stateStream = nStates.get((String) key);
                    if (isVisibleIn(stateStream)) {
                        hasValidState = true;
                        break;
                    }
                }
                if (!hasValidState) forceAppearanceUpdate();
            }
            else {
                // Otherwise /N is a single stream and is checked on its own.
                if (!isVisibleIn(nStates)) forceAppearanceUpdate();
            }
        }
    }

    /**
     * True when ParserCache yields at least one item for the entry, parsed in the context of this
     * annotation's dictionary.
     */
    private boolean isVisibleIn(PdfDictionary entry) {
        return new ParserCache().parse(entry, getDictionary()).size() != 0;
    }

    /**
     * updating stays true for the whole refresh and is reset in finally, even when
     * refreshAppearance throws.
     */
    private void forceAppearanceUpdate() {
        setUpdating(true);
        try {
            refreshAppearance();
        } finally {
            setUpdating(false);
        }
    }

    /**
     * The dictionary wins over the field: a dictionary without /F gives 0 even if the field holds
     * another value.
     */
    public int getFlags() {
        if (getDictionary() != null) {
            if (getDictionary().containsKey("F"))
                return getDictionary().getDirect("F").toNumber().toInt();
            else
                return 0;
        }
        else {
            return flags;
        }
    }

    /**
     * Writes /F when a dictionary exists and always updates the field, so the value survives a
     * later detached read.
     */
    public void setFlags(int value) {
        if (getDictionary() != null) {
            getDictionary().set("F", new PdfNumber(value));
        }
        flags = value;
    }

    /**
     * Obtains the page associated with current annotation.
     */
    public Page getPage() {
        // The page is looked up only while the cache is null, and only for a page number in
        // 1..page count; a result of 0 leaves page null, so null is returned. This needs document
        // to be set.
        if (page == null) {
            int pageNumber = getPageNumber();
            if (pageNumber > 0 && pageNumber <= document.getPages().size())
                page = document.getPages().getPage(getPageNumber());
        }
        return page;
    }

    void setPage( Page value) {
        page = value;
    }

    /**
     * The box transformed by the rotation from the annotation accessor.
     */
    protected Rectangle2 getDisplayRect() {
        return Matrix.createRotation(Matrix.rotationToAngle(getAnnotationAccessor().getRotation()))
                .transform(getBox());
    }

    protected Rectangle2 getBoundsForDisplay() {
        return getDisplayRect();
    }

    /**
     * document is assigned before attaching because attachEngineObject builds objects that may use
     * it; a null reference makes attachEngineObject throw ArgumentError.
     */
    PageContext( PdfReference engineObject, PdfDocument document)
    {
        this.document = document;
        // Replaces any pending border with one built from the engine object.
        attachEngineObject(engineObject);
    }

    PageContext() {
    }

    /**
     * Creates the annotation dictionary if none is attached, then writes the pending field values
     * into it. It reads the field this.box, not the parameter, so callers assign this.box first,
     * as both initializers do.
     */
    void initDictionary(DictionaryBase base, Rectangle2 box)
    {
        PdfDictionary3 annotDict = null;
        // A new dictionary becomes an indirect object numbered by base's registrar, with
        // generation 0.
        if (engineObject == null)
        {
            annotDict = new PdfDictionary2(base);
            engineObject = PdfObjectFactory.create(base, base.getRegistrar().nextObjectNumber(), 0, annotDict);
        }
        else
        {
            annotDict = engineObject.toDictionary();
        }

        // /Rect is written in PDF order left, bottom, right, top; for a box from (10,20) to
        // (110,40) that is [10 20 110 40].
        FilterArray array = new PdfArray(base);
        array.add(new PdfNumber(this.box.getLeft()), new PdfNumber(this.box.getBottom()),
                new PdfNumber(this.box.getRight()), new PdfNumber(this.box.getTop()));
        annotDict.put("Rect", array);
        annotDict.put("Type", new PdfName("Annot"));

        if (contents != null)
            annotDict.put("Contents", new AppearanceStream(base, contents));

        if (color != null)
        {
            // The color is first turned into RGB with toRgb, so /C always gets RGB components
            // here.
            annotDict.put("C", DictionaryHelper.createColorArray(base,
                    ColorBuilder.toRgb(color.toColorBuilder().copy())));
        }

        if (border != null)
        {
            PdfDictionary3 bsDict = border.createDictionary(base);
            // /Border is always copied from the border's generated dictionary, while /BS is copied
            // only when that dictionary has one.
            annotDict.put("Border", bsDict.getDirect("Border"));
            if (bsDict.containsKey("BS"))
                annotDict.put("BS", bsDict.getDirect("BS"));
        }

        if (name != null)
            annotDict.put("NM", new AppearanceStream(base, name));

        // The dictionary exists at this point, so this writes /F 4 and sets the field as well.
        setFlags(4);
    }

    /**
     * The order matters: document is taken from the page, the box is stored before initDictionary
     * reads it, and /P can only be written once the dictionary exists.
     */
    protected void initializeFromPage(Page page, Rectangle2 bbox) {
        this.page = page;
        this.document = this.page.document;
        this.box = bbox;

        // The page object serves as the base for new objects.
        initDictionary(CastHelper.cast(this.page.getPageObject(), DictionaryBase.class), bbox);
        setPageDictionary(page);
    }

    /**
     * Links the dictionary to the page through /P and caches the page; the dictionary must already
     * exist.
     */
    void setPageDictionary(Page page) {
        getDictionary().put("P", page.getPageObject());
        this.page = page;
    }

    /**
     * With a null document no dictionary is created and bbox stays a pending field value;
     * otherwise the document object serves as the base.
     */
    protected void initializeFromDocument(PdfDocument doc, Rectangle2 bbox) {
        document = doc;
        this.box = bbox;
        if (document != null)
            initDictionary(CastHelper.cast(document.getEngine().getDocumentObject(), DictionaryBase.class), bbox);
    }

    protected PageContext(Page page, Rectangle2 bbox) {
        initializeFromPage(page, bbox);
    }

    /**
     * Returns an annotation model.
     */
    public abstract AnnotationType getAnnotationModel();

    /**
     * Obtains width of annotation.
     */
    public double getWidth() {
        return getBox().getWidth();
    }

    /**
     * Keeps the left edge and moves the right edge: for /Rect [10 20 110 40], setWidth(50) gives
     * right edge 60. A null box starts from a zero rectangle.
     */
    public void setWidth(double width) {
        Rectangle2 rect = getBox();
        if (rect == null)
            rect = new Rectangle2(0, 0, 0, 0);
        // getBox returns a new rectangle read from /Rect when attached, so the change only reaches
        // the dictionary through setBox.
        rect.setRight(rect.getLeft() + width);
        setBox(rect);
        rawWidth = width;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public AnnotationBehavior getBehavior() {
        if (this.behavior == null) {
            behavior = new AnnotationBehavior(this);
        }
        return behavior;
    }

    void onPageBound( Page page, Rectangle2 bbox) {
    }

    double getRawWidth() {
        return rawWidth;
    }

    /**
     * Obtains height of annotation.
     */
    public double getHeight() {
        return getBox().getHeight();
    }

    /**
     * Keeps the bottom edge and moves the top: for /Rect [10 20 110 40], setHeight(5) gives top
     * 25.
     */
    public void setHeight(double height) {
        Rectangle2 rect = getBox();
        if (rect == null)
            rect = new Rectangle2(0, 0, 0, 0);
        rect.setTop(rect.getBottom() + height);
        setBox(rect);
        rawHeight = height;
    }

    double getRawHeight() {
        return rawHeight;
    }

    /**
     * Obtains rectangle which represents annotation position and size.
     */
    public Rectangle2 getBox() {
        // When attached, /Rect is read as llx, lly, urx, ury; when detached, the pending field is
        // returned and may be null.
        if (getEngineObject() != null) {
            GenericList rectValues = DictionaryHelper.getArray(getDictionary(),
                    "Rect");
            if (rectValues != null) {
                try {
                    double llx = ((PdfDictionary) rectValues.get_Item(0)).toNumber().toDouble();
                    double lly = ((PdfDictionary) rectValues.get_Item(1)).toNumber().toDouble();
                    double urx = ((PdfDictionary) rectValues.get_Item(2)).toNumber().toDouble();
                    double ury = ((PdfDictionary) rectValues.get_Item(3)).toNumber().toDouble();
                    return new Rectangle2(llx, lly, urx, ury);
                }
                catch (RuntimeException e) {
                    // A malformed /Rect, such as a short array or a non-number entry, is logged
                    // rather than thrown and falls through to the zero rectangle.
                    LOG.log(Level.INFO, "Exception occur", e);
                }
            }
            // Also reached when /Rect is missing, so attached annotations never return null here.
            return Rectangle2.createZero();
        }
        return box;
    }

    /**
     * Sets rectangle which represents annotation position and size.
     */
    public void setBox( Rectangle2 value) {
        // The field is always updated; when attached, /Rect is rewritten from it, which needs a
        // non-null value.
        box = value;
        if (getEngineObject() != null) {
            getDictionary().set("Rect", this.box.toPdfArray(getEngineObject()));
        }
    }

    /**
     * With adjusted true and a page rotation other than 0, the box is mapped through the page's
     * rotation transform; otherwise the raw box is returned.
     */
    public Rectangle2 getBoxAdjusted(boolean adjusted) {
        Rectangle2 rect = getBox();
        if (adjusted) {
            if (getPage() != null && getPage().getRotation() != 0) {
                rect = getPage().getRotationTransform().transform(rect);
            }
        }
        return rect;
    }

    /**
     * Gets annotation's contents.
     */
    public String getContents() {
        // Attached annotations read /Contents; detached ones return the pending field.
        if (getEngineObject() != null)
            return DictionaryHelper.getString(getDictionary(), "Contents");
        else
            return contents;
    }

    /**
     * Sets annotation's contents.
     */
    public void setContents(String value) {
        // When attached, a new text object is attached to the engine object, stored as /Contents,
        // and the appearance is regenerated. When detached, only the field changes and no
        // appearance work is done.
        if (getEngineObject() != null) {
            TextPrimitive contentsDict = new AppearanceStream(getEngineObject(), value);
            contentsDict.attachTo(getEngineObject());
            getDictionary().set("Contents", contentsDict);
            updateAppearance(this);
        }
        else
            contents = value;
    }

    /**
     * Gets annotation’s name string.
     */
    public String getName() {
        // The dictionary's /NM wins whenever a dictionary exists; the field is used only while
        // detached.
        String name1;
        if (getDictionary() != null)
            name1 = DictionaryHelper.getString(getDictionary(), "NM");
        else
            name1 = name;
        return name1;
    }

    /**
     * Sets annotation’s name string.
     */
    public void setName( String value) {
        // The field is set in both cases, so a later detach-time read still gives the latest name.
        if (getDictionary() != null)
            getDictionary().set("NM", new AppearanceStream(getEngineObject(), value));
        name = value;
    }

    private void applyColor(AnnotationColor value) {
        applyColorTo(this, value);
    }

    /**
     * Detached annotations keep the color in the field. Attached ones ignore a null value, remove
     * /C for a transparent color, and otherwise write the components as the /C array.
     */
    private static void applyColorTo( PageContext annot,  AnnotationColor value) {
        if (annot.getEngineObject() == null) {
            annot.color = value;
        }
        else {
            if (value != null) {
                if (value.isTransparent())
                    annot.getDictionary().remove("C");
                else {
                    FilterArray arr = new PdfArray(annot.getDictionary());
                    for (double val : value.getComponents()) {
                        arr.add(new PdfNumber(val));
                    }
                    annot.getDictionary().set("C", arr);
                }
            }
        }

        // For an AcroFormField with entries, the same color is applied to each widget it iterates
        // over, recursively.
        if (annot instanceof AcroFormField && CastHelper.cast(annot, AcroFormField.class).size() > 0) {
            for (WidgetAnnotation widget : (Iterable<WidgetAnnotation>) CastHelper.cast(annot, AcroFormField.class)) {
                applyColorTo(widget, value);
            }
        }
    }

    /**
     * Obtains annotation's color.
     */
    public AnnotationColor getColor() {
        // Detached annotations return the field, possibly null. Attached ones read /C: [1 0 0]
        // gives those three components, an empty array gives a copy of TRANSPARENT, and a missing
        // /C gives black [0 0 0].
        double[] vals;
        if (getEngineObject() == null)
            return color;
        else if (getDictionary().containsKey("C")) {
            FilterArray arr = getDictionary().getDirect("C").toArray();
            vals = new double[arr.getCount()];
            for (int i = 0; i < arr.getCount(); i++) {
                vals[i] = arr.get(i).toNumber().toDouble();
            }
            if (vals.length > 0)
                return new AnnotationColor(vals);
            else if (vals.length == 0)
                return AnnotationColor.TRANSPARENT.copy();
        }
        return new AnnotationColor(new double[]{0.0, 0.0, 0.0});
    }

    /**
     * Sets annotation's color.
     */
    public void setColor(AnnotationColor value) {
        // The color is stored first so the regenerated appearance reads the new /C.
        applyColor(value);
        refreshAppearance();
    }

    /**
     * Gets annotation’s border.
     */
    public BorderStyle getBorder() {
        return border;
    }

    /**
     * Sets annotation’s border.
     */
    public void setBorder( BorderStyle value) {
        // The value must be non-null. Only entries the border provides are written; existing /BS,
        // /Border or /BE entries stay as they are when the new border has none. This needs an
        // attached dictionary.
        border = value;
        if (border.getBorderStyleEntry() != null)
            getDictionary().set("BS", border.getBorderStyleEntry());
        if (border.getBorderEntry() != null)
            getDictionary().set("Border", border.getBorderEntry());
        if (border.getBorderEffectEntry() != null)
            getDictionary().set("BE", border.getBorderEffectEntry());
        refreshAppearance();
    }

    /**
     * Obtains current appearance stream name.
     */
    public String getAppearanceState() {
        // Name value of /AS, which getNormalAppearance uses to choose a state form.
        return DictionaryHelper.getNameValue(this.getDictionary(), "AS");
    }

    /**
     * Sets current appearance stream name.
     */
    public void setAppearanceState(String value) {
        getDictionary().set("AS", new PdfName(value));
    }

    /**
     * Returns an instance of the AnnotationAccessor class for current annotation.
     * This instance provides access to common annotation properties.
     */
    public AnnotationAccessor getAnnotationAccessor() {
        // A new accessor on every call; nothing is cached.
        return new AnnotationAccessor(this);
    }

    /**
     * Obtains set of appearance streams associated with annotation.
     */
    public AppearanceSet getCachedAppearance() {
        // The cache is dropped when there is no dictionary or when /AP is an empty dictionary; in
        // the latter case each call then builds a fresh set.
        if (getDictionary() == null) {
            cachedAppearance = null;
        } else if (getDictionary().containsKey("AP") &&
                getDictionary().get("AP").toDictionary() != null &&
                getDictionary().get("AP").toDictionary().getKeys().size() == 0) {
            cachedAppearance = null;
        }

        // A new set is built from /AP only when the cache is empty and /AP exists; without /AP the
        // result is null and nothing is created.
        if (cachedAppearance == null &&
                getDictionary() != null &&
                getDictionary().containsKey("AP")) {
            cachedAppearance = new AppearanceSet(getDictionary().get("AP").toDictionary());
        }

        return this.cachedAppearance;
    }

    /**
     * Obtains the value which specifies how annotation's free text should be aligned.
     */
    @Deprecated
    public LegacyAlignment getAlignment() {
        // Maps the three HorizontalAlignment values one to one; any other value throws
        // PdfException.
        HorizontalAlignment align = getAlignmentType();
        LegacyAlignment legacyAlignment;
        switch (align) {
            case Left:
                legacyAlignment = LegacyAlignment.Left;
                break;
            case Center:
                legacyAlignment = LegacyAlignment.Center;
                break;
            case Right:
                legacyAlignment = LegacyAlignment.Right;
                break;
            default:
                throw new PdfException("Unknown Alignment type");
        }
        return legacyAlignment;
    }

    @Deprecated
    public final HorizontalAlignment getAlignmentType()
    {
        return readAlignment();
    }


    @Deprecated
    public final void setAlignmentType(HorizontalAlignment value)
    {
        writeAlignment(value);
    }

    public HorizontalAlignment readAlignment()
    {
        // Left is the default, used when /Q is missing, is not a number, or holds a value other
        // than 1 or 2.
        HorizontalAlignment alignment = HorizontalAlignment.Left;
        PdfDictionary dict = getDictionary().getDirect("Q");

        if (dict != null && dict.isNumber())
        {
            // The value is masked to its low 32 bits before the switch, so /Q 2 gives Right while
            // /Q 5 or -1 gives Left.
            int i = (int)(dict.toNumber().toLong() & 0xffffffffL);
            switch (i) {
                case 1: alignment = HorizontalAlignment.Center; break;
                case 2: alignment = HorizontalAlignment.Right; break;
                case 0:
                default: break;
            }
        }

        return alignment;
    }

    /**
     * Writes /Q as 0, 1 or 2 and regenerates the appearance; the default branch falls into Left's
     * 0. A null value throws when switched on.
     */
    public void writeAlignment(HorizontalAlignment value)
    {
        int value1 = 0;
        switch (value)
        {
            default:
            case Left: value1 = 0; break;
            case Center: value1 = 1; break;
            case Right: value1 = 2; break;
        }

        getDictionary().set("Q", new PdfNumber(value1));
        refreshAppearance();
    }

    /**
     * Creates an instance of the respective Annotation class for an Annotation dictionary.
     */
    public static PageContext createAnnotation(PdfReference engineObj, Page page) {
        // Builds the subclass for an annotation dictionary, which needs a non-null page. /Type
        // other than Annot without /Subtype returns null. A missing or non-name /Subtype becomes
        // Widget when /FT is Btn, Tx, Ch or Sig or when /Rect exists, and an empty name otherwise.
        PdfDictionary3 dict = engineObj.toDictionary();

        PdfDictionary typeObj = null, subtypeObj = null;

        if (dict != null) {
            typeObj = dict.getDirect("Type");
            subtypeObj = dict.getDirect("Subtype");
        }

        String type = null;
        if (typeObj != null && typeObj.toName() != null)
            type = typeObj.toName().getName();

        // With /Type missing or equal to Annot, the dictionary is treated as an annotation even
        // without /Subtype.
        if (type != null && !"Annot".equals(type) && subtypeObj == null)
            return null;

        // /FT is read with toName, so it is expected to be a name when present.
        if (subtypeObj == null || !subtypeObj.isName()) {
            // Detect Widget fields when /Subtype is missing but /FT exists
            if (dict != null && dict.containsKey("FT")) {
                String ft = dict.get("FT").toName().toString();
                if ("Btn".equals(ft) || "Tx".equals(ft) || "Ch".equals(ft) || "Sig".equals(ft)) {
                    subtypeObj = new PdfName("Widget");
                }
            }
            if (subtypeObj == null || !subtypeObj.isName()) {
                if (dict != null && dict.containsKey("Rect")) {
                    subtypeObj = new PdfName("Widget");
                }
                else {
                    // An empty name is not in annotationTypeNames, so it falls to the default
                    // branch and produces UnknownAnnotation.
                    subtypeObj = new PdfName(StringUtils.EMPTY);
                }
            }
        }

        PageContext annot = null;
        // The case number is the position in annotationTypeNames, so "Text" at position 2 creates
        // ReviewStatusIcon and "Circle" at position 10 creates CircleField; unknown subtypes give
        // UnknownAnnotation.
        switch (annotationTypeNames.indexOf(subtypeObj.toName().getValue())) {
            case 0:
                annot = new FileAttachmentAnnotation(engineObj, page.document);
                break;
            case 1:
                annot = new LinkAnnotation(engineObj, page.document);
                break;
            case 2:
                annot = new ReviewStatusIcon(engineObj, page.document);
                break;
            case 3:
                annot = new FreeTextAnnotation(engineObj, page.document);
                break;
            case 4:
                annot = new HighlightAnnotation(engineObj, page.document);
                break;
            case 5:
                annot = new UnderlineAnnotation(engineObj, page.document);
                break;
            case 6:
                annot = new StrikeOutAnnotation(engineObj, page.document);
                break;
            case 7:
                annot = new SquigglyAnnotation(engineObj, page.document);
                break;
            case 8:
                annot = new PopupAnnotation(engineObj, page.document);
                break;
            case 9:
                annot = new LineAnnotation(engineObj, page.document);
                break;
            case 10:
                annot = new CircleField(engineObj, page.document);
                break;
            case 11:
                annot = new SquareAnnotation(engineObj, page.document);
                break;
            case 12:
                annot = new InkAnnotation(engineObj, page.document);
                break;
            case 13:
                annot = new PolygonAnnotation(engineObj, page.document);
                break;
            case 14:
                annot = new PolyLineAnnotation(engineObj, page.document);
                break;
            case 15:
                annot = new CaretAnnotation(engineObj, page.document);
                break;
            case 16:
                annot = new StampAnnotation(engineObj, page.document);
                break;
            case 17:
                annot = new WidgetAnnotation(engineObj, page.document);
                break;
            case 18:
                annot = new SoundAnnotation(engineObj, page.document);
                break;
            case 19:
                annot = new MovieAnnotation(engineObj, page.document);
                break;
            case 20:
                annot = new ScreenAnnotation(engineObj, page.document);
                break;
            case 21:
                annot = new RedactAnnotation(engineObj, page.document);
                break;
            case 22:
                annot = new WatermarkAnnotation(engineObj, page.document);
                break;
            case 23:
                annot = new Pdf3DAnnotation(engineObj, page.document);
                break;
            case 24:
                annot = new RichMediaAnnotation(engineObj, page.document);
                break;
            default:
                annot = new UnknownAnnotation(engineObj, page.document);
                break;
        }
        // Setting the page here lets flatten, which uses the page field directly, work on
        // annotations made by this factory.
        annot.setPage(page);
        return annot;
    }

    /**
     * Binds the dictionary reference and rebuilds the border from it. A null reference throws
     * ArgumentError and leaves the previous state unchanged.
     */
    void attachEngineObject( PdfReference annotEngineObj) { // used for attaching annotation's engine object
        if (annotEngineObj != null) {
            engineObject = annotEngineObj;
            new AnnotationAccessor(this);
            border = new BorderStyle(this, annotEngineObj);
        }
        else {
            throw new ArgumentError("annotEngineObj");
        }
    }

    /**
     * Registers the normal appearance in the given resources and returns the content fragment that
     * draws it; see buildAppearanceString.
     */
    String getFieldValueText(ResourceDict resources) {
        final PdfDictionary3 dic = getDictionary();
        String content = buildAppearanceString(dic, resources.getDictionary());
        return content;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and reports whether every byte is at most a space
     * (0x20) when read as unsigned. "\n \r" is blank; " q" is not. The break only leaves the inner
     * loop, so the stream is always consumed.
     */
    static boolean isBlankStream( Stream ms) {
        boolean allbl = true;
        int b = -1;
        final byte[] buff = new byte[1024];
        while ((b = ms.read(buff, 0, ArrayHelper.wrap(buff).getLength())) > 0) {
            for (int i = 0; i < b; i++) {
                if ((buff[i] & 0xFF) > ' ') {
                    allbl = false;
                    break;
                }
            }
        }
        return allbl;
    }

    /**
     * Returns an empty string for nothing to draw, two spaces for hidden or skipped cases, or a
     * fragment such as " q 2 0 0 2 100 200 cm /FRM2 Do Q". It also changes resDict and the
     * appearance stream by registering the stream as a named form XObject.
     */
    static String buildAppearanceString( PdfDictionary3 dic,  PdfDictionary3 resDict) {
        if (dic == null) {
            return StringUtils.EMPTY;
        }

        String content = "  ";
        // Check the flags first
        int flags = 0;
        // A missing /F counts as 0, so neither the hidden bit nor the print bit is set.
        if (dic.containsKey("F"))
            flags = dic.get("F").toNumber().toInt();
        String ftVal = StringUtils.EMPTY;
        String subtypeVal = StringUtils.EMPTY;
        // Without its own /FT the field type is taken from the parent dictionary
        PdfDictionary3 ftDic = dic;
        // The field type comes from the parent only when this dictionary has no /FT and /Parent
        // resolves to a dictionary.
        if (!dic.containsKey("FT") && dic.containsKey("Parent") && dic.get("Parent").toDictionary() != null)
            ftDic = dic.get("Parent").toDictionary();
        if (dic.containsKey("Subtype") && dic.get("Subtype").toName() != null)
            subtypeVal = dic.get("Subtype").toName().getName();
        if (ftDic.containsKey("FT") && ftDic.get("FT").toName() != null)
            ftVal = ftDic.get("FT").toName().toString();
        if ("Widget".equals(subtypeVal) && StringUtils.areEqual(ftVal, StringUtils.EMPTY))
            return StringUtils.EMPTY;
        // Button fields with field flag 0x10000 and without annotation flag 4 are not drawn
        if ("Btn".equals(ftVal) && ftDic.containsKey("Ff") && (ftDic.get("Ff").toNumber().toInt() & 0x10000) != 0 && (flags & 0x0004) == 0)
            return content;
        // Hidden annotation
        if ((flags & 0x02) != 0)
            return content;
        // Picks /AP /N, then the state named by /AS when /N is a dictionary: /AS /Off picks /N
        // /Off. A missing state makes apDic null, so the result stays two spaces.
        PdfDictionary apDic = dic.get("AP");
        if (apDic != null && apDic.toDictionary() != null) {
            apDic = apDic.toDictionary().get("N");
            String asVal = null;
            if (dic.containsKey("AS") && dic.get("AS").toName() != null) {
                asVal = dic.get("AS").toName().getValue();
            }
            if (asVal != null && apDic.toDictionary() != null) {
                apDic = apDic.toDictionary().get(asVal);
            }
            if (apDic != null && apDic.toStream() != null) {
                FontSubsetInfo formStream = apDic.toStream();
                // A blank normal appearance draws nothing, so the empty string is returned before
                // any resources are changed.
                if (isBlankStream(formStream.getData().openStream()))
                    return StringUtils.EMPTY;
                // Creates the XObject resource dictionary when it is absent so the form can be
                // registered.
                if (!resDict.containsKey("XObject"))
                    resDict.set("XObject", new PdfDictionary2(CastHelper.cast(resDict, DictionaryBase.class)));
                PdfDictionary3 xObjDict = resDict.get("XObject").toDictionary();
                String frmName = null;
                // The search starts at the key count: with 2 existing XObjects it tries FRM2, then
                // FRM3 and so on until a name is free, so existing resources are never
                // overwritten.
                int ind = xObjDict.toDictionary().getKeys().size() - 1;
                do {
                    frmName = StringUtils.concat(new String[]{"FRM", Convert.toString(++ind)});
                } while (xObjDict.containsKey(frmName));
                // The stream is registered under the new name and gets /FormType 1, /Type /XObject
                // and /Subtype /Form when these are missing, so it can be painted with Do.
                formStream.set("Name", new PdfName(frmName));
                xObjDict.set(frmName, apDic);
                if (!apDic.toDictionary().containsKey("FormType"))
                    apDic.toDictionary().set("FormType", new PdfNumber(1.0));
                if (!apDic.toDictionary().containsKey("Type"))
                    apDic.toDictionary().set("Type", new PdfName("XObject"));
                if (!apDic.toDictionary().containsKey("Subtype"))
                    apDic.toDictionary().set("Subtype", new PdfName("Form"));
                Rectangle2 bbox = null;
                // Without /Rect there is no target area, so nothing is drawn.
                if (!dic.containsKey("Rect"))
                    return StringUtils.EMPTY;
                if (formStream.containsKey("BBox")) {
                    FilterArray bbArr = formStream.get("BBox").toArray();
                    bbox = new Rectangle2(bbArr.get(0).toNumber().toDouble(), bbArr.get(1).toNumber().toDouble(), bbArr.get(2).toNumber().toDouble(), bbArr.get(3).toNumber().toDouble());
                }
                // For /Rect [100 200 300 250] the fallback BBox is (0,0) to (200,50).
                if (bbox == null && dic.containsKey("Rect")) { // Fallback is BBox equals to Rectangle size
                    FilterArray bbArr = dic.get("Rect").toArray();
                    bbox = new Rectangle2(0, 0, bbArr.get(2).toNumber().toDouble() - bbArr.get(0).toNumber().toDouble(), bbArr.get(3).toNumber().toDouble() - bbArr.get(1).toNumber().toDouble());
                }
                if (bbox == null)
                    return StringUtils.EMPTY;
                // Four-entry matrices get zero translation; six entries include the e and f
                // offsets. The BBox is mapped through the matrix before scaling.
                if (formStream.containsKey("Matrix")) {
                    FilterArray bbArr = formStream.get("Matrix").toArray();
                    bbox = new Matrix(bbArr.get(0).toNumber().toDouble(),
                            bbArr.get(1).toNumber().toDouble(),
                            bbArr.get(2).toNumber().toDouble(),
                            bbArr.get(3).toNumber().toDouble(),
                            bbArr.getCount() > 4 ? bbArr.get(4).toNumber().toDouble() : 0,
                            bbArr.getCount() > 4 ? bbArr.get(5).toNumber().toDouble() : 0).transform(bbox);
                }
                // apply matrix & scale to fit in the rectangle
                Rectangle2 rect = bbox;
                if (dic.containsKey("Rect")) {
                    FilterArray bbArr = dic.get("Rect").toArray();
                    rect = new Rectangle2(bbArr.get(0).toNumber().toDouble(), bbArr.get(1).toNumber().toDouble(), bbArr.get(2).toNumber().toDouble(), bbArr.get(3).toNumber().toDouble());
                }
                // The scale maps the form's box onto /Rect: a 200 by 50 /Rect over a 100 by 25
                // BBox gives sx = sy = 2. Widths or heights of 0.0001 or less keep a scale of 1 to
                // avoid dividing by near zero.
                double sx = 1.0;
                double sy = 1.0;
                if (bbox.getWidth() > 0.0001)
                    sx = rect.getWidth() / bbox.getWidth();
                if (bbox.getHeight() > 0.0001)
                    sy = rect.getHeight() / bbox.getHeight();
                // The "0.#####" pattern keeps up to five decimals, so 0.3333333 is written as
                // 0.33333 and 2.0 as 2.
                String sxStr = NumberParser.formatNumber(sx, "0.#####", CmapProvider.getDefault());
                String syStr = NumberParser.formatNumber(sy, "0.#####", CmapProvider.getDefault());
                // The translation is /Rect's lower-left corner minus the BBox's lower-left corner
                // and is not scaled: /Rect at (100,200) with BBox at (0,0) gives "100 200 cm".
                content = StringUtils.concat(new String[]{" q ", sxStr, " 0 0 ", syStr, " ",
                        NumberParser.formatNumber(rect.getLeft() - bbox.getLeft(), "0.#####", CmapProvider.getDefault()), " ",
                        NumberParser.formatNumber(rect.getBottom() - bbox.getBottom(), "0.#####", CmapProvider.getDefault()),
                        " cm /", frmName, " Do Q"});
            }
        }
        return content;
    }

    /**
     * Determines whether flattened output is needed.
     */
    boolean needsFlattenedOutput() {
        return false;
    }

    /**
     * Flattens annotation. This method takes annotation's appearance stream and paints it to underlying document.
     */
    public void flatten() {
        // Gets the normal appearance, regenerating it when missing or empty, and paints it into
        // the page content through an XObject. It then removes the annotation from the page's
        // list; runtime failures while getting the form are logged and treated as no form.
        FormXObject xForm = null;
        try {
            xForm = getNormalAppearance();
            // updating is set to true before regenerating and is not reset here.
            if (xForm == null || xForm.getContents().size() == 0) {
                setUpdating(true);
                updateAppearance(this);
                xForm = getNormalAppearance();
            }
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Exception occur", e);
        }

        // Uses the page field directly, so an annotation whose page was never set is neither drawn
        // nor removed.
        if (xForm != null && xForm.getContents().size() > 0 && page != null) {
            new GenericList<ContentOperator>().addItem(new PopStateOperator());
            // This registers the form under a new FRM name in the page resources, which are then
            // reloaded so the writer sees the new XObject.
            String resStream = getFieldValueText(this.page.getResources());
            this.page.getResources().reload();
            PageContentWriter pagewriter = new PageContentWriter(page);
            // The flattened variant only prepends a self-contained "q fragment Q", so the form is
            // painted beneath the existing content.
            if (needsFlattenedOutput()) {
                pagewriter.prepend(StringUtils.concat(new String[]{"q ", resStream, " Q "}));
            }
            else {
                // By default the existing content is wrapped in q ... Q and the fragment is
                // appended after it, so graphics-state changes in the page content cannot affect
                // the painted form.
                pagewriter.prepend("q ");
                pagewriter.append(StringUtils.concat(new String[]{"  Q ", resStream}));
            }
            pagewriter.save();
        }
        // Removal happens whenever a page is set, even when no appearance could be drawn.
        if (page != null)
            page.getAnnotationList().remove(this);
    }

    /**
     * Gets annotation's fully qualified field name.
     */
    public String getFullName() {
        // Joins /T values with dots, parent first: a field with /T "city" whose parent has /T
        // "address" gives "address.city". This needs an attached dictionary.
        String name = StringUtils.EMPTY;
        PdfDictionary tValue = getDictionary().get("T");
        if (tValue != null)
            name = tValue.toText().getText();
        // Only references are followed, and the walk stops at the first ancestor without /T.
        PdfReference dic = CastHelper.cast(getDictionary().get("Parent"), PdfReference.class);
        while (dic != null && dic.toDictionary() != null && dic.toDictionary().containsKey("T")) {
            tValue = dic.toDictionary().get("T");
            String s = tValue.toText().getText();
            // The dot is added only once the name is non-empty, so a field with no /T of its own
            // does not start with a dot.
            if (!StringUtils.areEqual(name, StringUtils.EMPTY))
                name = StringUtils.concat(new String[]{".", name});
            name = StringUtils.concat(new String[]{s, name});
            dic = CastHelper.cast(dic.toDictionary().get("Parent"), PdfReference.class);
        }
        return name;
    }

    /**
     * Obtains set of appearance streams associated with annotation.
     */
    public AppearanceSet getAppearance() {
        // May create /AP with an empty normal form as a side effect; see loadAppearance.
        return loadAppearance();
    }

    /**
     * Returns the cached AppearanceSet, creating /AP first when it is missing or not a dictionary.
     * While the cache is non-null, later direct edits to /AP are not picked up here.
     */
    final AppearanceSet loadAppearance() {
        PdfDictionary3 apDict = null;
        PdfDictionary apRef = getDictionary().get("AP");

        if (apRef != null && apRef.toDictionary() != null) {
            apDict = apRef.toDictionary();
        }

        // A new /AP gets an "N" form sized to the display rectangle, with the AcroForm default
        // resources imported or, when there are none, a Helv font mapped to Helvetica.
        if (apDict == null) {
            apDict = new PdfDictionary2(getEngineObject());
            FormXObject normalForm = FormXObject.create(getEngineObject());
            normalForm.setBBox(new Rectangle2(0, 0, getDisplayRect().getWidth(), getDisplayRect().getHeight()));
            // Needs document and its AcroForm to be present.
            if (this.document.getAcroForm().getDefaultResources() != null) {
                normalForm.setResourcesDictionary(document.getImporter().importObject(document.getAcroForm().getDefaultResources().getDictionary()).toDictionary());
            }
            else
                normalForm.getResources().getFonts().add("Helv", "Helvetica");
            apDict.put("N", normalForm.getEngineObject());
            getDictionary().put("AP", apDict);
            appearance = null;
        }

        // Each form without fonts in its resources gets the AcroForm default font dictionary, when
        // one exists, so text in the appearance can be rendered.
        if (appearance == null) {
            appearance = new AppearanceSet(apDict);
            for (Iterator keyValuePairIterator = appearance.iterator(); keyValuePairIterator.hasNext();) {
                final KeyValuePair keyValuePair = (KeyValuePair) keyValuePairIterator.next();
                // Entries are cast to FormXObject, so the set is expected to hold only forms.
                if (keyValuePair.getValue() != null &&
                        ((FormXObject) keyValuePair.getValue()).getResources().getFonts() == null) {
                    if (this.document.getAcroForm().getDefaultResources() != null) {
                        if (this.document.getAcroForm().getDefaultResources().getFonts() != null) {
                            ((FormXObject) keyValuePair.getValue()).getResources().dictionary.put(
                                    "Font", this.document.getAcroForm().getDefaultResources().getFonts().getFontDictionary());
                        }
                    }
                }
            }
        }
        return appearance;
    }

    /**
     * Obtains a number of page which contains annotation.
     */
    public int getPageNumber() {
        // Scans the document on every call, helped by the last page found; returns 0 when no page
        // matches.
        return findPageNumber(this);
    }

    /**
     * The order must match the case numbers in createAnnotation; inserting or reordering a name
     * shifts which subclass each subtype creates.
     */
    private static final StringSet annotationTypeNames =
            new StringSet(
                    "FileAttachment",
                    "Link",
                    "Text",
                    "FreeText",
                    "Highlight",
                    "Underline",
                    "StrikeOut",
                    "Squiggly",
                    "Popup",
                    "Line",
                    "Circle",
                    "Square",
                    "Ink",
                    "Polygon",
                    "PolyLine",
                    "Caret",
                    "Stamp",
                    "Widget",
                    "Sound",
                    "Movie",
                    "Screen",
                    "Redact",
                    "Watermark",
                    "3D",
                    "RichMedia"
            );

    /**
     * 1-based page where the annotation was last found, or -1 when it is unknown or was not found.
     */
    private int cachedPageNumber = -1;

    /**
     * Checks the cached page first, then every page from 1 up. A page matches when its object
     * number equals /P's or when its annotation list holds an entry with the same object number
     * and generation. /P referring to object 12 on page 3 returns 3 and caches it; no match resets
     * the cache and returns 0.
     */
    public int findPageNumber(PageContext annot) {
        Integer[] pageRef = new Integer[1];

        // Without a readable /P reference, pageRef[0] stays null and only the annotation lists are
        // compared.
        if (annot.getDictionary().containsKey("P")) {
            PdfReference p = annot.getDictionary().get("P").toReference();
            if (p != null) {
                pageRef = new Integer[] { p.getObjectNumber() };
            }
        }

        int objNumber = annot.getEngineObject().getObjectNumber();
        int generation = annot.getEngineObject().getGeneration();
        int pageCount = this.document.getPages().size();

        // First, try cached page number
        if (cachedPageNumber > 0 && cachedPageNumber <= pageCount) {
            // The cache is trusted only when it is still within the current page count.
            Page page = this.document.getPages().getPage(cachedPageNumber);
            if (matchesPage(page, pageRef, objNumber, generation)) {
                return cachedPageNumber;
            }
        }

        // Fallback: full scan
        for (int i = 1; i <= pageCount; i++) {
            Page page = this.document.getPages().getPage(i);
            if (matchesPage(page, pageRef, objNumber, generation)) {
                cachedPageNumber = i; // Store last found value
                return cachedPageNumber;
            }
        }
        // Resetting the cache makes the next call skip the cached-page check.
        cachedPageNumber = -1;
        return 0;
    }

    /**
     * The /P test compares object numbers only, while the annotation-list test compares both
     * number and generation.
     */
    private boolean matchesPage(Page page, Integer[] pageRef, int objNumber, int generation) {
        // Check page reference
        if (pageRef[0] != null && pageRef[0] == CastHelper.cast(page.getPageObject(), PdfReference.class).getObjectNumber()) {
            return true;
        }

        // Check annotation list
        for (int idx = 1; idx <= page.getAnnotationList().size(); ++idx) {
            // Annotation lists are indexed from 1 up to their size.
            PageContext other = page.getAnnotationList().getAnnotation(idx);
            if (other.getEngineObject().getObjectNumber() == objNumber && other.getEngineObject().getGeneration() == generation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appearance state name with a flag; updateAppearance builds it with the key "N".
     */
    static class AppearanceState {
        String value;
        boolean flag;
        private boolean enabled = true; // Default: enabled

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }

        public boolean getFlag() { return flag; }
        public void setFlag(boolean flag) { this.flag = flag; }

        /**
         * A state built from a key always starts with the flag false.
         */
        public AppearanceState(String key) {
            setValue(key);
            setFlag(false);
        }

        /**
         * A state built from a flag always uses the normal appearance key "N".
         */
        public AppearanceState(boolean enable) {
            setFlag(enable);
            setValue("N");
        }
    }
}
