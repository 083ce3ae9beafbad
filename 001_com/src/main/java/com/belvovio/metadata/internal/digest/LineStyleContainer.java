/*
 * Holds two line-style lists that share one section context, which this container creates and
 * names "lineStyles". The inner EmptyAwareCollection reports emptiness by asking the container,
 * which is empty only when both lists have no entries.
 */
package com.belvovio.metadata.internal.digest;

class LineStyleContainer {
	private SectionContext wrapper;
	
	private ShapeDocument lineStyles;
	private ShapeDocument secondaryStyles;

	LineStyleContainer(SectionContext context) {
		// The wrapper must be assigned before the lists are built, because both lists take
		// getRoot() as their parent.
		wrapper = new EmptyAwareCollection(this, context);
		lineStyles = new LineStyleList(getRoot());
		secondaryStyles = new SecondaryLineStyleList(getRoot());
	}

	public ShapeDocument getLineStyles() {
		return lineStyles;
	}

	public ShapeDocument getSecondaryStyles() {
		return secondaryStyles;
	}

	boolean isEmpty() {
		return lineStyles.getCount() == 0 && secondaryStyles.getCount() == 0;
	}

	SectionContext getRoot() {
		return wrapper;
	}

	String getCollectionName() {
		return "lineStyles";
	}

	class EmptyAwareCollection extends SectionContext {

		private LineStyleContainer owner;

		EmptyAwareCollection(LineStyleContainer owner, SectionContext context) {
			super(owner.getCollectionName(), context);
			this.owner = owner;
		}

		@Override
		boolean isEmpty() {
			return owner.isEmpty();
		}
	}
}
