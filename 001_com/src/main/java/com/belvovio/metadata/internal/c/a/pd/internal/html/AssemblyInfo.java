package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.common.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ApiMemberAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.common.DocReference;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Contains the library's version and product information.
 */
@ApiAttribute
@DocReference(ref = "T:Aspose.Html.AssemblyConstants")
public class AssemblyInfo {

	/**
	 * The assembly product names.
	 */
	public static final String[] productNames = new String[] { "Aspose.Html", "Aspose.HTML" };

	/**
	 * The assembly build date.
	 */
	public static final String buildDate = "2022.09.20";

	/**
	 * The assembly version string.
	 */
	public static final String version = "22.9";

	/**
	 * The assembly full version (product).
	 */
	public static final String fullVersion = " Aspose.HTML for Java/22.9";

	/**
	 * The assembly platform entry.
	 */
	public static final String platform = "todo PLATFORM";

	/**
    * The assembly product.
    */
	@ApiMemberAttribute
	@ApiAttribute
	@DocReference(ref = "F:Aspose.Html.AssemblyConstants.Product")
	public static final String product = "Aspose.HTML";

	/**
    * The product family entry.
    */
	public static final String family = "todo FAMILY";

	/**
    * The release date.
    */
	@ApiMemberAttribute
	@ApiAttribute
	@DocReference(ref = "F:Aspose.Html.AssemblyConstants.ReleaseDate")
	public static final String releaseDate = "todo RELEASE_DATE";

	/**
	 * Unlike the other members, this field is neither final nor initialized, so it holds null
	 * until code elsewhere assigns it. The String fields above are compile-time constants that
	 * javac inlines into callers, so editing them requires recompiling those callers.
	 */
	public static StringHelper info;
}
