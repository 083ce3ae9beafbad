/*
 * Contract returning a CssDeclarationBlock for a container node and a pseudo-element name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public interface DeclarationResolver {
	CssDeclarationBlock resolve(ContainerNode node, String pseudoElement);
}
