package com.belvovio.metadata.internal.c.a.cd.internal.coreexceptions.imageformats;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.JpegException;
import com.belvovio.metadata.internal.c.a.cd.internal.rl.n;

/**
 * Implements exception for types of images that cannot be loaded
 */
public class JpegLoadException extends JpegException {

    /**
     * Indicates why a load operation was unsuccessful
     */
    public final static class ErrorReason extends com.belvovio.metadata.internal.c.a.cd.system.Enum
    {

        private ErrorReason() {}

        static {
            // The registration maps each constant name to its value, so the names and numbers here
            // must stay in step with the int fields below.
            com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum(ErrorReason.class, Integer.class) {
                {
                    addConstant("BasicError", 0L);
                    addConstant("NotEnoughData", 1L);
                }
            });
        }

        /**
         * Some internal exception occurred, load operation has failed
         */
        public final static int BasicError = 0;

        /**
         * The operation has failed since there was not enough data
         */
        public final static int NotEnoughData = 1;
    }

    /**
     * Defaults to BasicError (0) when a constructor without a reason is used, so callers can
     * always read a defined reason.
     */
    private int reason = 0;

    /**
     * Transient, so the attached data parts are not serialized with the exception and are null
     * after deserialization.
     */
    private transient n[] data;

    /**
     * Initializes new instance of JpegLoadException with set message
     *
     * @param message Message of exception
     */
    public JpegLoadException(String message) {
        super(message);
    }

    /**
     * Initializes new instance of JpegLoadException with set message and inner exception
     *
     * @param message Message of exception
     * @param inner   Inner exception
     */
    public JpegLoadException(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * Initializes new instance of JpegLoadException with set message and reason
     *
     * @param message Message of exception
     * @param reason  The reason of error
     */
    public JpegLoadException(String message, int reason) {
        super(message);
        // Stored as given with no range check, so values other than BasicError or NotEnoughData
        // are kept unchanged.
        this.reason = reason;
    }

    /**
     * Initializes new instance of JpegLoadException with set message, inner exception and reason
     *
     * @param message Message of exception
     * @param inner   Inner exception
     * @param reason  The reason of error
     */
    public JpegLoadException(String message, Throwable inner, int reason) {
        super(message, inner);
        this.reason = reason;
    }

    /**
     * Helps determine why operation failed
     */
    public int getReason() {
        return reason;
    }

    /**
     * Helps determine why operation failed
     */
    public void setReason(int value) {
        // Can be changed after construction, so a handler may refine the reason before rethrowing.
        reason = value;
    }

    /**
     * Data parts attached to this exception
     */
    public n[] getData() {
        // Returns the array itself, so changes made to its elements by the caller are seen by
        // later readers; may be null if never set.
        return data;
    }

    /**
     * Data parts attached to this exception
     */
    public void setData(n[] value) {
        data = value;
    }
}
