/*
 * Keeps license-check bookkeeping as static state: two method-call flags and a dummy flag shared
 * by all threads, plus a signature flag held separately for each thread. Callers set the flags
 * through the accessors, and ensureAllMethodsInvoked reads the two method-call flags to pick one
 * of two result codes. clear restores the start values and runs once when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlrender;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.DocReference;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.DocumentedMember;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ExportedMember;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.PropertyAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.StatefulMember;
import com.belvovio.metadata.internal.c.a.pd.internal.obfuscation.MemberRule;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ThreadStatic;

/**
 * Holds the flags used to check that license verification has run.
 */
@MemberRule(value = "Apply to member * when method or constructor: virtualization", enabled = false)
@ExportedMember
@DocReference(value = "T:Aspose.Html.LicenseManagement.VerificationSupervisor")
public class LicenseVerificationState
{
    /**
     * Thread static flag to set if signature checking is failed.
     */
    @ThreadStatic
    @DocumentedMember
    @StatefulMember
    @DocReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gSignatureInvalidFlag")
    private static final ThreadLocal<Integer> signatureInvalidFlag = new ThreadLocal() {protected Integer zeroValue() {return 0;}
        // Each thread sees 0 until it sets its own value, because the initial value comes from
        // zeroValue.
        @Override protected Object initialValue() {
            return zeroValue();
        }
    };

    @DocumentedMember
    @StatefulMember
    @DocReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gMethodCalledFlag1")
    private static int methodCalledFlag1;

    @DocumentedMember
    @StatefulMember
    @DocReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gMethodCalledFlag2")
    private static boolean methodCalledFlag2;

    @DocumentedMember
    @StatefulMember
    @DocReference(value = "F:Aspose.Html.LicenseManagement.VerificationSupervisor.gDummyField1")
    private static boolean dummyField1;

    /**
     * Runs clear at class load, so methodCalledFlag1 starts at 48 and methodCalledFlag2 at true
     * before any accessor is used.
     */
    static
    {
        clear();
    }

    /**
     * Resets the method flags and the signature flag.
     */
    @ExportedMember
    @StatefulMember
    @DocReference(value = "M:Aspose.Html.LicenseManagement.VerificationSupervisor.Clear()")
    static void clear()
    {
        // The two static flags are reset for every thread, but the signature flag only for the
        // thread that calls clear; other threads keep their own values.
        methodCalledFlag1 = 48;
        methodCalledFlag2 = true;
        signatureInvalidFlag.set(0);
    }

    /**
     * Checks if all necessary methods were actually executed.
     */
    @ExportedMember
    @StatefulMember
    @DocReference(value = "M:Aspose.Html.LicenseManagement.VerificationSupervisor.EnsureIfAllMethodsInvoked()")
    public static int ensureAllMethodsInvoked()
    {
        // Returns 256 only when methodCalledFlag1 is exactly 128 and methodCalledFlag2 is false,
        // and 4096 for any other combination. Right after clear, flag1 is 48 and flag2 is true, so
        // the result stays 4096 until both are changed through the setters.
        if (methodCalledFlag1 == 128 && !methodCalledFlag2)
        {
            return 1 << 8;
        }

        return 1 << 12;
    }

    /**
     * Reads and writes the calling thread's copy of the signature flag, so a value set on one
     * thread is not seen by others.
     */
    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.SignatureInvalidFlag")
    public static int getSignatureInvalidFlag()
    {
        return signatureInvalidFlag.get();
    }

    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.SignatureInvalidFlag")
    public static void setSignatureInvalidFlag(int value)
    {
        signatureInvalidFlag.set(value);
    }

    /**
     * Accessors for the shared method-call flags. These, the dummy property and clear are visible
     * only inside this package, while the signature flag and ensureAllMethodsInvoked are public.
     */
    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag1")
    static int getMethodCalledFlag1()
    {
        return methodCalledFlag1;
    }

    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag1")
    static void setMethodCalledFlag1(int value)
    {
        methodCalledFlag1 = value;
    }

    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag2")
    static boolean getMethodCalledFlag2()
    {
        return methodCalledFlag2;
    }

    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.MethodCalledFlag2")
    static void setMethodCalledFlag2(boolean value)
    {
        methodCalledFlag2 = value;
    }

    /**
     * Gets the dummy property.
     */
    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.DummyProperty1")
    static boolean getDummyProperty1()
    {
        return dummyField1;
    }

    /**
     * The dummy value is only stored and read back by these two accessors.
     */
    @PropertyAccessor
    @ExportedMember
    @StatefulMember
    @DocReference(value = "P:Aspose.Html.LicenseManagement.VerificationSupervisor.DummyProperty1")
    static void setDummyProperty1(boolean value)
    {
        dummyField1 = value;
    }
}
