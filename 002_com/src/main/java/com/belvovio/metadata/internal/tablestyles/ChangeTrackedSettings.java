/*
 * Wraps a SettingsState that DelegatingObject creates on demand from the settings color, and until
 * that state exists each getter returns a fixed default instead. Setters pass the default and the
 * new value to updateIfChanged, then write through only when the backing state already exists.
 * reset4, assign and append call materialize before casting the real object, so they always work
 * on a backing state. Change notification goes through changeListener, which fans out to every
 * non-null entry of listeners. Setters differ: setLimit notifies on every call once backed,
 * setSelectedIndex only when the index really changes, and setFillColor never notifies.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.common.ListenerCollection;

/**
 * Represents a settings which tracks each modification.
 */
public final class ChangeTrackedSettings extends DelegatingObject implements IState {
    @Override
    Object createRealObject() {
        // The settings color is handed to the backing state when it is built, so that state starts
        // from this instance's color.
        return new SettingsState(settings);
    }

    final SettingsState getState() { return (SettingsState) getRealObject(); }

    @Override
    public long getVersion() {
        // Before a backing state exists the version is reported as 1.
        if (!hasRealObject())
            return 1;
        return ((SettingsState)getRealObject()).getVersion();
    }

    final long getLimit() {
        if (hasRealObject())
            return ((SettingsState)getRealObject()).getLimit();
        // This default matches the value setLimit passes to updateIfChanged.
        return 1219033472L;
    }

    final void setLimit(long value) {
        updateIfChanged(1219033472L, value);
        if (hasRealObject()) {
            ((SettingsState) getRealObject()).setLimit(value);
            notifyChanged();
        }
    }

    final Color2 getFillColor() {
        if (hasRealObject())
            return ((SettingsState)getRealObject()).getFillColor();
        return SettingsState.DEFAULT_COLOR;
    }

    final void setFillColor(Color2 value) {
        // The backing state is updated, but notifyChanged is not called here, so listeners see no
        // event for a fill color change.
        updateIfChanged(SettingsState.DEFAULT_COLOR, value);
        if (hasRealObject()) {
            ((SettingsState) getRealObject()).setFillColor(value);
        }
    }

    @Override
    public final int getSelectedIndex() {
        if (hasRealObject())
            return ((SettingsState)getRealObject()).getSelectedIndex();
        return -1;
    }

    public final void setSelectedIndex(int value) {
        updateIfChanged(-1, value);
        // Comparing with the current index first means an unchanged index causes no write and no
        // notification.
        if (hasRealObject() && ((SettingsState)getRealObject()).getSelectedIndex() != value) {
            ((SettingsState)getRealObject()).setSelectedIndex(value);
            notifyChanged();
        }
    }

    final boolean isEnabled() {
        if (hasRealObject())
            return ((SettingsState)getRealObject()).isEnabled();
        return true;
    }

    /**
     * This field is set from inside the initializer of listeners below, so it is non-null once
     * field initialization has finished.
     */
    private IListener changeListener;
    // the collection's initializer installs a listener that forwards to every registered listener
    final ListenerCollection<IListener> listeners = new ListenerCollection<IListener>() {{
        changeListener = new IListener() {
            @Override
            public void onChanged() {
                for (IListener listener : items) {
                    if (listener != null)
                        listener.onChanged();
                }
            }
        };
    }};
    private Color2 settings = new Color2();

    final void reset4() {
        materialize();
        ((SettingsState)getRealObject()).reset();
    }

    /**
     * The argument is cast to ChangeTrackedSettings, so any other IState implementation causes a
     * ClassCastException.
     */
    final void assign(IState state) {
        materialize();
        ((SettingsState)getRealObject()).assign((ChangeTrackedSettings) state);
    }

    final void append(IItem item) {
        materialize();
        ((SettingsState)getRealObject()).append(item);
        notifyChanged();
    }


    /**
     * Dispatch is skipped when no listeners are registered, and the forwarding loop also skips
     * null entries.
     */
    final void notifyChanged() {
        if (changeListener != null && !listeners.isEmpty())
            changeListener.onChanged();
    }

    ChangeTrackedSettings(LabelOwner labelOwner) {
        super(labelOwner);
    }
}
