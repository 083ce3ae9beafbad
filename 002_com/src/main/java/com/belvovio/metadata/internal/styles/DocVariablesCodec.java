/*
 * Reads and writes the document variable table, and separately keeps a stack of background
 * contexts for a walk over element boxes. The table holds a 16-bit marker, a count and a 16-bit
 * field, then each name with four trailing bytes, then each value in the same order. A variable
 * named "Sign" carries raw signature bytes instead of a string. The writer emits names in ordinal
 * sorted order and adds "Sign" when a signature exists. The stack is driven by paired
 * pushStyleContext and popStyleContext calls, and currentStyleContext reads the top.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.BinaryReader;
import com.belvovio.metadata.internal.arabic.internal.ByteReader;
import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.Arrays;
import java.util.Map;

class DocVariablesCodec
{
	private Stack2<BackgroundContext> styleStack;
	
	DocVariablesCodec()
	{
		this.styleStack = (Stack2<BackgroundContext>)new Stack2();
	}

	static byte[] readDocumentVariables(FileInfoBlock info, ByteReader reader, DocumentContext context) throws Exception
	{
		byte[] signatureXml;
		signatureXml = null;
		// An empty block yields null, the same result as a table without a "Sign" entry.
		if (info.offsets.documentVariables.length == 0)
		{
			return null;
		}
		reader.getStream().setPosition((long)info.offsets.documentVariables.offset);
		int signature;
		// Masking turns the signed read into 0 to 65535, so the writer's -1 reads back as 65535
		// and passes.
		if ((signature = reader.readUInt16() & 65535) != 65535)
		{
			throw new IllegalStateException("Wrong signature of the document variables storage.");
		}
		short count = reader.readInt16();
		// Skips the 16-bit field that the writer fills with 4.
		reader.readInt16();
		String[] names = new String[count];
		for (int i = 0; i < count; ++i)
		{
			names[i] = BorderSprmWriter.readString(reader, true, false);
			reader.readInt32();
		}
		for (int j = 0; j < count; ++j)
		{
			if (!"Sign".equals(names[j]))
			{
				final String value = BorderSprmWriter.readString(reader, true, false);
				context.getVariables().add(names[j], value);
			}
			else
			{
				// The stored length counts 16-bit units, so it is doubled: a stored 10 reads 20
				// bytes, matching the writer's sign.length / 2.
				int length = (reader.readUInt16() & 65535) << 1;
				signatureXml = reader.readBytes(length);
			}
		}
		return signatureXml;
	}

	static int writeDocumentVariables(DocumentContext context, BinaryReader writer) throws Exception
	{
		final int start = (int)writer.getStream().getPosition();
		final String[] names;
		// An empty table writes nothing and reports a length of 0.
		if ((names = sortedVariableNames(context)).length == 0)
		{
			return 0;
		}
		writer.writeInt16((short)(-1));
		writer.writeUInt16((short)names.length);
		writer.writeUInt16((short)4);
		final String[] array;
		final int length = (array = names).length;
		for (int j = 0; j < length; ++j)
		{
			final String name = array[j];
			BorderSprmWriter.writeString(name, Integer.MAX_VALUE, writer, true, false);
			// Writes a 4-byte extra after each name, matching the four bytes the reader skips.
			writer.writeInt16((short)0);
			writer.writeInt16((short)0);
		}
		final String[] array2=names;
		final int length2 = (array2).length;
		for (int k = 0; k < length2; ++k)
		{
			final String name2 = array2[k];
			if (!"Sign".equals(name2))
			{
				final String value = context.getVariables().get(name2);
				BorderSprmWriter.writeString(value, Integer.MAX_VALUE, writer, true, false);
			}
			else
			{
				byte[] sign = (context.getSignature() != null) ? context.getSignature().toBytes() : null;
				if (sign != null)
				{
					writer.writeInt16((short)(sign.length / 2));
					writer.writeBytes(sign);
				}
			}
		}
		// The result is the number of bytes written since entry.
		return (int)writer.getStream().getPosition() - start;
	}

	private static String[] sortedVariableNames(DocumentContext context)
	{
		int count = context.getVariables().getCount();
		// One extra slot is reserved at the end for "Sign", and the sort then places it among the
		// other names.
		boolean hasSign = context.getSignature() != null && context.getSignature().toBytes() != null;
		if (hasSign)
		{
			++count;
		}
		String[] result = new String[count];
		int index = 0;
		for (Map.Entry entry : context.getVariables())
		{
			result[index++] = (String) entry.getKey();
		}
		if (hasSign)
		{
			result[result.length - 1] = "Sign";
		}
		Arrays.sort(result, NameComparers.ORDINAL);
		return result;
	}

	void pushStyleContext(ElementBox view)
	{
		if (view == null)
		{
			return;
		}
		BackgroundValue background = TypeCaster.tryCast(view.getStyle().getPropertyValue("background-color"), BackgroundValue.class);
		// A background equal to BorderCollapse.NONE counts as no background.
		if (background != null && background.getColor().isSameAs(BorderCollapse.NONE))
		{
			background = null;
		}
		boolean overwriteExistingBackground = "html".equals(view.element.getLocalName()) || "body".equals(view.element.getLocalName());
		BackgroundValue paragraphBackground = this.currentStyleContext().getParagraphBackground();
		BackgroundValue textBackground = this.currentStyleContext().getTextBackground();
		// html and body keep the inherited backgrounds; a block element replaces the paragraph
		// background and clears the text background, and an inline element replaces only the text
		// background.
		if (!overwriteExistingBackground && background != null)
		{
			if (view.isBlock)
			{
				paragraphBackground = background;
				textBackground = null;
			}
			else
			{
				textBackground = background;
			}
		}
		BackgroundContext style = new BackgroundContext(paragraphBackground, textBackground, overwriteExistingBackground, this.currentStyleContext(), DocVariablesCodec.isBlockRoot(view));
		this.styleStack.push(style);
	}

	void popStyleContext()
	{
		// Popping an empty stack does nothing, so an extra pop does not throw.
		if (this.styleStack.size() == 0)
		{
			return;
		}
		this.styleStack.pop();
	}

	private static boolean isBlockRoot(ElementBox view)
	{
		return "body".equals(view.element.getLocalName()) || view.displayKind == 5 || view.displayKind == 13;
	}

	BackgroundContext currentStyleContext()
	{
		// When the top context is isolated, callers get the default context instead, so contexts
		// pushed beneath it start from default backgrounds.
		if (this.styleStack.size() == 0 || this.styleStack.peek().isIsolated())
		{
			return BackgroundContext.getDefault();
		}
		return this.styleStack.peek();
	}
}
