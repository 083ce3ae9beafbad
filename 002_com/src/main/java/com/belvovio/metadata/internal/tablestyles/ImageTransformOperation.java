/*
 * Base for image operations that act as their own real object, keep a version counter and own a
 * change notifier. The constructor materializes right away. Every version bump, whether from
 * attachTo or incrementVersion, calls the installed handler, which passes the change to each
 * subscribed handler unless the notifier reports itself blocked.
 */
package com.belvovio.metadata.internal.tablestyles;

public abstract class ImageTransformOperation extends DelegatingObject implements IOperation, Cloneable {
	ImageTransformOperation(LabelOwner ownerTable) {
		super(ownerTable);
		materialize();
	}

	@Override
	Object createRealObject() {
		return this;
	}

	abstract PixelImage applyTo(PixelImage image, NamedRangeEntry renderingContext);

	void attachTo(LabelOwner ownerLable) {
		setOwnerPart(ownerLable);
		incrementVersion();
	}

	ImageTransformOperation cloneOperation() {
		// Object.clone copies fields shallowly, so the copy keeps this version number and shares
		// the same changeNotifier instance.
		return (ImageTransformOperation)memberwiseClone();
	}

	String describe(NamedRangeEntry renderingContext, RgbFloat foregroundColor) {
		return com.belvovio.metadata.internal.core.office.slides.ms.System.ObjectUtil.getType(this).getName();
	}

	@Override
	public long getVersion() {
		return this.version;
	}

	final void incrementVersion() {
		this.version++;
		notifyChanged();
	}

	final void notifyChanged() {
		ChangeHandler handler = this.changedHandler;
		if (handler != null) {
			if (!this.changeNotifier.isBlocked()) {
				handler.onChanged();
			}
		}
	}


	private ChangeHandler changedHandler;
	private long version;

	/**
	 * Its instance initializer sets changedHandler, so notifyChanged reaches handlers added
	 * through this notifier.
	 */
	final com.belvovio.metadata.internal.core.office.slides.internal.runtime.LazyValue<ChangeHandler> changeNotifier = new com.belvovio.metadata.internal.core.office.slides.internal.runtime.LazyValue<ChangeHandler>() {
		{
			// Forwards a change to every subscribed handler.
			changedHandler = new ChangeHandler() {
				@Override
				public void onChanged() {
					for (ChangeHandler operation : handlers) {
						if (operation != null) {
							operation.onChanged();
						}
					}
				}
			};
		}
	};

	protected Object memberwiseClone() {
		try {
			return (ImageTransformOperation)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

}
