/*
 * Splits the comments document into its author list and its comment list. Each list element is
 * handed to a fresh CommentMapperVsdx for the same diagram, which handles AuthorEntry and
 * CommentEntry, so both handlers do the same work.
 */
package com.belvovio.metadata.internal.c.a.d;

class CommentsMapperVsdx extends AbstractVsdxMapper
{
    private Diagram diagram;

    public CommentsMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getDocumentNode(), context);
        this.diagram = diagram;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("AuthorList", new MethodBinding[] { new MethodBinding(this, "LoadAuthor") });
        getKeyFunc().add("CommentList", new MethodBinding[] { new MethodBinding(this, "LoadComment") });
    }

    public void loadComment() throws Exception {
        // This mapper's reader helper is passed as the context, so the nested mapper reads the
        // same input position.
        new CommentMapperVsdx(diagram, getXmlHelperR()).load();
    }

    public void loadAuthor() throws Exception {
        new CommentMapperVsdx(diagram, getXmlHelperR()).load();
    }
}
