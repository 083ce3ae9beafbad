/*
 * Turns parsed declaration elements into calls on the DocumentProcessor it was built with,
 * overriding a subset of ElementVisitor's handlers that otherwise throw
 * UnsupportedOperationException. Revision records become RevisionInfo requests stamped with the
 * processor's current Guid, and terminator nodes register the revision gathered so far.
 * Declaration nodes become range or entry writes, and reference records feed the dependency map,
 * queue nodes or link revisions. The visitor keeps no state of its own, so the order in which
 * elements are visited decides which current Guid and current revision each call sees.
 */
package com.belvovio.metadata.internal.processing;

import com.belvovio.metadata.internal.c.a.n.internal.onenote.PayloadBase;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TaggedPayloadBase;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.ObjectDeclarationExtended;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclaration2Large;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclaration2RefCount;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ObjectDeclarationFileData;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.PairRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TripleRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.RefIntRefRecord;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.RefOffsetRecord;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.ObjectDeclaration2Full;
import com.belvovio.metadata.internal.common.engine.document.internal.elements.OptionalReferenceNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TerminatorNode;
import com.belvovio.metadata.internal.common.engine.document.internal.model.KnownGuids;
import com.belvovio.metadata.internal.c.a.n.internal.k.RevisionInfo;
import com.belvovio.metadata.internal.visitor.ElementVisitor;

public class ForwardingVisitor extends ElementVisitor {
    /**
     * Typed to IfndefProcessor, so the writeEntry and writeEntryWithData calls below reach that
     * subclass's prefix filter rather than the base versions that throw.
     */
    public ForwardingVisitor(IfndefProcessor ifndefProcessor) {
        super(ifndefProcessor);
    }

    @Override
    public void visit(PairRecord element) {
        // A pair record has no third reference, so KnownGuids.DEFAULT fills the slot that the
        // triple record fills from getThirdRef; submitRequest then stamps the info with the
        // current Guid.
        this.getContext().submitRequest(new RevisionInfo(element.getFirstRef(), element.getSecondRef(), element.getFirstValue(), KnownGuids.DEFAULT));
    }

    @Override
    public void visit(TripleRecord element) {
        this.getContext().submitRequest(new RevisionInfo(element.getFirstRef(), element.getSecondRef(), element.getFirstValue(), element.getThirdRef()));
    }

    @Override
    public void visit(TerminatorNode element) {
        // Ends the revision being built: the processor stores the state's current revision in its
        // buffer under that revision's id.
        this.getContext().flushCurrent();
    }

    @Override
    public void visit(TaggedPayloadBase element) {
        this.getContext().writeRange(element.getPropertySet(), element.getReference());
    }

    @Override
    public void visit(PayloadBase element) {
        this.getContext().writeRange(element.getPropertySet(), element.getReference());
    }

    @Override
    public void visit(ObjectDeclaration2RefCount element) {
        this.getContext().writeRange(element.getPropertySet(), element.getReference());
    }

    @Override
    public void visit(ObjectDeclaration2Large element) {
        this.getContext().writeRange(element.getPropertySet(), element.getReference());
    }

    @Override
    public void visit(ObjectDeclarationFileData element) {
        // The third argument, the file-data reference value, lands in the parameter that
        // IfndefProcessor tests for the "<ifndf>" prefix and turns into the key; the jcid value
        // fills the long reference slot.
        this.getContext().writeEntry(element.getOid().getIdentity(), element.getExtension().getValue(), element.getFileDataReference().getValue(), element.getJcid().getValue());
    }

    @Override
    public void visit(ObjectDeclarationExtended element) {
        this.getContext().writeEntry(element.getOid().getIdentity(), element.getExtension().getValue(), element.getFileDataReference().getValue(), element.getJcid().getValue());
    }

    @Override
    public void visit(ObjectDeclaration2Full element) {
        // Same argument mapping as writeEntry, with the element's file data carried into the write
        // request.
        this.getContext().writeEntryWithData(element.getOid().getIdentity(), element.getExtension().getValue(), element.getFileDataReference().getValue(), element.getJcid().getValue(), element.getFileData());
    }

    @Override
    public void visit(RefOffsetRecord element) {
        this.getContext().addDependency(element.getReference());
    }

    @Override
    public void visit(OptionalReferenceNode element) {
        // A node with no target is skipped; otherwise the target's extent is handed with the
        // declaration to the processor's factory.
        if (element.getTarget() != null) {
            this.getContext().enqueueOperation(element.getDeclaration(), element.getTarget().getExtent());
        }
    }

    @Override
    public void visit(RefIntRefRecord element) {
        this.getContext().linkNodes(element.getFirstRef(), element.getSecondRef(), element.getFirstValue());
    }
}
