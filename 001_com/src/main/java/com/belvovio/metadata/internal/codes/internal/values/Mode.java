/*
 * Seven Mode constants holding 0 through 6, registered with EnumBase once they exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Mode extends EnumBase<Mode> {
    public static final Mode FIRST = new Mode(0);
    public static final Mode SECOND = new Mode(1);
    public static final Mode THIRD = new Mode(2);
    public static final Mode FOURTH = new Mode(3);
    public static final Mode FIFTH = new Mode(4);
    public static final Mode SIXTH = new Mode(5);
    public static final Mode SEVENTH = new Mode(6);

    static {
        register(Mode.class);
    }

    public Mode() {
    }

    /**
     * Private, so numbered Mode instances can be created only inside this class, as the seven
     * constants are; the no-arg constructor stays public.
     */
    private Mode(int value) {
        super(value);
    }
}
