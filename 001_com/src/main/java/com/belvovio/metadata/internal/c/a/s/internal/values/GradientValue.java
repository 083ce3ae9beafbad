/*
 * Holds either plain text or a linear gradient, both taken from the node at construction. A marker
 * operator keeps its name as text. An ArrayObject whose function name is "linear-gradient" builds
 * a LinearGradient from its arguments. Any other node leaves both fields null, which hasNoGradient
 * reports.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.gradients.CssGradient;
import com.belvovio.metadata.internal.c.a.s.internal.gradients.LinearGradient;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.ArrayObject;
import com.belvovio.metadata.internal.c.a.s.internal.objects.StringObject;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.CssKeywords;
import com.belvovio.metadata.internal.c.a.s.internal.types.LongType;
import com.belvovio.metadata.internal.c.a.s.ms.System.ConvertUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringUtil;

public class GradientValue extends PdfObjectWrapper
{
    private String text;
    private CssGradient gradient;
    private static final CssKeywords linearGradientKeyword = new CssKeywords("linear-gradient");

    public GradientValue(PdfObject node)
    {
        super(node);
        if (isMarkerOperator())
        {
            text = getName();
        }
        else if (ByteConverter.isInstance(node, ArrayObject.class))
        {
            ArrayObject function = ByteConverter.cast(node, ArrayObject.class);
            // The name is lowercased first, so the match ignores case. Case 0 is the only one
            // handled.
            switch (linearGradientKeyword.indexOf(StringUtil.toLowerInvariant(function.getFunctionName())))
            {
                case 0:
                	PdfObject[] arguments = function.getArguments();
                    // Argument 0 must be a StringObject. Its text is parsed as LongType and then
                    // narrowed to int.
                    int angle = (int) ConvertUtil.parse(ByteConverter.typeOf(LongType.class), ((StringObject)arguments[0]).getStringValue());
                    BlobFunction direction = null;
                    // A null second argument leaves the direction null.
                    if(arguments[1] != null)
                        direction = new BlobFunction(arguments[1]);
                    ItemList references = new ItemList<>();
                    // Every argument from index 2 on becomes a ReferenceValue, in order, so five
                    // arguments give three references.
                    for (int index = 2; index < arguments.length; index++) {
                        references.addItem(new ReferenceValue(arguments[index]));
                    }
                    gradient = new LinearGradient(angle, direction, references);
                    break;
            }
        }
    }
    
    public final String getText() {
    	return text;
    }
    
    public final CssGradient getGradient() {
    	return gradient;
    }
        
    public final boolean hasNoGradient() {
    	// True only when the text is null or empty and no gradient was built.
    	return StringUtil.isNullOrEmpty(text) && getGradient() == null;
	}
}
