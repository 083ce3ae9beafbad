/*
 * Exposes two views of a tagged document's logical structure: its root element and its structure
 * tree.
 */
package com.belvovio.metadata.internal.pdf.tagged;

import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.StructureTreeRoot;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.RootElement;

public interface TaggedContext
{
	RootElement getStructureTreeRoot();

	StructureTreeRoot getStructureTree();

}
