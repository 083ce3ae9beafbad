package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.s.Presentation;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.Comment;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;

import java.util.List;

/**
 * Inspects a presentation for hidden data (comments, hidden slides) and removes the hidden
 * slides and the comments of an OOXML presentation.
 */
final class PptInspector {
    private PptDocument document;

    void setDocument(PptDocument document) {
        this.document = document;
    }

    PptInspectionResult inspect(byte options) {
        List<? extends Slide<?, ?>> slides = getSlideShow().getSlides();
        PptInspectionResult result = new PptInspectionResult();
        if (selects(options, PptInspectorOptionsEnum.Comments)) {
            ItemList<PptComment> comments = new ItemList<PptComment>();
            for (Slide<?, ?> slide : slides) {
                for (Comment comment : slide.getComments()) {
                    PptComment item = new PptComment();
                    item.setAuthor(comment.getAuthor());
                    item.setText(comment.getText());
                    item.setSlideId(slide.getSlideNumber());
                    if (comment.getDate() != null) {
                        item.setCreatedTime(comment.getDate());
                    }
                    comments.add(item);
                }
            }
            result.setComments(comments.toArrayOf(new PptComment[0]));
        }
        if (selects(options, PptInspectorOptionsEnum.HiddenSlides)) {
            ItemList<PptSlide> hiddenSlides = new ItemList<PptSlide>();
            for (Slide<?, ?> slide : slides) {
                if (slide.isHidden()) {
                    PptSlide item = new PptSlide();
                    item.setName(slide.getSlideName());
                    item.setIndex(slide.getSlideNumber() - 1);
                    item.setSlideId(slide.getSlideNumber());
                    hiddenSlides.add(item);
                }
            }
            result.setHiddenSlides(hiddenSlides.toArrayOf(new PptSlide[0]));
        }
        return result;
    }

    void clean(byte options) {
        SlideShow<?, ?> slideShow = getSlideShow();
        if (selects(options, PptInspectorOptionsEnum.Comments) && slideShow instanceof XMLSlideShow) {
            for (org.apache.poi.xslf.usermodel.XSLFSlide slide : ((XMLSlideShow) slideShow).getSlides()) {
                if (slide.getCommentsPart() != null) {
                    org.openxmlformats.schemas.presentationml.x2006.main.CTCommentList comments = slide.getCommentsPart().getCTCommentsList();
                    while (comments.sizeOfCmArray() > 0) {
                        comments.removeCm(0);
                    }
                    // POI doesn't write the comments part back, so the emptied list is written here.
                    org.openxmlformats.schemas.presentationml.x2006.main.CmLstDocument part =
                            org.openxmlformats.schemas.presentationml.x2006.main.CmLstDocument.Factory.newInstance();
                    part.setCmLst(comments);
                    try (java.io.OutputStream out = slide.getCommentsPart().getPackagePart().getOutputStream()) {
                        part.save(out);
                    } catch (java.io.IOException e) {
                        throw new BelvoVioMetadataException(e.getMessage());
                    }
                }
            }
        }
        if (selects(options, PptInspectorOptionsEnum.HiddenSlides)) {
            for (int i = slideShow.getSlides().size() - 1; i >= 0; i--) {
                if (slideShow.getSlides().get(i).isHidden()) {
                    if (slideShow instanceof XMLSlideShow) {
                        ((XMLSlideShow) slideShow).removeSlide(i);
                    } else {
                        ((HSLFSlideShow) slideShow).removeSlide(i);
                    }
                }
            }
        }
    }

    private SlideShow<?, ?> getSlideShow() {
        return ((Presentation) document.getInstance()).getSlideShow();
    }

    private static boolean selects(byte options, byte option) {
        return options == PptInspectorOptionsEnum.All || options == option;
    }
}
