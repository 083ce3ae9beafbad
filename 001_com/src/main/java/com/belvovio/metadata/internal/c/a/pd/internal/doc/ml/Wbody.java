/*
 * Converts the parsed Word document's main text into a WordprocessingML body, then builds the
 * XSL-FO page layout and page sequence for it. accept walks the paragraph table in order. It turns
 * table paragraphs into tables and the rest into paragraphs, inserts a section-break paragraph at
 * each section boundary, and ends with the last section's properties. Each element is either
 * streamed to an XML writer or, with no writer, collected in the sect field. createPageLayout
 * reads this body's section properties, so accept must run first; it and generatepageSequences
 * both use section number 1, so the master names they build match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.parsingStarted;
import com.belvovio.metadata.internal.foundation.rendering.RenderingEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;

/*
 Represents wordProcessingML body.
 */
public class Wbody implements IXmlWordProperties {
    /**
     * Shared by every instance and changed only by generateId, so page-sequence ids keep rising
     * across all conversions in the same class loader, for example 1, 2, 3.
     */
    private static int nextId = 1;
    //
    // Summary:
    //     Gets sect
    private Wxsect sect;

    /**
     * Replaced with a fresh Wxsect on each accept call. Without a writer it holds every converted
     * paragraph and table; with a writer only its final section properties are set. The
     * page-master code reads those properties, so it is null until accept has run.
     */
    public Wxsect getSect() {
        return sect;
    }

    public void setSect(Wxsect value) {
        sect = value;
    }

    //
    // Summary:
    //     Gets/Sets if sect is returned directly instead of being wrapped in wx section
    private boolean hideWxSect = false;

    /**
     * When true, getElements hands out the section's own children instead of one wrapping "sect"
     * element; the default is false.
     */
    public boolean getHideWxSect() {
        return hideWxSect;
    }

    public void setHideWxSect(boolean value) {
        hideWxSect = value;
    }

    public Wbody() {
    }

    //
    // Summary:
    //     Gets attributes;
    public XmlWordAttribute[] getAttributes() {
        // The body carries no attributes, so an empty array is returned on every call.
        return new XmlWordAttribute[0];
    }

    //
    // Summary:
    //     Gets elements;
    /*
     Child elements;
     */
    public XmlWordElement[] getElements() {
        // With hiding on, the section's children become the body's direct children; sect must
        // already be set, as accept does.
        if (hideWxSect) {
            return sect.getElements();
        }

        // Otherwise a single element named "sect", with the "wx" prefix and the namespace set
        // below, wraps the whole section.
        XmlWordElement x_sect = new XmlWordElement("sect", sect);
        x_sect.setPrefix("wx");
        x_sect.setNs("http://schemas.microsoft.com/office/word/2003/auxHint");
        return new XmlWordElement[]
                {
                        x_sect
                };
    }

    /**
     * Converts main-text paragraphs in order. u is the index of the next unconverted paragraph and
     * jumps to the value each converter returns, so one step can consume several paragraphs, such
     * as a whole table. With a non-null writer, elements are streamed between the body start and
     * end tags; with a null writer, they are stored in sect.
     */
    public void accept(WordDocument final_document, OpenXmlDocumentWriter xmlWriter) {
        // The paragraph converter is handed to the table converter, so table cell text goes
        // through the same paragraph conversion and the same writer.
        MlParagraphConverter paragraphConverter = new MlParagraphConverter();
        paragraphConverter.setXmlDocumentWriter(xmlWriter);
        paragraphConverter.setDocument(final_document);
        MlTableConverter tableConverter = new MlTableConverter();
        tableConverter.setDocument(final_document);
        tableConverter.setParagraphConverter(paragraphConverter);

        // Opens the body element; the endElement call after the final section properties closes
        // it, so everything serialized in between lands inside body.
        if (xmlWriter != null) {
            xmlWriter.startElement(new XmlWordElement("body", this));
        }
        // Each call starts from an empty section, so content from an earlier call is discarded.
        sect = new Wxsect();
        int u = 0;
        int s = 1;
        // s indexes the section boundary list, and the loop treats the entry at index 1 as the
        // first paragraph index past the first section; boundaries [0, 10, 25] give sectsize 10.
        long sectsize = ((Long) final_document.getSectionTable().getBoundaries().get(s));

        while (u < final_document.getMainText().getParagraphs().count) {
            // Once u reaches the boundary, the finished section is closed with a paragraph
            // carrying its properties before the next paragraph is converted. With [0, 10, 25], at
            // u = 10 the properties are read at position 9 and sectsize then becomes 25.
            if (u >= sectsize) {
                //the section property is based on the last paragraph in that section
                WsectPr sectpr = new WsectPr();
                // The zero check keeps the lookup position from dropping to -1 when a boundary is
                // 0.
                sectpr.accept(final_document, final_document.getSectionTable().getSectionProperties(sectsize == 0 ? 0 : sectsize - 1));
                Wp sectpara = new Wp();
                // Empty paragraph and run properties are created so the section properties hang
                // off a complete pPr.
                sectpara.setPPr(new WpPr());
                sectpara.getPPr().setRPr(new WrPr());
                sectpara.getPPr().setSectPr(sectpr);
                if (xmlWriter != null) {
                    XmlWordElement x_sectParagraph = new XmlWordElement("p", sectpara);
                    xmlWriter.serializeElement(x_sectParagraph);
                }
                else {
                    sect.addParagraph(sectpara);
                }
                // The pre-increment moves s to the next boundary before it is read.
                sectsize = ((Long) final_document.getSectionTable().getBoundaries().get(++s));
            }

            // TableInfo built from the paragraph-table entry at u decides whether this paragraph
            // sits inside a table.
            parsingStarted currentPos = final_document.getParagraphTable().getEntry(u);
            MlTableConverter.TableInfo inTable = new MlTableConverter.TableInfo(currentPos);
            //First check if in table
            if (inTable.InTable) {
                //table case
                Wtbl tbl = new Wtbl();

                // addTable returns the index of the paragraph after the table, and u takes it
                // directly, so the loop resumes past the table's last row.
                int inc = tableConverter.addTable(tbl, u, 1);
                u = inc;
                if (xmlWriter != null) {
                    XmlWordElement x_tbl = new XmlWordElement("tbl", tbl);
                    xmlWriter.serializeElement(x_tbl);
                }
                else {
                    sect.addTable(tbl);
                }
            } else {
                //paragraph case
                Wp wp = new Wp();
                if (xmlWriter != null) {
                    // The paragraph is filled before it is wrapped and serialized, so the written
                    // element carries its runs.
                    int inc = paragraphConverter.addParagraph(wp, u, false);
                    u = inc;
                    XmlWordElement x_wp = new XmlWordElement("p", wp);
                    xmlWriter.serializeElement(x_wp);
                }
                //still need to store paragraphs for cleanup
                else {
                    // Added before it is filled, so its position is known if it must be removed
                    // again.
                    int index = sect.addParagraph(wp);
                    int inc = paragraphConverter.addParagraph(wp, u, false);
                    u = inc;
                    // The drop applies only when there is no renderer or the renderer mode is 1,
                    // and only when the paragraph's single run is a page break. A paragraph with a
                    // page break plus a text run has two runs and stays.
                    if ((final_document.getRenderer() == null || (final_document.getRenderer().getOptions().getMode() == 1)) && wp.getRs().size() == 1 && wp.getRs().get(0).getBr() != null && wp.getRs().get(0).getBr().getType() == Wbr.WbrType.Page) {
                        sect.removeParagraphAt(index); //drop paragraphs that hold only a page break
                    }
                }
            }
        }
        // The final section properties replace whatever sectPr the section held.
        sect.setSectPr(new WsectPr());
        // Read at the second-to-last boundary value, which is 10 for [0, 10, 25]; the list needs
        // at least two entries.
        SprmList lastPageProperty = final_document.getSectionTable().getSectionProperties(((Long) final_document.getSectionTable().getBoundaries().get(final_document.getSectionTable().getBoundaries().size() - 2)));
        sect.getSectPr().accept(final_document, lastPageProperty);
        // The final sectPr is written last, then the body element is closed.
        if (xmlWriter != null) {
            XmlWordElement x_sectPr = new XmlWordElement("sectPr", sect.getSectPr());
            xmlWriter.serializeElement(x_sectPr);
            xmlWriter.endElement();
        }

        // The completion event is sent only when both a renderer and its listener exist, after all
        // body content is done.
        if (final_document.getRenderer() != null && final_document.getRenderer().getListener() != null) {
            final_document.getRenderer().getListener().onEvent(new RenderingEvent(1, 0, 1));
        }
    }

    //Adds the first, odd and even page masters and the page sequence master of a section.
    private void addPageMasters(XslFoProperties layoutMasterSet, FoCommonContext commonContext, int sectionNo) {
        // Names are built from "section", sectionNo and a suffix. The sequence-master name must
        // match the one addPageSequence builds, and the first, odd and even names must match the
        // references added at the end. Every step reads sect's sectPr, so accept must have set it
        // first.
        String first_page_master = StringHelper.concat9(new Object[]{"section", sectionNo, "-first-page"});
        String odd_page_master = StringHelper.concat9(new Object[]{"section", sectionNo, "-odd-page"});
        String even_page_master = StringHelper.concat9(new Object[]{"section", sectionNo, "-even-page"});
        String cond_page_master = StringHelper.concat9(new Object[]{"section", sectionNo, "-page-sequence-master"});

        // First-page master: page size and margins, then body, header and footer regions. Each
        // property conversion is skipped when that property is absent.
        XslFoProperties pageMaster = new XslFoProperties("simple-page-master");
        layoutMasterSet.addElement(XslFoProperties.to_XslFoElement(pageMaster));
        pageMaster.addAttribute(new XslFoAttribute("master-name", first_page_master));

        if (sect.getSectPr().getPgSz() != null) {
            sect.getSectPr().getPgSz().convertToXslFo(pageMaster, commonContext);
        }
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(pageMaster, commonContext, "page-master", sect.getSectPr());
        }

        XslFoProperties bodyRegion;
        bodyRegion = new XslFoProperties("region-body");

        pageMaster.addElement(XslFoProperties.to_XslFoElement(bodyRegion));

        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(bodyRegion, commonContext, "region-body", sect.getSectPr());
        }
        if (sect.getSectPr().getPgBorders() != null) {
            // The borders converter gets "first" here and an empty string on the odd and even
            // masters. Apart from region names, this is the only difference between the three body
            // regions.
            sect.getSectPr().getPgBorders().convertToXslFo(bodyRegion, commonContext, "first");
        }
        if (sect.getSectPr().getCols() != null) {
            sect.getSectPr().getCols().convertToXslFo(bodyRegion, commonContext);
        }
        if (sect.getSectPr().getVAlign() != null) {
            sect.getSectPr().getVAlign().convertToXslFo(bodyRegion, commonContext);
        }

        XslFoProperties beforeRegion;
        beforeRegion = new XslFoProperties("region-before");
        pageMaster.addElement(XslFoProperties.to_XslFoElement(beforeRegion));
        // Under XSL-FO a static-content flow-name selects the region with the same region-name, so
        // this must equal the "first-page-header" flow name used in addPageSequence.
        beforeRegion.addAttribute(new XslFoAttribute("region-name", "first-page-header"));
        beforeRegion.addAttribute(new XslFoAttribute("extent", "11in"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(beforeRegion, commonContext, "static-content", sect.getSectPr());
        }

        XslFoProperties afterRegion;
        afterRegion = new XslFoProperties("region-after");
        pageMaster.addElement(XslFoProperties.to_XslFoElement(afterRegion));
        afterRegion.addAttribute(new XslFoAttribute("region-name", "first-page-footer"));
        afterRegion.addAttribute(new XslFoAttribute("extent", "11in"));
        // display-align "after" places footer content at the bottom of its region.
        afterRegion.addAttribute(new XslFoAttribute("display-align", "after"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(afterRegion, commonContext, "static-content", sect.getSectPr());
        }

        // The odd-page master repeats the first-page build with odd names for the master and its
        // header and footer regions.
        XslFoProperties pageMasterOdd;
        pageMasterOdd = new XslFoProperties("simple-page-master");
        layoutMasterSet.addElement(XslFoProperties.to_XslFoElement(pageMasterOdd));
        pageMasterOdd.addAttribute(new XslFoAttribute("master-name", odd_page_master));

        if (sect.getSectPr().getPgSz() != null) {
            sect.getSectPr().getPgSz().convertToXslFo(pageMasterOdd, commonContext);
        }
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(pageMasterOdd, commonContext, "page-master", sect.getSectPr());
        }

        XslFoProperties bodyRegionOdd;
        bodyRegionOdd = new XslFoProperties("region-body");
        pageMasterOdd.addElement(XslFoProperties.to_XslFoElement(bodyRegionOdd));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(bodyRegionOdd, commonContext, "region-body", sect.getSectPr());
        }
        if (sect.getSectPr().getPgBorders() != null) {
            sect.getSectPr().getPgBorders().convertToXslFo(bodyRegionOdd, commonContext, "");
        }
        if (sect.getSectPr().getCols() != null) {
            sect.getSectPr().getCols().convertToXslFo(bodyRegionOdd, commonContext);
        }
        if (sect.getSectPr().getVAlign() != null) {
            sect.getSectPr().getVAlign().convertToXslFo(bodyRegionOdd, commonContext);
        }

        XslFoProperties beforeRegionOdd;
        beforeRegionOdd = new XslFoProperties("region-before");
        pageMasterOdd.addElement(XslFoProperties.to_XslFoElement(beforeRegionOdd));
        beforeRegionOdd.addAttribute(new XslFoAttribute("region-name", "odd-page-header"));
        beforeRegionOdd.addAttribute(new XslFoAttribute("extent", "11in"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(beforeRegionOdd, commonContext, "static-content", sect.getSectPr());
        }

        XslFoProperties afterRegionOdd;
        afterRegionOdd = new XslFoProperties("region-after");
        pageMasterOdd.addElement(XslFoProperties.to_XslFoElement(afterRegionOdd));
        afterRegionOdd.addAttribute(new XslFoAttribute("region-name", "odd-page-footer"));
        afterRegionOdd.addAttribute(new XslFoAttribute("extent", "11in"));
        afterRegionOdd.addAttribute(new XslFoAttribute("display-align", "after"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(afterRegionOdd, commonContext, "static-content", sect.getSectPr());
        }

        // The even-page master repeats the same build with even names.
        XslFoProperties pageMasterEven;
        pageMasterEven = new XslFoProperties("simple-page-master");
        layoutMasterSet.addElement(XslFoProperties.to_XslFoElement(pageMasterEven));
        pageMasterEven.addAttribute(new XslFoAttribute("master-name", even_page_master));

        if (sect.getSectPr().getPgSz() != null) {
            sect.getSectPr().getPgSz().convertToXslFo(pageMasterEven, commonContext);
        }
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(pageMasterEven, commonContext, "page-master", sect.getSectPr());
        }

        XslFoProperties bodyRegionEven;
        bodyRegionEven = new XslFoProperties("region-body");
        pageMasterEven.addElement(XslFoProperties.to_XslFoElement(bodyRegionEven));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(bodyRegionEven, commonContext, "region-body", sect.getSectPr());
        }
        if (sect.getSectPr().getPgBorders() != null) {
            sect.getSectPr().getPgBorders().convertToXslFo(bodyRegionEven, commonContext, "");
        }
        if (sect.getSectPr().getCols() != null) {
            sect.getSectPr().getCols().convertToXslFo(bodyRegionEven, commonContext);
        }
        if (sect.getSectPr().getVAlign() != null) {
            sect.getSectPr().getVAlign().convertToXslFo(bodyRegionEven, commonContext);
        }

        XslFoProperties beforeRegionEven;
        beforeRegionEven = new XslFoProperties("region-before");
        pageMasterEven.addElement(XslFoProperties.to_XslFoElement(beforeRegionEven));
        beforeRegionEven.addAttribute(new XslFoAttribute("region-name", "even-page-header"));
        beforeRegionEven.addAttribute(new XslFoAttribute("extent", "11in"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(beforeRegionEven, commonContext, "static-content", sect.getSectPr());
        }

        XslFoProperties afterRegionEven;
        afterRegionEven = new XslFoProperties("region-after");
        pageMasterEven.addElement(XslFoProperties.to_XslFoElement(afterRegionEven));
        afterRegionEven.addAttribute(new XslFoAttribute("region-name", "even-page-footer"));
        afterRegionEven.addAttribute(new XslFoAttribute("extent", "11in"));
        afterRegionEven.addAttribute(new XslFoAttribute("display-align", "after"));
        if (sect.getSectPr().getPgMar() != null) {
            sect.getSectPr().getPgMar().convertToXslFo(afterRegionEven, commonContext, "static-content", sect.getSectPr());
        }

        XslFoProperties pageSequenceMaster;
        pageSequenceMaster = new XslFoProperties("page-sequence-master");
        layoutMasterSet.addElement(XslFoProperties.to_XslFoElement(pageSequenceMaster));
        pageSequenceMaster.addAttribute(new XslFoAttribute("master-name", cond_page_master));

        // When the title-page flag is present and true, the sequence opens with a single reference
        // to the first-page master, so only page one uses it; otherwise every page goes through
        // the odd/even alternatives.
        if ((sect.getSectPr().getTitlePg() != null) && sect.getSectPr().getTitlePg().getVal()) {
            XslFoProperties singlePageMaster;
            singlePageMaster = new XslFoProperties("single-page-master-reference");
            singlePageMaster.addAttribute(new XslFoAttribute("master-reference", first_page_master));
            pageSequenceMaster.addElement(XslFoProperties.to_XslFoElement(singlePageMaster));
        }

        // The alternatives repeat for all remaining pages, picking the odd master on odd pages and
        // the even master on even pages.
        XslFoProperties pageMasterAlternative;
        pageMasterAlternative = new XslFoProperties("repeatable-page-master-alternatives");
        pageSequenceMaster.addElement(XslFoProperties.to_XslFoElement(pageMasterAlternative));

        XslFoProperties pageMasterOddReference;
        pageMasterOddReference = new XslFoProperties("conditional-page-master-reference");
        pageMasterOddReference.addAttribute(new XslFoAttribute("odd-or-even", "odd"));
        pageMasterOddReference.addAttribute(new XslFoAttribute("master-reference", odd_page_master));
        pageMasterAlternative.addElement(XslFoProperties.to_XslFoElement(pageMasterOddReference));

        XslFoProperties pageMasterEvenReference;
        pageMasterEvenReference = new XslFoProperties("conditional-page-master-reference");
        pageMasterEvenReference.addAttribute(new XslFoAttribute("odd-or-even", "even"));
        pageMasterEvenReference.addAttribute(new XslFoAttribute("master-reference", even_page_master));
        pageMasterAlternative.addElement(XslFoProperties.to_XslFoElement(pageMasterEvenReference));
    }

    private void addDefaultPageMasters(XslFoProperties properties, FoCommonContext commonContext) {
        // Only section 1 gets masters.
        addPageMasters(properties, commonContext, 1);
    }

    public void generatepageSequences(XslFoProperties foWriter, FoCommonContext commonContext, WwordDocument wordDoc) {
        // Emits one page sequence for section 1, whose master name matches the one built by
        // createPageLayout.
        addPageSequence(foWriter, commonContext, 1, wordDoc);
    }

    public static int generateId() {
        // Returns the current value, then increments, so the first id is 1.
        return nextId++;
    }

    private void addPageSequence(XslFoProperties properties, FoCommonContext commonContext, int sectionNo, WwordDocument wordDoc) {
        // Built the same way as in addPageMasters, so this sequence refers to that page-sequence
        // master.
        String cond_page_master = StringHelper.concat9(new Object[]{"section", sectionNo, "-page-sequence-master"});
        XslFoProperties pageSequence;
        pageSequence = new XslFoProperties("page-sequence");
        properties.addElement(XslFoProperties.to_XslFoElement(pageSequence));
        pageSequence.addAttribute(new XslFoAttribute("master-reference", cond_page_master));
        // Taken from the shared counter, so no two sequences built in this class loader get the
        // same id.
        pageSequence.addAttribute(new XslFoAttribute("id", IntFormatter.format(generateId())));
        pageSequence.addAttribute(new XslFoAttribute("format", "1"));

        // Storage for first-page headers/footers.
        {
            // Each header and footer region gets content through a retrieve-marker instead of
            // fixed content. It takes the first marker of the named class on the page, including
            // carried-over ones, and looks no further than the page.
            XslFoProperties staticContent;
            staticContent = new XslFoProperties("static-content");
            staticContent.addAttribute(new XslFoAttribute("flow-name", "first-page-header"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent));

            XslFoProperties retrieveMarker;
            retrieveMarker = new XslFoProperties("retrieve-marker");
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-class-name", "first-page-header"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent.addElement(XslFoProperties.to_XslFoElement(retrieveMarker));


            XslFoProperties staticContent2;
            staticContent2 = new XslFoProperties("static-content");
            staticContent2.addAttribute(new XslFoAttribute("flow-name", "first-page-footer"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent2));

            XslFoProperties retrieveMarker2;
            retrieveMarker2 = new XslFoProperties("retrieve-marker");
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-class-name", "first-page-footer"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent2.addElement(XslFoProperties.to_XslFoElement(retrieveMarker2));
        }
        // Storage for odd-page headers/footers
        {
            XslFoProperties staticContent;
            staticContent = new XslFoProperties("static-content");
            staticContent.addAttribute(new XslFoAttribute("flow-name", "odd-page-header"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent));

            XslFoProperties retrieveMarker;
            retrieveMarker = new XslFoProperties("retrieve-marker");
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-class-name", "odd-page-header"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent.addElement(XslFoProperties.to_XslFoElement(retrieveMarker));

            XslFoProperties staticContent2;
            staticContent2 = new XslFoProperties("static-content");
            staticContent2.addAttribute(new XslFoAttribute("flow-name", "odd-page-footer"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent2));

            XslFoProperties retrieveMarker2;
            retrieveMarker2 = new XslFoProperties("retrieve-marker");
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-class-name", "odd-page-footer"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent2.addElement(XslFoProperties.to_XslFoElement(retrieveMarker2));
        }
        // Storage for even-page headers/footers
        {
            XslFoProperties staticContent;
            staticContent = new XslFoProperties("static-content");
            staticContent.addAttribute(new XslFoAttribute("flow-name", "even-page-header"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent));

            XslFoProperties retrieveMarker;
            retrieveMarker = new XslFoProperties("retrieve-marker");
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-class-name", "odd-page-header"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent.addElement(XslFoProperties.to_XslFoElement(retrieveMarker));

            XslFoProperties staticContent2;
            staticContent2 = new XslFoProperties("static-content");
            staticContent2.addAttribute(new XslFoAttribute("flow-name", "even-page-footer"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent2));

            XslFoProperties retrieveMarker2;
            retrieveMarker2 = new XslFoProperties("retrieve-marker");
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-class-name", "odd-page-footer"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-position", "first-including-carryover"));
            retrieveMarker2.addAttribute(new XslFoAttribute("retrieve-boundary", "page"));
            staticContent2.addElement(XslFoProperties.to_XslFoElement(retrieveMarker2));
        }

        // Footnote separator rule.
        {
            // xsl-footnote-separator is the XSL-FO flow name for the rule above footnotes; here it
            // is a gray solid rule, 0.5pt thick and 144pt long.
            XslFoProperties staticContent;
            staticContent = new XslFoProperties("static-content");
            staticContent.addAttribute(new XslFoAttribute("flow-name", "xsl-footnote-separator"));
            pageSequence.addElement(XslFoProperties.to_XslFoElement(staticContent));

            XslFoProperties block;
            block = new XslFoProperties("block");
            staticContent.addElement(XslFoProperties.to_XslFoElement(block));

            XslFoProperties leader;
            leader = new XslFoProperties("leader");
            block.addElement(XslFoProperties.to_XslFoElement(leader));
            leader.addAttribute(new XslFoAttribute("leader-pattern", "rule"));
            leader.addAttribute(new XslFoAttribute("rule-thickness", "0.5pt"));
            leader.addAttribute(new XslFoAttribute("leader-length", "144pt"));
            leader.addAttribute(new XslFoAttribute("rule-style", "solid"));
            leader.addAttribute(new XslFoAttribute("color", "gray"));
        }

        XslFoProperties flow;
        flow = new XslFoProperties("flow");
        // xsl-region-body is the default XSL-FO region name of region-body, which none of the
        // masters rename, so the main text flows into the body region.
        flow.addAttribute(new XslFoAttribute("flow-name", "xsl-region-body"));
        pageSequence.addElement(XslFoProperties.to_XslFoElement(flow));

        // Converts the section held by the body of the passed WwordDocument, not this object's
        // sect, at nesting 0.
        convertSection(flow, commonContext, wordDoc.getBody().sect, 0, wordDoc);
    }

    static void convertSection(XslFoProperties flow, FoCommonContext commonContext, Wxsect section, int nesting, WwordDocument wordDoc) {
        // The section converts itself into the flow.
        section.convertToXslFo(flow, commonContext, wordDoc);
    }

    /**
     * XSL-FO requires the layout-master-set ahead of any page-sequence under the root, so call
     * this before generatepageSequences on the same parent.
     */
    public void createPageLayout(XslFoProperties properties, FoCommonContext commonContext) {
        XslFoProperties layoutMasterSet;
        layoutMasterSet = new XslFoProperties("layout-master-set");
        properties.addElement(XslFoProperties.to_XslFoElement(layoutMasterSet));

        addDefaultPageMasters(layoutMasterSet, commonContext);
        return;
    }
}
