/*
 * Lays out a document section after the shared merge passes have run. Each child node not yet in
 * the candidate list is either wrapped into the current style as a structure tag or handed to an
 * inner handler chain built by LayoutPipeline on the same LayoutState. A node that neither path
 * accepts stops the layout with an exception. Text blocks from the section's element list are then
 * appended through addElement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.CandidateList;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SectionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.StructureTag;
import com.belvovio.metadata.internal.c.a.pd.internal.l17j.TextBlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.ContentWrapperElement;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

import java.util.Iterator;

class DocumentLayout extends LineLayoutBase {
    private LayoutBase innerHandler;

    public DocumentLayout(LayoutState state) {
        super(state);
        innerHandler = LayoutPipeline.create(state);
    }

    @Override
    protected boolean processChildren(SectionElement section, CandidateList candidateList) {
        boolean handled = true;

        // The passes run before the loop, so it sees runs that are already merged and split, and
        // nodes already in the candidate list are skipped.
        LineLayoutBase.runPasses((ElementGroup) section, candidateList);
        for (ElementNode element : section) {
            if (!candidateList.contains(element)) {
                StructureTag structureTag = ValueConverter.<StructureTag>castTo(element.getElement(), StructureTag.class);
                if (structureTag != null) {
                    addTextRun(structureTag);
                } else if (innerHandler.process(element.getElement())) {
                    candidateList.add(element);
                } else {
                    throw new InvalidOperationException2("Can not recognize pdf document");
                }
            }
        }

        // A null element list skips this step, and entries that are not text blocks are ignored
        // here.
        if (section.getElements() != null) {
            Iterator iterator = section.getElements().iterator();
            while (iterator.hasNext()) {
                TextBlockElement textBlock = ValueConverter.<TextBlockElement>castTo(((ElementNode) iterator.next()).getElement(),
                        TextBlockElement.class);
                if (textBlock != null) {
                    addElement(textBlock);
                }
            }
        }

        // Every path that does not throw returns true.
        return handled;
    }

    private void addTextRun(StructureTag structureTag) {
        context.getCurrentStyle().add(new ContentWrapperElement(structureTag));
    }
}
