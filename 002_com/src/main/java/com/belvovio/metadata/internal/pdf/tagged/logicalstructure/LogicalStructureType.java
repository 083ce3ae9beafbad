/*
 * Models the fixed set of logical structure element types as constants, each pairing a category, a
 * tag name and a factory that turns a PdfTagger and a PdfDictionary into a StructureBase through
 * the matching LogicalStructureFactory method. Building each constant registers it in the static
 * byTagName map during class initialisation, so fromTagName can resolve a tag string back to its
 * constant once the class is loaded. createElement hands its arguments to the constant's factory.
 * canContain decides nesting first from the parent's and child's categories and then from per-type
 * overrides for lists, tables and captions. Instances exist only as these constants, so types are
 * told apart by identity with ==.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.tagged.LogicalStructureFactory;
import com.belvovio.metadata.internal.pdf.tagged.PdfTagger;
import com.belvovio.metadata.internal.core.lib.pdf.tagged.logicalstructure.elements.StructureBase;

/// <summary>
///     Specifies types for structure elements
/// </summary>
public final class LogicalStructureType {
    /**
     * Drives the general nesting rules in canContain; it is compared by identity against
     * StructureElementType values and is fixed per constant.
     */
    private final StructureElementType category;
    /**
     * Serves both as the key under which the constructor registers this constant and as the text
     * toString returns, so fromTagName(t.toString()) yields t for every constant here, as all the
     * tag names given below differ.
     */
    private final String tagName;
    /**
     * Not final, yet only assigned in the constructor; every constant declared below passes a
     * non-null anonymous factory, which createElement checks before calling.
     */
    private ElementFactory factory;

    // Declared before the constants below, whose constructors register themselves here
    private static final com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.Collections.Generic.FontNameMap<String, LogicalStructureType> byTagName = new com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.Collections.Generic.FontNameMap<String, LogicalStructureType>();

    /**
     * The grouping constants run from DOCUMENT to PRIVATE; no override in canContain targets them
     * as parents, so canContain accepts any child for them.
     */
    public static final LogicalStructureType DOCUMENT = new LogicalStructureType(StructureElementType.grouping, "Document", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            // Each anonymous factory only forwards both arguments unchanged to one
            // LogicalStructureFactory method; the pattern repeats for every constant below, so
            // adding a type means adding a factory method there as well.
            return LogicalStructureFactory.createDocument(tagger, dict);
        }
    });

    public static final LogicalStructureType PART = new LogicalStructureType(StructureElementType.grouping, "Part", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createPart(tagger, dict);
        }
    });

    public static final LogicalStructureType ART = new LogicalStructureType(StructureElementType.grouping, "Art", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createArt(tagger, dict);
        }
    });

    public static final LogicalStructureType SECT = new LogicalStructureType(StructureElementType.grouping, "Sect", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createSect(tagger, dict);
        }
    });

    public static final LogicalStructureType DIV = new LogicalStructureType(StructureElementType.grouping, "Div", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createDiv(tagger, dict);
        }
    });

    public static final LogicalStructureType BLOCK_QUOTE = new LogicalStructureType(StructureElementType.grouping, "BlockQuote", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createBlockQuote(tagger, dict);
        }
    });

    /**
     * CAPTION is a grouping type, so the general rules reject it under block-level, inline and
     * illustration parents; the last step of canContain re-admits it only under illustration
     * types, TABLE and L.
     */
    public static final LogicalStructureType CAPTION = new LogicalStructureType(StructureElementType.grouping, "Caption", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createCaption(tagger, dict);
        }
    });

    public static final LogicalStructureType TOC = new LogicalStructureType(StructureElementType.grouping, "TOC", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTOC(tagger, dict);
        }
    });

    public static final LogicalStructureType TOCI = new LogicalStructureType(StructureElementType.grouping, "TOCI", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTOCI(tagger, dict);
        }
    });

    public static final LogicalStructureType INDEX = new LogicalStructureType(StructureElementType.grouping, "Index", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createIndex(tagger, dict);
        }
    });

    public static final LogicalStructureType NON_STRUCT = new LogicalStructureType(StructureElementType.grouping, "NonStruct", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createNonStruct(tagger, dict);
        }
    });

    public static final LogicalStructureType PRIVATE = new LogicalStructureType(StructureElementType.grouping, "Private", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createPrivate(tagger, dict);
        }
    });

    /**
     * Block-level types run from P to TD; by the general rule they may hold any non-grouping
     * child, so P.canContain(SPAN) is true while P.canContain(DIV) is false.
     */
    public static final LogicalStructureType P = new LogicalStructureType(StructureElementType.blockLevel, "P", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createP(tagger, dict);
        }
    });

    /**
     * H and H1 through H6 share the block-level rule with no override, so any heading may hold
     * inline, block-level or illustration children but no grouping ones.
     */
    public static final LogicalStructureType H = new LogicalStructureType(StructureElementType.blockLevel, "H", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH(tagger, dict);
        }
    });

    public static final LogicalStructureType H1 = new LogicalStructureType(StructureElementType.blockLevel, "H1", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH1(tagger, dict);
        }
    });

    public static final LogicalStructureType H2 = new LogicalStructureType(StructureElementType.blockLevel, "H2", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH2(tagger, dict);
        }
    });

    public static final LogicalStructureType H3 = new LogicalStructureType(StructureElementType.blockLevel, "H3", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH3(tagger, dict);
        }
    });

    public static final LogicalStructureType H4 = new LogicalStructureType(StructureElementType.blockLevel, "H4", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH4(tagger, dict);
        }
    });

    public static final LogicalStructureType H5 = new LogicalStructureType(StructureElementType.blockLevel, "H5", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH5(tagger, dict);
        }
    });

    public static final LogicalStructureType H6 = new LogicalStructureType(StructureElementType.blockLevel, "H6", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createH6(tagger, dict);
        }
    });

    /**
     * L, LI and the table types below are block-level, but canContain replaces the category result
     * for L, LI, TABLE, THEAD, TBODY, TFOOT and TR with fixed child lists.
     */
    public static final LogicalStructureType L = new LogicalStructureType(StructureElementType.blockLevel, "L", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createL(tagger, dict);
        }
    });

    public static final LogicalStructureType LI = new LogicalStructureType(StructureElementType.blockLevel, "LI", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createLI(tagger, dict);
        }
    });

    /**
     * LBL and LBODY get no override, so they follow the plain block-level rule; they are the only
     * children LI accepts.
     */
    public static final LogicalStructureType LBL = new LogicalStructureType(StructureElementType.blockLevel, "Lbl", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createLbl(tagger, dict);
        }
    });

    public static final LogicalStructureType LBODY = new LogicalStructureType(StructureElementType.blockLevel, "LBody", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createLBody(tagger, dict);
        }
    });

    public static final LogicalStructureType TABLE = new LogicalStructureType(StructureElementType.blockLevel, "Table", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTable(tagger, dict);
        }
    });

    public static final LogicalStructureType THEAD = new LogicalStructureType(StructureElementType.blockLevel, "THead", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTHead(tagger, dict);
        }
    });

    public static final LogicalStructureType TBODY = new LogicalStructureType(StructureElementType.blockLevel, "TBody", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTBody(tagger, dict);
        }
    });

    public static final LogicalStructureType TFOOT = new LogicalStructureType(StructureElementType.blockLevel, "TFoot", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTFoot(tagger, dict);
        }
    });

    public static final LogicalStructureType TR = new LogicalStructureType(StructureElementType.blockLevel, "TR", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTR(tagger, dict);
        }
    });

    /**
     * TH and TD have no override, so a cell may hold any non-grouping child: TD.canContain(P) is
     * true but TD.canContain(SECT) is false.
     */
    public static final LogicalStructureType TH = new LogicalStructureType(StructureElementType.blockLevel, "TH", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTH(tagger, dict);
        }
    });

    public static final LogicalStructureType TD = new LogicalStructureType(StructureElementType.blockLevel, "TD", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createTD(tagger, dict);
        }
    });

    /**
     * Inline types run from SPAN to WP; canContain rejects grouping and block-level children for
     * them, so SPAN.canContain(LINK) is true and SPAN.canContain(P) is false.
     */
    public static final LogicalStructureType SPAN = new LogicalStructureType(StructureElementType.inlineLevel, "Span", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createSpan(tagger, dict);
        }
    });

    public static final LogicalStructureType QUOTE = new LogicalStructureType(StructureElementType.inlineLevel, "Quote", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createQuote(tagger, dict);
        }
    });

    public static final LogicalStructureType NOTE = new LogicalStructureType(StructureElementType.inlineLevel, "Note", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createNote(tagger, dict);
        }
    });

    public static final LogicalStructureType REFERENCE = new LogicalStructureType(StructureElementType.inlineLevel, "Reference", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createReference(tagger, dict);
        }
    });

    public static final LogicalStructureType BIB_ENTRY = new LogicalStructureType(StructureElementType.inlineLevel, "BibEntry", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createBibEntry(tagger, dict);
        }
    });

    public static final LogicalStructureType CODE = new LogicalStructureType(StructureElementType.inlineLevel, "Code", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createCode(tagger, dict);
        }
    });

    public static final LogicalStructureType LINK = new LogicalStructureType(StructureElementType.inlineLevel, "Link", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createLink(tagger, dict);
        }
    });

    public static final LogicalStructureType ANNOT = new LogicalStructureType(StructureElementType.inlineLevel, "Annot", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createAnnot(tagger, dict);
        }
    });

    /**
     * RUBY and WARICHU are plain inline types here, so nothing limits them to RB, RT, RP or WT, WP
     * children; any inline or illustration child passes.
     */
    public static final LogicalStructureType RUBY = new LogicalStructureType(StructureElementType.inlineLevel, "Ruby", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createRuby(tagger, dict);
        }
    });

    public static final LogicalStructureType RB = new LogicalStructureType(StructureElementType.inlineLevel, "RB", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createRB(tagger, dict);
        }
    });

    public static final LogicalStructureType RT = new LogicalStructureType(StructureElementType.inlineLevel, "RT", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createRT(tagger, dict);
        }
    });

    public static final LogicalStructureType RP = new LogicalStructureType(StructureElementType.inlineLevel, "RP", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createRP(tagger, dict);
        }
    });

    public static final LogicalStructureType WARICHU = new LogicalStructureType(StructureElementType.inlineLevel, "Warichu", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createWarichu(tagger, dict);
        }
    });

    public static final LogicalStructureType WT = new LogicalStructureType(StructureElementType.inlineLevel, "WT", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createWT(tagger, dict);
        }
    });

    public static final LogicalStructureType WP = new LogicalStructureType(StructureElementType.inlineLevel, "WP", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createWP(tagger, dict);
        }
    });

    /**
     * Illustration types accept only other illustration types, plus CAPTION through the final
     * rule: FIGURE.canContain(FORMULA) is true, FIGURE.canContain(SPAN) is false.
     */
    public static final LogicalStructureType FIGURE = new LogicalStructureType(StructureElementType.illustration, "Figure", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createFigure(tagger, dict);
        }
    });

    public static final LogicalStructureType FORMULA = new LogicalStructureType(StructureElementType.illustration, "Formula", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createFormula(tagger, dict);
        }
    });

    public static final LogicalStructureType FORM = new LogicalStructureType(StructureElementType.illustration, "Form", new ElementFactory() {
        @Override
        public StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
            return LogicalStructureFactory.createForm(tagger, dict);
        }
    });

    /**
     * Returns the same string used as the registration key; createElement's error message also
     * reads it.
     */
    public final String getTagName() {
        return tagName;
    }

    /**
     * Runs once per constant during static initialisation, in declaration order; because it writes
     * to byTagName, that map must already be built when the first constant is created, or the
     * first registration would fail with a NullPointerException.
     */
    private LogicalStructureType(StructureElementType category, String tagName, ElementFactory factory) {
        this.category = category;
        this.tagName = tagName;
        this.factory = factory;
        byTagName.set_Item(this.tagName, this);
    }

    /**
     * Resolves a tag string to its registered constant and throws when no constant uses that tag;
     * "TOCI" returns TOCI, while a name no constant uses, such as "Sub", throws. Since the map is
     * filled during static initialisation, any call sees every constant.
     */
    public static LogicalStructureType fromTagName(String tag) {
        // The one-element array stands in for an out parameter: tryGetValue reports success
        // through its return value, and the found constant is read from slot 0.
        LogicalStructureType[] obj = new LogicalStructureType[] { null };
        boolean flag = byTagName.tryGetValue(tag, obj);
        LogicalStructureType type = obj[0];
        // Only the flag decides success; the slot itself is not checked for null.
        if (flag) {
            return type;
        }
        // Unknown tags surface as KeyNotFoundException rather than null, so callers needing a
        // fallback must catch it.
        throw new com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.KeyNotFoundException();
    }

    /// <summary>
    ///     Returns a human-readable string representation of the object
    /// </summary>
    /// <returns>The string representation of the object</returns>
    @Override
    public String toString() {
        // Returns the bare tag name, matching the fromTagName key, for example "BlockQuote" for
        // BLOCK_QUOTE.
        return tagName;
    }

    /**
     * Builds the element object for this type by delegating to the stored factory; what is
     * returned, and how dict is used, depends on the LogicalStructureFactory method that factory
     * calls.
     */
    public final StructureBase createElement(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict) {
        if (factory != null) {
            return factory.build(tagger, dict);
        }
        // Reported as NotImplementedException naming the tag, e.g. "CreateElement for 'P' not
        // implemented" if P had no factory; with the constants as declared this branch does not
        // run.
        throw new com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.NotImplementedException(com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.StringUtils.concat(new String[] { "CreateElement for '", this.getTagName(), "' not implemented" }));
    }

    /**
     * Decides whether child may sit directly under this type in two stages: a category rule sets a
     * first answer, then later if-statements overwrite it for specific parents and finally for a
     * CAPTION child. The caption check must stay last; moving it earlier would let the L and TABLE
     * overrides turn L.canContain(CAPTION) and TABLE.canContain(CAPTION) back to false.
     */
    public final boolean canContain(LogicalStructureType child) {
        // Starts permissive, so grouping parents keep true, and a category outside the four
        // handled below would allow every child.
        boolean retval = true;
        if (category == StructureElementType.grouping) {
            // Grouping elements may contain any type of element
        } else if (category == StructureElementType.blockLevel) {
            // Block level elements may not contain grouping elements:
            if (child.category == StructureElementType.grouping) {
                retval = false;
            }
        } else if (category == StructureElementType.inlineLevel) {
            // Inline parents keep only inline and illustration children: LINK.canContain(FIGURE)
            // is true, LINK.canContain(TABLE) is false.
            if ((child.category == StructureElementType.grouping) || (child.category == StructureElementType.blockLevel)) {
                retval = false;
            }
        } else if (category == StructureElementType.illustration) {
            // Illustration parents take illustration children only; CAPTION, a grouping type, is
            // first rejected here and re-admitted at the end.
            if (child.category != StructureElementType.illustration) {
                retval = false;
            }
        }
        // General rule processing is done above but specific instances that break the rules are handled below:
        if (this == LogicalStructureType.L) {
            // LI child-element for L
            retval = child == LogicalStructureType.LI;
        }

        // Plain ifs rather than else-if still work because this is one constant, so at most one
        // parent override matches; LI.canContain(P) becomes false even though the block-level rule
        // had allowed it.
        if (this == LogicalStructureType.LI) {
            // Lbl or LBody element for LI
            retval = (child == LogicalStructureType.LBL) || (child == LogicalStructureType.LBODY);
        }

        // TABLE.canContain(TR) is true and TABLE.canContain(TD) false; a CAPTION child is rejected
        // here but restored by the caption rule.
        if (this == LogicalStructureType.TABLE) {
            // THead, TBody, TFoot or TR element
            retval = (child == LogicalStructureType.THEAD) || (child == LogicalStructureType.TBODY) || (child == LogicalStructureType.TFOOT) || (child == LogicalStructureType.TR);
        }

        // All three row groups share one rule, so THEAD.canContain(TH) is false and header cells
        // must sit inside a TR.
        if ((this == LogicalStructureType.THEAD) || (this == LogicalStructureType.TBODY) || (this == LogicalStructureType.TFOOT)) {
            // TR elements
            retval = child == LogicalStructureType.TR;
        }

        // TR admits only cells; TR.canContain(P) is false although P is block-level.
        if (this == LogicalStructureType.TR) {
            // TH or TD elements
            retval = (child == LogicalStructureType.TH) || (child == LogicalStructureType.TD);
        }

        // Runs after every override and can only switch the answer to true, never to false.
        if (child == LogicalStructureType.CAPTION) {
            // For other parents the earlier result stands: DOCUMENT.canContain(CAPTION) stays true
            // via the grouping rule, while P.canContain(CAPTION) and LI.canContain(CAPTION) stay
            // false.
            if (((category == StructureElementType.illustration) || (this == LogicalStructureType.TABLE)) || (this == LogicalStructureType.L)) {
                retval = true;
            }
        }

        return retval;
    }

    /**
     * Callback type held per constant; it extends the library's Delegate base and adds one
     * abstract build method that each constant's anonymous subclass implements.
     */
    abstract static class ElementFactory extends com.belvovio.metadata.internal.core.lib.pdf.internal.ms.System.Delegate {
        /**
         * Receives createElement's arguments unchanged and returns the element built for this
         * type.
         */
        public abstract StructureBase build(PdfTagger tagger, com.belvovio.metadata.internal.core.lib.pdf.internal.objects.PdfDictionary dict);
    }
}
