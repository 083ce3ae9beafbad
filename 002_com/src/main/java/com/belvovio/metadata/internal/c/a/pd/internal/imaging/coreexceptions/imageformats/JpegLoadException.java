/*
 * JPEG exception that carries an integer reason code taken from the nested ErrorReason constants,
 * plus an optional array of JpegLoadItem values. Constructors that take no reason leave the code
 * at BasicError. Callers can still change the reason and items after construction through the
 * setters, so a handler should read them only after the thrower has filled them in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegLoadItem;

public class JpegLoadException

        extends JpegException {

    /**
     * Defaults to BasicError (0), so constructors without a reason argument still report a defined
     * code.
     */
    private int reason = ErrorReason.BasicError;
    /**
     * Null until setItems is called; because the field is transient, it also comes back null after
     * the exception is serialized and read back.
     */
    private transient JpegLoadItem[] items;

    public JpegLoadException(String string) {
        super(string);
    }

    public JpegLoadException(String string, Throwable throwable) {
        super(string, throwable);
    }

    /**
     * Use this constructor to give a specific code, for example ErrorReason.NotEnoughData (1) when
     * the input ends too early.
     */
    public JpegLoadException(String string, int reason) {
        super(string);
        this.reason = reason;
    }

    public JpegLoadException(String string, Throwable throwable, int reason) {
        super(string, throwable);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public JpegLoadItem[] getItems() {
        return items;
    }

    public void setItems(JpegLoadItem[] items) {
        this.items = items;
    }

    /**
     * Holds the reason codes as int constants rather than as a Java enum; the private constructor
     * means no instances are ever created.
     */
    public static final class ErrorReason

            extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
        public static final int BasicError = 0;
        public static final int NotEnoughData = 1;

        private ErrorReason() {
            ;
        }

        static {
            // Registers the same names and values as the int fields above, so the two must be kept
            // in step when a reason is added: BasicError maps to 0 and NotEnoughData to 1.
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(ErrorReason.class, Integer.class) {
                {
                    addConstant("BasicError", 0L);
                    addConstant("NotEnoughData", 1L);
                }
            });
        }
    }

}
