/*
 * Rebuilds an XPS document into a new Package while visiting it, and can also tally path geometry
 * statistics. begin() creates one PageWriter over the new package, walks documents and pages
 * through countElements, then installs the package on the document. Each page then gets its own
 * ElementWriter, which receives every element, brush and resource callback; before each element is
 * written, the brushes and glyph fonts it uses are registered as resources with the PageWriter.
 * finish() closes the page writer, applies package and part settings, and prints the tallies when
 * the format is verbose. begin must run before any page callback, and beginPage before element
 * callbacks, because until then pageWriter and outputWriter are null.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.Package;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.PackageSettings;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.PartSettings;

import java.util.HashMap;
import java.util.Map;

class PathStatisticsCollector extends suppressNext {
    /**
     * Target package filled during the walk; begin passes it to the document through setPackage,
     * and getContext exposes it.
     */
    private final Package context;
    /**
     * Created once in begin and shared by all pages; it receives resources and page output until
     * finish closes it.
     */
    private PageWriter pageWriter;
    /**
     * Replaced at every beginPage, so each page's elements go to a fresh writer that wraps the
     * shared pageWriter.
     */
    private ElementWriter outputWriter;
    /**
     * countElements compares the walker position with this node to decide whether to keep paging
     * through a document.
     */
    private XpsStructuralNode pageFilter;
    /**
     * Key is the fill-rule code of a path's data geometry; value is how many geometries had that
     * code.
     */
    private final Map<Integer, Integer> figureCounts = new HashMap<>();
    /**
     * Same tally as figureCounts, but for clip geometries.
     */
    private final Map<Integer, Integer> clipFigureCounts = new HashMap<>();
    /**
     * Key is a figure's kind; value is how many data-geometry figures had that kind.
     */
    private final Map<Integer, Integer> segmentCounts = new HashMap<>();
    private final Map<Integer, Integer> clipSegmentCounts = new HashMap<>();
    /**
     * Key is the point count of a non-arc segment; value is how many segments had that many
     * points. For example, two 3-point segments and one 1-point segment give {3=2, 1=1}.
     */
    private final Map<Integer, Integer> pointCounts = new HashMap<>();
    private final Map<Integer, Integer> clipPointCounts = new HashMap<>();

    PathStatisticsCollector(XpsDocument document, XpsStructuralNode pageFilter) {
        super(document);
        context = new Package();
        this.pageFilter = pageFilter;
    }

    Package getContext() {
        return context;
    }

    @Override
    void begin() {
        // The writer must exist before countElements, which calls pageWriter.writePage for every
        // page it steps over.
        pageWriter = new PageWriter(getDocument().getFormat(), context);
        countElements();
        // The package is installed on the document only after countElements has written pages into
        // it.
        getDocument().setPackage(context);
    }

    @Override
    void finish() {
        // Order is: close page output, apply package and part settings with false, then print.
        // printPathStatistics returns at once unless the format is verbose.
        pageWriter.close();
        PackageSettings.apply(context, false);
        PartSettings.apply(context, false);
        printPathStatistics();
    }


    @Override
    void reset() {

    }

    @Override
    void flush() {
        // Only the format's caches are cleared; no page or element output is touched.
        getDocument().getFormat().clearCaches();
    }

    @Override
    void beginPage(XpsPageState pageState) {
        pageWriter.beginPage(pageState);
        // A new ElementWriter per page, wrapping the shared pageWriter, so nothing from the
        // previous page's writer carries over.
        outputWriter = new ElementWriter(pageWriter);
        outputWriter.beginPage(pageState);
    }

    @Override
    void endPage(XpsPageState pageState) {
        pageWriter.endPage(pageState);
        // Page state is written into the package after pageWriter ends the page and before the
        // element writer ends it.
        pageState.writeTo(getDocument().getFormat(), context, pageWriter.getOutput());
        outputWriter.endPage(pageState);
    }

    @Override
    boolean beginCanvas(FixedPage canvas) {
        outputWriter.beginCanvas(canvas);
        return true;
    }

    @Override
    void endCanvas(FixedPage canvas) {
        outputWriter.endCanvas(canvas);
    }

    @Override
    void beginGroup(XpsGroup group) {
        // The group's brush resources are registered before the group element is written.
        writeBrushResources(group.getBrush());
        outputWriter.beginGroup(group);
    }

    @Override
    void endGroup(XpsGroup group) {
        outputWriter.endGroup(group);
    }

    @Override
    boolean beginPathElement(RadFunction path) {
        // Fill, stroke and opacity-mask resources are registered, then statistics are recorded,
        // and only then does outputWriter write the path.
        writeBrushResources(path.getFill());
        writeBrushResources(path.getStroke());
        writeBrushResources(path.getOpacityMask());
        recordPathStatistics(path);
        outputWriter.beginPathElement(path);
        return true;
    }

    @Override
    void endPathElement(RadFunction path) {
        outputWriter.endPathElement(path);
    }

    @Override
    void beginGlyphs(XpsGlyphs glyphs) {
        // Font resources come first; this also rewrites the glyphs' font URI to the registered
        // resource's URI.
        writeCanvasResources(glyphs);
        writeBrushResources(glyphs.getFill());
        writeBrushResources(glyphs.getOpacityMask());
        outputWriter.beginGlyphs(glyphs);
    }

    @Override
    void endGlyphs(XpsGlyphs glyphs) {
        outputWriter.endGlyphs(glyphs);
    }


    @Override
    void beginFill(PathGeometry geom) {
        outputWriter.beginFill(geom);
    }

    @Override
    void endFill(PathGeometry geom) {
        outputWriter.endFill(geom);
    }

    @Override
    boolean beginPathFigure(XpsPathFigure figure) {
        // A figure is forwarded only while the writer has not yet written "Figures"; the result
        // reports whether this figure was taken.
        boolean startPoint = !outputWriter.isWritten("Figures");
        if (startPoint) {
            outputWriter.beginPathFigure(figure);
        }
        return startPoint;
    }

    @Override
    void endPathFigure(XpsPathFigure figure) {
        outputWriter.endPathFigure(figure);
    }

    @Override
    void addArcSegment(XpsArcSegment segment) {
        outputWriter.addArcSegment(segment);
    }

    @Override
    void addPolyLine(PolyQuadraticBezierSegment line) {
        outputWriter.addPolyLine(line);
    }

    @Override
    void addBezierSegments(PolyBezierSegment bezier) {
        outputWriter.addBezierSegments(bezier);
    }

    @Override
    void addPolyBezier(XpsPolyQuadraticBezierSegment bezier) {
        outputWriter.addPolyBezier(bezier);
    }

    @Override
    void visitTransform(XpsTransform transform) {
        // Transforms are always passed on with an empty string as the second argument.
        outputWriter.visitTransform(transform, "");
    }

    @Override
    void visitSolidColorBrush(SolidColorBrush brush) {
        outputWriter.visitSolidColorBrush(brush);
    }

    @Override
    void visitImageBrush(ImageBrush brush) {
        outputWriter.visitImageBrush(brush);
    }

    @Override
    void beginVisualBrush(VisualBrush brush) {
        outputWriter.beginVisualBrush(brush);
    }

    @Override
    void endVisualBrush(VisualBrush brush) {
        outputWriter.endVisualBrush(brush);
    }

    @Override
    void beginLinearGradientBrush(LinearGradientBrush brush) {
        outputWriter.beginLinearGradientBrush(brush);
        // Stops are visited inside an explicit LinearGradientBrush element; each stop calls back
        // visitGradientStop here, which forwards to outputWriter.
        outputWriter.beginElement(brush, "LinearGradientBrush");
        for (GradientStop stop : brush.getGradientStops()) {
            stop.accept(this);
        }
        outputWriter.endElement(brush, "LinearGradientBrush");
        outputWriter.endLinearGradientBrush(brush);
    }

    @Override
    void beginRadialGradientBrush(RadialGradientBrush brush) {
        outputWriter.beginRadialGradientBrush(brush);
        // Same bracketing as the linear case, under the element name RadialGradientBrush.
        outputWriter.beginElement(brush, "RadialGradientBrush");
        for (GradientStop stop : brush.getGradientStops()) {
            stop.accept(this);
        }
        outputWriter.endElement(brush, "RadialGradientBrush");
        outputWriter.endRadialGradientBrush(brush);
    }

    @Override
    void visitGradientStop(GradientStop stop) {
        outputWriter.visitGradientStop(stop);
    }

    @Override
    <T extends XpsStyleValue> boolean visitResource(ResourceRef<T> resourceRef) {
        // The element writer decides whether the resource is visited.
        return outputWriter.visitResource(resourceRef);
    }

    @Override
    <T extends XpsStyleValue> void releaseResource(ResourceRef<T> resourceRef) {
        outputWriter.releaseResource(resourceRef);
    }

    /**
     * Selects each document and loads each page by 1-based number, pushes 2 then 4 onto the
     * walker, and writes the page. itemIndex starts at 1 and is shared across documents, so the
     * first three pages written overall never stop the loop. On the fourth page it becomes 5, and
     * from then on any page that does not match pageFilter ends that document's loop.
     */
    private void countElements() {
        int itemIndex = 1;
        for (int itemNumber = 0; itemNumber < document.getDocumentCount(); itemNumber++) {
            getDocument().selectDocument(itemNumber + 1);
            for (int pageNumber = 0; pageNumber < document.getPageCount(); pageNumber++) {
                getDocument().getPage(pageNumber + 1);
                getWalker().push(2);
                getWalker().push(4);
                pageWriter.writePage();
                itemIndex++;

                if (getWalker().matches(pageFilter)) {
                    continue;
                }

                // past four pages, a page outside the filter ends this document's page loop
                if (itemIndex > 4) {
                    break;
                }
            }
        }
        pageWriter.finishDocument();
        // The walker is reset once all documents have been walked, before the ObjectDisposer
        // calls.
        getWalker().reset();
        ObjectDisposer.begin();
        ObjectDisposer.end();
        ObjectDisposer.begin();
    }

    /**
     * Registers the glyph's font resource, points the glyph's font URI at that resource's URI,
     * then registers the substitution resource.
     */
    private void writeCanvasResources(XpsGlyphs glyphs) {
        pageWriter.addResource(glyphs.getFontResource());
        glyphs.setFontUri(glyphs.getFontResource().getUri());
        pageWriter.addResource(glyphs.getSubstitutionResource());
    }

    /**
     * A null brush adds nothing. Types are tried in order: image brush, then solid brush whose
     * color is a ContextColor, then gradient brush. A solid brush with any other color type falls
     * through to the gradient check, fails the cast and returns. For an image brush, the image is
     * registered, the brush's image is replaced by its URI, and the crop box is registered.
     */
    private void writeBrushResources(encodingName styleValue) {
        if (styleValue == null) {
            return;
        }
        ImageBrush imageBrush = ValueConverter.castTo(styleValue, ImageBrush.class);
        if (imageBrush != null) {
            pageWriter.addResource(imageBrush.getImage());
            imageBrush.setImage(imageBrush.getImage().getUri());
            pageWriter.addResource(((ImageBrush) styleValue).getCropBox());
        } else {
            SolidColorBrush solidColorBrush = ValueConverter.castTo(styleValue, SolidColorBrush.class);
            if (solidColorBrush != null && ValueConverter.isInstanceOf(solidColorBrush.getBrush(), ContextColor.class)) {
                pageWriter.addResource(((ContextColor) solidColorBrush.getBrush()).getColorSpace());
                pageWriter.addResource(((ContextColor) solidColorBrush.getBrush()).getColorSpaceName());
            } else {
                GradientBrush gradientBrush = ValueConverter.castTo(styleValue, GradientBrush.class);
                if (gradientBrush == null) {
                    return;
                }
                for (GradientStop stop : gradientBrush.getGradientStops()) {
                    // Only stops whose color is a ContextColor add anything, and each adds both
                    // its color space and its color-space name.
                    if (!ValueConverter.isInstanceOf(stop.getColor(), ContextColor.class)) {
                        continue;
                    }
                    pageWriter.addResource(((ContextColor) stop.getColor()).getColorSpace());
                    pageWriter.addResource(((ContextColor) stop.getColor()).getColorSpaceName());
                }
            }
        }
    }

    private void recordPathStatistics(RadFunction path) {

        // Without verbose mode nothing is counted, so every map stays empty.
        if (!getDocument().getFormat().verbose) {
            return;
        }

        if (path.getGeometry() != null) {
            int geometryFlag = path.getGeometry().getFillRuleCode();
            Integer count = figureCounts.get(geometryFlag);
            // For example, two paths with fill-rule code 1 and one with code 0 give {1=2, 0=1}.
            figureCounts.put(geometryFlag, count == null ? 1 : count + 1);
            for (XpsPathFigure figure : path.getGeometry().getFigures()) {
                int figureType = figure.getKind();
                count = segmentCounts.get(figureType);
                segmentCounts.put(figureType, count == null ? 1 : count + 1);

                for (XpsPathSegment segment : figure.getSegments()) {
                    // Arc segments are skipped; every other segment is treated as a PointSegment,
                    // and its point-array length is the key.
                    if (segment instanceof XpsArcSegment) {
                        continue;
                    }
                    int referenceCount = ((PointSegment) segment).getPoints().length;
                    count = pointCounts.get(referenceCount);
                    pointCounts.put(referenceCount, count == null ? 1 : count + 1);
                }
            }
        }

        // Clip geometry is tallied the same way, but into the three clip maps.
        if (path.getClipGeometry() != null) {
            int geometryFlag = path.getClipGeometry().getFillRuleCode();
            Integer count = clipFigureCounts.get(geometryFlag);
            clipFigureCounts.put(geometryFlag, count == null ? 1 : count + 1);

            for (XpsPathFigure figure : path.getClipGeometry().getFigures()) {
                int figureType = figure.getKind();
                count = clipSegmentCounts.get(figureType);
                clipSegmentCounts.put(figureType, count == null ? 1 : count + 1);

                for (XpsPathSegment segment : figure.getSegments()) {
                    if (segment instanceof XpsArcSegment) {
                        continue;
                    }

                    int referenceCount = ((PointSegment) segment).getPoints().length;
                    count = clipPointCounts.get(referenceCount);
                    clipPointCounts.put(referenceCount, count == null ? 1 : count + 1);
                }
            }
        }
    }

    /**
     * Prints each non-empty map as a block: one line per key with its count, then the sum of the
     * counts; empty maps print nothing. Keys come out in HashMap iteration order, which is
     * unspecified.
     */
    private void printPathStatistics() {
        if (!getDocument().getFormat().verbose) {
            return;
        }

        int figureCounter = 0;
        if (figureCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Data path geometries:");
            for (Map.Entry<Integer, Integer> entry : figureCounts.entrySet()) {
                System.out.println(entry.getKey() + " figures: " + entry.getValue());
                figureCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + figureCounter);
            System.out.println("------------------------------");
        }

        int segmentCounter = 0;
        if (segmentCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Data path segments:");
            for (Map.Entry<Integer, Integer> entry : segmentCounts.entrySet()) {
                System.out.println(entry.getKey() + " segments: " + entry.getValue());
                segmentCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + segmentCounter);
            System.out.println("------------------------------");
        }

        int pointCounter = 0;
        if (pointCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Data path segment points:");
            for (Map.Entry<Integer, Integer> entry : pointCounts.entrySet()) {
                System.out.println(entry.getKey() + " points: " + entry.getValue());
                pointCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + pointCounter);
            System.out.println("------------------------------");
        }

        // The counter is reset so the clip total does not include the data-path total.
        figureCounter = 0;
        if (clipFigureCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Clip path geometries:");
            for (Map.Entry<Integer, Integer> entry : clipFigureCounts.entrySet()) {
                System.out.println(entry.getKey() + " figures: " + entry.getValue());
                figureCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + figureCounter);
            System.out.println("------------------------------");
        }
        segmentCounter = 0;
        if (clipSegmentCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Clip path segments:");
            for (Map.Entry<Integer, Integer> entry : clipSegmentCounts.entrySet()) {
                System.out.println(entry.getKey() + " segments: " + entry.getValue());
                segmentCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + segmentCounter);
            System.out.println("------------------------------");
        }
        pointCounter = 0;
        if (clipPointCounts.size() > 0) {
            System.out.println("------------------------------");
            System.out.println("Clip path segment points:");
            for (Map.Entry<Integer, Integer> entry : clipPointCounts.entrySet()) {
                System.out.println(entry.getKey() + " points: " + entry.getValue());
                pointCounter += entry.getValue();
            }
            System.out.println("------------------------------");
            System.out.println("Total: " + pointCounter);
            System.out.println("------------------------------");
        }
    }
}
