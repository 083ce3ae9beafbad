/*
 * Lets a StyleDeclarationProvider act as a DeclarationResolver by forwarding each resolve call,
 * with node and pseudo-element unchanged, to the wrapped provider and returning its block as is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.ContainerNode;

public class ResolverAdapter implements DeclarationResolver {
	private final StyleDeclarationProvider resolver;

	public ResolverAdapter(StyleDeclarationProvider resolver) {
		this.resolver = resolver;
	}

	@Override
	public CssDeclarationBlock resolve(ContainerNode containerNode, String pseudoElement) {
		return this.resolver.resolve(containerNode, pseudoElement);
	}
}
