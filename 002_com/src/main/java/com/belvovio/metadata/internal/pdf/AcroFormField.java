/*
 * Models a form field whose partial, alternate and mapping names and whose value live in local
 * fields until the field has an object reference, and in the T, TU, TM and V dictionary entries
 * after that. The static createField reads a field dictionary's Kids, FT, Parent and flag bits to
 * pick which field class to build. Child fields are kept as FieldEntry items in a list and a set
 * of object numbers, with a name-keyed cache that lookups fill on demand. Iteration, bounds, page
 * index, flattening and widget refresh all walk these children. Setting a value writes V,
 * refreshes widgets, mirrors the value into the form's XML document in Static mode and passes it
 * up to the parent field.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LoggerProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptResult;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptEngine;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.ScriptRuntimeException;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Encodings;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.PdfDocEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CmapProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IndexException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BlankValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontLoadException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 <p>Represents a PDF form field, possibly a group of child fields.</p>
*/
public class AcroFormField  extends WidgetAnnotation implements Cloneable, Iterable<WidgetAnnotation>
{
	private static final Logger logger = LoggerProvider.getLogger(AcroFormField.class.getName());
	private Object lock = new Object();
	private String partialName;
	private String alternateName;	
	private String mappingName;
	/**
	 * Re-entrancy guard for executeScript: it is cleared while a script runs, so a nested call
	 * made during that run returns false instead of recursing. It is restored in a finally block.
	 */
	private boolean scriptGuard = true;
	/**
	 * Cached value, written by applyValue and set to empty when a script fails; for a referenced
	 * field with a calculation script, getValue prefers it over the V entry.
	 */
	String value;
	private String fallbackValue = null;
	/**
	 * Field that applyValue passes each new value to through setValue, so a change climbs the
	 * chain of parents.
	 */
	private AcroFormField parentField = null;
	private XmlDocument xmlNode = null; 
	private boolean locked = false;

	
	/**
	 * Per-thread settings: each thread sees its own value, and the getters fill in defaults on
	 * first read (enabled true, maximum 12, minimum -1).
	 */
	private static final ThreadLocal<Boolean> enabledFlag = new ThreadLocal<Boolean>(); 
	private static final ThreadLocal<Double> maxFontSize = new ThreadLocal<Double>(); 
	private static final ThreadLocal<Double> minFontSize = new ThreadLocal<Double>();
	/**
	 * One entry per referenced kid, in the order they were added; findFieldAt indexes it from 1.
	 */
	private GenericList<FieldEntry> children;  
	
	/**
	 * Cache from partial name to child entry, filled by findChildByName and findFieldAt and
	 * emptied one name at a time by removeField.
	 */
	private KeyedMap<String, FieldEntry> fieldsByName;
	/**
	 * First object numbers of the child entries, kept beside children so that removeEntriesFor can
	 * update both by number.
	 */
	private HashSet<Integer> objectNumbers;
	/**
	 * Set by createField when the dictionary holds fields as kids and is not a radio group.
	 */
	private boolean isGroup;
	  
	/**
	 * Compares through getValue, so for a field with a calculation script this may run the script
	 * before comparing.
	 */
	boolean valueEquals(String value)
	{
		return StringUtils.equals(getValue(), value);
	}

	/**
	 * Hook that applyValue applies when writing the value into the XML document; here the value
	 * passes through unchanged.
	 */
	protected String format(String value) 
	{
		return value;
	}
	

	/** 
	 <p>Gets or sets the partial field name (T entry).</p>
	*/
	public String getPartialName()  
	{
		// A field without an indirect reference has no dictionary to read, so the name set locally
		// is returned; once a reference exists, the T entry is authoritative.
		if (getReference() == null)
		{
			return this.partialName;
		}
		else
		{
			return DictionaryHelper.getString(this.getDictionary(), "T");
		}
	}
	/**
	 * Mirrors the getter: the name is kept locally until the field has a reference, then written
	 * to T as a string object tied to that reference.
	 */
	public void setPartialName(String value) 
	{
		if (getReference() == null)
		{
			this.partialName = value;
		}
		else
		{
			(getDictionary()).put("T", new AppearanceStream(getReference(), value));
		}
	}

	/** 
	 <p>Gets or sets the alternate field name (TU entry).</p>
 	*/
	public String getAlternateName()  
	{
		if (getReference() == null)
		{
			return this.alternateName;
		}
		else
		{
			return DictionaryHelper.getString(this.getDictionary(), "TU");
		}
	}
	public void setAlternateName(String value) 
	{
		if (getReference() == null)
		{
			this.alternateName = value;
		}
		else
		{

			(getDictionary()).put("TU", new AppearanceStream(getReference(), value));
		}
	}

	/** 
	 <p>Sets the mapping field name (TM entry).</p>
	*/

	public void setMappingName(String value) 
	{
		// Same local-or-dictionary rule as the other names; a TM held locally reaches the
		// dictionary only when writeDictionary runs.
		if (getReference() == null)
		{
			this.mappingName = value;
		}
		else
		{
			(getDictionary()).put("TM", new AppearanceStream(getReference(), value));
		}
	}

	private boolean isStringOrNumber(String type)
	{
		return "string".equals(type) || "number".equals(type);
	}

	/**
	 * Each call builds a fresh engine for the document, so no script state carries over between
	 * evaluations. A ScriptException from evaluation yields null, as does a result with a null
	 * value or a type other than string or number. A numeric result such as 3 is returned as its
	 * toString text.
	 */
	private String evaluateScript(String code)
	{
		ScriptEngine engine = JavaScriptAction.createEngine(pdfDocument);
		ScriptResult result = null;
		Object retStr = null;
		Object fhandler = null;
		// Prepends an AFMakeNumber helper that converts with Number() and an empty event object,
		// so that calculation code referring to either one can run.
		String fullCode = StringUtils.concat(new String[]{"function AFMakeNumber(value) { return Number(value); }\nvar event = new Object();", code});
		try
		{
			result = engine.evaluate(fullCode);
		}
		catch (ScriptException e)
		{
			result = null;
		}

		if (result != null && result.getValue() != null && isStringOrNumber(result.getType()))
		{
			return result.toString();
		}
		else
		{
			return null;
		}
	}

	/** 
	 Runs the calculation script of the field, if there is one, and stores its result as the field value.
	 Returns true when the value was changed.
	*/
	public boolean executeScript()
	{
		boolean result = false;
		// With the guard already cleared, this call is nested inside a running script; it returns
		// false and does nothing.
		if (scriptGuard)
		{
			scriptGuard = false; 
			try
			{
				// With no AcroForm there is no C action to run; the finally block still restores
				// the guard.
				if (this.getAcroForm() == null)
				{
					return false;
				}

				if (this.getAcroForm().getAction("C") != null)
				{
					AdditionalAction action = this.getAcroForm().getAction("C");
					if (action != null && action.getDictionary().contains("JS"))
					{
						String js = null;
						// JS may hold a string or a stream. A stream is decoded through its
						// filters and copied into memory in 1 KB chunks, and only then is its text
						// encoding chosen.
						PdfDictionary obj = action.getDictionary().get("JS");
						if (obj.asString() != null)
						{
							js = obj.asString().getValue();
						}
						else if (obj.asStream() != null)
						{ 
							Stream decodedStream = obj.asStream().getData().getDecodedStream();
							ResourceStream stream = new ResourceStream();
							// Rewinds the decoded stream so that the copy starts at its first
							// byte, even if it has been read before.
							decodedStream.seek(0L, 0);
							byte[] buffer = new byte[1024];
							int readed = 0;

							while ((readed = decodedStream.read(buffer, 0, BlankValue.wrap(buffer).getLength())) > 0)
							{
								stream.write(buffer, 0, readed);
							}
							byte[] buf = stream.toByteArray();
							// FE FF byte order mark: UTF-16 text
							if (buf.length >= 2 && CastHelper.toUnsigned(buf[0], 6) == 254 && CastHelper.toUnsigned(buf[1], 6) == 255)
							{
								byte[] bufNew = new byte[buf.length - 2];
								System.arraycopy(buf, 2, bufNew, 0, bufNew.length);
								// After the two marker bytes, a zero first byte selects big-endian
								// and any other byte selects little-endian. For example, "A" in
								// big-endian is 00 41 and takes the UTF-16BE branch.
								if (bufNew.length > 0 && CastHelper.toUnsigned(bufNew[0], 6) == 0)
								{
									js = Encodings.getUtf16Be().decode(bufNew);
								}
								else
								{
									js = Encodings.getUtf16Le().decode(bufNew);
								}
							}
							else
							{

								// Without the marker, the bytes are decoded as PDFDocEncoding.
								js = PdfDocEncoding.getInstance().decode(stream.toByteArray());
							}
						}

						// Blank or whitespace-only code is skipped and the cached value stays as
						// it is.
						if (js != null && StringUtils.trim(js).length() > 0)
						{ 
							try
							{ 
								String jsEvaluate = evaluateScript(js);
								// Only a result that differs from the cached value counts as a
								// change. applyValue then writes V and passes the value upward,
								// and executeScript returns true.
								if (jsEvaluate != null && !StringUtils.equals(this.value, jsEvaluate))
								{
									result = true; 
									applyValue(jsEvaluate);
								}
							}
							catch (ScriptRuntimeException e)
							{ 
								// After a failure the cached value becomes empty rather than null.
								// getValue then returns empty text instead of running the script
								// again on every call.
								logger.log(Level.INFO, "Exception occur", e);
								this.value = StringUtils.EMPTY;
							}
							catch (ScriptException e)
							{
								logger.log(Level.INFO, "Exception occur", e);
								this.value = StringUtils.EMPTY;
							}
						}
					}
				}
			}
			finally
			{
				scriptGuard = true;
			}
			return result;
		}
		return result;
	}


	/**
	 * Any C action from getAcroForm() counts here, whether or not it has a JS entry; getValue and
	 * setValue both branch on this result.
	 */
	boolean hasCalculationScript()
	{
		if (this.getAcroForm() == null)
		{
			return false;
		}

		return this.getAcroForm().getAction("C") != null;
	}

	/**
	 * Remove kid from form field
	 * @param kid Form field kid
	 */
	final void removeKid(Annotation kid)
	{
		// Compares object numbers rather than object identity. The first matching reference is
		// removed from Kids, then removeEntriesFor drops the child entry with that number so the
		// array and the list stay in step; break ends the loop right after the removal.
		FilterArray array = (getDictionary().get("Kids")).asArray();
		for (PdfDictionary ref : array)
		{
			int number = ref.asReference().getObjectNumber();
			if (number == kid.getReference().getObjectNumber())
			{
				array.remove(ref);
				removeEntriesFor(number);
				break;
			}
		}
	}

	/** 
	 <p>Gets or sets the value of the form field.</p>
	 <p>When the field has a calculation script, the value computed by the script is returned.</p>
	*/

	public String getValue()  
	{
		// An unreferenced field returns its cached value only. A referenced field with a
		// calculation script runs the script once when nothing is cached and returns the result.
		// Otherwise V is read from this dictionary, with getInherited used when it is absent.
		if (this.getReference()==null)
		{
			return this.value;
		}
		else
		{
			if (this.hasCalculationScript())
			{
				if (value == null)
				{
					// executeScript may leave the value null, for example when there is no JS or
					// the result is not a string or number; the V entry below is then used.
					executeScript(); 
				}

				if (value != null)
				{
					return this.value;
				}
			}

			String s = DictionaryHelper.getString(this.getDictionary(), "V");
			if (s == null)
			{
				s = DictionaryHelper.getInherited(this.getDictionary(), "V");
			}

			return s;
		}
	}

	/**
	 * applyValue does the writing. For a field without a calculation script, a pending form
	 * context is then flushed at once; with a script, it stays pending.
	 */
	public void setValue(String value) 
	{ 
		applyValue(value);

		if (!this.hasCalculationScript() && this.pdfDocument != null && this.pdfDocument.getFormContext().isPending())
		{
			this.pdfDocument.getFormContext().flush();
		}
	}

	/** 
	 <p>Returns the number of fields included into the group.</p>
	*/

	public int size()  
	{
		// children is null after the no-argument constructor, and that case counts as zero.
		return this.children == null ? 0 : this.children.size();
	}
	
	/**
	 * A button counts as a radio button here when its flags have the 32768 bit set and it has no
	 * Kids of its own; a dictionary without FT never qualifies.
	 */
	private static boolean isRadioButton(PdfDictionary3 field)
    {
        boolean r = false;
        if (field.contains("FT") && "Btn".equals(field.get("FT").asName().toString()) && (getFieldFlags(field) & 32768) != 0)
        {
            r = !field.contains("Kids");
        }

        return r;
    }
	
	/**
	 * Counts leading kids that are dictionaries passing isRadioButton and stops at the first that
	 * fails. The result is true only when at least one kid exists and all of them passed. Example:
	 * of three kids, the second fails, so c = 1 against size 3, giving false; an empty Kids also
	 * gives false.
	 */
	private static boolean isRadioGroup(PdfDictionary3 field)
    {
        boolean r = false;
        if (field.contains("Kids"))
        {
            FilterArray array = field.get("Kids").asArray();
            int c = 0;
            for (PdfDictionary kid : array)
            {
                if (kid.asDictionary() != null && isRadioButton(kid.asDictionary()))
                {
                    c++;
                }
                else
                {
                    break;
                }
            }

            if (c > 0 && c == array.size())
            {
                r = true;
            }

            return r;
        }

        return r;
    }
	
	static WidgetAnnotation createField(PdfReference refField, PdfDocument doc) 
	{
		// A null or empty reference yields no field, as does a reference that does not resolve to
		// a dictionary.
		if (refField == null || refField.isEmptyRef())
		{
            return null;
		}

        PdfDictionary3 dictionary = refField.asDictionary();
        if (dictionary == null)
        {
            return null;
        }

        // A container of fields becomes a CheckBoxField when all its kids are radio buttons.
        // Otherwise it becomes a plain AcroFormField marked as a group, and its constructor loads
        // the kids.
        if (isFieldContainer(dictionary))
        {
            if (isRadioGroup(dictionary))
            {
                return new CheckBoxField(refField, doc);
            }
            else
            {
                AcroFormField field = new AcroFormField(refField, doc);
                field.isGroup = true;
                return field;
            }
        }

        String fieldType = null;
        PdfDictionary3 parentDict = null;
        String parentFieldType = null;
        int parentFieldFlags = 0;
        // The parent's FT and flags are read so that a kid without its own FT can still be typed
        // from its parent.
        if (dictionary.contains("Parent") && dictionary.get("Parent").asDictionary() != null)
        {
            parentDict = dictionary.get("Parent").asReference().getObject().asDictionary();
            if (parentDict.contains("FT"))
            {
                parentFieldType = parentDict.get("FT").asName().getValue();
                parentFieldFlags = getFieldFlags(parentDict);
            }
        }

        PdfDictionary fieldTypeObj = null;
        // The field's own FT wins. A parent FT is taken only when this dictionary has a T and the
        // parent's 32768 flag bit is clear; with that bit set, the type stays unset and the radio
        // branch further down applies.
        if (dictionary.contains("FT"))
        {
            fieldTypeObj = dictionary.find("FT");
        }
        else if (parentDict != null && parentDict.contains("FT") && dictionary.contains("T") && (getFieldFlags(parentDict) & 32768) == 0)
        {
            fieldTypeObj = parentDict.find("FT");
        }

        if (fieldTypeObj != null)
        {
            // An FT that is not a name is rejected with an exception instead of being guessed.
            if (!fieldTypeObj.isName())
            {
                throw new FontLoadException("An attempt to create field using invalid dictionary.");
            }

            fieldType = fieldTypeObj.asName().getValue();
            // Flags are read from this field's reference, not from the parent. 65536 selects
            // FormulaException. 32768 selects RadioButtonField only for a kid-less radio button
            // whose parent is a radio-group container, and CheckBoxField otherwise. With neither
            // bit set, a CodeBlock is built.
            if ("Btn".equals(fieldType))
            {
                if ((getFieldFlags(refField) & 65536) != 0)
                {
                    return new FormulaException(refField, doc);
                }

                return (getFieldFlags(refField) & 32768) != 0 ? (!dictionary.contains("Kids") && parentDict != null && isFieldContainer(parentDict) && isRadioGroup(parentDict.asDictionary()) && isRadioButton(dictionary) ? new RadioButtonField(refField, doc) : new CheckBoxField(refField, doc)) : new CodeBlock(refField, doc);
            }

            // Text flags are tested in the order 4096, 1048576, 33554432, so a field with several
            // set takes the first match. Without any of them, a PMD entry picks ExtendedTextField
            // over FormField.
            if ("Tx".equals(fieldType))
            {
                if ((getFieldFlags(refField) & 4096) != 0)
                {
                    return new MultilineField(refField, doc);
                }

                if ((getFieldFlags(refField) & 1048576) != 0)
                {
                    return new CombField(refField, doc);
                }

                if ((getFieldFlags(refField) & 33554432) != 0)
                {
                    return new RichTextField(refField, doc);
                }

                return dictionary.contains("PMD") ? new ExtendedTextField(refField, doc) : new FormField(refField, doc);
            }

            if ("Ch".equals(fieldType))
            {
                // The 131072 bit picks MarkerRegistry; otherwise a ComboBoxField is built.
                return (getFieldFlags(refField) & 131072) != 0 ? new MarkerRegistry(refField, doc) : new ComboBoxField(refField, doc);
            }

            if ("Sig".equals(fieldType))
            {
                return new SignatureField(refField, doc);
            }
        }
        else if ("Btn".equals(parentFieldType) && (parentFieldFlags & 32768) != 0)
        {
            // No FT anywhere, but the parent is a Btn with the 32768 bit set, so the kid is taken
            // as a radio button.
            return new RadioButtonField(refField, doc);
        }
        else
        {
            // Otherwise a bare Widget annotation is wrapped as a WidgetAnnotation. Any other case,
            // including an FT value not handled above, returns null.
            PdfDictionary fieldTypeObj2 = dictionary.find("Subtype");
            if (fieldTypeObj2 != null && fieldTypeObj2.isName() && "Widget".equals(fieldTypeObj2.asName().getValue()))
            {
                return new WidgetAnnotation(refField, doc);
            }
        }

        return null;
	}
	
	/**
	 * Loads one child entry per Kids item that is a reference; addWidget ignores other items. The
	 * name cache starts empty and is filled by lookups.
	 */
	AcroFormField(PdfReference reference, PdfDocument document)
	{
		 
		super(reference, document);		
		pdfDocument = document;		
		children = new GenericList<FieldEntry>();
		objectNumbers = new HashSet<Integer>();
		
		if(reference.asDictionary().contains("Kids") && reference.asDictionary().get("Kids").isArray())
		{
			for (PdfDictionary kid: (FilterArray)reference.asDictionary().get("Kids"))
            {
                addWidget((FormDocument)document, kid);
            }
		}
		
		fieldsByName = new KeyedMap<String, FieldEntry>();
	}
	
	private void addWidget(FormDocument doc, PdfDictionary widget)
    {
        if (widget.asReference() != null)
        {
            addEntry(new FieldEntry(widget.asReference(), doc, this));
        }
    }

    /**
     * Creates the list and the set on demand, because the no-argument constructor leaves them
     * null. Only the first object number of an entry is recorded, and a null first number is left
     * out of the set.
     */
    private void addEntry(FieldEntry entry)
    {
        if (children == null)
        {
            children = new GenericList<FieldEntry>();
        }

        if (objectNumbers == null)
        {
            objectNumbers = new HashSet<Integer>();
        }

        children.addItem(entry);

        if (entry.getObjectNumbers()[0] != null)
        {
            objectNumbers.add(entry.getObjectNumbers()[0]);
        } 
    }

    private void addChild(WidgetAnnotation field)
    {
        addEntry(new FieldEntry(field, (FormDocument)pdfDocument));
    }
	
	@Override
	public Iterator<WidgetAnnotation> iterator()
	{
		// Iteration goes over the children list through FieldLookup.FieldIterator, and the
		// for-each loops in this class rely on it.
		return new FieldLookup.FieldIterator(pdfDocument, children);
		
	}
	
	/**
	 * An empty name means this field itself. Any other name is resolved by FieldLookup.find
	 * against the name cache, after FormDocument.reserve is called with the cache size. A field
	 * that is found is bound to this field's document before it is returned.
	 */
	private WidgetAnnotation findField(String name)
    {
        if (StringUtils.equals(name, StringUtils.EMPTY))
        {
            return this;
        }

        FormDocument.reserve((PdfBase)pdfDocument, fieldsByName.size());
        WidgetAnnotation field = FieldLookup.find(name, fieldsByName, this, (FormDocument)pdfDocument);
        if (field != null)
        {
            field.pdfDocument = pdfDocument;
        }

        return field;
    }
	
	/**
	 * The index starts at 1: n = 1 reads children[0], while 0, negative values and values above
	 * size() throw IndexException. A child that is an AcroFormField with a name is added to the
	 * name cache on the way, and the returned field is given this field's document.
	 */
	private WidgetAnnotation findFieldAt(int n)
    {
        if (n > 0 && n <= size())
        {
            FormDocument.validate(getDictionary(), n);
            FieldEntry entry = children.get_Item(n - 1);
            WidgetAnnotation field = entry.getField();
            if (CastHelper.isInstance(field, AcroFormField.class) && entry.getFieldName() != null)
            {
                fieldsByName.put(entry.getFieldName(), entry);
            }

            field.pdfDocument = pdfDocument;
            return field;
        }

        throw new IndexException("Invalid index: index should be in the range [1..n] where n equals to the fields count.");
    }
	
	/**
	 * After the base appearance is written, the names and value held locally are copied into the
	 * dictionary.
	 */
	@Override
	void writeAppearance(DictionaryBase page, Rectangle2 bounds)
    {
        super.writeAppearance(page, bounds);
        writeDictionary(page);
    }

    /**
     * Only non-null local values are written, so entries that were never set locally keep whatever
     * the dictionary already holds.
     */
    void writeDictionary(DictionaryBase page)
    {
        if (partialName != null)
        {
            getDictionary().set("T", new AppearanceStream(page, partialName));
        }

        if (alternateName != null)
        {
        	getDictionary().set("TU", new AppearanceStream(page, alternateName));
        }

        if (mappingName != null)
        {
        	getDictionary().set("TM", new AppearanceStream(page, mappingName));
        }

        if (value != null)
        {
            // A value starting with '/' is stored as a name without the slash, so "/Off" becomes
            // the name Off. Any other value, including an empty one, becomes a string object.
            if (value.length() > 0 && value.charAt(0) == '/')
            {
                getDictionary().set("V", new PdfName(StringUtils.substringFrom(value, 1)));
            }
            else
            {
                getDictionary().set("V", new AppearanceStream(page, value));
            }
        }
    }

    /**
     * Leaves children, the name cache and the object-number set null; size() and addEntry allow
     * for that.
     */
    AcroFormField()
    {
    }

    AcroFormField(Page page, Rectangle2 rect)
    {
        this(page, rect, false);
    }

    /**
     * With simpleDictionary set, the field is registered with the page owner's form context;
     * flatten unregisters it later.
     */
    AcroFormField(Page page, Rectangle2 rect, boolean simpleDictionary)
    {
        super(page, rect);
        children = new GenericList<FieldEntry>();
        fieldsByName = new KeyedMap<String, FieldEntry>();
        objectNumbers = new HashSet<Integer>();

        if (simpleDictionary)
        {
            page.owner.getFormContext().register(this);
        }
    }
    
    /** 
	 Flattens this field and its child fields, placing each one on its page first when it has none.
	 */
    @Override
    public void flatten()
    {
        // A field with no page is placed through getPageIndex, which can take the page from the
        // first kid that has one; 0 means no page was found.
        if (getParentPage() == null)
        {
            int pageIndex = getPageIndex();
            if (pageIndex > 0)
            {
                setPage(pdfDocument.getPages().getPage(pageIndex));
            }
        }

        // Each kid is placed in the same way and flattened before this field itself.
        for (WidgetAnnotation kid : this)
        {
            if (kid.getParentPage() == null)
            {
                int pageIndex = pageIndexOf(kid);
                if (pageIndex > 0)
                {
                    kid.setPage(pdfDocument.getPages().getPage(pageIndex));
                }
            }

            kid.flatten();
        }

        // Still without a page: a one-page document uses page 1. Otherwise the pages are scanned
        // for a widget annotation whose T equals this partial name, and the first page holding one
        // is used.
        if (getParentPage() == null)
        {
            if (pdfDocument.getPages().size() != 1)
            {
                for (Page page : pdfDocument.getPages())
                {
                    Iterator iterator = page.getAnnotations().iterator();
                    while (iterator.hasNext())
                    {
                        Annotation annotation = (Annotation)iterator.next();
                        if (CastHelper.isInstance(annotation, WidgetAnnotation.class) && annotation.getDictionary().contains("T") && StringUtils.equals(annotation.getDictionary().get("T").asString().getValue(), getPartialName()))
                        {
                            setPage(page);
                            break;
                        }
                    }

                    if (getParentPage() != null)
                    {
                        break;
                    }
                }
            }
            else
            {
                setPage(pdfDocument.getPages().getPage(1));
            }
        }

        // Base flattening runs last, then the field is removed from the form context.
        super.flatten();
        pdfDocument.getFormContext().unregister(this);
    }
    
    /**
	 Gets a child field by name; an empty name returns this field.
	 @param field Field name.
	 @return Found field or null
	 */
	public WidgetAnnotation getField(String field)
	{
		return findField(field);
	}
	
	/**
	 Gets a child field by its 1-based index.
	 @param index Field index
	 @return Field object
	 */
	public WidgetAnnotation getFieldAt(int index)
	{
		return findFieldAt(index);
	}
	
	/**
	 * True only for a reference that resolves to a dictionary whose Subtype is the name Widget.
	 */
	private static boolean isWidgetAnnotation(PdfReference ref)
    {
        PdfDictionary3 refDict = ref.asDictionary();
        if (refDict == null)
        {
            return false;
        }

        PdfDictionary subType = refDict.find("Subtype");
        return subType != null && subType.isName() && "Widget".equals(subType.asName().getValue());
    }

    /**
     * Decides whether Kids holds fields rather than bare widgets. A missing or non-array Kids
     * gives false, an empty Kids with FT gives false, and any Kids without FT gives true.
     * Otherwise the first kid decides: a kid that casts to a null reference gives false, a
     * non-widget gives true, and a widget gives true only when it has both FT and T.
     */
    private static boolean isFieldContainer(PdfDictionary3 field)
    {
    	PdfDictionary3 fieldContainer = field.asDictionary();
        PdfDictionary kids = fieldContainer.find("Kids");
        if (kids == null)
        {
            return false;
        }
        else if (!kids.isArray())
        {
            return false;
        }
        else if (kids.asArray().size() == 0 && fieldContainer.find("FT") != null)
        {
            return false;
        }
        else if (fieldContainer.find("FT") == null)
        {
            return true;
        }

        PdfReference firstKid = CastHelper.cast(kids.asArray().get(0), PdfReference.class);
        return firstKid != null && (!isWidgetAnnotation(firstKid) || firstKid.asDictionary().find("FT") != null && firstKid.asDictionary().contains("T"));
    }
    
	/**
	 * Checks the cache first. On a miss, walks the children in order for the first AcroFormField
	 * whose partial name matches and caches its entry. Other kinds of kids never match, and a miss
	 * returns null without caching anything.
	 */
	WidgetAnnotation findChildByName(String name)
    {  
        WidgetAnnotation field = null;
        if (!fieldsByName.containsKey(name))
        {
            Iterator iterator = children.iterator();

            while (iterator.hasNext())
            {
                FieldEntry entry = (FieldEntry)iterator.next();
                WidgetAnnotation field1 = entry.getField();
                AcroFormField acroField = CastHelper.cast(field1, AcroFormField.class);
                if (acroField != null && StringUtils.equals(acroField.getPartialName(), name))
                {
                    fieldsByName.put(name, entry);
                    field = acroField;
                    break;
                }
            }
        }
        else
        {
        	field = fieldsByName.get(name).getField();            
        }

        return field;
    }
	
	/**
	 * Creates an empty Kids array on first use, then appends the kid's reference and records a
	 * child entry, so Kids and children grow in the same order.
	 */
	void addKid(WidgetAnnotation kid)
    {
        if (!getDictionary().contains("Kids"))
        {
            getDictionary().set("Kids", new PdfArray(getDictionary()));
        }

        (getDictionary().get("Kids").asArray()).add(kid.getReference());
        addChild(kid);
    }

    /**
     * Takes a dotted path split at its first dot, such as "a.b.c" into "a" and "b.c". The
     * remainder is removed recursively from the child "a" when that child is an AcroFormField. At
     * the last segment the cache entry is dropped, and a kid that is found is removed from Kids
     * and from children and then returned; otherwise the result is null.
     */
    WidgetAnnotation removeField(String path)
    {
        String first = path;
        String remaining = StringUtils.EMPTY;
        int p = StringUtils.indexOf(path, '.');
        if (p != -1)
        {
            first = StringUtils.substring(path, 0, p);
            remaining = StringUtils.substring(path, p + 1, path.length() - p - 1);
        }

        WidgetAnnotation kid = findChildByName(first);
        WidgetAnnotation field = null;
        if (StringUtils.equals(remaining, StringUtils.EMPTY))
        {
            fieldsByName.removeKey(first);
            if (kid != null)
            {
                getDictionary().get("Kids").asArray().remove((PdfDictionary) kid.getReference());
                removeEntriesFor(kid.getReference().getObjectNumber());
            }

            field = kid;
        }
        else if (CastHelper.isInstance(kid, AcroFormField.class))
        {
            field = ((AcroFormField)kid).removeField(remaining);
        }

        return field;
    }
    
    /**
     * Drops the number from the set and removes every child entry whose first object number equals
     * it; entries with a null first number are kept.
     */
    private void removeEntriesFor(final int objectNumber)
    {
        objectNumbers.remove(objectNumber);
        children.removeAll(new Predicate() {
            public boolean matches(FieldEntry v)
            {
                return v.getObjectNumbers()[0] != null && v.getObjectNumbers()[0].intValue() == objectNumber;
            }

            @Override
            public boolean test(Object o)
            {
                return this.matches((FieldEntry)o);
            }
        });
    }

    /**
     * Caches the value, then for a referenced field writes V. A CheckBoxField stores it as a name.
     * Text with any character below 32 or above 127 goes through the AppearanceStream constructor
     * taking 6, other text through the one taking false. For example, "abc" takes the false form,
     * while "é" (233) or a tab (9) takes the 6 form. A null value removes V.
     */
    void applyValue(String fieldValue)
    {
        value = fieldValue;
        if (getReference() != null)
        {
            if (fieldValue != null)
            {
                boolean utf16 = false;

                for (int i = 0; i < fieldValue.length(); ++i)
                {
                    char c = fieldValue.charAt(i);
                    if (c < 32 || c > 127)
                    {
                        utf16 = true;
                        break;
                    }
                }

                PdfObject textValue = null;
                if (CastHelper.isInstance(this, CheckBoxField.class))
                {
                    textValue = new PdfName(fieldValue);
                }
                else if (utf16)
                {
                    textValue = new AppearanceStream(CastHelper.cast(getReference(), DictionaryBase.class), fieldValue, 6);
                }
                else
                {
                    textValue = new AppearanceStream(CastHelper.cast(getReference(), DictionaryBase.class), fieldValue, false);
                }

                getDictionary().put("V", textValue);
            }
            else if (getDictionary().contains("V"))
            {
                getDictionary().remove("V");
            }

            // Widgets are refreshed after V changes. In Static mode, the XML entry for the full
            // name is rewritten through format only when it differs from getValue, and any
            // tpl:bind child with match='none' is removed from that node.
            refreshWidgets();
            if (pdfDocument != null && pdfDocument.getFormContext().getMode() == CalculationMode.Static)
            {
                if (!valueEquals(pdfDocument.getFormContext().getXmlDocument().get_Item(getFullName())))
                {
                    pdfDocument.getFormContext().getXmlDocument().set_Item(getFullName(), format(fieldValue));
                }

                XmlNode valueNode = pdfDocument.getFormContext().getXmlDocument().selectNode(getFullName());
                if (valueNode != null)
                {
                    XmlNode bind = valueNode.selectSingleNode("tpl:bind[@match='none']", pdfDocument.getFormContext().getXmlDocument().getNamespaceManager());
                    if (bind != null)
                    {
                        valueNode.removeChild(bind);
                    }
                }
            }
            

            // The value then goes to the parent through setValue, which repeats the same steps one
            // level up.
            if (parentField != null)
            {
                parentField.setValue(fieldValue);
            }
        }
    }

    @Override
    public void refreshWidgets()
    {
        // A field with Kids refreshes each child, and one without Kids refreshes itself; with no
        // dictionary there is nothing to refresh.
        if (getDictionary() == null)
        {
            return;
        }

        if (getDictionary().contains("Kids"))
        {
            for (WidgetAnnotation kid : this)
            {
                refreshField((Annotation)kid);
            }
        }
        else
        {
            refreshField((Annotation)this);
        }

    }

    /**
     * Ignores self-assignment. When a parent is already set, the new one is passed on to that
     * parent, so the chain is extended at its top rather than replaced. Example: with A already
     * the parent, setParentField(B) makes B the parent of A.
     */
    void setParentField(AcroFormField parentField)
    {
        if (parentField == this)
        {
            return;
        }

        if (this.parentField == null)
        {
            this.parentField = parentField;
        }
        else
        {
            this.parentField.setParentField(parentField);
        }

    }

    @Override
	public int getPageIndex()
    {
        // Uses this field's own page index first. When that is 0 and there are kids, the first kid
        // with a positive index supplies it; the result stays 0 when no kid has one.
        int pageNum = pageIndexOf(this);
        if (pageNum == 0 && size() > 0)
        {
            Iterator<WidgetAnnotation> iterator = iterator();
            while (iterator.hasNext())
            {
                pageNum = iterator.next().getPageIndex();
                if (pageNum > 0)
                {
                    break;
                }
            }
        }

        return pageNum;
    }
    
    /**
     * Builds the union of the rectangles of kids that have a Rect and lie on pageIndex, where 0
     * means every page. The first matching kid sets the bounds and later kids widen them:
     * (0,0,10,10) and (5,-2,20,8) give (0,-2,20,10). With no matching kid, all four values stay 0.
     */
    private Rectangle2 computeBounds(int pageIndex)
    {
        boolean first = true;
        double left = 0.0D;
        double bottom = 0.0D;
        double right = 0.0D;
        double top = 0.0D;

        for (WidgetAnnotation kid : this)
        {
            if (kid.getDictionary().contains("Rect") && (pageIndex == 0 || kid.getPageIndex() == pageIndex))
            {
                Rectangle2 r = kid.getBounds();
                if (first)
                {
                    left = r.getLeft();
                    bottom = r.getBottom();
                    right = r.getRight();
                    top = r.getTop();
                    first = false;
                }
                else
                {
                    left = MathUtils.min(left, r.getLeft());
                    bottom = MathUtils.min(bottom, r.getBottom());
                    right = MathUtils.max(right, r.getRight());
                    top = MathUtils.max(top, r.getTop());
                }
            }
        }

        return new Rectangle2(left, bottom, right, top);
    }

    @Override
    public Rectangle2 getBounds()
    {
        // A field with no dictionary or with its own Rect uses the base bounds. A field without
        // Rect but with kids takes the union of its kids' bounds across all pages.
        if (this.getDictionary() == null)
        {
            return super.getBounds();
        }
        else if (this.getDictionary().contains("Rect"))
        {
            return super.getBounds();
        }
        else
        {
            return this.size() > 0 ? this.computeBounds(0) : super.getBounds();
        }
    }

    @Override
    public void setBounds(Rectangle2 value)
    {
        // The page index is read after the base update. Standard mode then refreshes the widgets,
        // and Static mode rewrites the XML node's x, y, w and h in px and invalidates the page.
        super.setBounds(value);
        if (pdfDocument != null)
        {
            int pageIndex = pageIndexOf(this);
            if (pdfDocument.getFormContext().getMode() == CalculationMode.Standard)
            {
                refreshWidgets();
            }

            if (pdfDocument.getFormContext().getMode() == CalculationMode.Static)
            {
                XmlNode node = pdfDocument.getFormContext().getXmlDocument().selectNode(getFullName());
                if (node != null)
                {
                    Page page = pdfDocument.getPages().getPage(pageIndex);
                    Point2 pageOffset = pdfDocument.getFormContext().getXmlDocument().getPageOffset(page);
                    AppearanceHelper.Info info = new AppearanceHelper.Info(page, node);
                    // The node measures y from the page top, while PDF bounds grow upward from the
                    // bottom. So y is the page height minus (bottom + offset y) minus the height:
                    // with height 792, bottom 100, offset 0 and height 20, y = 672. The margin
                    // shifts x left and widens w.
                    double x = value.getLeft() - pageOffset.getX() - info.getMargin();
                    double w = value.getRight() - value.getLeft() + info.getMargin();
                    double h = value.getTop() - value.getBottom();
                    double y = page.getBounds().getHeight() - (value.getBottom() + pageOffset.getY()) - h;
                    node.getAttributes().getAttribute("x").setValue(StringUtils.concat(new String[]{NumberParser.format(x, "#.###", CmapProvider.getInvariantCulture()), "px"}));
                    node.getAttributes().getAttribute("y").setValue(StringUtils.concat(new String[]{NumberParser.format(y, "#.###", CmapProvider.getInvariantCulture()), "px"}));
                    node.getAttributes().getAttribute("w").setValue(StringUtils.concat(new String[]{NumberParser.format(w, "#.###", CmapProvider.getInvariantCulture()), "px"}));
                    node.getAttributes().getAttribute("h").setValue(StringUtils.concat(new String[]{NumberParser.format(h, "#.###", CmapProvider.getInvariantCulture()), "px"}));
                }

                pdfDocument.getFormContext().invalidatePage(pageIndex);
            }
        }

    }
    
    /**
     * Copies a PDF object in depth. A reference becomes a new indirect object wrapping a copy of
     * its target, and streams, dictionaries and arrays are rebuilt entry by entry. Any other
     * object is returned as it is.
     */
    private PdfDictionary copyObject(PdfDictionary source) 
    {
		if (source.asReference() != null)
		{			 
			return new PdfIndirectObject(CastHelper.cast(source, DictionaryBase.class), CastHelper.cast(source, DictionaryBase.class).getContext().getDocument(), 0, copyObject((PdfDictionary)CastHelper.cast(source.asReference().getObject(), PdfDictionary.class)));
		}
		else if (source.asStream() != null)
		{
			FontSubsetInfo stream = new PdfStream((DictionaryBase)CastHelper.cast(source, DictionaryBase.class));
			StreamFilter filter = null;
			// The source's Filter, or the filter from FilterFactory.create(0) when there is none,
			// is used to write the raw source bytes into the new stream, together with a new
			// PdfDictionary2 for the parameters.
			if (source.asStream().contains("Filter"))
			{
				filter = FilterFactory.create(source.asStream().get("Filter"));
			}
			else
			{
				filter = FilterFactory.create(0);
			}

			PdfDictionary2 decodeParms = new PdfDictionary2((DictionaryBase)CastHelper.cast(source, DictionaryBase.class));
			Stream rawStream = source.asStream().getData().getRawStream();
			stream.getData().write(filter, decodeParms, rawStream);

			Iterator iterator = source.asStream().keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				// Resources is resolved through ResourceHelper instead of being copied; every
				// other key is copied recursively.
				if ("Resources".equals(key))
				{
					ResourceHelper resourceHelper = new ResourceHelper(CastHelper.cast(source, DictionaryBase.class));
					stream.put(key, resourceHelper.resolve(source.asStream().get(key)));
				}
				else
				{ 
					stream.put(key, copyObject(source.asStream().get(key)));
				}
			}

			return stream;
		}
		else if (source.asDictionary() != null)
		{
			PdfDictionary3 dictionary = new PdfDictionary2((DictionaryBase)CastHelper.cast(source, DictionaryBase.class));

			Iterator iterator = source.asDictionary().keySet().iterator();
			while (iterator.hasNext())
			{
				String key = (String)iterator.next();
				dictionary.put(key, copyObject(source.asDictionary().get(key)));
			}

			return dictionary;
		}
		else if (source.asArray() != null)
		{
			FilterArray array2 = new PdfArray((DictionaryBase)CastHelper.cast(source, DictionaryBase.class));

			for (PdfDictionary item : source.asArray())
			{ 
				array2.add(copyObject(item));
			}

			return array2;
		}

		return source;
	}

	/**
	 * Runs only when the field dictionary holds P. A new kid widget takes over the page role: it
	 * gets P and the current bounds and is inserted into the page's Annots at this field's
	 * position, or appended when the field is not listed there. Annots is created as an indirect
	 * array when it is missing, and P and Rect are then removed from the field.
	 */
	final void attachToPage()
    {
        if (getDictionary().contains("P"))
        {
            PdfReference widget = createWidget(getBounds());
            widget.asDictionary().put("P", getDictionary().get("P"));
            PdfDictionary3 page = getDictionary().get("P").asDictionary();
            if (!page.contains("Annots"))
            {
                page.put("Annots", new PdfIndirectObject(getDictionary(), getDictionary().getContext().getDocument(), 0, new PdfArray(getDictionary())));
            }

            FilterArray array = page.get("Annots").asArray();
            int idx = indexOfKid(array, this);
            if (idx != -1)
            {
                array.insert(idx, widget);
            }
            else
            {
                array.add(widget);
            }

            getDictionary().remove("P");
            getDictionary().remove("Rect");
        }
    }

    /**
     * Returns the first position whose reference has the same object number as object, or -1 when
     * none does.
     */
    private int indexOfKid(FilterArray array, Annotation object)
    {
        int index = -1;

        for (int i = 0; i < array.size(); ++i)
        {
            if (array.get(i).asReference() != null && array.get(i).asReference().getObjectNumber() == object.getReference().getObjectNumber())
            {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Copies F, MK and AS from the first kid when Kids is non-empty, and from the field itself
     * otherwise. The widget is linked back through Parent, gets Rect in left, bottom, right, top
     * order, and is appended to Kids and to children.
     */
    PdfReference createWidget(Rectangle2 rect)
    {
        PdfDictionary3 source = getDictionary();
        if (getDictionary().contains("Kids") && getDictionary().get("Kids").asArray() != null && getDictionary().get("Kids").asArray().size() > 0)
        {
            source = getDictionary().get("Kids").asArray().get(0).asDictionary();
        }

        PdfDictionary2 dict = new PdfDictionary2((DictionaryBase)CastHelper.cast(getDictionary(), DictionaryBase.class));
        PdfReference widget = new PdfIndirectObject(getDictionary(), getDictionary().getContext().getDocument(), 0, dict);
        widget.asDictionary().put("F", source.get("F"));
        if (source.contains("MK"))
        {
            widget.asDictionary().put("MK", source.get("MK"));
        }

        widget.asDictionary().put("Parent", getReference());
        widget.asDictionary().put("Subtype", new PdfName("Widget"));
        widget.asDictionary().put("Type", new PdfName("Annot"));
        if (source.contains("AS"))
        {
            widget.asDictionary().put("AS", source.get("AS"));
        }

        PdfArray array = new PdfArray(CastHelper.cast(getDictionary(), DictionaryBase.class), new PdfDictionary[]{new PdfNumber(rect.getLeft()), new PdfNumber(rect.getBottom()), new PdfNumber(rect.getRight()), new PdfNumber(rect.getTop())});
        widget.asDictionary().put("Rect", array);
        if (!getDictionary().contains("Kids"))
        {
            getDictionary().put("Kids", new PdfArray((DictionaryBase)CastHelper.cast(getDictionary(), DictionaryBase.class)));
        }

        // AP is deep-copied before the field's own AP is removed; when the source is the field
        // itself, the reverse order would lose the appearance.
        if (source.contains("AP"))
        {
            widget.asDictionary().put("AP", copyObject(source.get("AP")));
        }

        if (getDictionary().contains("AP"))
        {
            getDictionary().remove("AP");
        }

        getDictionary().get("Kids").asArray().add(widget);
        addWidget((FormDocument)pdfDocument, widget);
        return widget;
    }
	
	AcroFormField cloneField()
	{		
		// Copies through cloneObject, which turns a CloneNotSupportedException into an
		// IllegalStateException.
		return (AcroFormField) cloneObject();
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void setLocked(boolean value)
	{
       this.locked = value;
	}

	public static synchronized boolean getEnabledFlag()
	{
        // Each thread gets true on its first read.
        if (enabledFlag.get() == null)
        {
            enabledFlag.set(Boolean.TRUE);
        }

        return enabledFlag.get();
	}

    public static synchronized void setEnabledFlag(boolean value)
    {
        enabledFlag.set(value);
    }

    public static synchronized double getMaxFontSize()
    {
        // Each thread starts from 12 until a value is set.
        if (maxFontSize.get() == null)
        {
            double defaultFontSize = 12.0D;
            maxFontSize.set(defaultFontSize);
        }

        return maxFontSize.get();
    }

    public static synchronized void setMaxFontSize(double value)
    {
        // Accepts any positive value, or -1 as judged by almostEquals with tolerance 0.0001. Zero
        // and other negative values throw FontLoadException.
        if (!DictionaryHelper.almostEquals(value, -1.0D, 0.0001D) && Double.compare(value, 0.0D) <= 0)
        {
            throw new FontLoadException(StringUtils.format("{0} font size should be greater then zero or equal to -1 (but assigned {1}).", new Object[]{"Maximal", value}));
        }
        else
        {
            maxFontSize.set(value);
        }
    }

    public static double getMinFontSize()
    {
        // Each thread starts from -1 until a value is set; unlike the maximum, the accessors are
        // not synchronized.
        if (minFontSize.get() == null)
        {
            minFontSize.set(new Double(-1.0D));
        }

        return (Double)minFontSize.get();
    }

    public static void setMinFontSize(double value)
    {
        // Same rule as the maximum: a positive value or -1 is accepted, and anything else throws.
        if (!DictionaryHelper.almostEquals(value, -1.0D, 0.0001D) && value <= 0.0D)
        {
            throw new FontLoadException(StringUtils.format("{0} font size should be greater then zero or equal to -1 (but assigned {1}).", new Object[]{"Minimal", value}));
        }
        else
        {
            minFontSize.set(new Double(value));
        }
    }

    @Override
    boolean isModified()
    {
        return isChanged();
    }

    /**
     * Returns the string under key in MK, or null when MK is absent or does not cast to a
     * dictionary.
     */
    String getMkEntry(String key)   
    {
        if (getDictionary().contains("MK"))
        {
            PdfDictionary3 mk = CastHelper.cast(getDictionary().get("MK"), PdfDictionary3.class);
            return mk != null ? DictionaryHelper.getString(mk, key) : null;
        }

        return null;
    }

    /**
     * Creates MK when it is missing and writes the value as a string. For an AcroFormField the
     * same is repeated for every child, so a whole field tree gets the setting.
     */
    static void setMkEntryOn(Annotation field, String key, String value)  
    {
        if (!field.getDictionary().contains("MK"))
        {
            PdfDictionary2 mk = new PdfDictionary2((DictionaryBase)CastHelper.cast(field.getDictionary(), DictionaryBase.class));
            field.getDictionary().set("MK", mk);
        }

        field.getDictionary().get("MK").asDictionary().put(key, new AppearanceStream(field.getDictionary(), value));
        if (CastHelper.isInstance(field, AcroFormField.class))
        {
            Iterator iterator = CastHelper.cast(field, AcroFormField.class).iterator();

            while (iterator.hasNext())
            {
                WidgetAnnotation kid = (WidgetAnnotation)iterator.next();
                setMkEntryOn(kid, key, value);
            }
        }
    }

    void setMkEntry(String key, String value)  
    {
        setMkEntryOn(this, key, value);
    }

    Object cloneObject()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
