/*
 * Implements DeclarationVisitor with default handling that forwards to a DocumentProcessor. Most
 * handlers throw UnsupportedOperationException, so an element kind that a subclass does not
 * override fails the walk with that exception. Several are empty, and five pass data on.
 * ObjectDataNode sets the processor's current Guid, ObjectReferenceNode calls onStart,
 * ObjectDataNode2 writes a range, RefIntRecord links revisions, and the end of an ObjectGroupList
 * emits the current Guid.
 */
package com.belvovio.metadata.internal.visitor;

import com.belvovio.metadata.internal.common.engine.document.internal.elements.ObjectHeaderNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.DeclarationVisitor;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.PayloadBase;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TaggedPayloadBase;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.ObjectDeclarationExtended;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationFileData;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationWithRefCount2;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationWithRefCount;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationSimple;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationCollection;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.LinkRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ChainedRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ExtendedRecord;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.FlaggedRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclaration2Large;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclaration2RefCount;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectGroupList;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDataNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectBlobNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.PairRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TripleRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.RefIntRefRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.RefIntRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.SourceOffsetRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.RefOffsetRecord;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.ObjectDeclaration2Full;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.OptionalReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ContainerNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ChunkReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ExtendedChunkReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDataNode2;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TerminatorNode;
import com.belvovio.metadata.internal.common.engine.document.internal.model.KnownGuids;

public class ElementVisitor implements DeclarationVisitor {
    /**
     * Set only by the constructor; every forwarding handler reaches it through getContext.
     */
    private DocumentProcessor context;

    public ElementVisitor(DocumentProcessor documentProcessor) {
        context = documentProcessor;
    }

    protected final DocumentProcessor getContext() {
        return context;
    }

    @Override
    public void visit(PairRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(TripleRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectBlobNode element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectHeaderNode element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(TerminatorNode element) {
        // ForwardingVisitor overrides this to call flushCurrent, which is what registers the
        // revision gathered so far.
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDataNode2 element) {
        // The reference's index, not the reference itself, is passed as the second value.
        getContext().writeRange(element.getKey(), element.getRef().getIndex());
    }

    @Override
    public void visit(ObjectReferenceNode element) {
        // Only signals the start to the processor; onStart is empty in DocumentProcessor, so
        // nothing happens unless a processor subclass overrides it.
        getContext().onStart();
    }

    @Override
    public void visit(ChunkReferenceNode element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ExtendedChunkReferenceNode element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(TaggedPayloadBase element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(PayloadBase element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclaration2RefCount element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclaration2Large element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationFileData element) {
        // The declaration handlers that carry file data throw here; the entry writes they lead to
        // are implemented only in IfndefProcessor.
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationExtended element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclaration2Full element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationWithRefCount element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDeclarationWithRefCount2 element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(FlaggedRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ExtendedRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(RefOffsetRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(SourceOffsetRecord element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(OptionalReferenceNode element) {
        // Unlike the other reference nodes, this one may have no target; ForwardingVisitor's
        // override checks for that before queueing.
        throw new UnsupportedOperationException();
    }

    @Override
    public void visit(ObjectDataNode element) {
        // Sets the Guid that later revision requests, queued nodes and the group-end emit read, so
        // it reaches only elements visited after it.
        getContext().setCurrent(element.getData());
    }

    @Override
    public void visit(ObjectDeclarationSimple element) {
    }

    @Override
    public void visit(LinkRecord element) {
    }

    @Override
    public void visit(ContainerNode element) {
    }

    @Override
    public void visit(ObjectGroupList element) {
    }

    @Override
    public void endVisit(ObjectGroupList element) {
        // Emits whatever Guid is current when the group closes, which is null if no ObjectDataNode
        // set one.
        getContext().emitCurrent();
    }

    @Override
    public void visit(ObjectDeclarationCollection element) {
    }

    @Override
    public void endVisit(ObjectDeclarationCollection element) {
    }

    @Override
    public void visit(ChainedRecord element) {
    }

    @Override
    public void visit(RefIntRecord element) {
        // A single-reference record links with KnownGuids.DEFAULT as the context Guid, whereas
        // ForwardingVisitor's RefIntRefRecord handler passes the record's second reference there.
        getContext().linkNodes(element.getFirstRef(), KnownGuids.DEFAULT, element.getFirstValue());
    }

    @Override
    public void visit(RefIntRefRecord element) {
        throw new UnsupportedOperationException();
    }
}
