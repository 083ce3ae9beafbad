/*
 * Reads author and comment entries into the diagram's comments part and page annotations.
 * newAuthor builds a Reviewer from Name and ID and adds it to the comments part. newComment finds
 * the page by PageID, builds an Annotation with dates, ids and a position, then appends it to that
 * page and stores the element text as its content.
 */
package com.belvovio.metadata.internal.c.a.d;

class CommentMapperVsdx extends AbstractVsdxMapper
{
    private Diagram diagram;
    private Annotation annotation;

    public CommentMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getDocumentNode(), context);
        this.diagram = diagram;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("AuthorEntry", new MethodBinding[] { new MethodBinding(this, "NewAuthor") });
        getKeyFunc().add("CommentEntry", new MethodBinding[] { new MethodBinding(this, "NewComment") });
    }

    public void newAuthor() {
        // Name and ID each default to the new reviewer's own initial values when the attribute is
        // missing.
        final Reviewer reviewer = new Reviewer(diagram.getCommentsPart().getOwnerNode());
        reviewer.getReviewerName().setValue(getXmlHelperR().readString("Name", reviewer.getReviewerName().getValue()));
        reviewer.getReviewerId().setValue(getXmlHelperR().readInt("ID", reviewer.getReviewerId().getValue()));
        diagram.getCommentsPart().getReviewers().add(reviewer);
    }

    public void newComment() throws Exception {
        final int pageId = getXmlHelperR().readInt("PageID", 0);
        // PageID defaults to 0; the page found here is dereferenced without a null check.
        final Page page = diagram.getPages().getPageById(pageId);
        final Annotation annotation = new Annotation(page.getPageSheet().getOwnerNode());
        this.annotation = annotation;
        // A failure while setting either date is swallowed, so a bad date leaves the annotation's
        // defaults and loading goes on.
        try {
            annotation.getDate().setText(getXmlHelperR().readString("Date", annotation.getDate().getText()));
            annotation.getEditDate().setText(getXmlHelperR().readString("EditDate", annotation.getEditDate().getText()));
        }
        catch (Exception ex) {}
        annotation.getCommentId().setValue(getXmlHelperR().readInt("CommentID", annotation.getIX()));
        annotation.getReviewerId().setValue(getXmlHelperR().readInt("AuthorID", annotation.getReviewerId().getValue()));
        // The index is one less than the comment id: for example, CommentID 1 gives IX 0.
        annotation.setIX(annotation.getCommentId().getValue() - 1);
        annotation.setShapeId(getXmlHelperR().readInt("ShapeID", annotation.getShapeId()));
        if (annotation.getShapeId() > 0) {
            final Shape shape = page.getShapes().getShapeById(annotation.getShapeId());
            if (shape != null) {
                // The position is pin plus local pin: PinX 2 and LocPinX 0.5 give X 2.5. If no
                // shape has that id, X and Y keep their defaults.
                annotation.getX().setValue(shape.getXForm().getPinX().getValue() + shape.getXForm().getLocPinX().getValue());
                annotation.getY().setValue(shape.getXForm().getPinY().getValue() + shape.getXForm().getLocPinY().getValue());
            }
        }
        else {
            // With no positive ShapeID, the annotation takes the page's width and height as its X
            // and Y.
            annotation.getX().setValue(page.getPageSheet().getPageProps().getPageWidth().getValue());
            annotation.getY().setValue(page.getPageSheet().getPageProps().getPageHeight().getValue());
        }
        page.getPageSheet().getAnnotations().add(annotation);
        // The content is read last, after the annotation has already been added to the page.
        this.annotation.getContent().setValue(getXmlHelperR().readText());
    }
}
