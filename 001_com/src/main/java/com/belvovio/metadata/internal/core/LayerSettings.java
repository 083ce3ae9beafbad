/*
 * Layer settings kept in a lazily created LayerState: each getter returns a fixed default while no
 * state exists, and setters first call ensureStateIfChanged with that same default. Changes to
 * timeout, index and items go out through one listener that forwards them to every listener in the
 * holder.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.internal.common.Holder;

public final class LayerSettings extends LayerBase implements ILayerSettings {

	private IChangeListener listener;

	/**
	 * The double-brace block runs during field initialization and stores the forwarding listener
	 * in the outer field, which has no initializer of its own to overwrite it.
	 */
	final Holder<IChangeListener> listeners = new Holder<IChangeListener>() {{
		listener = new IChangeListener() {
			/**
			 * Called on container has changed.
			 */
			@Override
			public void onChanged() {
				// Null entries are skipped so one empty slot does not stop the broadcast.
				for(IChangeListener vp: items) {
					if(vp != null) {
						vp.onChanged();
					}
				}
			}
		};
	}};

	private ValueKey valueKey;

	LayerSettings(Context theContext){		//layer SETTINGS
		super(theContext);

		valueKey = new ValueKey();
	}


	@Override
	Object createState() {
		// Each state created here receives the ValueKey built in the constructor.
		return new LayerState(valueKey);
	}

	final LayerState getState() {
		return (LayerState)getStateObject();
	}


	/**
	 * Gets Duration of layer
	 */
	@Override
	public long getDuration()
	{
		if(!hasState())
		{
			return 1L;
		}

		return getState().getDuration();
	}


	final long getTimeout(){
		if (hasState()){
			return  getState().getTimeout();
		}

		return  1219033472L;
	}

	final void setTimeout(long value){
		ensureStateIfChanged(1219033472L, value);

		if (hasState()){
			getState().setTimeout(value);
			notifyChanged();
		}
	}

	final ValueKey getKey(){
		if (hasState()){
			return getState().getKey();
		}

		return LayerState.DEFAULT_KEY;
	}

	final void setKey(ValueKey value)
	{
		ensureStateIfChanged(LayerState.DEFAULT_KEY, value);

		if (hasState())
		{
			getState().setKey(value);
		}
	}


	/**
	 * Gets the index of the layer
	 */
	@Override
	public final int getIndex()
	{
		if (hasState())
		{
			return getState().getIndex();
		}

		return -1;
	}

	/**
	 * Sets the index of the layer
	 */
	public final void setIndex(int value)
	{
		ensureStateIfChanged(-1, value);

		// Notifies only on a real change, whereas setTimeout notifies even for an unchanged value
		// and setKey never notifies.
		if (hasState() && getState().getIndex() != value)
		{
			getState().setIndex(value);
			notifyChanged();
		}
	}


	final boolean isVisible()
	{
		if (hasState()){
			return getState().isVisible();
		}

		return true;
	}


	final void reset()
	{
		ensureState();
		getState().reset();
	}

	final void copyFrom(ILayerSettings source)
	{
		ensureState();
		// The cast makes a source of any other ILayerSettings type throw ClassCastException.
		getState().copyFrom((LayerSettings)source);
	}

	final void addItem(ILayerItem item)
	{
		ensureState();
		getState().addItem(item);
		notifyChanged();
	}

	final void notifyChanged()
	{
		if (listener != null && !listeners.isEmpty()) {
			listener.onChanged();
		}
	}

}
