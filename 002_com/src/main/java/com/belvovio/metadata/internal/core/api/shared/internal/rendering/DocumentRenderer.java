/*
 * Converts a parsed document into a RenderedDocument of SVG pages. Fonts from stylesheet rules
 * whose sources end in .ttf or .woff are registered first, with WOFF data decoded. Matching
 * children under the first BODY element are then removed, and the document is written through
 * HtmlDocumentRenderer into an in-memory stream. That stream is rewound, split into pages with
 * fixed font settings, optionally filtered, and stored with the font map in a PageCollector that
 * the result wraps. The finally block disposes the global FontRegistry instance and calls
 * ResourceGuard.release(0), so fonts registered during a call are dropped when it returns or
 * throws.
 */
package com.belvovio.metadata.internal.core.api.shared.internal.rendering;

import com.belvovio.metadata.internal.core.api.shared.internal.css.ElementNode;
import com.belvovio.metadata.internal.core.api.shared.internal.css.StyleSheet;
import com.belvovio.metadata.internal.core.api.shared.internal.css.ByteReader;
import com.belvovio.metadata.internal.core.api.shared.internal.structs.IntPair;
import com.belvovio.metadata.internal.core.api.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.shared.internal.values.AxisElement;
import com.belvovio.metadata.internal.core.api.shared.internal.dom.ParserContext;
import com.belvovio.metadata.internal.core.api.shared.internal.svg.SvgDocument;
import com.belvovio.metadata.internal.core.api.shared.ms.System.BitStream;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Disposable;

import java.util.Iterator;

/// <summary>
/// HTML specific renderer.
/// </summary>
public class DocumentRenderer {
    /**
     * Replaced by a fresh stream on each convert call; the HtmlWriter fills it and
     * PageLoader.extract then reads it back.
     */
    private MemoryStream2 outputStream;
    private com.belvovio.metadata.internal.core.api.shared.internal.resources.ClutBase fontSource;
    private com.belvovio.metadata.internal.core.api.shared.internal.resources.FontLoader fontLoader;

    /// <summary>
    /// Initializes a new instance of the DocumentRenderer class.
    /// </summary>
    /// <param name="source">The font source.</param>
    /// <param name="loader">The font loader.</param>
    public DocumentRenderer(com.belvovio.metadata.internal.core.api.shared.internal.resources.ClutBase source, com.belvovio.metadata.internal.core.api.shared.internal.resources.FontLoader loader) {
        fontSource = source;
        fontLoader = loader;
    }

    /// <summary>
    /// Converts specified file.
    /// </summary>
    /// <param name="fileName">Name of the source file.</param>
    /// <param name="pageSetup">Specifies which pages to convert.</param>
    /// <returns>The result of the conversion.</returns>
    @Deprecated
    public final RenderedDocument convertFile(String fileName, PageSetup pageSetup) {
        // Page name and format are copied into the font source before loading, so the loader
        // created on the next line sees this call's settings.
        fontSource.setPageName(pageSetup.getPageName());
        fontSource.setFormat(pageSetup.getFormat());
        // The file is loaded into a parser context through XhtmlDocumentLoader, and the normal
        // convert path then takes over.
        return convert(new com.belvovio.metadata.internal.xmldom.XhtmlDocumentLoader(fontLoader, fontSource, pageSetup).loadUri(fileName), pageSetup);
    }

    /// <summary>
    /// Converts HTML file or archive specified with the context.
    /// </summary>
    /// <param name="context">Specifies a file or archive to convert.</param>
    /// <param name="pageSetup">Specifies which pages to convert.</param>
    /// <returns>The result of the conversion.</returns>
    public final RenderedDocument convert(ParserContext context, PageSetup pageSetup) {
        // Preliminary processing of custom embedded fonts
        // This step registers the fonts in the font registry before the pages are extracted
        // later in this function.
        embedFonts(com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.castTo(context, ElementNode.class));

        // Relocate block elements nested in list elements
        stripLegacyTags(context);

        // The outer try pairs with the registry reset in the finally block, so fonts registered by
        // embedFonts are released even if rendering or page extraction throws.
        try {
            outputStream = new MemoryStream2();
            com.belvovio.metadata.internal.core.api.shared.internal.html.HtmlWriter writer = new com.belvovio.metadata.internal.core.api.shared.internal.html.HtmlWriter(outputStream);
            try {
                com.belvovio.metadata.internal.core.api.shared.internal.pages.PageCollector resourceContainer = new com.belvovio.metadata.internal.core.api.shared.internal.pages.PageCollector(context, new com.belvovio.metadata.internal.core.api.shared.internal.web.WebResourceLoader());

                // The context is cast directly to DecodeResult here, so a context of another type
                // fails with a ClassCastException before anything is rendered.
                com.belvovio.metadata.internal.core.api.shared.internal.textformat.TextFormatApplier.applyFormatting((com.belvovio.metadata.internal.core.api.shared.internal.decoding.DecodeResult) context, pageSetup);
                new com.belvovio.metadata.internal.core.api.shared.internal.html.HtmlDocumentRenderer(fontSource, writer, pageSetup, fontLoader, resourceContainer)
                        .render(com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.castTo(context, com.belvovio.metadata.internal.core.api.shared.internal.decoding.DecodeResult.class));

                // The writer must be finished before reading, or output still held by the writer
                // could be missing from the stream that pages are extracted from.
                writer.finish();
                // Rewinds to offset 0, because after writing the position sits at the end and
                // extraction would otherwise read nothing.
                outputStream.seek(0L, 0);

                // Set settings
                com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontSettings settings = new com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontSettings();
                // Used as the fallback family when a requested font cannot be resolved through the
                // map or loader.
                settings.setDefaultFont("Times New Roman");
                // This same map instance is later handed to the collector, so the result shares
                // whatever the settings hold after extraction.
                com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2 fontMap = new com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2<>();
                settings.setFontMap(fontMap);
                settings.setFontLoader(new com.belvovio.metadata.internal.core.api.shared.internal.adapters.FontLoaderAdapter(fontLoader));
                // The flag comes from PageSetup.isEnabled, which defaults to true.
                settings.setEnabled(pageSetup.isEnabled());
                settings.setEmbedded(true);

                // Load and filter pages
                SvgDocument[] pages = com.belvovio.metadata.internal.core.api.shared.internal.fonts.PageLoader.extract(outputStream, settings).toArray(new SvgDocument[0]);
                // Without filtering, every extracted page is kept.
                if (pageSetup.isFilterEnabled()) {
                    pages = new PageFilter(pageSetup).filter(pages);
                }

                resourceContainer.setPages(pages);
                resourceContainer.setFontMap(fontMap);

                return new RenderedDocument(resourceContainer);
            } finally {
                // The writer is disposed whether rendering succeeds or throws.
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            // Reset font settings after conversion
            com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontRegistry.getInstance().dispose();
            // Runs after the registry disposal, also on the failure path.
            com.belvovio.metadata.internal.core.api.shared.internal.fontface.ResourceGuard.release(0);
        }
    }

    /**
     * Each child of root is cast to StyleSheet and each of its rules is scanned. Only rules with
     * node type 5 are read as font faces, and at most one source is taken per rule. Every iterator
     * is disposed in a finally block when it implements Disposable, even if an error stops the
     * scan.
     */
    private void embedFonts(ElementNode root) {
        Iterator sheets = root.getChildren().iterator();
        try {
            while (sheets.hasNext()) {
                Iterator rules = ((StyleSheet) sheets.next()).getRules().iterator();
                try {
                    while (rules.hasNext()) {
                        com.belvovio.metadata.internal.core.api.shared.internal.css.CssRuleBase rule = (com.belvovio.metadata.internal.core.api.shared.internal.css.CssRuleBase) rules.next();
                        // Only font face rules
                        if (rule.getNodeType() != 5) {
                            continue;
                        }

                        // Loading
                        com.belvovio.metadata.internal.core.api.shared.internal.fontface.FontFaceRule fontFace = com.belvovio.metadata.internal.core.api.shared.internal.fontface.FontFaceRule.from((ByteReader) rule);

                        String src = null;
                        Iterator sources = fontFace.getSources().iterator();
                        try {
                            while (sources.hasNext()) {
                                com.belvovio.metadata.internal.core.api.shared.internal.fontface.FontSource source = (com.belvovio.metadata.internal.core.api.shared.internal.fontface.FontSource) sources.next();
                                // The first source whose alternate name or file name ends in .ttf
                                // or .woff wins. src always takes the file name, so a match only
                                // on the alternate name can leave src null, and the rule is then
                                // skipped.
                                if ((source.getAlternateFileName() != null && (StringHelper.endsWithComparison(source.getAlternateFileName(), ".ttf", (short) 5) || StringHelper.endsWithComparison(source.getAlternateFileName(), ".woff", (short) 5)))
                                        || (source.getFileName() != null && (StringHelper.endsWithComparison(source.getFileName(), ".ttf", (short) 5) || StringHelper.endsWithComparison(source.getFileName(), ".woff", (short) 5)))) {
                                    src = source.getFileName();
                                    break;
                                }
                            }
                        } finally {
                            if (com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.isInstance(sources, Disposable.class)) {
                                ((Disposable) sources).dispose();
                            }
                        }

                        // A rule with no qualifying source registers nothing.
                        if (src != null) {
                            com.belvovio.metadata.internal.core.api.shared.internal.resources.FontEntry resource = resolveFont(src, rule);

                            // Entries that still carry a redirect, or that have no data, are
                            // skipped without registering.
                            if (resource.getRedirect() == null && resource.getData() != null) {
                                byte[] fontData = resource.getData();

                                // WOFF extraction
                                if (StringHelper.endsWithComparison(src, ".woff", (short) 5)) {
                                    MemoryStream2 input = new MemoryStream2(fontData);
                                    try {
                                        MemoryStream2 output = new MemoryStream2();
                                        try {
                                            com.belvovio.metadata.internal.core.api.shared.internal.woff.WoffDecoder decoder = new com.belvovio.metadata.internal.core.api.shared.internal.woff.WoffDecoder();
                                            decoder.decode(input, output);
                                            // The decoded bytes replace fontData, and the original
                                            // WOFF array is not used afterwards.
                                            fontData = output.toArray();
                                        } finally {
                                            if (output != null) {
                                                output.dispose();
                                            }
                                        }
                                    } finally {
                                        if (input != null) {
                                            input.dispose();
                                        }
                                    }
                                }

                                // Register to FontRegistry.Instance
                                com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontRegistry.getInstance().register(fontFace.getFamilyName(), com.belvovio.metadata.internal.core.api.shared.internal.formats.TypeHandlerRegistry.findIndex(com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.getTypeInfo(IntPair.class), fontFace.getStyle()), getFlags(fontFace.getWeight()), fontData);
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.isInstance(rules, Disposable.class)) {
                        ((Disposable) rules).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.isInstance(sheets, Disposable.class)) {
                ((Disposable) sheets).dispose();
            }
        }
    }

    /**
     * Makes up to three lookups through the font loader. An absolute src is loaded once as is.
     * Otherwise src is prefixed with the lowercased base name of the rule's family resource, if
     * one exists, and loaded. If that entry carries a redirect, src is combined with the font
     * source's output directory and loaded again. For example, base name "Doc" and src "a.ttf"
     * first try PathUtil.combine("doc", "a.ttf"). On a redirect they then try the output directory
     * combined with that already-prefixed path.
     */
    private com.belvovio.metadata.internal.core.api.shared.internal.resources.FontEntry resolveFont(String src, com.belvovio.metadata.internal.core.api.shared.internal.css.CssRuleBase rule) {
        // Check if the source is a full URL
        if (new BitStream(src, 0).isAbsolute()) {
            return fontLoader.load(this, new com.belvovio.metadata.internal.core.api.shared.internal.resources.FontRequest(src));
        }

        // Handle possible base name
        if (rule.getFamilyResource() != null) {
            src = com.belvovio.metadata.internal.core.api.shared.internal.io.PathUtil.combine(com.belvovio.metadata.internal.core.api.shared.internal.io.PathUtil.toLower(rule.getFamilyResource().getBaseName()), src);
        }

        // Use font load to query current resource
        com.belvovio.metadata.internal.core.api.shared.internal.resources.FontEntry resource = fontLoader.load(this, new com.belvovio.metadata.internal.core.api.shared.internal.resources.FontRequest(src));
        if (resource.getRedirect() == null) {
            return resource;
        }

        // Try to resolve resource directly in output
        return fontLoader.load(this, new com.belvovio.metadata.internal.core.api.shared.internal.resources.FontRequest(com.belvovio.metadata.internal.core.api.shared.internal.io.PathUtil.combine(fontSource.getOutputDir(), src)));
    }

    /**
     * The weight value is passed through unchanged as the flags argument to the registry.
     */
    private static int getFlags(AxisElement weight) {
        return weight.getValue();
    }

    /**
     * Only the first element returned for "BODY" is processed. When none exists, the tree is left
     * unchanged.
     */
    private void stripLegacyTags(ParserContext context) {
        com.belvovio.metadata.internal.core.api.shared.internal.dom.Rgb4BitPaletteConverter paragraphs = context.findElements("BODY");
        if (paragraphs.size() == 0) {
            return;
        }

        // The body serves both as the starting node and as the top-level node that matched
        // elements are removed from.
        com.belvovio.metadata.internal.core.api.shared.internal.dom.CssSibling body = paragraphs.get(0);
        removeMarkers(body, body);
    }

    /**
     * Walks the subtree depth-first. The top-level node stays fixed through the recursion, so
     * removals at any depth are made on it, with its current last child as the second argument to
     * remove.
     */
    private void removeMarkers(com.belvovio.metadata.internal.core.api.shared.internal.dom.CssSibling root, com.belvovio.metadata.internal.core.api.shared.internal.dom.CssSibling topLevelParagraph) {
        com.belvovio.metadata.internal.core.api.shared.internal.dom.CssSibling paragraph = root.getFirstChild();
        if (paragraph == null) {
            return;
        }

        // A match requires this parent to be non-null, so a root that is not a StyledElement never
        // has its direct children removed.
        com.belvovio.metadata.internal.core.api.shared.internal.styling.StyledElement parentPara = com.belvovio.metadata.internal.core.api.shared.internal.types.TypeConverter.castTo(root, com.belvovio.metadata.internal.core.api.shared.internal.styling.StyledElement.class);
        while (paragraph != null) {
            // Block element inside a list element
            if (paragraph.getNodeType() == 1 && ((com.belvovio.metadata.internal.core.api.shared.internal.styling.StyledElement) paragraph).getStyleInfo().getKind() == 2 && parentPara != null && parentPara.getStyleInfo().getLayout().getCode() == 14) {
                com.belvovio.metadata.internal.core.api.shared.internal.dom.CssSibling current = paragraph;
                // The next sibling is read before remove, so the walk continues from the right
                // place even if removal changes the links of the current node.
                paragraph = paragraph.getNextSibling();
                topLevelParagraph.remove(current, topLevelParagraph.getLastChild());
                continue;
            }

            // Process nested paragraphs
            removeMarkers(paragraph, topLevelParagraph);

            // Advances only after the subtree of the current child has been processed.
            paragraph = paragraph.getNextSibling();
        }
    }
}
