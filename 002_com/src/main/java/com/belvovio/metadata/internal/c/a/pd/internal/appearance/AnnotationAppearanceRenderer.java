/*
 * Parses PDF content into ContentOperator lists and runs them on a RenderContext, for single
 * appearance streams, whole pages and page annotations. getOperators opens the content,
 * parseStream reads operand and operator tokens, and handleOperator builds operators through the
 * OperatorRegistry, with optional caching per content object. Render methods pass the list either
 * to an OperationExecutor that calls back into executeOperators and onCompleted, or to
 * runCommands, which rewrites some pattern fills, may run a deferred pass and restores unclosed
 * save states. Annotations are drawn from their normal appearance fitted to Rect or, without AP,
 * from their own geometry entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.appearance;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.PlatformInfo;
import com.belvovio.metadata.internal.c.a.pd.exceptions.CorruptContentException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.DrawingException;
import com.belvovio.metadata.internal.c.a.pd.internal.textengine.FontUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.Point2;
import com.belvovio.metadata.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PopupAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Pair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Completion;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CompletionCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidValueException;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.signature.DocumentSource;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.caching.CacheManager;
import com.belvovio.metadata.internal.c.a.pd.internal.caching.ResourceTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ParserCache;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FormResource;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.ResourceEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.paintops.StrokeOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.paintops.FillOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.paintops.ClipOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.paintops.PathFillOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.imageops.BinaryImageOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.stateops.SaveStateOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.stateops.RestoreStateOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.stateops.LineWidthOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.stateops.ConcatMatrixOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.stateops.GraphicsStateOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.pathops.MoveToOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.pathops.LineToOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.pathops.RectOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.pathops.RectOperatorMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderState;
import com.belvovio.metadata.internal.c.a.pd.internal.deferred.ScopeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.deferred.DeferredDrawing;
import com.belvovio.metadata.internal.c.a.pd.internal.clipops.BeginGroupOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.colorops.TextOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.colorops.TextShowOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.colorops.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.colorops.StrokeColorOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.fontops.BeginBlockMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.markops.BeginMarkOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.markops.EndMarkOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.scopes.Scope;
import com.belvovio.metadata.internal.c.a.pd.internal.textops.ContainerOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.xobjectops.XObjectOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.ContentReader;
import com.belvovio.metadata.internal.c.a.pd.internal.parseerrors.ContentParseException;
import com.belvovio.metadata.internal.c.a.pd.internal.checks.StringChecks;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.HighlightAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.colorutil.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.l12if.PageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.foundation.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.OperatorList;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Annotation appearance renderer
 */
abstract public class AnnotationAppearanceRenderer implements AppearanceOptions {

    /**
     * Implementation of the logger
     */
    private static final Logger logger = LogFactory.getLogger(AnnotationAppearanceRenderer.class.getName());

    /**
     * Label operator
     */
    private String label = StringUtils.EMPTY;

    /**
     * Printable flag
     */
    private boolean printable = false;

    /**
     * Is cache enabled flag
     */
    private boolean cacheEnabled = false;

    /**
     * No zoom flag
     */
    private boolean hasNoZoom;

    /**
     * Operator registry
     */
    private OperatorRegistry context = new OperatorRegistry();

    /**
     * Name counter
     */
    private int nameCounter = 0;

    /**
     * Returns operator registry
     * @return OperatorRegistry
     */
    public OperatorRegistry getContext() {
        // The same registry creates the operators that lookupOperator returns. During parseStream
        // it also holds the active reader, so a registry swapped in through setContext affects all
        // later parsing.
        return context;
    }

    /**
     * Sets operator registry
     * @param value OperatorRegistry
     */
    void setContext(OperatorRegistry value) {
        // Replacing the registry changes which objects lookupOperator returns. It does not change
        // which names count as known, because isOperatorKnown asks the static
        // OperatorRegistry.isRegistered.
        context = value;
    }

    /**
     * Highlighted flag
     */
    private boolean highlighted = false;

    /**
     * Returns highlighted flag
     *
     * @return boolean
     */
    @Override
    public boolean isHidden() {
        // Backed by the field named highlighted. Besides setHidden, getOperators sets it to true
        // whenever parsing ends in CorruptContentException. Nothing in this class sets it back, so
        // it stays true for later renders with this instance.
        return highlighted;
    }

    /**
     * Sets highlighted flag
     *
     * @param value boolean
     */
    public void setHidden(boolean value) {
        highlighted = value;
    }

    /**
     * Returns printable flag
     *
     * @return boolean
     */
    @Override
    public boolean isPrintable() {
        return printable;
    }

    /**
     * Sets printable flag
     *
     * @param value boolean
     */
    @Override
    public void setPrintable(boolean value) {
        printable = value;
    }

    /**
     * Pending flag
     */
    private boolean pendingFlag;

    /**
     * Returns pending flag
     *
     * @return boolean
     */
    @Override
    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * Sets pending flag
     *
     * @param value boolean
     */
    @Override
    public void setPendingFlag(boolean value) {
        pendingFlag = value;
    }

    /**
     * Owner document
     */
    private PdfDocument ownerDocument;

    /**
     * Returns owner document
     *
     * @return Document
     */
    @Override
    public PdfDocument getOwnerDocument() {
        return ownerDocument;
    }

    /**
     * Sets owner document
     *
     * @param document Document
     */
    @Override
    public void setOwnerDocument(PdfDocument document) {
        ownerDocument = document;
    }

    /**
     * Returns is cache enabled flag
     *
     * @return boolean
     */
    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Sets is cache enabled flag
     *
     * @param value boolean
     */
    @Override
    public void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    /**
     * Returns no zoom flag
     *
     * @return boolean
     */
    @Override
    public boolean isNoZoom() {
        return hasNoZoom;
    }

    /**
     * Sets no zoom flag
     *
     * @param value boolean
     */
    @Override
    public void setNoZoom(boolean value) {
        hasNoZoom = value;
    }

    /**
     * Backs isHighlighted and setHighlighted. When true, parseStream hands every operator to
     * handleTextOperator instead of handleOperator, keeping only names that start with T, q, Q, D,
     * a quote or a double quote, plus cm.
     */
    private boolean isRotated;

    public boolean isHighlighted() {
        return isRotated;
    }

    public void setHighlighted(boolean value) {
        isRotated = value;
    }

    /**
     * Looks up operator
     *
     * @param op String
     * @return ContentOperator
     */
    @Override
    public ContentOperator lookupOperator(String op) {
        // handleOperator calls this only after isOperatorKnown accepts the name. createTranslation
        // and handleTextOperator call it directly.
        return getContext().createOperator(op);
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Renders operators using renderer
     * @param source DocumentSource
     * @param content PdfDictionary content
     * @param resources ResourceCache resources
     * @param outputOptions RenderOptions output options
     * @param bitmapOptions ImageOptions bitmap options
     * @return Completion
     */
    @Override
    public Completion renderAnnotation
        (
                DocumentSource source,
                PdfDictionary content,
                ResourceCache resources,
                RenderOptions outputOptions,
                ImageOptions bitmapOptions)
    {
        // Parsing happens before the context exists. A CorruptContentException inside getOperators
        // has already been absorbed by then, leaving whatever operators were read and isHidden set
        // to true.
        GenericList<ContentOperator> operators = getOperators(content, resources);
        RenderContext context = PdfObjectFactory.createRenderContext(source, resources, outputOptions, bitmapOptions);
        // The print flag and owner document are copied onto each context this class creates.
        // renderInto and renderIntoBitmap use the caller's context as given and set neither.
        context.setPrint(printable);
        context.setDocument(getOwnerDocument());
        // Only the GenericList overload of executeOperators has a body here, and it forwards to
        // this class's protected executeOperators. A subclass override of that method therefore
        // changes how this executor runs operators. The OperatorList overloads are empty or return
        // null.
        OperationExecutor renderer = new OperationExecutor() {
            @Override
            public void executeOperators(RenderContext context, GenericList<ContentOperator> operators) {
                AnnotationAppearanceRenderer.this.executeOperators(context, operators);
            }

            @Override
            public void executeOperators(RenderContext context, OperatorList operatorList) {}

            @Override
            public Completion execute(RenderContext context, OperatorList operatorList,
                    CompletionCallback callback, Bitmap graphics) {
                return null;
            }
        };
        // The callback forwards each completion to onCompleted, which is an empty hook in this
        // class. The context's graphics object is passed as the drawing target.
        return renderer.execute(context, operators, new CompletionCallback() {
            @Override
            public void invoke(Completion completion) {
                AnnotationAppearanceRenderer.this.onCompleted(completion);
            }
        }, context.getGraphics());
    }

    /**
     * Renders operators to Java's image
     * @param source DocumentSource
     * @param content PdfDictionary content
     * @param resources ResourceCache resources
     * @param outputOptions RenderOptions output options
     * @param bitmapOptions ImageOptions bitmap options
     * @return Bitmap
     */
    @Override
    public Bitmap renderToBitmap(
            DocumentSource source,
            PdfDictionary content,
            ResourceCache resources,
            RenderOptions outputOptions,
            ImageOptions bitmapOptions)
    {
        // Runs synchronously through runCommands rather than an executor. It returns the graphics
        // object of the freshly created context after all operators have executed.
        GenericList<ContentOperator> operators = getOperators(content, resources);
        RenderContext context = PdfObjectFactory.createRenderContext(source, resources, outputOptions, bitmapOptions);
        context.setPrint(printable);
        context.setDocument(getOwnerDocument());
        // Unlike the executor path, runCommands also rewrites matching pattern fills, may run a
        // deferred scoped pass, and restores save states the content left open.
        runCommands(context, operators);
        return context.getGraphics();
    }

    /**
     * Renders operators using renderer into context
     * @param source DocumentSource
     * @param content PdfDictionary content
     * @param resources ResourceCache resources
     * @param context RenderContext
     * @return Completion
     */
    @Override
    public Completion renderInto(
            DocumentSource source,
            PdfDictionary content,
            ResourceCache resources,
            RenderContext context)
    {
        // Uses the caller's context unchanged, so its resources, print flag and document are
        // whatever the caller set. In this method the resources argument is used only for parsing.
        GenericList<ContentOperator> operators = getOperators(content, resources);
        OperationExecutor renderer = new OperationExecutor() {
            @Override
            public void executeOperators(RenderContext context, GenericList<ContentOperator> operators) {
                AnnotationAppearanceRenderer.this.executeOperators(context, operators);
            }

            @Override
            public void executeOperators(RenderContext context, OperatorList operatorList) {}

            @Override
            public Completion execute(RenderContext context, OperatorList operatorList,
                    CompletionCallback callback, Bitmap graphics) {
                return null;
            }
        };
        return renderer.execute(context, operators, new CompletionCallback() {
            @Override
            public void invoke(Completion completion) {
                AnnotationAppearanceRenderer.this.onCompleted(completion);
            }
        }, context.getGraphics());
    }

    /**
     * Renders operators using renderer into Java's image
     * @param source DocumentSource
     * @param content PdfDictionary content
     * @param resources ResourceCache resources
     * @param context RenderContext
     * @return Bitmap
     */
    @Override
    public Bitmap renderIntoBitmap(
            DocumentSource source,
            PdfDictionary content,
            ResourceCache resources,
            RenderContext context)
    {
        // Same synchronous path as renderToBitmap, but it draws into a context supplied by the
        // caller.
        GenericList<ContentOperator> operators = getOperators(content, resources);
        runCommands(context, operators);
        return context.getGraphics();
    }

    /**
     * Renders page content and annotation forms using renderer into context
     * @param source DocumentSource
     * @param page Page
     * @param context RenderContext
     * @return Completion
     */
    @Override
    public Completion renderPage(
            DocumentSource source,
            Page page,
            RenderContext context)
    {
        // Page content is parsed with the page itself as the resources argument. It gets no outer
        // save/restore pair, unlike the bitmap page methods.
        GenericList<ContentOperator> operators = getOperators(page.getDictionary().getContents(), page);
        OperationExecutor renderer = new OperationExecutor() {
            @Override
            public void executeOperators(RenderContext context, GenericList<ContentOperator> operators) {
                AnnotationAppearanceRenderer.this.executeOperators(context, operators);
            }

            @Override
            public void executeOperators(RenderContext context, OperatorList operatorList) {}

            @Override
            public Completion execute(RenderContext context, OperatorList operatorList,
                    CompletionCallback callback, Bitmap graphics) {
                return null;
            }
        };
        // The completion of the page content is handed to renderFormXObject. That method runs its
        // pending callback before the first annotation appearance is drawn, so appearances are
        // drawn over finished page content.
        return renderFormXObject(page, context, renderer.execute(context, operators, new CompletionCallback() {
            @Override
            public void invoke(Completion completion) {
                AnnotationAppearanceRenderer.this.onCompleted(completion);
            }
        }, context.getGraphics()));
    }

    /**
     * Renders page content and annotations into context
     * @param source DocumentSource
     * @param page Page
     * @param context RenderContext
     * @return Bitmap
     */
    @Override
    public Bitmap renderPageIntoBitmap(
            DocumentSource source,
            Page page,
            RenderContext context)
    {
        // useBeginMark wraps the page content in a save/restore pair, so graphics state changed by
        // the page, such as an unbalanced cm, does not carry into annotation drawing. The restore
        // is appended even when parsing fails.
        GenericList<ContentOperator> operators = getOperators(page.getDictionary().getContents(), page, true, false);
        try {
            runCommands(context, operators);
            drawEachAnnotation(page, context);

            // finish runs only after the annotations are drawn. The operation log is flushed in
            // the finally block whether drawing succeeds or throws.
            context.getGraphics().finish();
        } finally {
            CacheManager.getCurrent().getOpLog().flush();
        }
        return context.getGraphics();
    }

    /**
     * Renders operators to Java's image
     * @param source DocumentSource
     * @param page Page
     * @param outputOptions RenderOptions output options
     * @return Bitmap
     */
    @Override
    public Bitmap renderPageToBitmap(
            DocumentSource source,
            Page page,
            RenderOptions outputOptions)
    {
        // The one-element array is the out slot that renderPageImage fills with the context it
        // creates. This overload discards it.
        return renderPageImage(source, page, outputOptions, new RenderContext[]{null});
    }

    /**
     * Renders operators to Java's image
     * @param source DocumentSource
     * @param page Page
     * @param outputOptions RenderOptions output options
     * @param context RenderContext context
     * @return Bitmap
     */
    @Override
    public Bitmap renderPageImage(
            DocumentSource source,
            Page page,
            RenderOptions outputOptions,
            RenderContext[] context)
    {
        // Whatever context[0] holds on entry is replaced with a new context built from the page.
        // The array only lets the caller read back that context after rendering.
        GenericList<ContentOperator> operators = getOperators(page.getDictionary().getContents(), page, true, false);
        context[0] = PdfObjectFactory.createRenderContext(source, page, outputOptions);
        context[0].setPrint(printable);
        context[0].setDocument(getOwnerDocument());

        // Document settings are applied here when the graphics is a PageRenderer, and again at the
        // start of every runCommands call.
        if (CastHelper.isInstance(context[0].getGraphics(), PageRenderer.class)) {
            CastHelper.cast(context[0].getGraphics(), PageRenderer.class).setSettings(getOwnerDocument());
        }

        // The page's rotation value becomes the context's output root before any operator runs.
        context[0].setOutputRoot(page.getDictionary().getRotation());
        // Font substitution and the font directory come from the owner document. A null or empty
        // directory leaves the FontCache directory setting as it was, and with no owner document
        // neither setting is touched.
        if (getOwnerDocument() != null) {
            FontCache.getInstance().setSubstitutionEnabled(getOwnerDocument().isSubstitutionEnabled());
            if (!StringUtils.isNullOrEmpty(getOwnerDocument().getFontDirectory())) {
                FontCache.getInstance().setEnabled(getOwnerDocument().getFontDirectory());
            }
        }

        // A non-null value from getLinkText is handed to the graphics as its output directory
        // before drawing starts.
        if (getLinkText() != null) {
            ((PageRenderer) context[0].getGraphics()).setOutputDirectory(getLinkText());
        }

        try {
            runCommands(context[0], operators);
            drawEachAnnotation(page, context[0]);
        } finally {
            // resetState runs in finally, so the context returned through context[0] is reset even
            // when drawing throws.
            context[0].resetState();
            CacheManager.getCurrent().getOpLog().flush();
        }
        return context[0].getGraphics();
    }

    /**
     * Text content
     */
    String textContent = null;

    /**
     * Returns the value stored by setTextContent. renderPageImage reads it as the output
     * directory.
     */
    public String getLinkText() {
        return textContent;
    }
    public void setTextContent(String value) {
        this.textContent = value;
    }

    /**
     * Counter for generated XObject names
     */
    private int ipCounter = 0;

    /**
     * Known operators
     */
    private final static StringSet KNOWN_OPERATORS = new StringSet(
            "line", "polyline", "polygon", "square", "highlight", "strikeout",
            "underline", "rg", "BMC", "Tf", "G", "g");

    /**
     * Builds a cm operator with the identity linear part, [1 0 0 1 x y], so it only translates.
     * renderFormXObject brackets an appearance with createTranslation(100, 20) and
     * createTranslation(-100, -20). Because both scale parts are the identity, the second exactly
     * undoes the first.
     */
    private ContentOperator createTranslation(double x, double y) {
        ContentOperator result = lookupOperator("cm");
        GenericList<PdfDictionary> operands = new GenericList<PdfDictionary>();

        operands.addItem(PdfObjectFactory.createInteger(1));
        operands.addItem(PdfObjectFactory.createInteger(0));
        operands.addItem(PdfObjectFactory.createInteger(0));
        operands.addItem(PdfObjectFactory.createInteger(1));
        operands.addItem(PdfObjectFactory.createNumber(x));
        operands.addItem(PdfObjectFactory.createNumber(y));

        result.setOperands(operands);
        return result;
    }

    /**
     * When AS is a name, N is treated as a state dictionary and the entry named by AS is used; if
     * that entry is missing or not a reference, the Off entry is used. Without a name in AS, N
     * itself is used only when it is a reference. For AS /Yes and N << /Yes 5 0 R /Off 6 0 R >>
     * the result is 5 0 R, and for AS /Maybe it is 6 0 R. A direct N stream without AS yields
     * null.
     */
    public static PdfReference getNormalAppearance(PdfDictionary3 annotation) {
        PdfReference result = null;
        // A missing AP entry yields no appearance.
        PdfDictionary ap = annotation.getOrNull("AP");
        if (ap == null) {
            return result;
        }
        PdfDictionary apDict;

        if (ap.isReference()) {
            apDict = ap.getReference().resolve();
        } else {
            apDict = ap;
        }

        if (!apDict.isDictionary()) {
            return result;
        }

        PdfDictionary3 ap3 = apDict.asDictionary();
        PdfDictionary as = annotation.getItem("AS");

        if (as != null && as.isName()) {
            PdfName2 asName = as.asName();
            PdfDictionary nValue = ap3.getItem("N");

            if (nValue != null && (nValue.isDictionary() || nValue.isReference())) {
                PdfDictionary3 nDict = nValue.asDictionary();
                PdfDictionary subDict = nDict.getItem(asName.getName());

                if (subDict != null && subDict.isReference()) {
                    result = subDict.getReference();
                } else if (nDict.containsKey("Off") && nDict.getOrNull("Off").isReference()) {
                    result = nDict.getOrNull("Off").getReference();
                }
            }
        } else if (ap3.containsKey("N") && ap3.getOrNull("N").isReference()) {
            result = ap3.getOrNull("N").getReference();
        }
        return result;
    }

    /**
     * Draws each annotation's normal appearance after the page content, considering only entries
     * that are PdfReference objects. Before each one, an unfinished previous completion has its
     * callback run and the context state reset, so drawings complete one after another. The return
     * value is the completion of the last appearance started, possibly unfinished, or
     * parentDrawing when none was drawn.
     */
    private Completion renderFormXObject(Page page, RenderContext context, Completion parentDrawing) {
        Completion result = parentDrawing;
        if (page.getDictionary().getAnnotations() == null || page.getDictionary().getAnnotations().size() == 0) {
            return result;
        }

        for (PdfDictionary item : page.getDictionary().getAnnotations()) {
            if (item instanceof PdfReference) {
                PdfReference annotationRef = (PdfReference) item;

                // finish rendering previous form
                if (result != null && !result.isDone()) {
                    if (result.getCallback() != null) {
                        result.getCallback().run();
                    }
                    context.resetState();
                }

                // An annotation with no usable normal appearance is skipped, but the previous
                // drawing has already been finished above.
                PdfReference formRef = getNormalAppearance(annotationRef.asDictionary());
                if (formRef == null) {
                    continue;
                }

                GenericList<ContentOperator> operators = getOperators(formRef.asStream(), page);

                // Only the Rect origin is used here. The appearance runs between a translation to
                // the lower-left corner and its inverse, with no BBox or Matrix fitting as in
                // drawAnnotation. For Rect [300 50 100 20], x1 becomes 100 and y1 becomes 20, so
                // the form is drawn from (100, 20).
                if (annotationRef.asDictionary().containsKey("Rect")) {

                    FilterArray rect = annotationRef.asDictionary().getOrNull("Rect").asArray();

                    // translate into the annotation rectangle
                    double x1 = rect.getItem(0).asNumber().doubleValue();
                    double y1 = rect.getItem(1).asNumber().doubleValue();
                    double x2 = rect.getItem(2).asNumber().doubleValue();
                    double y2 = rect.getItem(3).asNumber().doubleValue();
                    if (x1 > x2) {
                        x1 = x2;
                    }

                    if (y1 > y2) {
                        y1 = y2;
                    }

                    GenericList<ContentOperator> frameOperators = new GenericList<ContentOperator>();
                    frameOperators.addItem(createTranslation(x1, y1));
                    for (int i = 0; i < operators.size(); i++) {
                        frameOperators.addItem(operators.get_Item(i));
                    }
                    frameOperators.addItem(createTranslation(-x1, -y1));

                    operators = frameOperators;
                }

                // A form stream without Resources keeps the current resources.
                PdfDictionary resources = formRef.asDictionary().getItem("Resources");
                if (resources != null) {
                    context.setResources(PdfObjectFactory.createResourceDictionary(resources.asDictionary()));
                }
                OperationExecutor renderer = new OperationExecutor() {
                    @Override
                    public void executeOperators(RenderContext context, GenericList<ContentOperator> operators) {
                        AnnotationAppearanceRenderer.this.executeOperators(context, operators);
                    }

                    @Override
                    public void executeOperators(RenderContext context, OperatorList operatorList) {}

                    @Override
                    public Completion execute(RenderContext context, OperatorList operatorList,
                            CompletionCallback callback, Bitmap graphics) {
                        return null;
                    }
                };
                // Each appearance replaces result, so only the completion of the latest drawing is
                // tracked. Earlier ones are finished when the loop reaches the next reference
                // entry.
                result = renderer.execute(context, operators, new CompletionCallback() {
                    @Override
                    public void invoke(Completion completion) {
                        AnnotationAppearanceRenderer.this.onCompleted(completion);
                    }
                }, context.getGraphics());
            }
        }

        return result;
    }

    /**
     * Reads a four-number rectangle as floats and orders the corners. For example, [200 50 100 80]
     * gives left 100, bottom 50, right 200 and top 80.
     */
    private LayoutBox toLayoutBox(FilterArray array) {
        final float left = array.getItem(0).asNumber().floatValue();
        final float bottom = array.getItem(1).asNumber().floatValue();
        final float right = array.getItem(2).asNumber().floatValue();
        final float top = array.getItem(3).asNumber().floatValue();
        return LayoutBox.of(Math.min(left, right), Math.min(bottom, top), Math.max(left, right), Math.max(bottom, top));
    }

    /**
     * Builds the four corners of the box, hands each to the matrix, and returns the bounds of the
     * resulting coordinates. Taking min and max over all four corners keeps the result well
     * ordered, whichever corners the matrix swaps.
     */
    private LayoutBox transformBox(Matrix matrix, LayoutBox box) {
        Point2 p1 = new Point2();
        Point2 p2 = new Point2();
        Point2 p3 = new Point2();
        Point2 p4 = new Point2();

        p1 = new Point2(box.getLeft(), box.getBottom());
        p2 = new Point2(box.getLeft(), box.getTop());
        p3 = new Point2(box.getRight(), box.getTop());
        p4 = new Point2(box.getRight(), box.getBottom());

        matrix.getCell(p1.getKey()).add(p1);
        matrix.getCell(p2.getKey()).add(p2);
        matrix.getCell(p3.getKey()).add(p3);
        matrix.getCell(p4.getKey()).add(p4);
        return LayoutBox.of(
                MathUtils.min(MathUtils.min(p1.getX(), p2.getX()), MathUtils.min(p3.getX(), p4.getX())),
                MathUtils.min(MathUtils.min(p1.getY(), p2.getY()), MathUtils.min(p3.getY(), p4.getY())),
                MathUtils.max(MathUtils.max(p1.getX(), p2.getX()), MathUtils.max(p3.getX(), p4.getX())),
                MathUtils.max(MathUtils.max(p1.getY(), p2.getY()), MathUtils.max(p3.getY(), p4.getY())));
    }

    /**
     * Draws each annotation that has an AP entry with a stream normal appearance, resetting state
     * first. Unlike drawAnnotation, it applies no Rect placement, BBox clip or F flags. It runs
     * the operators through executeOperatorsInScope, which acts only on text containers, font
     * blocks and XObject forms.
     */
    public void drawAnnotations(Page page, RenderContext context) {
        if (page.getDictionary().getAnnotations() == null || page.getDictionary().getAnnotations().size() == 0) {
            return;
        }

        // render
        for (PdfDictionary item : page.getDictionary().getAnnotations()) {
            try {
                PdfDictionary3 annotDict = item.asDictionary();

                context.resetState();

                PdfDictionary3 annotation = annotDict.asDictionary();
                if (annotDict.containsKey("AP")) { // appearance
                    PdfReference apItem = getNormalAppearance(annotation);
                    if (apItem != null && (apItem.isStreamObject() || apItem.isReference() && apItem.getReference().resolve().isStreamObject())) {
                        GenericList<ContentOperator> operators = getOperators(apItem.asStream(), page);
                        PdfDictionary resources = apItem.asDictionary().getItem("Resources");
                        if (resources != null) {
                            context.setResources(PdfObjectFactory.createResourceDictionary(resources.asDictionary()));
                        }
                        executeOperatorsInScope(context, operators);
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException from one annotation is logged and reported, and the loop
                // continues with the next annotation.
                logger.log(Level.INFO, "Exception occur", e);
                DictionaryHelper.logException(e);
            }
        }
    }

    /**
     * Draw annotation to page render context
     * @param page Page object
     * @param context RenderContext object
     */
    private void drawEachAnnotation(Page page, RenderContext context) {
        // Skips PopupAnnotation entries and entries whose asDictionary is null. A failure in
        // drawAnnotation is logged. When PlatformInfo.isFallbackAllowed() is false, the failure is
        // rethrown as DrawingException, which ends the loop and leaves the remaining annotations
        // undrawn.
        if (page.getDictionary().getAnnotations() == null || page.getDictionary().getAnnotations().size() == 0) {
            return;
        }

        // render
        for (PdfDictionary annotation : page.getDictionary().getAnnotations()) {
            // need to skip popup annotations
            if (CastHelper.isInstance(annotation, PopupAnnotation.class)) {
                continue;
            }

            PdfDictionary3 annotDict = annotation.asDictionary();
            if (annotDict != null) {
                try {
                    drawAnnotation(page, context, annotDict);
                } catch (Exception e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    if (!PlatformInfo.isFallbackAllowed()) {
                        throw new DrawingException("Something went wrong in drawing annotations", e);
                    }
                }
            }
        }
    }
    /**
     * Draw annotation including forms and mark fields
     *
     * @param page Page object
     * @param context RenderContext object
     */
    public void drawAnnotation(Page page, RenderContext context, PdfDictionary3 annotDict) {
        // Resets state first, so nothing from the page or a previous annotation carries over.
        // Annotations with AP are drawn from their normal appearance. When AP is present but
        // unusable, nothing is drawn and the subtype branch is not tried. Only annotations without
        // AP and with a non-empty Subtype get synthetic drawing.
        context.resetState();
        PdfDictionary3 annotation = annotDict.asDictionary();
        String subtype = StringUtils.EMPTY;
        if (annotation.containsKey("Subtype") && annotation.getOrNull("Subtype").asName() != null) {
            subtype = annotation.getOrNull("Subtype").asName().getName();
        }
        if (annotDict.containsKey("AP")) {
            PdfReference apItem = getNormalAppearance(annotation);
            if (apItem == null || !apItem.isStreamObject() && (!apItem.isReference() || !apItem.getReference().resolve().isStreamObject())) {
                return;
            }
            // Bits 0x2 (Hidden) and 0x20 (NoView) of F suppress drawing: F = 34 (0x22) is skipped,
            // while F = 4 is drawn. This check exists only in the AP branch; the synthetic branch
            // ignores F.
            if (annotation.containsKey("F")) {
                int f = annotation.getItem("F").asNumber().intValue();
                boolean isHidden = (f & 0x2) != 0;
                boolean isNoView = (f & 0x20) != 0;
                if (isHidden || isNoView) {
                    return;
                }
            }
            GenericList<ContentOperator> operators = getOperators(apItem.asStream(), page);
            boolean isButton = false;
            boolean isButtonTrue = false;
            boolean isHidden = false;

            // isHidden becomes true only when the graphics state holds an entry under key 7 whose
            // RenderState is not suppressed. It is one of the three conditions for the cross
            // drawing below.
            if (context.getGraphics().getState().contains(7)) {
                isHidden = !((RenderState) context.getGraphics().getState().get(7)).isSuppressed();
            }
            String fieldType = null;
            // FT /Btn marks a button field. Whether FT is present also decides, together with
            // Parent, whether a Widget is drawn.
            if (annotation.containsKey("FT")) {
                PdfName2 ft = annotation.getItem("FT").asName();
                if (ft != null) {
                    fieldType = ft.getName();
                    if ("Btn".equals(ft.getName())) {
                        isButton = true;
                    }
                }
            }
            if (subtype.length() > 0) {
                if (CastHelper.isInstance(context.getGraphics(), HighlightAnnotation.class) && "Highlight".equals(subtype)) {
                    ((HighlightAnnotation) context.getGraphics()).setHighlight(true);
                }
                // A Widget with neither FT nor Parent returns here, after its operators were
                // parsed but before any of them run.
                if ("Widget".equals(subtype)) {
                    // skip widgets without field type and parent
                    if (fieldType == null && !annotation.containsKey("Parent")) {
                        return;
                    }
                }
            }
            // Only the exact name /Yes in V counts as checked. /Off or any other state leaves
            // isButtonTrue false.
            if (isButton && annotation.containsKey("V")) {
                final PdfName2 v = annotation.getItem("V").asName();
                if (v != null && "Yes".equals(v.getName())) {
                    isButtonTrue = true;
                }
            }
            // Without Rect, the appearance operators run as parsed, with no placement matrix and
            // no BBox clip.
            if (annotation.containsKey("Rect")) {
                // A Matrix shorter than five entries contributes only its first four values, with
                // a zero translation. Otherwise entries 0 to 5 are used. Without Matrix, the
                // identity [1 0 0 1 0 0] is kept.
                FilterArray matrix = apItem.asStream().containsKey("Matrix")
                        ? apItem.asStream().getOrNull("Matrix").asArray()
                        : null;
                Matrix transformMatrix = new Matrix(1, 0, 0, 1, 0, 0);
                if (matrix != null) {
                    if (matrix.size() < 5) {
                        transformMatrix = new Matrix(
                                matrix.getItem(0).asNumber().floatValue(),
                                matrix.getItem(1).asNumber().floatValue(),
                                matrix.getItem(2).asNumber().floatValue(),
                                matrix.getItem(3).asNumber().floatValue(),
                                0,
                                0);
                    } else {
                        transformMatrix = new Matrix(
                                matrix.getItem(0).asNumber().floatValue(),
                                matrix.getItem(1).asNumber().floatValue(),
                                matrix.getItem(2).asNumber().floatValue(),
                                matrix.getItem(3).asNumber().floatValue(),
                                matrix.getItem(4).asNumber().floatValue(),
                                matrix.getItem(5).asNumber().floatValue());
                    }
                }
                // Rect and BBox are both normalized by toLayoutBox. A missing BBox falls back to a
                // copy of Rect.
                LayoutBox rect = toLayoutBox(annotDict.asDictionary().getOrNull("Rect").asArray()).copy();
                LayoutBox bBox = (apItem.asStream().containsKey("BBox"))
                        ? toLayoutBox(apItem.asStream().getOrNull("BBox").asArray())
                        : rect.copy();
                // Each scale call gets the ratio of the Rect size to the transformed BBox size,
                // e.g. 200 / 100 = 2 for a 200-wide Rect over a 100-wide BBox. The left and bottom
                // edges then move back by the transformed BBox's left and bottom, multiplied by
                // the resulting width and height. These rect values feed the matrix below as scale
                // factors and origin.
                LayoutBox resultDesc = transformBox(transformMatrix, bBox.copy()).copy();
                // The fit-to-Rect scaling runs unless the transformed BBox equals EMPTY.
                if (!LayoutBox.isSameAs(resultDesc, LayoutBox.EMPTY)) {
                    rect.scaleWidth(rect.getWidth() / resultDesc.getWidth());
                    rect.scaleHeight(rect.getHeight() / resultDesc.getHeight());
                    rect.setLeft(rect.getLeft() - resultDesc.getLeft() * rect.getWidth());
                    rect.setBottom(rect.getBottom() - resultDesc.getBottom() * rect.getHeight());
                }
                // The final matrix maps form space into Rect: scale by the fitted factors, move to
                // the fitted origin, then apply the form Matrix.
                Matrix resultMatrix = new Matrix(rect.getWidth(), 0, 0, rect.getHeight(), rect.getLeft(), rect.getBottom());
                resultMatrix.concat(transformMatrix);

                GenericList<ContentOperator> resultOperators = new GenericList<ContentOperator>();
                // In this state a checked button field drops everything between the appearance's
                // BeginMarkOperator and EndMarkOperator. A filled cross is substituted where the
                // EndMarkOperator was. All other operators are kept, and this branch sets no BBox
                // clip.
                if (isButton && isButtonTrue && isHidden) {
                    // draw cross for button fields
                    resultOperators.addItem(new SaveStateOperator());
                    resultOperators.addItem(new ConcatMatrixOperator(
                            CastHelper.toDouble(resultMatrix.getA(), 13),
                            CastHelper.toDouble(resultMatrix.getB(), 13),
                            CastHelper.toDouble(resultMatrix.getC(), 13),
                            CastHelper.toDouble(resultMatrix.getD(), 13),
                            CastHelper.toDouble(resultMatrix.getE(), 13),
                            CastHelper.toDouble(resultMatrix.getF(), 13)));

                    boolean isSkip = false;
                    for (int i = 0; i < operators.size(); i++) {
                        ParameterizedCommand op = (ParameterizedCommand) operators.get_Item(i);
                        if (op instanceof BeginMarkOperator) {
                            isSkip = true;
                            continue;
                        } else if (op instanceof EndMarkOperator) {
                            isSkip = false;

                            // The cross is built in transformed-BBox units around the box centre.
                            // For a 20 by 20 box: cx = cy = 10, x2 = 0, x3 = 20, i_dis = 1.6 and
                            // an_width = 1.5. The outline is (10, 11.6), (3.1, 18.5), (1.5, 16.9),
                            // (8.4, 10), (1.5, 3.1), (3.1, 1.5), (10, 8.4), (16.9, 1.5), (18.5,
                            // 3.1), (11.6, 10), (18.5, 16.9), (16.9, 18.5). It is filled as an X
                            // whose arm thickness comes from i_dis.
                            double src_h = CastHelper.toDouble(resultDesc.getHeight(), 13);
                            double i_dis = CastHelper.toDouble(resultDesc.getHeight(), 13) * 0.08;
                            double an_width = 1.5;
                            float cx = resultDesc.getWidth() / CastHelper.toFloat(2, 9);
                            float cy = resultDesc.getHeight() / CastHelper.toFloat(2, 9);
                            float x2 = cx - cy;
                            float x3 = cx + cy;
                            resultOperators.addItem(new MoveToOperator(CastHelper.toDouble(cx, 13), CastHelper.toDouble(cy, 13) + i_dis));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x2, 13) + an_width + i_dis, src_h - an_width));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x2, 13) + an_width, src_h - an_width - i_dis));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(cx, 13) - i_dis, CastHelper.toDouble(cy, 13)));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x2, 13) + an_width, an_width + i_dis));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x2, 13) + an_width + i_dis, an_width));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(cx, 13), CastHelper.toDouble(cy, 13) - i_dis));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x3, 13) - i_dis - an_width, an_width));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x3, 13) - an_width, an_width + i_dis));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(cx, 13) + i_dis, CastHelper.toDouble(cy, 13)));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x3, 13) - an_width, src_h - i_dis - an_width));
                            resultOperators.addItem(new LineToOperator(CastHelper.toDouble(x3, 13) - an_width - i_dis, src_h - an_width));
                            resultOperators.addItem(new FillOperator());
                        } else if (!isSkip) {
                            resultOperators.addItem(op);
                        }
                    }
                    resultOperators.addItem(new RestoreStateOperator());
                    operators = resultOperators;
                } else {
                    // copy operators into a transformed and clipped block
                    resultOperators.addItem(new SaveStateOperator());
                    resultOperators.addItem(new ConcatMatrixOperator(
                            CastHelper.toDouble(resultMatrix.getA(), 13),
                            CastHelper.toDouble(resultMatrix.getB(), 13),
                            CastHelper.toDouble(resultMatrix.getC(), 13),
                            CastHelper.toDouble(resultMatrix.getD(), 13),
                            CastHelper.toDouble(resultMatrix.getE(), 13),
                            CastHelper.toDouble(resultMatrix.getF(), 13)));
                    resultOperators.addItem(new RectOperator(
                            CastHelper.toDouble(bBox.getLeft(), 13),
                            CastHelper.toDouble(bBox.getBottom(), 13),
                            CastHelper.toDouble(bBox.getWidth(), 13),
                            CastHelper.toDouble(bBox.getHeight(), 13)));
                    resultOperators.addItem(new BeginGroupOperator());
                    resultOperators.addItem(new ClipOperator());
                    for (int i = 0; i < operators.size(); i++) {
                        resultOperators.addItem(operators.get_Item(i));
                    }
                    resultOperators.addItem(new RestoreStateOperator());
                    operators = resultOperators;
                }
            }
            // The appearance's own Resources replace the context resources before its operators
            // run. Without them, the context keeps its current resources.
            final PdfDictionary resources = apItem.asDictionary().getItem("Resources");
            if (resources != null) {
                context.setResources(PdfObjectFactory.createResourceDictionary(resources.asDictionary()));
            }
            // Runs through runCommands, so pattern rewriting and the restoring of unclosed save
            // states apply to each annotation separately.
            runCommands(context, operators);
        } else if (subtype.length() > 0) {
            // Border width defaults to 1 and is taken from BS W when present. It feeds the line
            // widths, the Rect inset for squares and the zero-width Link colour rule.
            double width = 1.0;
            String subtypeLowerCase = StringUtils.toLower(subtype);
            if (CastHelper.isInstance(context.getGraphics(), HighlightAnnotation.class) && "highlight".equals(subtypeLowerCase)) {
                ((HighlightAnnotation) context.getGraphics()).setHighlight(true);
            }

            // if border style is defined, get border width
            if (annotation.containsKey("BS")) {
                PdfDictionary3 bs = annotation.getItem("BS").asDictionary();
                if (bs.containsKey("W")) {
                    width = bs.getItem("W").asNumber().doubleValue();
                }
            }

            // readColorArrays clamps C components above 1 down to 1. IC values are used as read.
            double[] color = null;
            double[] interiorColor = null;
            final double[][] colorOut = {color};
            final double[][] interiorColorOut = {interiorColor};
            readColorArrays(annotation, colorOut, interiorColorOut);
            color = colorOut[0];
            interiorColor = interiorColorOut[0];

            // set opacity for annotation
            final PdfDictionary3[] egstHolder = {null};
            // A fresh ExtGState is added to the context resources for highlights and for any
            // annotation with CA. ggstValue holds its name, or null when neither applies.
            String ggstValue = applyOpacityState(context, annotation, subtype, egstHolder);
            PdfDictionary3 egst = egstHolder[0];

            // create operator container
            GenericList<ContentOperator> operators = new GenericList<ContentOperator>();

            // save graphics state
            operators.addItem(new SaveStateOperator());

            // add external graphics state operator
            if (ggstValue != null) {
                // Applying the named state right after the save keeps its opacity and blend mode
                // inside this annotation's save/restore pair.
                operators.addItem(new GraphicsStateOperator(ggstValue));
            }

            // set line, fill colors
            if ("square".equals(subtypeLowerCase) || "circle".equals(subtypeLowerCase) || "polygon".equals(subtypeLowerCase)) {
                if (color != null) {
                    operators.addItem(new StrokeColorOperator(color[0], color[1], color[2]));
                }
                if (interiorColor != null) {
                    operators.addItem(new FillColorOperator(interiorColor[0], interiorColor[1], interiorColor[2]));
                }
            } else {
                // for not 'border' annotations define color
                // ex. highlight, underline
                boolean isSetColor = false;
                // Other subtypes use C for both fill and stroke. A Highlight without C falls back
                // to 1, 1, 1. A Link whose border width is 0 sets no colour, even when C is given.
                if (color != null) {
                    isSetColor = true;
                } else {
                    if (StringUtils.equalsIgnoreCase(subtype, "Highlight", (short) 1)) {
                        color = new double[]{1, 1, 1};
                        isSetColor = true;
                    }
                }
                // links with zero border width get no color
                if (width == 0 && StringUtils.equalsIgnoreCase(subtype, "Link", (short) 1)) {
                    isSetColor = false;
                }
                if (isSetColor) {
                    operators.addItem(new FillColorOperator(color[0], color[1], color[2]));
                    StrokeColorOperator strokeColor;
                    // If the stroke colour operator rejects the values, the exception is rethrown
                    // when the context has a document that is not strict. With no document, or a
                    // strict one, the stroke colour falls back to 1, 1, 1.
                    try {
                        strokeColor = new StrokeColorOperator(color[0], color[1], color[2]);
                    } catch (InvalidValueException ex) {
                        PdfDocument doc = context.getDocument();
                        if (doc != null && !doc.isStrict()) {
                            throw ex;
                        }
                        strokeColor = new StrokeColorOperator(1, 1, 1);
                    }
                    operators.addItem(strokeColor);
                }
            }

            // add operators to operators container
            switch (KNOWN_OPERATORS.indexOf(subtypeLowerCase)) {
                // Cases 0 to 6 are the positions of the subtype names at the start of
                // KNOWN_OPERATORS. Any other subtype, such as circle, link or text, matches no
                // case, so only the save, colour, opacity and restore operators run.
                case 0: //line
                    drawLineAnnotation(context, annotation, operators, width);
                    break;
                case 1: //polyline
                    drawPolylineAnnotation(context, annotation, operators, false, width, false);
                    break;
                case 2: //polygon
                    // A polygon is filled only when IC gave an interior colour. A polyline is
                    // never closed or filled.
                    drawPolylineAnnotation(context, annotation, operators, true, width, interiorColor != null);
                    break;
                case 3: //square
                    // The square's fill and stroke are each added only when IC and C respectively
                    // were present.
                    drawRectAnnotation(context, annotation, operators, width, color != null, interiorColor != null);
                    break;
                case 4: //highlight
                    drawHighlightAnnotation(context, annotation, operators, egst);
                    break;
                case 5: //strikeout
                    drawStrikeoutAnnotation(context, annotation, operators, egst);
                    break;
                case 6: //underline
                    drawUnderlineAnnotation(context, annotation, operators, egst);
                    break;
            }

            // restore graphics state
            operators.addItem(new RestoreStateOperator());
            runCommands(context, operators);
        }
    }

    /**
     * Adds the border width, then a single segment from the first point of L to the second, any
     * line-ending shapes, and a stroke. An L array without exactly four numbers adds only the line
     * width. LE is used only when it has exactly two items.
     */
    private void drawLineAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, double width) {
        operators.addItem(new LineWidthOperator(width));
        if (annotation.containsKey("L")) {
            FilterArray coordinates = annotation.getItem("L").asArray();
            if (coordinates.size() == 4) {
                double x1 = coordinates.getItem(0).asNumber().doubleValue();
                double y1 = coordinates.getItem(1).asNumber().doubleValue();
                double x2 = coordinates.getItem(2).asNumber().doubleValue();
                double y2 = coordinates.getItem(3).asNumber().doubleValue();
                operators.addItem(new MoveToOperator(x1, y1));
                operators.addItem(new LineToOperator(x2, y2));
                if (annotation.containsKey("LE")) {
                    FilterArray lineEndings = annotation.getItem("LE").asArray();
                    if (lineEndings.size() == 2) {
                        Point2 first = new Point2(
                                CastHelper.toFloat(x1, 14),
                                CastHelper.toFloat(y1, 14));
                        Point2 second = new Point2(
                                CastHelper.toFloat(x2, 14),
                                CastHelper.toFloat(y2, 14));

                        // Line endings are skipped when either end point reports isEmpty.
                        if (!first.isEmpty() && !second.isEmpty()) {
                            // The ending shapes are appended after the segment and before the
                            // single stroke, so they are painted with the same colour and width.
                            IGenericList lineEndingsList = ObjectBridge.createLineEndings(lineEndings, first.getKey(), second.getKey()).toList();
                            if (lineEndingsList.size() > 0) {
                                operators.addRange(lineEndingsList);
                            }
                        }
                    }
                }
                operators.addItem(new StrokeOperator());
            }
        }
    }

    /**
     * Traces Vertices as (x, y) pairs: [0 0 10 0 10 10] becomes a move to (0, 0) and lines to (10,
     * 0) and (10, 10), plus a line back to (0, 0) for a polygon. An odd number of coordinates
     * draws no path but still adds the paint operators. A filled polygon is traced a second time
     * from the saved vertices, because the fill ends the current path.
     */
    private void drawPolylineAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, boolean isClosePath, double width, boolean isFill) {
        operators.addItem(new LineWidthOperator(width));
        if (annotation.containsKey("Vertices")) {
            FilterArray coordinates = annotation.getItem("Vertices").asArray();
            int i = 0;
            double firstX = 0;
            double firstY = 0;
            boolean firstPair = true;
            IGenericList<Pair<Double, Double>> vertexes = new GenericList<Pair<Double, Double>>();
            if (coordinates.size() % 2 == 0) {
                while (i * 2 + 1 < coordinates.size()) {
                    double x = coordinates.getItem(i * 2).asNumber().doubleValue();
                    double y = coordinates.getItem(i * 2 + 1).asNumber().doubleValue();
                    vertexes.addItem(new Pair<Double, Double>(x, y));
                    if (firstPair) {
                        firstPair = false;
                        firstX = x;
                        firstY = y;
                    }
                    if (i == 0) {
                        operators.addItem(new MoveToOperator(x, y));
                    } else {
                        operators.addItem(new LineToOperator(x, y));
                    }
                    i++;
                }
                // Closing is done with an explicit line back to the first vertex rather than a
                // close-path operator.
                if (isClosePath) {
                    operators.addItem(new LineToOperator(firstX, firstY));
                }
            }
            // After the polygon fill, the polygon outline is traced again and stroked.
            if (isFill) {
                operators.addItem(new FillOperator());
                for (int k = 0; k < vertexes.size(); k++) {
                    Pair<Double, Double> v = vertexes.get_Item(k);
                    if (k == 0) {
                        operators.addItem(new MoveToOperator(v.getFirst(), v.getSecond()));
                    } else {
                        operators.addItem(new LineToOperator(v.getFirst(), v.getSecond()));
                    }
                }
                if (isClosePath && vertexes.size() > 0) {
                    operators.addItem(new LineToOperator(firstX, firstY));
                }
                operators.addItem(new StrokeOperator());
            } else {
                operators.addItem(new StrokeOperator());
            }
        }
    }

    /**
     * Insets Rect by half the border width on every side, so a stroke of that width stays inside
     * Rect. For Rect [100 100 200 150] and width 2, the path starts at (101, 101) with size 98 by
     * 48. Rect is read as lower-left then upper-right, without the reordering that toLayoutBox
     * does. Fill comes before stroke, so the border is painted over the interior.
     */
    private void drawRectAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, double width, boolean isLineColor, boolean isFillColor) {
        operators.addItem(new LineWidthOperator(width));
        if (annotation.containsKey("Rect")) {
            FilterArray coordinates = annotation.getItem("Rect").asArray();
            if (coordinates.size() == 4) {
                double llx = coordinates.getItem(0).asNumber().doubleValue() + width / CastHelper.toDouble(2, 9);
                double lly = coordinates.getItem(1).asNumber().doubleValue() + width / CastHelper.toDouble(2, 9);
                double width1 = coordinates.getItem(2).asNumber().doubleValue() - llx - width / CastHelper.toDouble(2, 9);
                double height = coordinates.getItem(3).asNumber().doubleValue() - lly - width / CastHelper.toDouble(2, 9);
                if (isFillColor) {
                    operators.addItem(new RectOperator(llx, lly, width1, height));
                    operators.addItem(new FillOperator());
                }
                if (isLineColor) {
                    operators.addItem(new RectOperator(llx, lly, width1, height));
                    operators.addItem(new StrokeOperator());
                }
            }
        }
    }

    /**
     * Fills each quadrilateral in QuadPoints. With no QuadPoints entry nothing is drawn, and with
     * a count that is not a multiple of 8 the whole Rect is filled instead. A Rect entry must be
     * present in every case.
     */
    private void drawHighlightAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, PdfDictionary3 egst) {
        if (annotation.containsKey("Rect")) {
            FilterArray coordinates = annotation.getItem("Rect").asArray();
            PdfDictionary coordinatesItem = annotation.getItem("QuadPoints");
            if (coordinatesItem != null) {
                FilterArray quadPoints = coordinatesItem.asArray();
                if (quadPoints.size() % 8 == 0) {
                    int i = 0;
                    while (i * 8 + 7 < quadPoints.size()) {
                        // get points
                        double x1 = quadPoints.getItem(i * 8).asNumber().doubleValue();
                        double y1 = quadPoints.getItem(i * 8 + 1).asNumber().doubleValue();
                        double x2 = quadPoints.getItem(i * 8 + 2).asNumber().doubleValue();
                        double y2 = quadPoints.getItem(i * 8 + 3).asNumber().doubleValue();
                        double x3 = quadPoints.getItem(i * 8 + 4).asNumber().doubleValue();
                        double y3 = quadPoints.getItem(i * 8 + 5).asNumber().doubleValue();
                        double x4 = quadPoints.getItem(i * 8 + 6).asNumber().doubleValue();
                        double y4 = quadPoints.getItem(i * 8 + 7).asNumber().doubleValue();
                        // When points 2 and 4 share an x coordinate within 0.01, points 3 and 4
                        // swap so the outline does not cross itself. For [10 20 50 20 10 10 50 10]
                        // the path becomes (10, 20), (50, 20), (50, 10), (10, 10). Without the
                        // swap it would be the self-crossing (10, 20), (50, 20), (10, 10), (50,
                        // 10).
                        if (StringChecks.isNear(x2, x4, 0.01)) {
                            double tempX = x3;
                            double tempY = y3;
                            x3 = x4;
                            y3 = y4;
                            x4 = tempX;
                            y4 = tempY;
                        }
                        operators.addItem(new MoveToOperator(x1, y1));
                        operators.addItem(new LineToOperator(x2, y2));
                        operators.addItem(new LineToOperator(x3, y3));
                        operators.addItem(new LineToOperator(x4, y4));
                        operators.addItem(new FillOperator());
                        i++;
                    }
                } else {
                    if (coordinates.size() == 4) {
                        double x = coordinates.getItem(0).asNumber().doubleValue();
                        double y = coordinates.getItem(1).asNumber().doubleValue();
                        double width = coordinates.getItem(2).asNumber().doubleValue() - x;
                        double height = coordinates.getItem(3).asNumber().doubleValue() - y;
                        operators.addItem(new RectOperator(x, y, width, height));
                        operators.addItem(new FillOperator());
                    }
                }
            }
        }
    }

    /**
     * Draws one horizontal stroke per quad, with line width height / 13, placed height / 2 -
     * height / 13 above the quad's bottom. A quad spanning y 10 to 36 (height 26) gets a width-2
     * line at y = 21. Without QuadPoints, or with a count not divisible by 8, the same formula is
     * applied to Rect.
     */
    private void drawStrikeoutAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, PdfDictionary3 egst) {
        if (annotation.containsKey("Rect")) {
            FilterArray coordinates = annotation.getItem("Rect").asArray();
            FilterArray quadPoints = null;
            if (annotation.containsKey("QuadPoints")) {
                quadPoints = annotation.getItem("QuadPoints").asArray();
            }
            // Create operations for each quad or one for whole rectangle
            if (quadPoints != null && quadPoints.size() % 8 == 0) {
                int i = 0;

                while (i * 8 + 7 < quadPoints.size()) {
                    // Get points
                    double x1 = quadPoints.getItem(i * 8).asNumber().doubleValue();
                    double y1 = quadPoints.getItem(i * 8 + 1).asNumber().doubleValue();
                    double x2 = quadPoints.getItem(i * 8 + 2).asNumber().doubleValue();
                    double y2 = quadPoints.getItem(i * 8 + 3).asNumber().doubleValue();
                    double x3 = quadPoints.getItem(i * 8 + 4).asNumber().doubleValue();
                    double y3 = quadPoints.getItem(i * 8 + 5).asNumber().doubleValue();
                    double x4 = quadPoints.getItem(i * 8 + 6).asNumber().doubleValue();
                    double y4 = quadPoints.getItem(i * 8 + 7).asNumber().doubleValue();
                    if (StringChecks.isNear(x2, x4, 0.01)) {
                        double tempX = x3;
                        double tempY = y3;
                        x3 = x4;
                        y3 = y4;
                        x4 = tempX;
                        y4 = tempY;
                    }

                    // Get rectangle
                    double maxY = MathUtils.max(y1, y4);
                    double minY = MathUtils.min(y3, y2);
                    double minX = MathUtils.min(x1, x3);
                    double width = MathUtils.max(x2, x4) - minX;
                    double height = maxY - minY;

                    double position = height / 2 - height / 13;
                    operators.addItem(new LineWidthOperator(height / 13));
                    operators.addItem(new MoveToOperator(minX, minY + position));
                    operators.addItem(new LineToOperator(minX + width, minY + position));
                    operators.addItem(new StrokeOperator());
                    i++;
                }
            } else {
                if (coordinates.size() == 4) {
                    double x = coordinates.getItem(0).asNumber().doubleValue();
                    double y = coordinates.getItem(1).asNumber().doubleValue();
                    double width = coordinates.getItem(2).asNumber().doubleValue() - x;
                    double height = coordinates.getItem(3).asNumber().doubleValue() - y;

                    double position = height / 2 - height / 13;
                    operators.addItem(new LineWidthOperator(height / 13));
                    operators.addItem(new MoveToOperator(x, y + position));
                    operators.addItem(new LineToOperator(x + width, y + position));
                    operators.addItem(new StrokeOperator());
                }
            }
        }
    }

    /**
     * Draws one line per quad at 15% of its height above the bottom, from the lower of x1 and x3
     * to the higher of x2 and x4. For a quad spanning y 10 to 30 the line sits at y = 13. No line
     * width is set, so the current one applies. When the QuadPoints count is not divisible by 8,
     * the whole Rect is filled instead.
     */
    private void drawUnderlineAnnotation(RenderContext context, PdfDictionary3 annotation, GenericList<ContentOperator> operators, PdfDictionary3 egst) {
        if (annotation.containsKey("Rect")) {
            FilterArray coordinates = annotation.getItem("Rect").asArray();
            FilterArray quadPoints = annotation.getItem("QuadPoints").asArray();
            if (quadPoints.size() % 8 == 0) {
                int i = 0;
                while (i * 8 + 7 < quadPoints.size()) {
                    // create points
                    double x1 = quadPoints.getItem(i * 8).asNumber().doubleValue();
                    double y1 = quadPoints.getItem(i * 8 + 1).asNumber().doubleValue();
                    double x2 = quadPoints.getItem(i * 8 + 2).asNumber().doubleValue();
                    double y2 = quadPoints.getItem(i * 8 + 3).asNumber().doubleValue();
                    double x3 = quadPoints.getItem(i * 8 + 4).asNumber().doubleValue();
                    double y3 = quadPoints.getItem(i * 8 + 5).asNumber().doubleValue();
                    double x4 = quadPoints.getItem(i * 8 + 6).asNumber().doubleValue();
                    double y4 = quadPoints.getItem(i * 8 + 7).asNumber().doubleValue();
                    if (StringChecks.isNear(x2, x4, 0.01)) {
                        double tempX = x3;
                        double tempY = y3;
                        x3 = x4;
                        y3 = y4;
                        x4 = tempX;
                        y4 = tempY;
                    }

                    // axsis equals maxY and minY2 equals minY1, so minYFinal and maxYFinal come
                    // out equal and the line is horizontal. The variable named width holds the
                    // right x coordinate, not a width.
                    double axsis = MathUtils.max(y1, y4);
                    double maxY = MathUtils.max(y1, y4);
                    double minY1 = MathUtils.min(y3, y2);
                    double minY2 = MathUtils.min(y3, y2);
                    double minX = MathUtils.min(x1, x3);
                    double width = MathUtils.max(x2, x4);

                    // the line is drawn at 15% of the quad height
                    double minYFinal = minY1 + (maxY - minY1) * 0.15;
                    double maxYFinal = minY2 + (axsis - minY2) * 0.15;
                    operators.addItem(new MoveToOperator(minX, minYFinal));
                    operators.addItem(new LineToOperator(width, maxYFinal));
                    operators.addItem(new StrokeOperator());

                    i++;
                }

            } else {
                if (coordinates.size() == 4) {
                    double x = coordinates.getItem(0).asNumber().doubleValue();
                    double y = coordinates.getItem(1).asNumber().doubleValue();
                    double width = coordinates.getItem(2).asNumber().doubleValue() - x;
                    double height = coordinates.getItem(3).asNumber().doubleValue() - y;
                    operators.addItem(new RectOperator(x, y, width, height));
                    operators.addItem(new FillOperator());
                }
            }
        }
    }

    /**
     * Add external graphics state to context for annotation
     * @param context RenderContext
     * @param resources PdfDictionary3 resources
     * @param currentName String current name (not used)
     * @return String
     */
    private String addExtGState(RenderContext context, PdfDictionary3[] resources, String currentName) {
        // Creates the ExtGState dictionary in the context resources when it is absent. It then
        // adds an empty dictionary under a new name and returns that dictionary through
        // resources[0] for the caller to fill. nameCounter is never reset, so the first call gives
        // GSAnnot0, the next GSAnnot1, and so on.
        if (!context.getResources().containsKey("ExtGState")) {
            context.getResources().setItem("ExtGState", PdfObjectFactory.createDictionary((DictionaryBase) context.getResources()));
        }
        PdfDictionary3 extGState = context.getResources().getItem("ExtGState").asDictionary();
        final String name = StringUtils.concat(new String[]{"GSAnnot", Convert.toString(nameCounter++)});
        extGState.setItem(name, PdfObjectFactory.createDictionary((DictionaryBase) context.getResources()));
        resources[0] = extGState.getItem(name).asDictionary();
        return name;
    }

    /**
     * @param context - RenderContext
     * @param annotDict - PdfDictionary
     * @param subtype - String
     * @param resources - PdfDictionary out
     * @return String
     */
    private String applyOpacityState(RenderContext context, PdfDictionary3 annotDict, String subtype, PdfDictionary3[] resources) {
        // A graphics state is created for Highlight (matched case-insensitively) or whenever CA is
        // present. CA is written to both the stroking CA and the non-stroking ca entries. A
        // highlight also gets blend mode Multiply, which darkens the page beneath instead of
        // covering it. A Highlight with CA 0.5 thus gets CA 0.5, ca 0.5 and BM /Multiply.
        String gsName = null;
        resources[0] = null;
        if ("highlight".equals(StringUtils.toLower(subtype)) || annotDict.containsKey("CA")) {
            gsName = addExtGState(context, resources, gsName);
        }

        // do processing transparency
        if (annotDict.containsKey("CA")) {
            double ca = annotDict.getItem("CA").asNumber().doubleValue();
            resources[0].setItem("CA", PdfObjectFactory.createNumber(ca));
            resources[0].setItem("ca", PdfObjectFactory.createNumber(ca));
        }

        if ("highlight".equals(StringUtils.toLower(subtype))) {
            resources[0].setItem("BM", PdfObjectFactory.createName("Multiply"));
        }
        return gsName;
    }

    /**
     * Only C is clamped, and only from above: [1.5 0.2 -1] becomes [1 0.2 -1]. IC is returned as
     * read, and an absent entry leaves its slot null.
     */
    private static void readColorArrays(PdfDictionary3 annotation, double[][] color, double[][] interiorColor) {
        color[0] = null;
        interiorColor[0] = null;
        if (annotation.containsKey("C")) {
            color[0] = StringChecks.toDoubleArray(annotation.getItem("C").asArray());
            for (int i = 0; i < color[0].length; i++) {
                if (color[0][i] > 1)
                    color[0][i] = 1;
            }
        }
        if (annotation.containsKey("IC")) {
            interiorColor[0] = StringChecks.toDoubleArray(annotation.getItem("IC").asArray());
        }
    }

    /**
     * Retrieves operators list from content stream
     * @param cstm PdfDictionary content
     * @param resources DictionaryBase resources
     * @return GenericList<ContentOperator> operators
     */
    @Override
    public GenericList<ContentOperator> getOperators(PdfDictionary cstm, DictionaryBase resources) {
        // The short form adds no save/restore wrapping and builds operators normally, rather than
        // only recording positions.
        return getOperators(cstm, resources, false, false);
    }

    /**
     * Retrieves operators list from content stream
     * @param cstm PdfDictionary content
     * @param resources DictionaryBase resources
     * @param useBeginMark boolean wrap operators into save/restore state operators
     * @param unpackInlineImages boolean unpack inline images
     * @return GenericList<ContentOperator> operators
     */
    public GenericList<ContentOperator> getOperators(PdfDictionary cstm, DictionaryBase resources, boolean useBeginMark, boolean unpackInlineImages) {
        new LogFactory.Instance();

        // The content object is cast to PdfPage even when caching is off, so every content object
        // passed in must be a PdfPage at runtime.
        CacheManager cacheManager = ((PdfPage) cstm).getDocument().getCacheManager();

        GenericList<ContentOperator> cachedOperators = new GenericList<ContentOperator>();
        // With caching on, a list stored earlier for the same content object is returned as is,
        // and parsing is skipped.
        if (cacheEnabled) {
            Object[] operatorsHolder = {cachedOperators};
            cacheManager.getCacheEntries().tryGet(cstm, operatorsHolder);
            GenericList<ContentOperator> operatorsFromCache = (GenericList<ContentOperator>) operatorsHolder[0];
            if (operatorsFromCache != null) { // if cache was filled before, return result
                return operatorsFromCache;
            }
        }

        GenericList<ContentOperator> operators = new GenericList<ContentOperator>();
        GenericList<PdfDictionary> operands = new GenericList<PdfDictionary>();

        Stream stmReader = null;
        long streamLength = 0;
        long[] streamLengthOut = {0L};
        stmReader = openContentStream(cstm, streamLengthOut);
        streamLength = streamLengthOut[0];

        stmReader.seek(0L, 0);
        // The save is added before parsing and the restore in finally. The pair therefore stays
        // balanced around whatever operators were read, including after a corrupt-content failure.
        if (useBeginMark) {
            operators.addItem(new SaveStateOperator());
        }
        try {
            parseStream(stmReader, unpackInlineImages, operands, operators);
        } catch (CorruptContentException ex) {
            // Corrupt content ends parsing quietly: the operators read so far are kept and the
            // renderer is marked hidden. Other exceptions propagate.
            setHidden(true);
        } finally {
            if (useBeginMark) {
                operators.addItem(new RestoreStateOperator());
            }
        }

        // A partial list from corrupt content is cached too, stored with the stream length of the
        // whole content.
        if (cacheEnabled) {
            // store list of operators
            cacheManager.getCacheEntries().store(cstm, operators, streamLength);
        }
        return operators;
    }

    /**
     * Alternates reading operands and one operator token until the position reaches the content
     * length or stops advancing. Each operator name is normalized and dispatched. In
     * unpackInlineImages mode, positions are recorded instead and no operators are created. The
     * reader is stored on the registry before reading begins.
     */
    private void parseStream(
            Stream stmReader,
            boolean unpackInlineImages,
            GenericList<PdfDictionary> operands,
            GenericList<ContentOperator> operators
    ) {
        // read tokens from content, create operator objects from tokens
        ContentReader reader = PdfObjectFactory.createStreamFromStreamNoClose(stmReader);
        try {
            context.setReader(reader);
            long streamLength = reader.getLength();
            long pos = reader.getPosition();
            long oldPos;
            do {
                if (pos >= streamLength) {
                    return;
                }
                // In this mode the start position of each operand-operator group goes into the
                // registry's items, and nothing is added to operators. getOperators then returns
                // only the optional save/restore pair.
                if (unpackInlineImages) {
                    context.getItems().addItem(reader.getPosition());
                }
                readOperands(operands, reader, pos);
                String operation = reader.readOperator();
                // Normalization runs before dispatch, so handleOperator and handleTextOperator
                // both see the repaired operands.
                normalizeOperands(operation, operands);
                if (!unpackInlineImages) {
                    if (!isHighlighted()) {
                        handleOperator(operation, operands, operators, reader);
                    } else {
                        handleTextOperator(operation, operands, operators, reader);
                    }
                }
                // A pass that leaves the position unchanged ends the loop, unless the reader
                // reports end of stream.
                oldPos = pos;
                pos = reader.getPosition();
                // stop when the reader makes no progress before the end of stream
            } while (oldPos != pos || reader.isEof());
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Collects operands for the next operator and drops PDF null operands. With pos at 100, a
     * first failed read moves the reader and pos to 108, a second to 116, and so on. This
     * continues until a read succeeds or the stream ends.
     */
    private static void readOperands(GenericList<PdfDictionary> operands, ContentReader reader, long pos) {
        // The loop exits when readPdfObject returns null, which marks an operator token, or at
        // end of stream after a failed read. Failed reads retry after the seek in tryReadObject.
        while (true) {
            PdfDictionary[] holder = {null};
            boolean isReadFailed = !tryReadObject(reader, pos, holder);
            PdfDictionary operand = holder[0];
            if (isReadFailed) { // read more tokens to meet operator
                pos += 8L;
                if (reader.isEof()) {
                    return;
                }
                continue;
            }
            if (operand == null) { // got an operator
                return;
            }
            if (!operand.isNullValue()) {
                operands.addItem(operand);
            }
        }
    }

    private static boolean tryReadObject(ContentReader reader, long pos, PdfDictionary[] result) {
        try {
            // A successful read that returns null means the next token is an operator rather than
            // an operand.
            result[0] = reader.readPdfObject();
            return true;
        } catch (ContentParseException ex) {
            // On a parse error the reader jumps to 8 bytes past the given position, which the
            // caller advances after each failure, so repeated failures move forward. Nothing
            // guarantees the skipped bytes were garbage.
            reader.seek(pos + 8L, 0);
            result[0] = null;
            return false;
        }
    }

    /**
     * Tries the content as a stream, an array of streams, a string, a name and a null object, in
     * that order, returning a stream and setting streamLength[0]. Any other kind throws
     * FormatException, which getOperators does not catch.
     */
    private Stream openContentStream(PdfDictionary cstm, long[] streamLength) {
        // open content stream, get its length
        FontSubsetInfo strm = cstm.asStream();
        if (strm != null) {
            return streamFromStreamObject(strm, streamLength);
        } else {
            FilterArray arr = cstm.asArray();
            if (arr != null) {
                return streamFromArray(arr, streamLength);
            } else {
                FontNameInfo str = cstm.asStringValue();
                if (str != null) {
                    return streamFromString(str, streamLength);
                } else {
                    PdfName2 nm = cstm.asName();
                    if (nm != null) {
                        return streamFromName(nm, streamLength);
                    } else if (cstm.getNullValue() != null) {
                        // ignore null objects, act as if stream was empty
                        streamLength[0] = 0L;
                        return new ResourceStream();
                    } else {
                        throw new FormatException("Wrong format of page's content.");
                    }
                }
            }
        }
    }

    /**
     * A name becomes its own content text: /Foo yields the ASCII bytes of "/Foo" and a length of
     * 4.
     */
    private static Stream streamFromName(PdfName2 nm, long[] streamLength) {
        // if contents is name, treat it as operator name
        String s = StringUtils.concat(new Object[]{'/', nm.getName()});
        streamLength[0] = s.length();
        return new ResourceStream(Encodings.getAscii().encode(s));
    }

    /**
     * The length counts the characters of the string value, while the stream holds its bytes
     * encoded as ASCII.
     */
    private static Stream streamFromString(FontNameInfo str, long[] streamLength) {
        // if contents is string, use its text as content
        streamLength[0] = str.getValueString().length();
        return new ResourceStream(Encodings.getAscii().encode(str.getBytes()));
    }

    /**
     * Joins every stream entry of the array into one in-memory stream, writing one space between
     * parts so tokens at a boundary stay separate. Non-stream entries are skipped. The reported
     * length sums the parts' handle lengths and does not count the separators, so parts of 10 and
     * 20 report 30. Each part is copied in 4096-byte chunks until read returns 0, and its handle
     * is disposed even if copying fails.
     */
    private static Stream streamFromArray(FilterArray arr, long[] streamLength) {
        // if contents is array, concatenate all streams within this array
        streamLength[0] = 0L;
        ResourceStream stm = new ResourceStream();
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];
        boolean first = true;
        for (PdfDictionary value : arr) {
            FontSubsetInfo subStrm = value.asStream();
            if (subStrm == null) {
                continue;
            }
            StreamHandle handle = subStrm.getStreamHandle();
            try {
                if (!first) {
                    stm.writeByte((byte) ' ');
                }
                first = false;
                Stream section = handle.getStream();
                section.seek(0L, 0);
                int readCount;
                while ((readCount = section.read(buffer, 0, bufferSize)) != 0) {
                    stm.write(buffer, 0, readCount);
                }
                streamLength[0] += handle.getLength();
            } finally {
                if (handle != null) {
                    handle.dispose();
                }
            }
        }
        return stm;
    }

    /**
     * A single stream is returned from its handle, with the handle's length as the stream length.
     */
    private static Stream streamFromStreamObject(FontSubsetInfo strm, long[] streamLength) {
        // if contents is stream, open content and its length
        streamLength[0] = strm.getStreamHandle().getLength();
        return strm.getStreamHandle().getStream();
    }

    /**
     * Repairs operand shapes for the operator names at positions 7 to 11 of KNOWN_OPERATORS: rg,
     * BMC, Tf, G and g. All other operators keep their operands unchanged.
     */
    private void normalizeOperands(String operation, GenericList<PdfDictionary> operands) {
        switch (KNOWN_OPERATORS.indexOf(operation)) {
            // [1 0 0] rg becomes 1 0 0 rg. Arrays of any other length are left alone.
            case 7: // color given as a single array
                if (operands.size() == 1) {
                    FilterArray array = CastHelper.cast(operands.get_Item(0), FilterArray.class);
                    if (array != null && array.size() == 3) {
                        operands.clear();
                        operands.addItem(array.getItem(0));
                        operands.addItem(array.getItem(1));
                        operands.addItem(array.getItem(2));
                    }
                }
                break;
            // An empty name before BMC is renamed in place to Name, so "/ BMC" becomes "/Name
            // BMC".
            case 8: // empty name
                if (operands.size() == 1) {
                    PdfName2 name = CastHelper.cast(operands.get_Item(0), PdfName2.class);
                    if (name != null && name.getName().length() == 0) {
                        name.setValue("Name");
                    }
                }
                break;
            // With more than two operands, an empty leading name is dropped, so "/ /F1 12 Tf"
            // becomes "/F1 12 Tf".
            case 9: // leading empty name
                if (operands.size() > 2) {
                    PdfName2 name = CastHelper.cast(operands.get_Item(0), PdfName2.class);
                    if (name != null && name.getName().length() == 0) {
                        operands.removeAt(0);
                    }
                }
                break;
            // Three numbers that DictionaryHelper.isWithin treats as equal collapse to the first:
            // 0.5 0.5 0.5 g becomes 0.5 g. Index 2 is removed before index 1, so the second
            // removal still hits the middle operand.
            case 10: // three equal gray values are reduced to one
            case 11:
                if (operands.size() == 3) {
                    PdfNumber a = operands.get_Item(0).asNumber();
                    PdfNumber b = operands.get_Item(1).asNumber();
                    PdfNumber c = operands.get_Item(2).asNumber();
                    if (a != null && b != null && c != null &&
                            DictionaryHelper.isWithin(a.getValue(), b.getValue()) &&
                            DictionaryHelper.isWithin(b.getValue(), c.getValue())) {
                        operands.removeAt(2);
                        operands.removeAt(1);
                    }
                }
                break;
        }
    }

    /**
     * Known operators receive the pending operands and are appended, and the operand list is then
     * cleared for the next operator. An unknown, non-empty name before end of stream is split into
     * known prefixes. A leftover that matches nothing throws CorruptContentException, which
     * getOperators turns into a hidden, partial result.
     */
    private void handleOperator(String operation, GenericList<PdfDictionary> operands, GenericList<ContentOperator> operators, ContentReader reader) {
        if (isOperatorKnown(operation)) {
            // create operator
            ContentOperator op = lookupOperator(operation);
            op.setOperands(operands, isNoZoom());
            operators.addItem(op);

            // ID is followed by raw bytes, so its data is read here and attached to an EI operator
            // appended right after ID. The reader is left past the EI marker.
            if (StringUtils.equals(operation, "ID")) {
                // inline image data
                BinaryImageOperator imageOp = (BinaryImageOperator) op;

                // binary image data follows
                skipWhitespace(reader); //skipping \n or \s after ID operator

                byte[] data = null;
                // A fixed-size read is used when the image gives a nonzero length, or when it is
                // unfiltered with 1 bit per component. Every other case scans for an EI that
                // isInlineImageEnd accepts.
                if (imageOp.getLength() != 0 || imageOp.getFilter() == null && imageOp.getBitsPerComponent() == 1) {
                    long remaining = Math.max(0L, reader.getLength() - reader.getPosition());
                    long size = imageOp.getLength();
                    if (size == 0) {
                        // Row size is bits times width, rounded up to whole bytes. Width 10 at 1
                        // bit gives 10 bits, 16 after rounding, and 2 bytes per row; height 5 then
                        // needs 10 bytes.
                        long lineWidth = (long) imageOp.getBitsPerComponent() * imageOp.getWidth();
                        lineWidth = (lineWidth + 7) & ~7L;
                        lineWidth >>= 3;
                        long height = imageOp.getHeight();
                        if (lineWidth < 0 || height < 0) {
                            throw new CorruptContentException("Corrupt content.");
                        }
                        // Comparing lineWidth with remaining / height avoids computing lineWidth *
                        // height when the product could exceed what is left. With 100 bytes
                        // remaining, height 5 and rows of 30 bytes, 30 > 20, so size becomes 100.
                        size = (height != 0 && lineWidth > remaining / height) ? remaining : lineWidth * height;
                    }
                    if (size < 0) {
                        throw new CorruptContentException("Corrupt content.");
                    }
                    // inline data cannot extend past the end of the content stream
                    if (size > remaining) {
                        size = remaining;
                    }
                    data = new byte[(int) size];
                    reader.readBytes(data, 0, (int) size);
                    // After the counted bytes, tokens are skipped until EI, whose two characters
                    // are then consumed. End of stream also stops the loop.
                    while (true) {
                        if (reader.matches("EI")) {
                            reader.seek(2L, 1);
                            break;
                        } else {
                            reader.readToken();
                        }
                        if (reader.isEof()) {
                            break;
                        }
                    }
                } else {
                    // When the size is unknown, tokens are collected as bytes until an EI that
                    // isInlineImageEnd confirms, or until end of stream. An EI inside the data
                    // that fails the check is kept as data.
                    GenericList<Byte> imageBytes = new GenericList<Byte>();
                    while (true) {
                        if (reader.matches("EI") && isInlineImageEnd(reader)) {
                            reader.seek(2L, 1);
                            break;
                        } else {
                            imageBytes.addItem(reader.readToken());
                            if (reader.isEof()) {
                                break;
                            }
                        }
                    }
                    data = new byte[imageBytes.size()];
                    for (int i = 0; i < imageBytes.size(); i++) {
                        data[i] = imageBytes.get(i);
                    }
                }
                // place "EI" operator after "ID"
                ContentOperator blockEnd = lookupOperator("EI");
                blockEnd.setInlineData(data, isNoZoom());
                operators.addItem(blockEnd);
            }
            operands.clear();
        } else if (!StringUtils.equals(operation, StringUtils.EMPTY) && !reader.isEof()) {
            // handle broken operation
            String broken = StringUtils.EMPTY;
            // Splits a run of operator names written without whitespace by emitting the shortest
            // known prefix each time. If Q and q are registered, Qq yields Q then q. All pending
            // operands go to the first piece found.
            for (int i = 0; i < operation.length(); i++) {
                broken = StringUtils.concat(broken, CastHelper.asString(operation.charAt(i)));
                if (isOperatorKnown(broken)) {
                    // create operator
                    ContentOperator op = lookupOperator(broken);
                    op.setOperands(operands, isNoZoom());
                    operators.addItem(op);
                    operands.clear();
                    broken = StringUtils.EMPTY;
                }
            }

            // something goes wrong
            if (!StringUtils.equals(broken, StringUtils.EMPTY)) {
                throw new CorruptContentException("Corrupt content.");
            }
        }
    }

    /**
     * Used when isHighlighted is true. Operators whose names start with T, q, Q, D, a single quote
     * or a double quote, plus exactly cm, are created with their operands. BI skips everything up
     * to EI. Every other operator, BT and ET included, is dropped, and operands are cleared in all
     * cases.
     */
    private void handleTextOperator(String operation, GenericList<PdfDictionary> operands, GenericList<ContentOperator> operators, ContentReader reader) {
        if (!StringUtils.equals(operation, StringUtils.EMPTY)) {
            char firstLetter = operation.charAt(0);
            if (firstLetter == 'T' || firstLetter == 'q' || firstLetter == 'Q' || firstLetter == 'D'
                    || firstLetter == '\'' || firstLetter == '"' || firstLetter == 'c' && operation.length() == 2 && operation.charAt(1) == 'm') {
                // create operator
                ContentOperator op = lookupOperator(operation);
                op.setOperands(operands, isNoZoom());
                operators.addItem(op);
            } else if (firstLetter == 'B' && operation.length() == 2 && operation.charAt(1) == 'I') {
                // skip inline image data up to EI
                while (true) {
                    if (reader.matches("EI")) {
                        reader.seek(2L, 1);
                        break;
                    } else {
                        reader.readToken();
                    }
                    if (reader.isEof()) {
                        break;
                    }
                }
            }
        }
        operands.clear();
    }

    /**
     * Consumes at most one separator after ID: CR LF, LF or a space. A lone CR is not skipped and
     * stays in place.
     */
    private static void skipWhitespace(ContentReader reader) {
        // skip a single line break or space
        if (reader.matches("\r\n")) {
            reader.seek(2L, 1);
        } else if (reader.peekChar() == '\n') {
            reader.seek(1L, 1);
        } else if (reader.peekChar() == ' ') {
            reader.seek(1L, 1);
        }
    }

    /**
     * Verifies that 'EI' found in inline image block is not part of image data
     */
    private boolean isInlineImageEnd(ContentReader reader) {
        // Decides whether an EI at the reader position ends the image. The character after EI must
        // be a space or delimiter and not a numeric start. EI then counts as the end if it is
        // preceded by a delimiter or by ~>, which ends ASCII85 data. Otherwise the five characters
        // from EI must be EI, a space or LF, Q, and CR or LF, as in abcEI Q followed by LF. The
        // reader is returned to the original position in every case.
        long oldPos = reader.getPosition();
        try {
            reader.seek(oldPos + 2L, 0);
            char nextChar = reader.peekChar();
            // A following character that is a valid numeric start, or that is not a space or
            // delimiter, makes this "EI" count as image data and not the end marker.
            if (StringChecks.isNumericStart(nextChar) || !StringChecks.isSpaceOrDelimiter(nextChar)) {
                return false;
            }
            reader.seek(oldPos - 1L, 0);
            if (StringChecks.isDelimiterChar(reader.peekChar())) {
                return true;
            }
            reader.seek(oldPos - 2L, 0);
            if (reader.matches("~>")) {
                return true;
            }
            // check for context
            reader.seek(oldPos, 0);
            String context = reader.readString(5);
            if (!"EI\nQ\n".equals(context)
                    && !"EI Q\r".equals(context)
                    && !"EI\nQ\r".equals(context)
                    && !"EI Q\n".equals(context)
            ) {
                return false;
            }
            return true;
        } finally {
            reader.seek(oldPos, 0);
        }
    }

    /**
     * Uses the static registration table, not the registry instance held in context.
     */
    private boolean isOperatorKnown(String operation) {
        return OperatorRegistry.isRegistered(operation);
    }

    /**
     * Starts each operator in order and runs any returned callback right away, so operators finish
     * one by one; start must not return null. The executors in this class route their GenericList
     * overload here.
     */
    protected void executeOperators(RenderContext context, GenericList<ContentOperator> operators) {
        for (int i = 0; i < operators.size(); i++) {
            Completion result = operators.get_Item(i).start(context);
            if (result.getCallback() != null) {
                result.getCallback().run();
            }
        }
    }

    /**
     * Rewrites forms.
     */
    private void rewriteForms(RenderContext context, GenericList<ContentOperator> operators) {
        // Looks for a fixed run of operators: a TextOperator with a name operand, a
        // TextShowOperator naming a collected pattern, a MoveToOperator, LineToOperators, a
        // RectOperatorMarker and a PathFillOperator. When the path's extent matches the pattern
        // image size times its matrix scale, the run is replaced in place by a cm and an XObject
        // draw of the pattern's first XObject. Matching starts only with more than ten operators
        // after the current one.
        try {
            KeyedMap<String, PdfReference> patterns = new KeyedMap<String, PdfReference>();
            Object[] patternsOut = {patterns};
            boolean exists = collectPatterns(context, operators, patternsOut);
            patterns = (KeyedMap<String, PdfReference>) patternsOut[0];
            if (!exists) {
                return; // no tiling patterns found
            }
            // scan operators for pattern usage context
            for (int i = 0; i < operators.size(); i++) {
                if (i < operators.size() - 10) {
                    int idx = i;
                    TextOperator txtOp = CastHelper.cast(operators.get_Item(i), TextOperator.class);
                    if (txtOp != null) {
                        if (txtOp.size() > 0 && txtOp.getOperand(0).getValue().asName() != null) {
                            i++;
                            TextShowOperator txtShowOp = CastHelper.cast(operators.get_Item(i), TextShowOperator.class);
                            if (txtShowOp != null) {
                                if (txtShowOp.size() > 0) {
                                    PdfName2 patName = txtShowOp.getOperand(0).getValue().asName();
                                    if (patName != null) {
                                        if (patterns.containsKey(patName.getName())) {
                                            DebugLog.getInstance().write("  problem pattern __");
                                            i++;
                                            if (operators.get_Item(i) instanceof MoveToOperator) {
                                                // x1 and y1 start at 0 and track the largest LineTo
                                                // coordinates. The test below compares this upper
                                                // extent of the path with the pattern image size.
                                                double x1 = 0;
                                                double y1 = 0;
                                                do {
                                                    i++;
                                                    if (operators.get_Item(i) instanceof LineToOperator) {
                                                        LineToOperator lnOp = (LineToOperator) operators.get_Item(i);
                                                        if (x1 < lnOp.getX()) {
                                                            x1 = lnOp.getX();
                                                        }
                                                        if (y1 < lnOp.getY()) {
                                                            y1 = lnOp.getY();
                                                        }
                                                    } else {
                                                        break;
                                                    }
                                                } while (true);
                                                if (operators.get_Item(i) instanceof RectOperatorMarker) {
                                                    i++;
                                                    if (operators.get_Item(i) instanceof PathFillOperator) {
                                                        PdfDictionary3 pattern = patterns.get(patName.getName()).asDictionary();
                                                        FilterArray patMtx = pattern.getItem("Matrix").asArray();
                                                        double[] mtx = new double[6];
                                                        for (int j = 0; j < 6; j++) {
                                                            mtx[j] = patMtx.getItem(j).asNumber().doubleValue();
                                                        }

                                                        PdfReference refstm = getFormXObject(pattern);
                                                        PdfDictionary3 strm = refstm.asDictionary();
                                                        double patWidth = strm.getItem("Width").asNumber().doubleValue();
                                                        double patHeight = strm.getItem("Height").asNumber().doubleValue();

                                                        // Width and height are checked to within 0.5. For
                                                        // pattern Matrix [0.5 0 0 -0.5 0 0] and an image 200
                                                        // by 100, the path must reach about x 100 and y 50.
                                                        // The cm below is then [100 0 0 -50 0 50], which
                                                        // maps the image upside down into that box.
                                                        if (!StringChecks.isNear(y1, patHeight * -mtx[3], 0.5)
                                                                || !StringChecks.isNear(x1, patWidth * mtx[0], 0.5)) {
                                                            // A size mismatch skips this run, and the scan
                                                            // resumes after the operators already examined.
                                                            continue;
                                                        }

                                                        if (!context.getResources().containsKey("XObject"))
                                                            context.getResources().setItem("XObject", PdfObjectFactory.createDictionary((DictionaryBase) context.getResources()));
                                                        PdfDictionary3 xObjects = context.getResources().getItem("XObject").asDictionary();

                                                        // Names are Im followed by the counter, skipping
                                                        // names already present in XObject. The counter
                                                        // lives on the instance, so numbering continues
                                                        // across calls.
                                                        String imgName;
                                                        do {
                                                            ipCounter++;
                                                            imgName = StringUtils.concat(new Object[]{"Im", ipCounter});
                                                        } while (xObjects.containsKey(imgName));

                                                        xObjects.setItem(imgName, refstm);
                                                        // Removes everything from the TextOperator through
                                                        // the PathFillOperator, inclusive, then inserts the
                                                        // two replacements at that position.
                                                        operators.removeRange(idx, i - idx + 1);
                                                        ConcatMatrixOperator cnc = new ConcatMatrixOperator(mtx[0] * patWidth, mtx[1], mtx[2], mtx[3] * patHeight, 0, -mtx[3] * strm.getItem("Height").asNumber().doubleValue());
                                                        XObjectOperator xobj = new XObjectOperator(imgName);
                                                        operators.insertItem(idx++, cnc);
                                                        operators.insertItem(idx++, xobj);
                                                        i = idx;

                                                        DebugLog.getInstance().write("     handled");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any failure is logged and ends the scan. Replacements already made stay in the list.
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /**
     * Returns the reference of the first value in the pattern's Resources XObject dictionary. It
     * returns null when Resources, XObject or any entry is missing.
     */
    private PdfReference getFormXObject(PdfDictionary3 pattern) {
        PdfReference result = null;
        if (!pattern.containsKey("Resources")) {
            return result;
        }
        PdfDictionary3 resources = pattern.getItem("Resources").asDictionary();
        if (resources == null) {
            return result;
        }
        if (!resources.containsKey("XObject")) {
            return result;
        }
        PdfDictionary3 xObjects = resources.getItem("XObject").asDictionary();
        if (xObjects == null) {
            return result;
        }
        FontNameMap.Keys.Iterator iteratorKeysXoject = xObjects.getKeys().iterator();
        if (iteratorKeysXoject == null || !iteratorKeysXoject.hasNext()) {
            return result;
        }
        result = ((PdfDictionary) xObjects.getValues().iterator().next()).getReference();
        return result;
    }

    /**
     * Collects into patterns[0] each pattern stored as a reference to a dictionary that has XStep
     * and YStep, where both steps pass DictionaryHelper.isWithin against 10000.0. Returns whether
     * any were found.
     */
    private boolean collectPatterns(RenderContext context, GenericList<ContentOperator> operators, Object[] patterns) {
        if (context.getResources().getPatternsHolder() != null) {
            // scan patterns
            for (String key : context.getResources().getPatternsHolder().getKeys()) {
                PdfReference reference = CastHelper.cast(context.getResources().getPatternsHolder().getItem(key), PdfReference.class);
                if (reference != null) {
                    PdfDictionary3 pattern = CastHelper.cast(reference.getObject(), PdfDictionary3.class);
                    if (pattern != null && pattern.containsKey("XStep") && pattern.containsKey("YStep")) {
                        double xStep = pattern.getItem("XStep").asNumber().doubleValue();
                        double yStep = pattern.getItem("YStep").asNumber().doubleValue();
                        if (DictionaryHelper.isWithin(xStep, 10000.0) && DictionaryHelper.isWithin(yStep, 10000.0)) {
                            ((KeyedMap<String, PdfReference>) patterns[0]).addItem(key, reference);
                        }
                    }
                }
            }
        }
        return ((KeyedMap<String, PdfReference>) patterns[0]).size() > 0;
    }

    /**
     * Order matters: document settings, the in-place pattern rewrite and an optional deferred pass
     * come first. Then batch mode is enabled when the pending flag is set, the resources are
     * tracked, and each operator is executed in list order. In finally, batch mode is turned off,
     * the timer flushed and unclosed save states restored, even when an operator throws.
     */
    protected void runCommands(RenderContext context, GenericList<ContentOperator> operators) {
        if (CastHelper.isInstance(context.getGraphics(), PageRenderer.class)) {
            CastHelper.cast(context.getGraphics(), PageRenderer.class).setSettings(getOwnerDocument());
        }

        rewriteForms(context, operators);

        long token = 0;
        // runWithScope acts only for deferred contexts whose document tracker is empty. The full
        // execution loop below runs in every case, so in that mode the list first goes through
        // executeOperatorsInScope as well.
        runWithScope(context, operators);
        if (isPendingFlag()) {
            FontUtils.setBatchMode(true);
        }

        // Every operator of the rewritten list is registered with the document's resource tracker
        // before execution starts.
        ResourceTracker tracker = ResourceTracker.forDocument(context.getResources().getDocument());
        tracker.track(operators);
        ScopeTracker scopeTracker = new ScopeTracker(context);
        int err = 0;
        try {
            long uid = 0;
            int prcRate = 100;
            for (ContentOperator operator : operators) {
                // set next operator
                if (err + 1 < operators.size()) {
                    context.getGraphics().setNext((ContentOperator) operators.get_Item(err + 1).deepClone());
                }
                scopeTracker.track(operator);
                long counter = 0;
                operator.execute(context);

                err++;
            }
        } catch (RuntimeException t) {
            // err counts the operators already finished, so "command #4 failed" names the operator
            // at index 4, the fifth.
            DebugLog.getInstance().write(StringUtils.concat(new String[]{"command #", Convert.toString(err), " failed"}));
            throw t;
        } finally {
            if (isPendingFlag()) {
                FontUtils.setBatchMode(false);
            }
            CacheManager.getCurrent().getTimer().flush();
            // Closes save states the content left open. For example, three saves and one restore
            // leave pending at 2, so two RestoreStateOperator calls run here.
            scopeTracker.flush();
        }
    }

    /**
     * Run operations within cache scope for deallocation of collected resources
     */
    private static void runWithScope(RenderContext context, GenericList<ContentOperator> operators) {
        // Acts only when the context is deferred and the document cache tracker holds no items;
        // otherwise it does nothing. It runs the list through executeOperatorsInScope inside a
        // fresh scope set as the context cache, finishes the context, then disposes the scope.
        if (context.isDeferred() && context.getResources().getDocument().getCacheManager().getTracker().getItems().size() == 0) {
            Scope deferred = ScopeFactory.createScope();
            try {
                context.setCache(deferred);
                executeOperatorsInScope(context, operators);
                context.finish();
            } finally {
                if (deferred != null) {
                    deferred.dispose();
                }
            }
        }
    }

    /**
     * Executes list of operators
     */
    public static void executeOperatorsInScope(RenderContext context, GenericList<ContentOperator> operators) {
        // Handles only part of the operator set. ContainerOperator runs with the current font and
        // is ignored when none is set; BeginBlockMarker sets the font, and block begin and end
        // push and pop it. XObjectOperator runs a found FormResource recursively with the form's
        // resources. All other operators are not executed here, and a DeferredDrawing is flushed
        // at the end.
        int deepCount = 0;
        context.setDepth(context.getDepth() + 1);
        try {
            // maintain stack of fonts for save/restore commands
            GenericStack<BaseFont> savedFonts = new GenericStack<BaseFont>();
            BaseFont currentFont = null;
            for (ContentOperator op : operators) {
                long token = 0;
                if (CastHelper.isInstance(op, ContainerOperator.class)) {
                    if (currentFont == null) {
                        continue; //undefined text operation, ignored
                    }
                    ((ContainerOperator) op).execute(context, currentFont);
                } else if (CastHelper.isInstance(op, BeginBlockMarker.class)) {
                    currentFont = ((BeginBlockMarker) op).begin(context);
                } else if (op.isBlockBegin()) {
                    savedFonts.push(currentFont);
                } else if (op.isBlockEnd()) {
                    try {
                        // If pop throws, the font becomes null, and later containers are skipped
                        // until a BeginBlockMarker sets a font again.
                        currentFont = savedFonts.pop();
                    } catch (RuntimeException ex) {
                        currentFont = null;
                    }
                } else if (CastHelper.isInstance(op, XObjectOperator.class)) {
                    // Depth rises by one per nested call, so the call at depth 101 returns when it
                    // meets an XObject. Its remaining operators and its DeferredDrawing flush are
                    // left undone, but the finally still lowers the depth.
                    if (context.getDepth() > 100) {
                        return; // to prevent infinite recursion
                    }
                    // support forms
                    final PdfName2 xobjName = ((XObjectOperator) op).getName();
                    if (context.getResources().getXObjects() != null && context.getResources().getXObjects().containsKey(xobjName)) {
                        FontSubsetInfo xobject = context.getResources().getXObjects().getItem(xobjName).asStream();
                        // get form from form cache
                        ResourceEntry resource = null;
                        CacheManager cacheManager = context.getResources().getDocument().getCacheManager();
                        ResourceEntry[] resourceHolder = {resource};
                        // The form's resource entry comes from the document's resource map and is
                        // created and stored on a miss. With no cache manager, isMissing is false
                        // and cachedResource stays null, so the form is not drawn.
                        boolean isMissing = cacheManager != null && !cacheManager.getResourceMap().tryGet(xobject, resourceHolder);
                        ResourceEntry cachedResource = resourceHolder[0];
                        if (isMissing) {
                            cachedResource = PdfObjectFactory.createResourceEntry(xobject, context.getResources());
                            cacheManager.getResourceMap().store(xobject, cachedResource);
                        }

                        FormResource form = CastHelper.cast(cachedResource, FormResource.class);

                        if (form != null) {
                            // execute the form content
                            context.setResources(form.getCache());
                            try {
                                ResourceCache formCash = form.getCache();
                                executeOperatorsInScope(context, new ParserCache().create(form, formCash));
                            } finally {
                                context.resetState();
                            }
                        }
                    }
                }
            }

            DeferredDrawing drawing = new DeferredDrawing(context);
            drawing.flush();

        } finally {
            // The finally keeps depth balanced after a normal end, after the early return and
            // after exceptions.
            context.setDepth(context.getDepth() - 1);
        }
    }


    /**
     * Empty hook, called with each completion from the executor callbacks in the render methods;
     * subclasses may override it.
     */
    protected void onCompleted(Completion completion) {

    }

    /**
     * Tracks save/restore state operators and restores the states left open.
     */
    private static class ScopeTracker {
        private RenderContext context;
        /**
         * Holds saves minus restores seen so far. Extra restores push it below zero, and then
         * flush does nothing.
         */
        private int pending = 0;

        public ScopeTracker(RenderContext context) {
            this.context = context;
        }

        /**
         * Counts by isBlockBegin and isBlockEnd, the same flags executeOperatorsInScope uses for
         * its font stack.
         */
        public void track(ContentOperator operator) {
            if (operator.isBlockBegin()) {
                pending++;
            } else if (operator.isBlockEnd()) {
                pending--;
            }
        }

        /**
         * Executes one new RestoreStateOperator on the context for each unmatched save, leaving
         * pending at zero.
         */
        public void flush() {
            while (pending > 0) {
                new RestoreStateOperator().execute(context);
                pending--;
            }
        }

    }
}
