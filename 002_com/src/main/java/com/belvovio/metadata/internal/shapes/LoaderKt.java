/*
 * Runs one spreadsheet load with a StrictLoader or LenientLoader chosen by useStrict, with the
 * loading flag set around it. After loading, the validator and its backup are dropped when
 * validation is skipped or fails. If the check throws, the exception is logged and error code 6 is
 * recorded. The loader is then disposed.
 */
package com.belvovio.metadata.internal.shapes;

class LoaderKt
{
	static void load(DocumentContext context, AxisSlot axis, boolean useStrict) throws Exception
	{
		context.getLoadState().loading = true;

		SpreadsheetLoader ldr = null;
		boolean tempVar = useStrict;
		if (tempVar)
			ldr = new StrictLoader(context, axis);
		else
			ldr = new LenientLoader(context, axis);
		ldr.load();

		try
		{
			// With strict options the fallback sheet is passed to isValid; otherwise null is
			// passed.
			if (ldr.loadState.skipValidation || !context.documentState.validator.isValid(ldr.loadState.options.strict ? ldr.loadState.fallbackSheet : null))
			{
				context.documentState.validator = null;
				context.documentState.validatorBackup = null;
			}
		}
		catch (Exception ex)
		{
			context.documentState.validator = null;
			context.documentState.validatorBackup = null;
			com.belvovio.metadata.internal.shapes.util.core.Diagnostics.log(ex);

			ErrorInfo errorInfo = new ErrorInfo(6, "File is corrupted");
			context.getLoadState().getErrors().add(errorInfo);
		}

		context.getLoadState().loading = false;

		if (ldr != null)
			ldr.dispose();
	}

}
