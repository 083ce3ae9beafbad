/*
 * Checks a PDF document against PDF/X-1a rules and, where canModify() allows, repairs it in place,
 * by overriding the hooks of PdfConverterBase. beforeChecks makes sure a GTS_PDFX output intent
 * exists and stamps the version key. hasExtraChecks then runs the catalog, annotation and page-box
 * checks, the font checks over page and appearance-stream content, and the colour, JBIG2 and annex
 * checks. Problems go to logProblem or to a shared ConversionSink. The m_fonts map persists across
 * pages, so each font is checked once per validator instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.ConversionContext;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.PdfDocument;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.pdf.SeriesCollection2;
import com.belvovio.metadata.internal.pdf.AnnotationType;
import com.belvovio.metadata.internal.c.a.pd.facades.QrSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PageBox;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.content.AnnotationAppearanceRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.content.NumericOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.reporting.ReportWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.BaseFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.engine.pdf.internal.layout.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.objectfactory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontNameInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ResourceException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.Bitstream;
import com.belvovio.metadata.internal.c.a.pd.operators.CmykColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.text.MathUtil2;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each check first reports through logProblem or sink.log and repairs only when canModify() is
 * true, so a read-only run reports without touching the document.
 */
public class PdfXValidator extends PdfConverterBase
{
    /**
     * Used only to record RuntimeExceptions that are caught during page and appearance-stream
     * checks, at INFO level, so that one failing page or annotation does not stop the rest.
     */
    private static final Logger LOG = LogFactory.getLogger(PdfXValidator.class.getName());

    /**
     * Works as a set of fonts already checked: key and value are the same BaseFont, and only
     * containsKey is consulted.
     */
    private KeyedMap<BaseFont, BaseFont> m_fonts = new KeyedMap<BaseFont, BaseFont>();

    /**
     * Maps a three-operand colour operator to a four-operand one: operands 0 to 2 must be
     * NumericOperand values, or the casts fail. The matrix writes four results, and their count
     * picks the four-argument constructors below; a SetFillColor becomes a Bitstream and a
     * FillColorOperator becomes a CmykColorOperator. Any other command type throws
     * ResourceException, so callers must filter by type first, as transformPath does.
     */
    private ContentOperator transformCommand(ContentOperator command, TransformMatrix matrix)
    {
        double[] src = new double[3];
        src[0] = ((NumericOperand) command.getOperands().get(0)).getValue();
        src[1] = ((NumericOperand) command.getOperands().get(1)).getValue();
        src[2] = ((NumericOperand) command.getOperands().get(2)).getValue();

        double[] dest = new double[4];
        matrix.transform(src, dest);

        if (command instanceof SetFillColor)
        {
            return new Bitstream(dest[0], dest[1], dest[2], dest[3]);
        }
        else if (command instanceof FillColorOperator)
        {
            return new CmykColorOperator(dest[0], dest[1], dest[2], dest[3]);
        }
        else
        {
            throw new ResourceException("Unsupported command");
        }
    }

    /**
     * Rewrites the fill-colour operators of a path through a default TransformMatrix created for
     * this call, replacing each one in place; it reports false whatever it changed.
     */
    @Override
    protected boolean transformPath(ContentList pathCommands, ResourceDict resources)
    {
        TransformMatrix matrix = new TransformMatrix();

        // loop by commands and convert colors
        for (int i = pathCommands.size(); i >= 1; i--)
        {
            ContentOperator command = pathCommands.get(i);
            if (command instanceof SetFillColor || command instanceof FillColorOperator)
            {
                pathCommands.set(i, transformCommand(command, matrix));
            }
        }

        return false;
    }

    @Override
    protected String getOutputIntentSubtype()
    {
        return "GTS_PDFX";
    }

    /**
     * Checks the Info and catalog entries PDF/X requires, inside a "Catalog" report section that
     * must be closed by the endSection call at the end.
     */
    private void checkCatalog()
    {
        reportWriter.startSection("Catalog");

        // A missing Trapped entry gets the name False; it is written through the catalog's info
        // container dictionary, while the test reads document.getInfo().
        if (document.getInfo().getTrapped() == null)
        {
            if (canModify())
            {
                catalog.getInfoContainer().getDictionary().add("Trapped", new PdfName("False"));
            }

            logProblem("Error", "6.9", null, null, "The trapped key should be 'true' or 'false'", true);
        }

        // A Title that is null or the empty string both count as missing and are replaced by a
        // fixed placeholder title.
        if (document.getInfo().get_Item("Title") == null || "".equals(document.getInfo().get_Item("Title")))
        {
            if (canModify())
            {
                document.getInfo().setItem("Title", "The PDF/X Title");
            }

            logProblem("Error",
                    "6.13",
                    null,
                    null,
                    StringUtils.format("The {0} does not exists in Info dictionary", "Title"),
                    true);
        }
        // Missing dates are filled with the current time converted to UTC, in the string form
        // DateTime.toString produces.
        if (document.getInfo().get_Item("ModDate") == null)
        {
            if (canModify())
            {
                document.getInfo().setItem("ModDate", DateTime.now().toUtc().toString());
            }

            logProblem("Error",
                    "6.13",
                    null,
                    null,
                    StringUtils.format("The {0} does not exists in Info dictionary", "ModDate"),
                    true);
        }
        if (document.getInfo().get_Item("CreationDate") == null)
        {
            if (canModify())
            {
                document.getInfo().setItem("CreationDate", DateTime.now().toUtc().toString());
            }

            logProblem("Error",
                    "6.13",
                    null,
                    null,
                    StringUtils.format("The {0} does not exists in Info dictionary", "CreationDate"),
                    true);
        }
        // Document-level actions in the root dictionary (OpenAction here, AA below) are reported
        // and then removed when modification is allowed.
        if (document.getTrailer().getRoot().getDictionary().containsKey("OpenAction"))
        {
            logProblem("Error",
                    "6.13",
                    null,
                    null,
                    "Document contains actions",
                    true);
            if (canModify())
            {
                document.getTrailer().getRoot().getDictionary().remove("OpenAction");
            }
        }
        if (document.getTrailer().getRoot().getDictionary().containsKey("AA"))
        {
            logProblem("Error",
                    "6.13",
                    null,
                    null,
                    "Document contains actions",
                    true);
            if (canModify())
            {
                document.getTrailer().getRoot().getDictionary().remove("AA");
            }
        }

        reportWriter.endSection();
    }

    /**
     * Pages without an annotation list are skipped. Otherwise the box to test against starts as
     * the raw MediaBox, and each present BleedBox, TrimBox and ArtBox overrides it in that order,
     * so the last one present wins. For example, a page with BleedBox and TrimBox but no ArtBox is
     * tested against its TrimBox.
     */
    private void checkAnnotations(Page page)
    {
        if (page.getAnnotationList() == null)
        {
            return;
        }
        Rectangle2 trimBox = page.getMediaBoxRaw();
        if (page.getBleedBox() != null)
        {
            trimBox = page.getBleedBox();
        }
        if (page.getTrimBox() != null)
        {
            trimBox = page.getTrimBox();
        }
        if (page.getArtBox() != null)
        {
            trimBox = page.getArtBox();
        }

        Iterator iterator = page.getAnnotationList().iterator();
        while (iterator.hasNext())
        {
            PageContext annot = (PageContext) iterator.next();
            // PrinterMark and TrapNet annotations may overlap the page area; every other
            // annotation whose rectangle meets the chosen box with non-zero area is reported under
            // 6.19.
            if (annot.getAnnotationModel() != AnnotationType.PrinterMark
                    && annot.getAnnotationModel() != AnnotationType.TrapNet)
            {
                Rectangle2 rect = annot.getBox().intersect(trimBox);
                if (rect != null && !rect.isZero())
                {
                    logProblem("Error",
                            "6.19",
                            null,
                            Convert.toString(page.getPageIndex()),
                            "The annotation should lying completely outside the BleedBox",
                            true);
                    if (canModify())
                    {
                        // move the annotation off the page
                        annot.setBox(new Rectangle2(-1.0, -1.0, -1.0, -1.0));
                    }
                }
            }

            // This test runs for every annotation, printer marks and trap nets included: an A
            // action entry is reported and, when allowed, removed.
            if (annot.getDictionary().containsKey("A"))
            {
                logProblem("Error", "6.20", null, Convert.toString(page.getPageIndex()), "Document contains actions", true);
                if (canModify())
                {
                    annot.getDictionary().remove("A");
                }
            }
        }
    }

    /**
     * Looks for the box key directly in the page dictionary, so an inherited value is not counted
     * as present. A missing box is reported under 6.14 and, when allowed, created from the origin
     * with the MediaBox width and height. For example, a 612 by 792 MediaBox gives a box of (0, 0,
     * 612, 792).
     */
    private void checkPageBox(Page page, String boxName)
    {
        if (!CastHelper.cast(page.getPageObject(), PdfReference.class).getDictionary().containsKey(boxName))
        {
            logProblem("Error",
                    "6.14",
                    null,
                    Convert.toString(page.getPageIndex()),
                    StringUtils.format("The page should include {0}", boxName),
                    true);
            if (canModify())
            {
                CastHelper.cast(page.getPageObject(), PdfReference.class).getDictionary()
                        .setItem(
                                boxName,
                                new PageBox(
                                        page.getPageObject(),
                                        0.0,
                                        0.0,
                                        page.getMediaBox().getWidth(),
                                        page.getMediaBox().getHeight()));
            }
        }
    }

    /**
     * Runs the page font checks over the normal appearance stream of each annotation, with the
     * same page, pageIndex and sink as the page content, so these fonts share m_fonts with the
     * page fonts.
     */
    private void checkAppearanceStreams(Page page, int pageIndex, ConversionSink sink)
    {
        if (page.getPageObject().getAnnots().getItems() == null
                || page.getPageObject().getAnnots().getItems().size() == 0)
        {
            return;
        }

        for (PdfDictionary annotObject : page.getPageObject().getAnnots().getItems())
        {
            try
            {
                PdfDictionary3 dict = annotObject.getDictionary();

                // check if appearance streams exists
                if (!dict.containsKey("AP"))
                {
                    continue;
                }

                PdfReference apNormal = AnnotationAppearanceRenderer.findNormalAppearance(dict);
                // Continues only when the normal appearance is itself a form, or is an indirect
                // reference whose target object is a form.
                if (apNormal == null
                        || !apNormal.isForm()
                                && (!apNormal.isIndirect() || !apNormal.getReference().getObject().isForm()))
                {
                    continue;
                }

                FontSubsetInfo stream = apNormal.getStream();

                PdfDictionary resourcesObject = stream.getItem("Resources");
                ResourceCache res = null;
                if (resourcesObject != null)
                {
                    res = PdfObjectFactory.createResourceCache(resourcesObject.getDictionary());
                }
                // An appearance stream without a Resources entry is skipped, since its content
                // cannot be resolved to fonts.
                if (res != null)
                {
                    ContentList commands = ObjectBridge.getContentList(stream);
                    ResourceDict resDict = ObjectBridge.getResourceDict(page.getDocument(), res);
                    checkPageContents(page, commands, resDict, pageIndex, sink);
                }
            } catch (RuntimeException exc)
            {
                LOG.log(Level.INFO, "Exception occur", exc);
            }
        }
    }

    /**
     * Walks pages 1 to the page-tree count inside a "Fonts" report section, with one
     * ConversionSink shared by all pages.
     */
    private void checkAllPages()
    {
        ConversionSink sink = new ConversionSink();
        reportWriter.startSection("Fonts");
        int pageCount = this.catalog.getPages().getPageTree().getCount();
        for (int i = 1; i <= pageCount; i++)
        {
            try
            {
                // Pages are fetched with 1-based indexes, and the same index is passed on as
                // pageIndex for reporting.
                Page page = this.document.getPages().getPage(i);
                checkPageContents(page, page.getContents(), page.getResources(), i, sink);

                // check fonts used by annotation appearance streams as well
                checkAppearanceStreams(page, i, sink);
            } catch (RuntimeException exc)
            {
                LOG.log(Level.INFO, "Exception occur", exc);
            }
        }

        reportWriter.endSection();
    }

    /**
     * Finds the text lines of one content stream and checks the fonts of every run. The parser is
     * built before the empty test, but its page layout is used only after it. Null or empty
     * content returns at once, before computeRotation, so the finally block never releases a
     * layout that was not set up.
     */
    private void checkPageContents(Page page, ContentList contents, ResourceDict resources, int pageIndex,
            ConversionSink sink)
    {
        ContentParser processor = new ContentParser(page, resources, contents);
        if (contents == null || contents.size() <= 0)
        {
            return;
        }

        String ignore = StringUtils.EMPTY;
        TextLine[] lines = processor.find(ignore, false);

        try
        {
            processor.getPageLayout().computeRotation();
            for (TextLine line : lines)
            {
                for (FontOperator textState : line.getRuns())
                {
                    // The font may be replaced here, and the returned font, not the original, is
                    // the one passed to every checkEmbeddedFont call below.
                    BaseFont baseFont =
                            embedOrSubstituteFont(textState, textState.getTextState().getFont(), pageIndex, sink);
                    Iterator iterator = textState.getStartPosition().getTextRuns().getValues().iterator();
                    while (iterator.hasNext())
                    {
                        ObjectEntry fontObject = (ObjectEntry) iterator.next();
                        PdfDictionary dictionary3 = fontObject.getDictionary();
                        // An entry whose dictionary is an array has each reference element checked
                        // by its own font name; non-reference elements are ignored.
                        if (dictionary3.isArray())
                        {
                            for (PdfDictionary entry : dictionary3.getElements())
                            {
                                if (entry.isReference())
                                {
                                    checkEmbeddedFont(entry.getFontName(), baseFont, pageIndex, sink);
                                }
                            }
                            continue;
                        }

                        checkEmbeddedFont(fontObject.getDictionary().getFontName(), baseFont, pageIndex, sink);
                    }

                }
            }
        } finally
        {
            processor.getPageLayout().release();
        }
    }

    /**
     * The name only decides whether a check happens: a null name or an empty name skips it. The
     * font itself is the key into m_fonts.
     */
    private void checkEmbeddedFont(FontNameInfo name, BaseFont font, int pageIndex, ConversionSink sink)
    {
        if (name == null || StringUtils.equals(name.getName(), StringUtils.EMPTY))
        {
            return;
        }

        // each font is checked only once
        if (!m_fonts.containsKey(font))
        {
            checkFontType(font, font.getObjectNumber(), pageIndex, sink);
            m_fonts.addItem(font, font);
        }
    }

    /**
     * Reports a font that is not embedded under 6.3.3.2. When modification is allowed, it builds a
     * font object from the font's base name and the system font FontLayout finds for it. That
     * object is installed on the text state, and the font is read back from the text state so the
     * caller checks the replacement.
     */
    private BaseFont embedOrSubstituteFont(FontOperator textState, BaseFont baseFont, int pageIndex, ConversionSink sink)
    {
        if (baseFont.isNotEmbedded())
        {
            sink.log("Error",
                    "6.3.3.2",
                    baseFont.getObjectNumber(),
                    pageIndex,
                    StringUtils.format("Font '{0}' is not embedded", baseFont.getName()),
                    true);
            if (canModify())
            {
                textState.createOperator(
                        PdfObjectFactory.createFontObject(
                                baseFont.getBaseName(),
                                MathUtil2.toUnicode(FontLayout.findSystemFont(baseFont))),
                        true,
                        true,
                        textState.getLineState().getFontName(),
                        QrSymbol.CharacterEncoding.UseStandardFont,
                        baseFont,
                        null);
                baseFont = textState.getTextState().getFont();
            }
        }
        return baseFont;
    }

    /**
     * Reports a non-embedded FontEntry under 6.3.4 with the object number and page passed in.
     * Whether it can be embedded is true only if canEmbed() holds and isNotEmbedded() is false;
     * that flag is passed to the log and also gates the call to substituteFont.
     */
    private void reportUnembeddedFont(FontEntry font, int objectNumber, int pageIndex, ConversionSink sink)
    {
        if (font.isEmbedded())
        {
            return;
        }

        boolean canEmbed = font.canEmbed() && !font.isNotEmbedded();
        sink.log("Error",
                "6.3.4",
                objectNumber,
                pageIndex,
                StringUtils.format("Font '{0}' is not embedded", font.getName()),
                canEmbed);
        if (canModify() && canEmbed)
        {
            substituteFont(font);
        }
    }

    /**
     * When the font descriptor's type value is the string "TypeType", the font dictionary's
     * Subtype is set to TrueType before the embedding check.
     */
    private void checkFontType(BaseFont font, int objectNumber, int pageIndex, ConversionSink sink)
    {
        // fix font subtype
        if ("TypeType".equals(font.getFontDescriptor().getType().getValue()))
        {
            font.getDictionary().setItem("Subtype", PdfObjectFactory.createNameValue("TrueType"));
        }
        reportUnembeddedFont(font, objectNumber, pageIndex, sink);
    }

    /**
     * The order matters: transparency is removed and the current report section closed before
     * checkAllPages opens its "Fonts" section. After that come the RGB-to-CMYK colour check, the
     * image filter check for JBIG2Decode and the annex objects. The result is always true.
     */
    @Override
    protected boolean hasExtraChecks()
    {
        checkCatalog();

        // Only MediaBox and TrimBox are required on each page; missing ones are added by
        // checkPageBox.
        for (Page page : document.getPages())
        {
            checkAnnotations(page);

            checkPageBox(page, "MediaBox");
            checkPageBox(page, "TrimBox");
        }

        removeTransparency();
        closeReportSection();
        checkAllPages();

        checkColorUsage("DeviceRGB", "DeviceCMYK");

        hasFilter(catalog.getImageResources(), "JBIG2Decode");

        checkAnnexObjects();
        return true;
    }

    /**
     * Only PDF_X_1A_2001 gives the 2001 name; every other format value, null included, gives
     * "PDF/X-1a:2003".
     */
    @Override
    protected String getTargetName(SeriesCollection2 format)
    {
        if (format == SeriesCollection2.PDF_X_1A_2001)
        {
            return "PDF/X-1a:2001";
        }
        return "PDF/X-1a:2003";
    }

    /**
     * Joins part number, suffix and version into one name; for example part 1, suffix "a" and
     * version 2003 give "PDF/X-1a:2003".
     */
    private String getConformanceName(SeriesCollection2 format)
    {
        return StringUtils.concat("PDF/X", '-', getPartNumber(format), getConformanceSuffix(format), ":",
                getXVersion(format));
    }

    @Override
    protected void beforeChecks()
    {
        // Without an output intent, a modifiable document gets a CMYK GTS_PDFX intent, while a
        // read-only one is marked invalid.
        if (!hasPdfaOutputIntent())
        {
            if (canModify())
            {
                addOutputIntent("GTS_PDFX", "cmyk");
            }
            else
            {
                valid = false;
            }
        }

        // The version key is written only while valid is still true and modification is allowed,
        // so a read-only document is never stamped.
        if (valid && canModify())
        {
            document.getInfo().setItem("GTS_PDFXVersion", getConformanceName(format));
        }
    }

    /**
     * Runs the base initialisation and then the whole validation at once, returning its result.
     */
    @Override
    public boolean initialize(
            ReportWriter writer,
            SeriesCollection2 format,
            PdfDocument document,
            boolean processAnnotations,
            int colorConverterMode)
    {
        super.initialize(writer, format, document, processAnnotations, colorConverterMode);

        return super.performValidation();
    }

    /**
     * Same as initialize, but takes its settings from a ConversionContext before running the
     * validation.
     */
    @Override
    public boolean initializeWithContext(ConversionContext context)
    {
        super.initializeWithContext(context);

        return super.performValidation();
    }
}
