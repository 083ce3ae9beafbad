package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath2;
import java.util.ArrayDeque;

/**
 * Collects each visited path effect into one clip shape, uniting every effect's path into the
 * first; paths open when a nested effect starts are stacked and resumed afterwards.
 */
public class ClipPathRecorder extends PathRecorder {
	private final ObjectStack<GraphicsPath> pendingPaths = new ObjectStack<>();
	private final ArrayDeque<PathElement> enclosingEffects = new ArrayDeque<>();
	private GraphicsPath2 clipShape;

	public GraphicsPath2 getClipShape() {
		return this.clipShape;
	}

	@Override
	public void visitEffect(PathElement effect) {
		// The outer path is stacked before the base class replaces it, so a nested effect does not
		// lose the enclosing one.
		if (this.getPath() != null)
			this.pendingPaths.push(this.getPath());
		this.enclosingEffects.push(effect);

		super.visitEffect(effect);
	}

	@Override
	public void endVisitEffect(PathElement effect) {
		// The effect's own transform, then those of its enclosing effects from the innermost
		// outwards, are applied to its path before it joins the clip shape, so the union is taken
		// in one shared space.
		for (PathElement e : this.enclosingEffects) {
			if (e.getTransformRecord() != null) {
				BoundsRecord bounds = ShapeConverter.toBounds(e.getTransformRecord());
				this.getPath().transform(bounds);
			}
		}
		this.enclosingEffects.pop();

		if (this.clipShape == null)
			this.clipShape = new GraphicsPath2(this.getPath());
		else
			this.clipShape.union(this.getPath());

		// Only pops when an outer path was stacked; at top level the finished path stays current.
		if (this.pendingPaths.size() != 0)
			this.setPath(this.pendingPaths.pop());
	}
}
