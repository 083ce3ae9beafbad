/*
 * Passes visitor callbacks for pages, paragraphs, text runs, paths and image elements on to a
 * FixedDocumentWriter and its current page content writer. Page callbacks open and close pages,
 * paired callbacks open and close canvases and fills, and finish ends the document and saves the
 * package. Element callbacks must therefore arrive between beginPage and endPage.
 */
package com.aspose.tasks.private_.xps;

import com.aspose.tasks.private_.dom.Element;
import com.aspose.tasks.private_.dom.ElementVisitor;
import com.aspose.tasks.private_.dom.GroupElement;
import com.aspose.tasks.private_.dom.ImageElement;
import com.aspose.tasks.private_.dom.PathShape;
import com.aspose.tasks.private_.dom.SvgPage;
import com.aspose.tasks.private_.dom.TextRun;
import com.aspose.tasks.private_.metafile.VisitorState;
import com.aspose.tasks.private_.io.ColorProfile;

public class FixedDocumentVisitor extends ElementVisitor {
    private final FixedDocumentWriter writer;
    /**
     * Shared by every writeLink call when preparing elements.
     */
    private final VisitorState visitorState = new VisitorState();

    public FixedDocumentVisitor(ColorProfile profile, String directory, String name) {
        writer = new FixedDocumentWriter(profile, directory, name);
    }

    public void accept(Element element) {
        element.accept(this);
    }

    public void finish() {
        writer.finish();
    }

    @Override
    public void beginPage(SvgPage page) {
        writer.beginPage(page.getWidth(), page.getHeight());
    }

    @Override
    public void endPage(SvgPage page) {
        writer.endPage();
    }

    @Override
    public void writeParagraph(GroupElement paragraph) {
        writer.getPageContent().writeCanvas(paragraph);
    }

    @Override
    public void endParagraph(GroupElement paragraph) {
        writer.getPageContent().endCanvas();
    }

    @Override
    public void writeImage(TextRun textRun) {
        writer.getPageContent().writeGlyphs(textRun, false);
    }

    @Override
    public void writeText(PathShape path) {
        writer.getPageContent().beginFill(path);
    }

    @Override
    public void endText(PathShape path) {
        writer.getPageContent().endFill();
    }

    @Override
    public void writeLink(ImageElement link) {
        // Elements for which prepare returns null are not written.
        ImageElement element = link.prepare(this, visitorState, false, false);
        if (element != null)
            writer.getPageContent().writePath(element);
    }
}
