/*
 * Holds the listeners of one gradient settings object. On construction it installs a broadcaster
 * over itself into that object's listener field, wiring the two together.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ClipShape;
import com.belvovio.metadata.internal.imaging.core.psd.system.ListenerList;

class ListenerCollection extends ListenerList<ClipShape>
{
    final AbstractGradientSettings gradientSettings;
    
    ListenerCollection(final AbstractGradientSettings gradientSettings) {
        super();
        this.gradientSettings = gradientSettings;
        this.gradientSettings.listener = new ListenerBroadcaster(this);
    }
}
