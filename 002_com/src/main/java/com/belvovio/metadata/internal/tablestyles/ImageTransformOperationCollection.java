/*
 * Keeps an ordered, lazily created list of image operations tied to an owner, with one adder per
 * operation kind plus generic add, remove, clear and lookup. Each typed adder materializes the
 * backing view, builds the operation with this collection as owner, appends it, subscribes a
 * forwarder that turns the operation's changes into changes of this collection, and then raises
 * one change itself. Reads call initialize first, and onInitialize is what creates the operations
 * list. applyTo runs a bitmap through the operations in turn, and describeOperations joins their
 * descriptions with semicolons.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

public final class ImageTransformOperationCollection extends DelegatingObject implements IOperationCollection {
	ImageTransformOperationCollection(LabelOwner effectsContainer) {
		super(effectsContainer);
	}

	@Override
	void onInitialize() {
		// This is the only assignment of operations, which stays null until it runs; that is why
		// every read below calls initialize first.
		this.operations = new com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<IOperation>();
	}

	@Override
	Object createRealObject() {
		// The view built here is what getOperationList returns once materialize has run.
		return new OperationListView(this.operations);
	}

	final OperationListView getOperationList() {
		return (OperationListView)getRealObject();
	}

	@Override
	public long getVersion() {
		// Reports 1 while there is no real object, and the view's own version after that.
		return !hasRealObject() ? (long)1 : getOperationList().getVersion();
	}

	@Override
	public final IOperation getOperation(int index) {
		initialize();
		return this.operations.get_Item(index);
	}

	@Override
	public final IDimensions addBlurOperation(final float blurRadius) {
		// materialize comes first so the view exists before getOperationList reads it; each typed
		// adder below keeps this order: materialize, construct with this as owner, append,
		// subscribe, notify.
		materialize();
		// The blur radius goes straight to the Dimensions constructor.
		Dimensions blurOperation = new Dimensions(blurRadius, this);
		getOperationList().add(blurOperation);
		// The forwarder turns any later change of the new operation into a change of this
		// collection.
		blurOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				// Every forwarder in this class, including those built in clear and
				// removeOperation, returns this same id.
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});

		// One notification for the add itself, apart from any changes the operation forwards
		// later.
		notifyChanged();
		return blurOperation;
	}

	@Override
	public final ITableReader addBlurBackground() {
		materialize();
		// TableReader takes only its owner, so nothing from the caller is stored in it.
		TableReader blurBackground = new TableReader(this);
		getOperationList().add(blurBackground);
		blurBackground.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return blurBackground;
	}

	@Override
	public final IClutBase addBrightnessAndContrastOperation() {
		materialize();
		ClutBase brightnessAndContrastOperation = new ClutBase(this);
		getOperationList().add(brightnessAndContrastOperation);
		brightnessAndContrastOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return brightnessAndContrastOperation;
	}

	@Override
	public final TextValue addBrightnessAndContrastEffect() {
		materialize();
		ModuleContext brightnessAndContrastEffect = new ModuleContext(this);
		getOperationList().add(brightnessAndContrastEffect);
		brightnessAndContrastEffect.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return brightnessAndContrastEffect;
	}

	@Override
	public final IGrayscaleElement addGrayscaleElement() {
		materialize();
		GrayscaleElement grayscaleElement = new GrayscaleElement(this);
		getOperationList().add(grayscaleElement);
		grayscaleElement.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return grayscaleElement;
	}

	@Override
	public final IWatch addHslOperation(final float saturation) {
		materialize();
		// saturation is passed on unchanged to Watch.
		Watch hslOperation = new Watch(saturation, this);
		getOperationList().add(hslOperation);
		hslOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return hslOperation;
	}

	@Override
	public final IArrays2 addColorTemperatureOperation(final float saturation) {
		materialize();
		// The parameter named saturation feeds the Arrays2 constructor as given.
		Arrays2 colorTemperatureOperation = new Arrays2(saturation, this);
		getOperationList().add(colorTemperatureOperation);
		colorTemperatureOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return colorTemperatureOperation;
	}

	@Override
	public final ILuminanceThresholdEffect addColorDebalanceOperation(final float threshold) {
		materialize();
		// threshold goes to LuminanceThresholdEffect unchanged.
		LuminanceThresholdEffect colorDebalanceOperation = new LuminanceThresholdEffect(threshold, this);
		getOperationList().add(colorDebalanceOperation);
		colorDebalanceOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return colorDebalanceOperation;
	}

	@Override
	public final IItem addColorBalanceOperation(final double amount, final boolean preserveLuminance) {
		materialize();
		// amount and preserveLuminance are passed in that order, before the owner.
		Item colorBalanceOperation = new Item(amount, preserveLuminance, this);
		getOperationList().add(colorBalanceOperation);
		colorBalanceOperation.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return colorBalanceOperation;
	}

	@Override
	public final IColorTransformEffect addColorTransformEffect() {
		materialize();
		ColorTransformEffect colorTransformEffect = new ColorTransformEffect(this);
		getOperationList().add(colorTransformEffect);
		colorTransformEffect.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return colorTransformEffect;
	}

	@Override
	public final IImageTransformEffect addAlphaBilevelElement() {
		materialize();
		ImageTransformEffect alphaBilevelElement = new ImageTransformEffect(this);
		getOperationList().add(alphaBilevelElement);
		alphaBilevelElement.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return alphaBilevelElement;
	}

	@Override
	public final IEncoding addBiLevelElement() {
		materialize();
		Encoding biLevelElement = new Encoding(this);
		getOperationList().add(biLevelElement);
		biLevelElement.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return biLevelElement;
	}

	@Override
	public final IDuotoneElement addDuotoneElement() {
		materialize();
		DuotoneElement duotoneElement = new DuotoneElement(this);
		getOperationList().add(duotoneElement);
		duotoneElement.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return duotoneElement;
	}

	@Override
	public final IGrayScaleTransform addGrayScaleTransform() {
		materialize();
		GrayScaleTransform grayScaleElement = new GrayScaleTransform(this);
		getOperationList().add(grayScaleElement);
		grayScaleElement.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return grayScaleElement;
	}

	@Override
	public final TableStyle addBrightnessAndContrastFilter(final float amount, final float brightness, final float contrast) {
		materialize();
		// The three floats reach the constructor in the order amount, brightness, contrast.
		BrightnessAndContrastFilter brightnessAndContrastFilter = new BrightnessAndContrastFilter(amount, brightness, contrast, this);
		getOperationList().add(brightnessAndContrastFilter);
		brightnessAndContrastFilter.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();

		return brightnessAndContrastFilter;
	}

	@Override
	public final IRotateFilter addRotateFilter(final float angle, final float scale) {
		materialize();
		// angle and then scale, as received.
		RotateFilter rotateFilter = new RotateFilter(angle, scale, this);
		getOperationList().add(rotateFilter);
		rotateFilter.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});

		notifyChanged();
		return rotateFilter;
	}

	@Override
	public final IHeaderOptions addScaleFilter(final float sx, final float sy) {
		materialize();
		// sx and sy become the first two HeaderOptions arguments.
		HeaderOptions scaleFilter = new HeaderOptions(sx, sy, this);
		getOperationList().add(scaleFilter);
		scaleFilter.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		notifyChanged();
		return scaleFilter;
	}

	@Override
	public final int size() {
		// initialize runs first because operations is null until then.
		initialize();
		return this.operations.size();
	}

	public final void addOperation(IOperation obj) {
		addOperationInternal(obj);
	}

	/**
	 * Unlike the typed adders, this adopts an existing operation. One that already has a parent is
	 * cloned, so the original stays with its owner and only the copy is attached and stored.
	 * attachTo runs before the forwarder is subscribed, so its version bump is not forwarded here,
	 * and this method raises no change of its own.
	 */
	final void addOperationInternal(IOperation operation) {
		materialize();
		// Only ImageTransformOperation instances pass this cast; any other IOperation throws
		// ClassCastException, and a null argument throws NullPointerException at getParentObject.
		ImageTransformOperation filter = (ImageTransformOperation)operation;
		if (filter.getParentObject() != null) {
			filter = filter.cloneOperation();
		}

		filter.attachTo(this);
		filter.changeNotifier.addHandler(new ChangeHandler() {
			@Override
			public String getDelegateId() {
				return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
			}
			@Override
			public void onChanged() {
				notifyChanged();
			}
		});
		getOperationList().add(filter);
	}

	@Override
	public final void clear() {
		// If the list was never materialized there is nothing to unsubscribe or clear, and no
		// change is raised.
		if (!hasRealObject()) {
			return;
		}

		// Walks the items to unsubscribe each one; the finally block disposes the iterator when it
		// implements Disposable, even if the loop throws.
		Iterator<IOperation> enumerator = this.operations.enumerateItems();
		try {
			while (enumerator.hasNext()) {
				((ImageTransformOperation)enumerator.next()).changeNotifier.removeHandler(new ChangeHandler() {
					@Override
					public String getDelegateId() {
						return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
					}
					@Override
					public void onChanged() {
						notifyChanged();
					}
				});
			}
		} finally { if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isIterator(enumerator, com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable.class)) {
			((com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable)enumerator).dispose();
		}
		}

		// Cleared only after the loop, since clearing first would leave no items to unsubscribe.
		getOperationList().clearItems();
		notifyChanged();
	}

	public final boolean contains(IOperation operation) {
		return containsOperation(operation);
	}

	final boolean containsOperation(IOperation operation) {
		// initialize first, so the lookup runs against the list even before any add.
		initialize();
		return this.operations.containsItem(operation);
	}

	public final void copyTo(IOperation[] array, int arrayIndex) {
		copyToArray(array, arrayIndex);
	}

	final void copyToArray(IOperation[] array, int arrayIndex) {
		initialize();
		// Copies in list order, starting at arrayIndex in the target.
		this.operations.copyToTArray(array, arrayIndex);
	}

	public final boolean remove(IOperation operation) {
		return removeOperation(operation);
	}

	/**
	 * Returns false without touching the argument when the list was never materialized; otherwise
	 * unsubscribes and returns the view's result. No change is raised here, unlike clear and the
	 * adders.
	 */
	final boolean removeOperation(IOperation operation) {
		if (hasRealObject()) {
			((ImageTransformOperation)operation).changeNotifier.removeHandler(new ChangeHandler() {
				@Override
				public String getDelegateId() {
					return "Aspose.Slides.Effects.ImageTransformOperationCollection.OnImageTransformOperationCollectionChanged()";
				}
				@Override
				public void onChanged() {
					notifyChanged();
				}
			});
			return getOperationList().remove(operation);
		}

		return false;
	}

	@Override
	public final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.Enumerator<IOperation> getEnumerator() {
		// This is the same enumeration that applyTo and describeOperations walk.
		initialize();
		return this.operations.enumerateItems();
	}

	/**
	 * Appends each operation's describe result followed by ';', so descriptions d1 and d2 give
	 * d1;d2;. The default describe gives the runtime type name. Without a real object it returns a
	 * fresh builder's string holding no descriptions.
	 */
	final String describeOperations(NamedRangeEntry renderingContext, RgbFloat foregroundColor) {
		if (hasRealObject()) {
			com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder builder = new com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder();
			Iterator<IOperation> enumerator = this.operations.enumerateItems();
			try {
				while (enumerator.hasNext()) {
					builder.appendString(((ImageTransformOperation)enumerator.next()).describe(renderingContext, foregroundColor));
					builder.appendChar(';');
				}
			} finally {
				if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isIterator(enumerator, com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable.class)) {
					((com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable)enumerator).dispose();
				}
			}

			return builder.toString();
		} else {
			return (new com.belvovio.metadata.internal.core.office.slides.internal.text.ByteStringBuilder()).toString();
		}
	}

	/**
	 * The input bitmap is disposed in both branches, so callers must not use it afterwards and
	 * should use the returned writer. Each operation gets the previous one's output: with
	 * operations A then B, the result is B applied to A applied to the source. Without a real
	 * object the image is only converted to PixelImage and back.
	 */
	final com.belvovio.metadata.internal.core.office.slides.internal.imaging.AbstractImageWriter applyTo(NamedRangeEntry renderingContext, com.belvovio.metadata.internal.core.office.slides.internal.imaging.Bitmap bitmap) {
		if (hasRealObject()) {
			PixelImage image = PixelImage.fromBitmap(bitmap);
			bitmap.dispose();

			Iterator<IOperation> enumerator = this.operations.enumerateItems();
			try {
				while (enumerator.hasNext()) {
					image = ((ImageTransformOperation)enumerator.next()).applyTo(image, renderingContext);
				}
			} finally {
				if (com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeConverter.isIterator(enumerator, com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable.class)) {
					((com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable)enumerator).dispose();
				}
			}

			return image.toBitmap();
		} else {
			PixelImage image = PixelImage.fromBitmap(bitmap);
			bitmap.dispose();

			return image.toBitmap();
		}
	}

	/**
	 * The same guard as in ImageTransformOperation: nothing happens if no handler is installed or
	 * the notifier is blocked.
	 */
	private void notifyChanged() {
		CollectionChangeHandler handler = this.changedHandler;
		if (handler != null) {
			if (!this.changeNotifier.isBlocked()) {
				handler.onChanged();
			}
		}
	}

	private com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<IOperation> operations;
	private CollectionChangeHandler changedHandler;

	/**
	 * Its instance initializer sets changedHandler, which calls each non-null handler in the
	 * notifier's handlers list, so notifyChanged reaches whatever subscribed to this notifier.
	 */
	final com.belvovio.metadata.internal.core.office.slides.internal.runtime.LazyValue<CollectionChangeHandler> changeNotifier = new com.belvovio.metadata.internal.core.office.slides.internal.runtime.LazyValue<CollectionChangeHandler>() {
		{
			// Forwards a change to every subscribed handler.
			changedHandler = new CollectionChangeHandler() {
				@Override
				public void onChanged() {
					for (CollectionChangeHandler operation : handlers) {
						if (operation != null) {
							operation.onChanged();
						}
					}
				}
			};
		}
	};

	@Override
	public boolean removeItem(Object object) {
		return remove((IOperation)object);
	}

	@Override
	public void copyToTArray(Object[] array, int arrayIndex) {
		// The cast needs an array whose runtime type is IOperation[] or a subtype; a plain
		// Object[] throws ClassCastException.
		copyTo((IOperation[])array, arrayIndex);
	}

	@Override
	public boolean containsItem(Object object) {
		return contains((IOperation)object);
	}

	@Override
	public void addItem(Object object) {
		addOperation((IOperation)object);
	}

	@Override
	public com.belvovio.metadata.internal.core.office.slides.Collections.IEnumerator getNonGenericEnumerator() {
		return getEnumerator();
	}

	@Override
	public Iterator iterator() {
		// Returns the same enumerator as getEnumerator, so for-each loops walk the operations
		// list.
		return getEnumerator();
	}

}
