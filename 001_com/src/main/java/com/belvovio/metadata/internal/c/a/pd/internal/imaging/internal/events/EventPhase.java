/*
 * Holds integer constants for event propagation phases and registers a type description with
 * EnumBase when the class is initialized; the class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.events;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Event propagation phase constants.
 */
public final class EventPhase extends EnumBase {
    
    public static final int NONE = 0;
    
    public static final int CAPTURING_PHASE = 1;
    
    public static final int AT_TARGET = 2;
    
    public static final int BUBBLING_PHASE = 3;
    
    static {
        // Runs once at class initialization, after the constants above are set.
        register(new EventPhaseInfo());
    }
    
    private static final class EventPhaseInfo extends EnumBase.EnumTypeBuilder {
        
        EventPhaseInfo() {
            // Only three named constants are added here; NONE (0) is not among them.
            super(EventPhase.class, java.lang.Integer.class);
            this.addConstant("CapturingPhase", CAPTURING_PHASE);
            this.addConstant("AtTarget", AT_TARGET);
            this.addConstant("BubblingPhase", BUBBLING_PHASE);
        }
    }
    
    /**
     * Private, so callers use only the static constants.
     */
    private EventPhase() {
    }
}
