/*
 * Builds BelvoVioMetadataException instances whose message is a fixed failure text followed by an
 * evaluation notice. Each public factory passes its text to createException, which calls
 * withEvaluationNotice to add the notice made from the MetadataAssemblyConstants product name and
 * the current year.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.DateTime;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo;
import com.belvovio.metadata.legacy.BelvoVioMetadataException;

public class LicenseMessages
{
	static String withEvaluationNotice(String message)
    {
        MetadataAssemblyConstants instance = MetadataAssemblyConstants.getInstance();
        CultureInfo culture = CultureInfo.getInvariantCulture();
        
        // The invariant culture keeps the wording and the year format the same on every locale;
        // the year comes from the clock at each call.
        String licenseMessage = StringHelper.formatWithProvider(culture, "Evaluation only. Created with {0}. Copyright {1} Sample Vendor Corp.", instance.getProduct(), DateTime.getNow().getYear());
        
        // Example: Could not save the file becomes that text, then a period and a space, then the
        // notice.
        return StringHelper.formatWithProvider(culture, "{0}. {1}", message, licenseMessage);
    }

    public static BelvoVioMetadataException couldNotSaveException()
    {
        return createException("Could not save the file");
    }

	public static BelvoVioMetadataException extendedInspectionException()
    {
        return createException("Could not use extended inspection features");
    }

	public static BelvoVioMetadataException couldNotUpdateException()
    {
        return createException("Could not update the metadata");
    }

	public static BelvoVioMetadataException couldNotUpdateXmpException()
    {
        return createException("Could not update the XMP metadata");
    }

	public static BelvoVioMetadataException couldNotRemoveException()
    {
        return createException("Could not remove the metadata");
    }

	public static BelvoVioMetadataException couldNotCompareException()
    {
        return createException("Could not compare the documents");
    }

	private static BelvoVioMetadataException createException(String message)
    {
        String evaluationMessage = LicenseMessages.withEvaluationNotice(message);
        return new BelvoVioMetadataException(evaluationMessage);
    }
}
