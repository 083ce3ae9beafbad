/*
 * A PDF action of type /JavaScript whose writeTo emits the script set through setScript under the
 * /JS key.
 */
package com.belvovio.metadata.internal.codec.internal;

class JavaScriptAction
	extends PdfAction
{
	private String script;

	@Override
	final String getActionType()
	{
		return "/JavaScript";
	}

    @Override
    final void writeTo(PdfDictionaryWriter writer) throws Exception
    {
        JavaScriptAction action = this;
        writer.writeEntry("/JS", action.script);
    }

    final void setScript(String value)
	{
		script = value;
	}
}
