/*
 * Builds an ordered list of content segments from a parsed content list and joins their text. The
 * constructor gets the list node and an array of quote strings. NONE and INHERIT only set a flag
 * and leave the segment list null. For any other list, each item becomes one ContentSegment. Quote
 * keywords move a nesting depth kept in the static QuoteState, so each construction starts from
 * whatever depth the previous one left. Open and close quotes also take their text from the quote
 * array at that depth. getName joins the getText of every segment.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.Collections.Generic.ItemCollection;
import com.belvovio.metadata.internal.core.Collections.Generic.ItemIterator;
import com.belvovio.metadata.internal.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.globalization.ParseContext;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfArray;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObjectTypes;
import com.belvovio.metadata.internal.c.a.s.internal.model.PdfToken;
import com.belvovio.metadata.internal.c.a.s.internal.objects.StringObject;
import com.belvovio.metadata.internal.c.a.s.internal.quotes.QuoteState;
import com.belvovio.metadata.internal.c.a.s.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.s.internal.regex.RegexPattern;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringUtil;

public class ContentValue extends PdfObjectWrapper
{
    private boolean isNoneValue;
    private boolean isInheritValue;
    /**
     * Stays null for NONE and INHERIT, so callers must check the flags before using getItems.
     */
    private ItemList<ContentSegment> items;

    public ContentValue(PdfObject node, PdfObject arraySource)
    {
        super(node);
        // A NONE quote source is replaced by a two-item array, so the pair-0 lookups in
        // getLeftText and getRightText have an item to read.
        PdfArray array = arraySource == PdfObjectTypes.Predefined.NONE
                ? new PdfArray(
                    new StringObject(StringUtil.EMPTY),
                    new StringObject(StringUtil.EMPTY))
                : ByteConverter.cast(arraySource, PdfArray.class);
        if (PdfObjectTypes.Predefined.NONE == node)
        {
            isNoneValue = true;
        }
        else if (PdfObjectTypes.Predefined.INHERIT == node)
        {
            isInheritValue = true;
        }
        else
        {
            items = new ItemList<ContentSegment>();
            // Any node other than NONE or INHERIT must be a PdfArray, or this cast throws.
            ItemIterator iterator = ((PdfArray)node).getIterator();
            while (iterator.hasNext())
            {
                PdfObject item = (PdfObject)iterator.next();
                // quote keywords track the shared nesting depth
                if (PdfObjectTypes.Predefined.OPEN_QUOTE == item)
                {
                	// The depth is read before it is raised, so the outermost open quote uses pair
                	// 0. At depth 0 the text comes from item 0 and the depth becomes 1.
                	int depth = QuoteState.getDepth();
                    QuoteState.setDepth(depth + 1);
                    getItems().addItem(new ContentSegment(4, getLeftText(array, depth)));
                }
                else if (PdfObjectTypes.Predefined.CLOSE_QUOTE == item)
                {
                    // A close quote at depth 0 leaves the depth unchanged and adds a type 5
                    // segment with no text.
                    if (QuoteState.getDepth() != 0)
                    {
                    	// The depth is lowered first and the new depth is used as the index, so a
                    	// close quote reads the same pair as its open quote. Depth 1 becomes 0 and
                    	// the text comes from item 1.
                    	int index = QuoteState.getDepth() - 1;
                        QuoteState.setDepth(index);
                        getItems().addItem(new ContentSegment(5, getRightText(array, index)));
                    }
                    else
                    {
                        getItems().addItem(new ContentSegment(5));
                    }
                }
                else if (PdfObjectTypes.Predefined.NO_OPEN_QUOTE == item)
                {
                    // Raises the depth the same way an open quote does but stores no text, so the
                    // quotes that follow stay balanced.
                    QuoteState.setDepth(QuoteState.getDepth() + 1);
                    getItems().addItem(new ContentSegment(6));
                }
                else if (PdfObjectTypes.Predefined.NO_CLOSE_QUOTE == item)
                {
                    // This check keeps the depth from going below zero.
                    if (QuoteState.getDepth() != 0)
                    {
                        QuoteState.setDepth(QuoteState.getDepth() - 1);
                    }
                    getItems().addItem(new ContentSegment(7));
                }
                else
                {
                    // All remaining items are treated as PdfTokens. Primitive types other than the
                    // four listed add no segment.
                    switch (((PdfToken)item).getPrimitiveType())
                    {
                        case 19:
                            getItems().addItem(new ContentSegment(0, item));
                            break;
                        case 20:
                            getItems().addItem(new ContentSegment(1, item));
                            break;
                        case 22:
                            getItems().addItem(new ContentSegment(3, item));
                            break;
                        case 23:
                            getItems().addItem(new ContentSegment(2, item));
                            break;
                    }
                }
            }
        }
    }
    
    public final boolean isNoneValue() {
    	return isNoneValue;
    }
    
    public final boolean isInheritValue() {
    	return isInheritValue;
    }
    
    /**
     * Returns the list field itself, so changes made through it reach this value.
     */
    public final ItemCollection<ContentSegment> getItems() {
    	return items;
    }
    
    @Override
    public String getName() {
    	// Only these two flagged cases skip the loop. Otherwise segment texts are appended in list
    	// order.
    	if (isNoneValue() || isInheritValue()) {
    		return StringUtil.EMPTY;
    	}
    	TextBuilder builder = new TextBuilder();
    	for (int index = 0; index < items.size(); index++) {
    		builder.append(items.get_Item(index).getText());
    	}
    	return builder.toString();
    }
    
    // quote pairs are stored as consecutive open/close items
    private String getLeftText(PdfArray array, int index) {
        // With four items and depth 1, the text is item 2. At depth 2, 4 >= 4, so the code falls
        // back to item count-2 = 2. Deeper nesting reuses the last open quote.
        if (index * 2 >= array.getCount())
        {
            return array.getItem(array.getCount() - 2).getCssText();
        }
        return array.getItem(index * 2).getCssText();
    }

    private String getRightText(PdfArray array, int index) {
        // With four items and depth 0, the text is item 1. At depth 5, 11 >= 4, so the code falls
        // back to item 3, the last close quote.
        if (index * 2 + 1 >= array.getCount())
        {
            return array.getItem(array.getCount() - 1).getCssText();
        }
        return array.getItem(index * 2 + 1).getCssText();
    }
    /**
     * Holds a type code plus either a source token or ready-made text. The type decides which of
     * the two getText reads.
     */
    public static class ContentSegment
    {
        private int type;
        private PdfObject source;
        private String text;
        /**
         * Matches a backslash, then one to six hex digits or newline, CR or form-feed characters,
         * then any whitespace.
         */
        private static final RegexPattern escapedIdentifierPattern = new RegexPattern("\\\\([\\n\\r\\f0-9a-fA-F]{1,6})\\s*", 0);
        private static final RegexPattern multipleSpacePattern = new RegexPattern("[ ]{2,}", 0);

        ContentSegment(int type)
        {
            this.type = type;
        }

        ContentSegment(int type, String text)
        {
            this.type = type;
            this.text = text;
        }

        ContentSegment(int type, PdfObject source)
        {
            this(type);
            this.source = source;
        }

        public final int getType() {
        	return this.type;
        }
        public final PdfObject getSource() {
        	return this.source;
        }
        public final String getText() {
        	// Types 3 and 2 return the source token's string unchanged.
        	if (3 == type || 2 == type)
            {
                return ((PdfToken)getSource()).getStringValue();
            }
            else if (0 == type)
            {
            	// For type 0, escapes are decoded only when a backslash is present. Any
            	// backslashes left after that are removed, then runs of spaces collapse, so "a
            	// b" becomes "a b".
            	String content = ((PdfToken)getSource()).getStringValue();
                if (StringUtil.indexOf(content, '\\') != -1)
                {
                    content = StringUtil.replace(escapedIdentifierPattern.replaceMatches(content, new MatchEvaluator(){
						@Override
						public String getDelegateId() {
							return "Aspose.Css.Model.Properties.Values.ContentValue.ContentSegment.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
						}
						@Override
						public String evaluate(RegexMatch match) {
							return ContentSegment.decodeEscape(match);
						}}), "\\", StringUtil.EMPTY);
                }
                return multipleSpacePattern.replace(content, " ");
            }
            else if (4 == type)
            {
                return text;
            }
            else if (5 == type)
            {
                return text;
            }
            // Types 1, 6, 7 and any other code return null.
            return null;
        }
        
        // turns a hex escape into its character
        private static String decodeEscape(RegexMatch match) {
        	// The one-element array serves as the out parameter of tryParse.
        	int [] codePoint = new int[1];
        	codePoint[0] = 0;
        	boolean parsed = false;
        	// Drops the leading backslash and parses the rest with flags 0x203 in the invariant
        	// context. If parsing fails, the whole match is replaced by an empty string.
        	parsed = NumberParser.tryParse(StringUtil.substring(match.getValue(), 1), 0x203, ParseContext.INVARIANT, codePoint);
        	int value = codePoint[0];
        	if (parsed) {
        		return StringUtil.repeat((char)value, 1);
        	}
        	return StringUtil.EMPTY;
        }
    }
}
