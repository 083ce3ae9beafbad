/*
 * Builds objects from an XML reader by following a tree of mappings. readRoot picks the entry path
 * from the source's type and style. readByType and readValue dispatch on a spec's kind to the
 * specialised readers. readContent walks the child nodes of a class mapping and fills a target,
 * which is either an object or an Object[] of member slots (the inArray flag). Repeated items are
 * built in one-element holder arrays that addArrayItem can replace as they grow, then trimmed by
 * resizeArray. In style 0, references that cannot be resolved yet are recorded in a registered
 * ReaderBase.Target and applied later through PendingAssign and applyItems.
 */
package com.belvovio.metadata.internal.core.common.dotnet.internal.xmlserialization;

import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.common.dotnet.internal.collections.IList;
import com.belvovio.metadata.internal.core.common.dotnet.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.common.dotnet.internal.reflection.MethodInvoker;
import com.belvovio.metadata.internal.core.common.dotnet.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.core.common.dotnet.internal.runtime.ArrayUtils;
import com.belvovio.metadata.internal.core.common.dotnet.internal.runtime.InstanceFactory;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.core.common.dotnet.internal.runtime.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.core.common.dotnet.internal.types.TypeConverter;
import com.belvovio.metadata.internal.core.common.dotnet.system.Enum.ObjectEnum;

import java.util.Iterator;

/*
 * Node type codes used below: 1 = element, 3 = text, 4 = CDATA, 15 = end element.
 */
class MappingReader extends ReaderBase
{
	/**
	 * Mapping that drives the read: readRoot dispatches on its runtime type, and fillMembers and
	 * findMapping scan its elements.
	 */
	private ContractNode source;
	/**
	 * Taken once from source.kind(). Value 1 routes element roots to readElement. Value 0 enables
	 * the root-attribute skip, bounded positional reads, reference tracking and the final
	 * closeScope in readStructure.
	 */
	private int style;
	/**
	 * Type name used by readComplex when an Object-typed element carries no type name in the
	 * document.
	 */
	static QualifiedName anyTypeName = new QualifiedName("anyType", "http://www.w3.org/2001/XMLSchema");
	
	public MappingReader(ContractNode source)
	{
		this.source = source;
		this.style = source.kind();
	}

	/**
	 * Registers one supplier for each element whose spec kind is 4 or 2, keyed by type name,
	 * namespace and type. A supplier reads nothing until it is called. A null element list
	 * registers nothing.
	 */
	@Override
	protected void fillMembers()
	{
		Iterable<ElementMapping> elements = source.elements();
		if (elements != null)
		{
			for (ElementMapping element : elements)
			{
				if (element.spec().kind() == 4 || element.spec().kind() == 2)
				{
					// Each supplier gets its own DeferredRead bound to this element, so calling it
					// later reads that mapping through readByType.
					final MappingReader.DeferredRead deferred = new MappingReader.DeferredRead(this, element);
					registerMember(element.typeName(), element.namespace(), element.spec().type(), new ValueSupplier() { 			

						@Override
						public Object get() {
							return deferred.invoke();
						}});
				}
			}
		}
	}
	
	/**
	 * Base-class hook; this reader does nothing when reading ends.
	 */
	@Override
	protected void onFinish()
	{
	}
	
	/**
	 * Linear scan comparing spec types by reference, returning the first match. Throws
	 * InvalidOperationException when nothing matches or the element list is null.
	 */
	protected ElementMapping findMapping(TypeInfo2 type)
	{
		Iterable<ElementMapping> elements = source.elements();
		if (elements != null)
		{
			for (ElementMapping element : elements)
			{
				if (element.spec().type() == type)
					return element;
			}
		}
		throw new InvalidOperationException(StringHelper.concat17(new Object[] { "Type ", type, " not mapped" }));
	}
	
	/**
	 * Advances the reader once before dispatching. Any source that is not an ElementMapping is
	 * cast to StructureMapping, so other mapping types fail at that cast.
	 */
	public Object readRoot()
	{
		reader().moveNext();
		if (source instanceof ElementMapping)
		{
			if (style == 1)
				return readElement((ElementMapping)source);
			else
				return readSingle((ElementMapping)source);
		}
		else
			return readStructure((StructureMapping)source);
	}
	
	/**
	 * Advances to the next node. An element must match the mapping's local name and namespace
	 * exactly (ordinal comparison), otherwise unexpected() is thrown. A non-element node is
	 * skipped and null is returned. closeScope runs on both paths.
	 */
	private Object readSingle(ElementMapping element)
	{
		Object result = null;
		reader().moveNext();
		if (reader().nodeType() == 1)
		{
			if (!StringHelper.equalsOrdinal(reader().localName(), element.localName()) || !StringHelper.equalsOrdinal(reader().namespaceUri(), element.namespace()))
				throw unexpected();
			result = readCurrent();
		}
		else
			skipValue((Object)null);
		
		closeScope();
		return result;
	}
	
	/**
	 * The result is an Object[] with one slot per member, which setMember fills by index in
	 * inArray mode. A complex structure reads a wrapper element. Other structures go straight to
	 * readContent.
	 */
	protected Object readStructure(StructureMapping structure)
	{
		Object[] target = new Object[structure.memberCount()];
		if (structure.isComplex())
		{
			// Simple, non-skipped attribute-group members get a default instance first, so their
			// slots hold a value even when the document omits them. setEnumMember converts the
			// value for enum member types.
			ObjectList attributes = ((ClassMapping)structure.owner()).attributeGroup();
			for (int i = 0; i < attributes.size(); i++)
			{
				MemberInfo member = (MemberInfo)attributes.get_Item(i);
				if (!member.isSkipped() && member.type().isSimple())
					setEnumMember(member, target, createDefault(member.type().type()), true);
			}
			// Only in style 0: leading elements whose encoding "root" attribute is non-empty and
			// not true are read in full and passed over. The first element without it, with an
			// empty value, or with a true value, ends the skip.
			if (style == 0)
			{
				/* skip the elements whose encoding "root" attribute marks them as not the root */
				while (reader().nodeType() == 1)
				{
					// Only the comparisons with "true" and "1" trim the value. For example, root="
					// 1 " ends the skip, while root="0" causes the element to be read and passed
					// over.
					String s = reader().getAttribute("root", "http://schemas.xmlsoap.org/soap/encoding/");
					if (s == null || Strings.isEmptyText(s) || "true".equals(s.trim()) || "1".equals(s.trim()))
						break;
					else
					{
						readCurrent();
						reader().moveNext();
					}
				}
			}
			// Reads wrapper candidates at depth 1 until an end element. The first non-empty
			// wrapper has its content read, after which the loop breaks. An empty wrapper keeps
			// its attributes and the loop moves on to the next node.
			while (reader().nodeType() != 15 && reader().depth() == 1)
			{
				// Outside style 0, elements whose name or namespace differ from the structure's
				// are skipped. In style 0, every element is treated as the wrapper.
				if (!reader().isElement(structure.localName(), structure.namespace()) && style != 0)
				{
					skipValue((Object)null);
					reader().moveNext();
				}
				else
				{
					// Attributes go into the same slot array before the reader descends into the
					// wrapper's children.
					this.readAttributes((ClassMapping)structure.owner(), target, true);
					if (!reader().isEmptyElement())
					{
						reader().startElement();
						this.readContent((ClassMapping)structure.owner(), target, true, false);
						closeGroup();
						break;
					}
					else
					{
						reader().endElement();
						reader().moveNext();
					}
				}
			}
		}
		else
			readContent((ClassMapping)structure.owner(), target, true, (style == 0 ? true : false));
		if (style == 0)
			closeScope();
		return target;
	}
	
	/**
	 * Kind 6 is read as a primitive without the name check. Every other kind must sit on an
	 * element with the mapping's exact name before readByType runs with resolve on.
	 */
	private Object readElement(ElementMapping element)
	{
		if (element.spec().kind() == 6)
			return readPrimitive(element, true);
		if (!StringHelper.equalsOrdinal(reader().localName(), element.localName()) || !StringHelper.equalsOrdinal(reader().namespaceUri(), element.namespace()))
			throw unexpected();
		return this.readByType(element, element.isNullable(), true);
	}
	
	/**
	 * Dispatch on spec kind 1 to 6. Any other kind throws a generic Exception. The resolve flag
	 * only affects kind 4, through readComplex.
	 */
	protected Object readByType(ElementMapping element, boolean nillable, boolean resolve)
	{
		switch (element.spec().kind())
		{
			case 1:
				return this.readAnyType(element, nillable);
			case 2:
				return this.readWrapped(element, nillable);
			case 3:
				return this.readElementsInto(element, nillable, null, true);
			case 4:
				return this.readComplex(element, nillable, resolve);
			case 5:
				return this.readNullableElement(element, nillable);
			case 6:
				return this.readPrimitive(element, nillable);
			default:
			throw new com.belvovio.metadata.internal.core.common.dotnet.internal.Exceptions.Exception("Unsupported map type");
		}
	}
	
	/**
	 * A nil element returns null only when nillable is set. With resolve, a type name in the
	 * document can select a subtype mapping. The recursion passes nillable and resolve as false,
	 * because nil was already checked and the type is already chosen.
	 */
	protected Object readComplex(ElementMapping element, boolean nillable, boolean resolve)
	{
		if (nillable && this.isNil())
			return null;
		if (resolve)
		{
			/* the element's declared type may be replaced by the type named in the document */
			QualifiedName currentType = currentType();
			if (currentType != null)
			{
				ElementMapping found = element.findSubtype(currentType.name(), currentType.namespace());
				if (found == null)
				{
					// An unknown type name is accepted only for Object-typed elements, which are
					// then read by that name. Any other declared type throws badType.
					if (element.spec().type() == TypeConverter.getTypeInfo(java.lang.Object.class))
						return readNamedType(currentType);
					throw badType(currentType);
				}
				if (found != element)
					return this.readByType(found, false, false);
			}
			else
				if (element.spec().type() == TypeConverter.getTypeInfo(java.lang.Object.class))
					return readNamedType(anyTypeName);
		}
		// The object is created first and then filled in place by assignValue.
		Object result = createInstance(element.spec().type(), true);
		reader().skipToEnd();
		// Emptiness is checked before assignValue, which reads past the start tag. The closing
		// call differs: endElement for an empty element, closeGroup otherwise.
		boolean empty = reader().isEmptyElement();
		assignValue(element, result);
		if (empty)
			reader().endElement();
		else
			closeGroup();
		
		return result;
	}
	
	/**
	 * Fills an existing object (not a slot array), so readContent enters the element itself. The
	 * owner must be a ClassMapping.
	 */
	protected void assignValue(ElementMapping element, Object target)
	{
		this.readContent((ClassMapping)element.owner(), target, false, false);
	}
		
	/**
	 * Each attribute takes the first matching branch. A mapped attribute is parsed into its
	 * member. An attribute whose prefix isXmlnsPrefix accepts goes into the wildcard AttributeBag.
	 * Anything else is collected into the key member's array, or skipped when there is no key
	 * member.
	 */
	private void readAttributes(ClassMapping mapping, Object target, boolean inArray)
	{
		MemberInfo member = mapping.keyMember();
		Object value = null;
		int index = 0;
		while (reader().hasAttribute())
		{
			AttributeMember attribute = mapping.findAttribute(reader().localName(), reader().namespaceUri());
			if (attribute != null)
				setMember(attribute, target, parseValue(reader().attributeValue(), attribute.type(), attribute.mapping()), inArray);
			else if (isXmlnsPrefix(reader().prefix()))
			{
				if (mapping.wildcard() != null)
				{
					java.lang.Object bag = getMember(mapping.wildcard(), target, inArray);
					AttributeBag xmlBag = (bag instanceof AttributeBag ? (AttributeBag)bag : null);
					// The bag is created and stored on the first namespace attribute only, so
					// later ones add to the same bag.
					if (xmlBag == null)
					{
						xmlBag = new AttributeBag();
						setMember(mapping.wildcard(), target, xmlBag, inArray);
					}
					// A prefixed declaration is stored under its local name. A default declaration
					// is stored under an empty key.
					if ("xmlns".equals(reader().attributePrefix()))
						xmlBag.add(reader().localName(), reader().attributeValue());
					else
							xmlBag.add("", reader().attributeValue());
				}
			}
			else if (member != null)
			{
				XmlAttribute attributeNode = (XmlAttribute)factory().read(reader());
				track(attributeNode);
				// The holder lets addArrayItem replace the array when it grows. index counts the
				// stored attributes, so three unmatched attributes leave index at 3 and the array
				// is trimmed to 3 below.
				Object[] holder = new Object[] {value};
				addArrayItem(member.type(), holder, index++, attributeNode, true);
				value = holder[0];
			}
			else
				skipNode(target);
		}
		
		// Assigned whenever a key member exists, even if no attribute went into it.
		if (member != null)
			setMember(member, target, resizeArray((Object[])value, index, member.type().type().getEnclosingType(), true), inArray);
		reader().skipToEnd();
	}
		
	/**
	 * Order of steps: optional-attribute fix-up, then attributes, then (for objects) entering the
	 * element unless it is empty, then the child loop, then storing accumulators, then trailing
	 * defaults. An empty object element only gets trailing defaults.
	 */
	private void readContent(ClassMapping classMapping, Object target, boolean inArray, boolean bounded)
	{
		readOptionalAttributes(classMapping, target, inArray);
		readAttributes(classMapping, target, inArray);
		if (!inArray)
		{
			reader().skipToEnd();
			if (reader().isEmptyElement())
			{
				readTrailingAttributes(classMapping, target, inArray);
				return;
			}
			reader().startElement();
		}
		// One flag per attribute slot. Once a complex or text member has been read, later elements
		// matching it fall through to the any-member or are skipped.
		boolean[] seen = new boolean[classMapping.attributes() != null ? classMapping.attributes().size() : 0];
		// When set, the first child element is bound to the wildcard text member's first binding,
		// and only that first element.
		boolean pendingText = inArray && style == 0 && classMapping.wildcardText() != null;
		reader().moveNext();
		int rowIndex = 0;
		int limit = 0;
		int[] itemCounterValues = null;
		Object[] itemValues = null;
		Object[] countValues = null;
		ReaderBase.Target targetState = null;
		// Bounded mode caps the number of elements at the attribute count and takes bindings by
		// position. Otherwise the cap is effectively unlimited.
		if (bounded)
			limit = classMapping.attributes() != null ? classMapping.attributes().size() : 0;
		else
			limit = Integer.MAX_VALUE;
		if (classMapping.items() != null)
		{
			itemCounterValues = new int[classMapping.items().size()];
			itemValues = new Object[classMapping.items().size()];
			// Sets up accumulators. A skipped item starts from its current value. A creatable type
			// starts from defaultFor, which is null, and grows in addArrayItem. Any other type
			// reuses the target's collection, or creates one and stores it so items are added in
			// place.
			for (ItemMember item : (Iterable<ItemMember>)classMapping.items())
			{
				if (shouldSkip(item, item.type(), target, inArray))
					itemValues[item.ordinal()] = item.getValue(target);
				else if (item.type().type().isCreatable())
					itemValues[item.ordinal()] = defaultFor(item.type());
				else
				{
					Object value = item.getValue(target);
					if (value == null)
					{
						value = defaultFor(item.type());
						setMember(item, target, value, inArray);
					}
					itemValues[item.ordinal()] = value;
				}
				// A count member gets a parallel array, filled at the same index as its item.
				if (item.countMember() != null)
				{
					if (countValues == null)
						countValues = new Object[classMapping.items().size()];
					countValues[item.ordinal()] = defaultFor(item.itemType());
				}
			}
		}
		// In style 0, a Target holding one pending reference name per attribute slot is
		// registered. PendingAssign later hands it to applyItems, which resolves the names still
		// pending.
		if (style == 0 && classMapping.attributes() != null)
		{
			/* references to values not read yet are resolved through this target later */
			final MappingReader.PendingAssign pending = new MappingReader.PendingAssign(this, classMapping, inArray);
			targetState = new ReaderBase.Target(target, new ValueConsumer()
				{
					@Override
					public void accept(Object v) {
						pending.accept(v);
					}
				}, classMapping.attributes().size());
			register(targetState);
		}
		// rowIndex advances only in bounded or ordered mode. In unordered mode the loop ends only
		// at the end element.
		while (reader().nodeType() != 15 && rowIndex < limit)
		{
			if (reader().nodeType() == 1)
			{
				ItemBinding p = null;
				if (bounded)
				{
					p = classMapping.itemAt(rowIndex++);
				}
				else
				{
					if (pendingText)
					{
						p = (ItemBinding)((TextMember)classMapping.wildcardText()).nodes().get_Item(0);
						pendingText = false;
					}
					else
					{
						// Ordered bindings only move forward, and mismatched bindings are passed
						// over for good. With bindings A, B, C and elements A, C, the C element
						// passes over B, and a later B element can only be matched against
						// bindings after C.
						if (classMapping.isOrdered())
						{
							p = classMapping.itemAt(rowIndex++);
							while (p != null && (!StringHelper.equalsOrdinal(p.localName(), reader().localName()) || !StringHelper.equalsOrdinal(p.namespace(), reader().namespaceUri())))
							{
								/* skip bindings that do not match the current element */
								p = classMapping.itemAt(rowIndex++);
							}
						}
						else
						{
							// Unordered lookup searches by name and namespace.
							p = classMapping.findBinding(reader().localName(), reader().namespaceUri(), -1);
						}
					}
				}
				// A matched binding is dispatched by comparing the member's type to each member
				// class.
				if (p != null && !seen[p.member().slot()])
				{
					if (ObjectEquality.typeOf(p.member()) == TypeConverter.getTypeInfo(ComplexMember.class))
					{
						// readReference may store a reference name into the slot. A null name
						// means the value is available now. It is set, unless shouldSkip holds, in
						// which case missing is thrown. Otherwise the name stays pending.
						if (style == 0 && p.isRequired())
						{
							String[] names = {targetState.names()[p.member().slot()]};
							Object value = readReference(names);
							targetState.names()[p.member().slot()] = names[0];
							if (targetState.names()[p.member().slot()] == null)
							{
								if (shouldSkip(p.member(), p.spec(), target, inArray))
									throw missing(p.spec().typeName());
								setMember(p.member(), target, value, inArray);
							}
							else
							{
								// For a non-creatable type, an empty collection is stored now and
								// an Assignment is deferred that copies the referenced list's
								// items into it. The name is then cleared so applyItems does not
								// overwrite the collection. Creatable types keep the name for
								// applyItems.
								if (!p.mapping().spec().type().isCreatable())
								{
									Object assignedValue = null;
									if (shouldSkip(p.member(), p.spec(), target, inArray))
										assignedValue = getMember(p.member(), target, inArray);
									else
									{
										assignedValue = createEmpty(p.mapping().spec().type());
										setMember(p.member(), target, assignedValue, inArray);
									}
									defer(new ReaderBase.Assignment(assignedValue, new PairConsumer() { 			

										@Override
										public void assign(Object left, Object right) {
											MappingReader.this.addAll(left, right);
										}}, targetState.names()[p.member().slot()])); 
									targetState.names()[p.member().slot()] = null;
								}
							}
						}
						else
						{
							// Outside the reference path: a skipped member is filled into its
							// existing value, a creatable type is read fresh and stored only if
							// non-null or nullable, and any other type is filled in place,
							// creating it first if needed.
							if (shouldSkip(p.member(), p.spec(), target, inArray))
								readElementsInto(p.mapping(), p.isNullable(), getMember(p.member(), target, inArray), false);
							else
							{
								if (p.mapping().spec().type().isCreatable())
								{
									Object value = readElementsInto(p.mapping(), p.isNullable(), null, true);
									if (value != null || p.isNullable())
										setMember(p.member(), target, value, inArray);
								}
								else
								{
									Object value = getMember(p.member(), target, inArray);
									if (value == null)
									{
										value = createEmpty(p.mapping().spec().type());
										setMember(p.member(), target, value, inArray);
									}
									readElementsInto(p.mapping(), p.isNullable(), value, true);
								}
							}
						}
						seen[p.member().slot()] = true;
					}
					else if (ObjectEquality.typeOf(p.member()) == TypeConverter.getTypeInfo(ItemListMember.class))
					{
						// Appends to the item accumulator. The counter is post-incremented, so for
						// the third element the item goes to index 2, the counter becomes 3, and
						// the count member's value also goes to index 2 (counter - 1).
						ItemListMember itemList = (ItemListMember)p.member();
						Object[] arr = new Object[] {itemValues[itemList.ordinal()]};
						addArrayItem(itemList.type(), arr, itemCounterValues[itemList.ordinal()]++, readValue(p), !shouldSkip(p.member(), p.spec(), target, inArray));
						itemValues[itemList.ordinal()] = arr[0];
						if (itemList.countMember() != null)
						{
							Object[] arr2 = new Object[] {countValues[itemList.ordinal()]};
							addArrayItem(itemList.itemType(), arr2, itemCounterValues[itemList.ordinal()] - 1, p.value(), true);
							countValues[itemList.ordinal()] = arr2[0];
						}
					}
					else if (ObjectEquality.typeOf(p.member()) == TypeConverter.getTypeInfo(ChildMember.class))
					{
						// A nested child type accumulates items. Otherwise each matching element
						// overwrites the member, so the last one wins. Child members are never
						// marked as seen.
						ChildMember childMember = (ChildMember)p.member();
						if (childMember.type().isNested())
						{
							Object[] arr = new Object[] {itemValues[childMember.ordinal()]};
							addArrayItem(childMember.type(), arr, itemCounterValues[childMember.ordinal()]++, readDefaultValue(childMember.type().itemSpec(), false), true);
							itemValues[childMember.ordinal()] = arr[0];
						}
						else
							setMember(childMember, target, readDefaultValue(childMember.type(), false), inArray);
					}
					else if (ObjectEquality.typeOf(p.member()) == TypeConverter.getTypeInfo(TextMember.class))
					{
						// Marked as seen before reading, so one text member takes one element.
						seen[p.member().slot()] = true;
						if (style == 0)
						{
							Object value = null;
							// Type kind 1 reads a typed reference in the XML Schema namespace, and
							// other kinds read a plain reference. A required member is set only
							// once resolved. An optional member is set whenever a value came back.
							if (p.member().type().kind() != 1)
							{
								String[] names = {targetState.names()[p.member().slot()]};
								value = readReference(names);
								targetState.names()[p.member().slot()] = names[0];
							}
							else
							{
								String[] names = {targetState.names()[p.member().slot()]};
								value = readTypedReference(p.member().type().name(), "http://www.w3.org/2001/XMLSchema", names);
								targetState.names()[p.member().slot()] = names[0];
							}
							if (p.isRequired())
							{
								if (targetState.names()[p.member().slot()] == null)
									setMember(p.member(), target, value, inArray);
							}
							else if (value != null)
								setMember(p.member(), target, value, inArray);
						}
						else
						{
							// Outside style 0, the value is read directly, and the binding's
							// value, if any, is also recorded as the member's text.
							setMember(p.member(), target, readValue(p), inArray);
							if (p.value() != null)
								((TextMember)p.member()).setText(target, p.value());
						}
					}
					else
						throw new InvalidOperationException("Unknown member type");
				}
				else if (classMapping.anyMember() != null)
				{
					// Fallback for elements with no binding or an already-seen member, handled the
					// same way as a child member.
					ChildMember childMember = classMapping.anyMember();
					if (childMember.type().isNested())
					{
						Object[] arr = new Object[] {itemValues[childMember.ordinal()]};
						addArrayItem(childMember.type(), arr, itemCounterValues[childMember.ordinal()]++, readDefaultValue(childMember.type().itemSpec(), false), true);
						itemValues[childMember.ordinal()] = arr[0];
					}
					else
						setMember(childMember, target, readDefaultValue(childMember.type(), false), inArray);
				}
				else
					skipUnknown(target);
			}
			else if ((reader().nodeType() == 3 || reader().nodeType() == 4) && classMapping.content() != null)
			{
				// Text and CDATA nodes feed the content member. String item types take the raw
				// text, and other types are read through readDefaultValue. The values accumulate
				// like list items.
				if (classMapping.content() instanceof ItemMember)
				{
					ItemMember item = (ItemMember)classMapping.content();
					ItemListMember listMember = (item instanceof ItemListMember ? (ItemListMember)item : null);
					TypeSpec spec = (listMember == null ? item.type().itemSpec() : listMember.listMember().owner().itemType());
					Object value = (spec.type() == TypeConverter.getTypeInfo(java.lang.String.class) ? reader().readText() : readDefaultValue(spec, false));
					Object[] arr = new Object[] {itemValues[item.ordinal()]};
					addArrayItem(item.type(), arr, itemCounterValues[item.ordinal()]++, value, true);
					itemValues[item.ordinal()] = arr[0];
				}
				else
				{
					TextMember textMember = (TextMember)classMapping.content();
					ItemBinding textMapping = (ItemBinding)textMember.nodes().get_Item(0);
					// String text content is set from trimText of the member's current value.
					// Other types parse the node's text.
					if (textMapping.spec().type() == TypeConverter.getTypeInfo(java.lang.String.class))
						setMember(textMember, target, trimText((String)getMember(textMember, target, inArray)), inArray);
					else
						setMember(textMember, target, parseValue(reader().readText(), textMapping.spec(), textMapping.mapping()), inArray);
				}
			}
			else
				skipValue(target);
			// Advances after every node, because each branch leaves the reader on the node it
			// handled.
			reader().moveNext();
		}
		// Creatable accumulators are trimmed to their counters, for example an array grown for two
		// items is resized to length 2, and stored unless skipped. Collections are not stored
		// again because the target already holds them.
		if (itemValues != null)
		{
			for (ItemMember item : (Iterable<ItemMember>)classMapping.items())
			{
				Object value = itemValues[item.ordinal()];
				if (item.type().type().isCreatable())
					value = resizeArray((Object[])value, itemCounterValues[item.ordinal()], item.type().type().getEnclosingType(), true);
				if (!shouldSkip(item, item.type(), target, inArray) && item.type().type().isCreatable())
					setMember(item, target, value, inArray);
			}
		}
		// Count arrays with no entries are left unassigned.
		if (countValues != null)
		{
			for (ItemMember item : (Iterable<ItemMember>)classMapping.items())
			{
				Object value = countValues[item.ordinal()];
				if (value == null)
					continue;
				Object[] arr = resizeArray((Object[])value, itemCounterValues[item.ordinal()], item.itemType().type().getEnclosingType(), true);
				MemberInfo.assignArray(target, item.countMember(), arr);
			}
		}
		readTrailingAttributes(classMapping, target, inArray);
	}
	
	/**
	 * For ObjectEnum-typed attribute-group members that are not skipped, a value returned by the
	 * getter while the raw storage is null is written back through setMember.
	 */
	private void readOptionalAttributes(ClassMapping classMapping, Object target, boolean inArray)
	{
		if (classMapping.attributeGroup() != null)
		{
			ObjectList attributes = classMapping.attributeGroup();
			for (int i = 0; i < attributes.size(); i++)
			{
				MemberInfo member = (MemberInfo)attributes.get_Item(i);
				if (member.type().type().isSubclassOf(TypeConverter.getTypeInfo(ObjectEnum.class)) && !shouldSkip(member, member.type(), target, inArray))
				{
					Object value = getMember(member, target, inArray);
					Object raw = member.getRaw(target);
					if (value != null && raw == null)
						setMember(member, target, value, inArray);
				}
			}
		}
	}
	
	/**
	 * Members that are not skipped and are still null get defaultFor, which leaves creatable types
	 * null.
	 */
	private void readTrailingAttributes(ClassMapping classMapping, Object target, boolean inArray)
	{
		if (classMapping.trailingAttributes() != null)
		{
			ObjectList attributes = classMapping.trailingAttributes();
			for (int i = 0; i < attributes.size(); i++)
			{
				MemberInfo member = (MemberInfo)attributes.get_Item(i);
				if (!shouldSkip(member, member.type(), target, inArray) && getMember(member, target, inArray) == null)
					setMember(member, target, defaultFor(member.type()), inArray);
			}
		}
	}
	
	/**
	 * Runs through PendingAssign with the Target registered in readContent. Each slot that still
	 * holds a name is resolved and set on the Target's value. Slots cleared for deferred
	 * assignments are skipped.
	 */
	void applyItems(ClassMapping classMapping, Object target, boolean inArray)
	{
		ReaderBase.Target state = (ReaderBase.Target)target;
		Iterable attributes = classMapping.attributes();
		String[] names = state.names();
		for (MemberInfo member : (Iterable<MemberInfo>)attributes)
		{
			if (names[member.slot()] != null)
				setMember(member, state.value(), resolveReference(names[member.slot()]), inArray);
		}
	}
	
	/**
	 * Overridable hook for unmatched attributes, which by default skips them.
	 */
	protected void skipNode(Object target)
	{
		skipValue(target);
	}
		
	/**
	 * Overridable hook for unmatched child elements, which by default skips them.
	 */
	protected void skipUnknown(Object target)
	{
		skipValue(target);
	}
		
	/**
	 * A non-optional spec is always skipped. For objects, a member already marked as set for the
	 * target's type is skipped too. Slot arrays ignore the set mark.
	 */
	private boolean shouldSkip(MemberInfo member, TypeSpec spec, Object target, boolean inArray)
	{
		if (inArray)
			return !spec.isOptional();
			
		return member.isSet(ObjectEquality.typeOf(target)) || !spec.isOptional();
			
	}
	
	/**
	 * Writes to the slot at member.index() or through the member's setter, then marks the member
	 * as set when it tracks that.
	 */
	private void setMember(MemberInfo member, Object target, Object value, boolean inArray)
	{
		if (inArray)
			((Object[])target)[member.index()] = value;
		else
			member.setValue(target, value);
		if (member.needsMark())
			member.markSet(target, true);
	}
	
	/**
	 * Converts the value to the member's enum type before storing it, and stores other values
	 * unchanged.
	 */
	private void setEnumMember(MemberInfo member, Object target, Object value, boolean inArray)
	{
		if (member.type().type().isEnumType())
			value = com.belvovio.metadata.internal.core.common.dotnet.system.Enum.toObject(member.type().type(), value);
		setMember(member, target, value, inArray);
	}
	
	/**
	 * Reads from the same place setMember writes to.
	 */
	private Object getMember(MemberInfo member, Object target, boolean inArray)
	{
		if (inArray)
			return ((Object[])target)[member.index()];
		return member.getValue(target);
	}
	
	/**
	 * Kinds 1 and 2 share the text parsing path, and kind 5 unwraps a freshly created holder. An
	 * unknown kind throws NotSupportedException.
	 */
	private Object readValue(ItemBinding p)
	{
		switch (p.spec().kind())
		{
			case 1:
			case 2:
				return readTypedValue(p);
			case 3:
				return readElementsInto(p.mapping(), p.isNullable(), null, true);
			case 4:
				return readByType(p.mapping(), p.isNullable(), true);
			case 5:
				return unwrap((ValueHolder)createInstance(p.spec().type(), true));
			case 6:
				return readDefaultValue(p.spec(), true);
			default:
			throw new NotSupportedException("Invalid value type");
		}
	}
	
	/**
	 * QualifiedName values are read as names. Other nullable values go through currentValue, and
	 * non-nullable ones use the raw node text.
	 */
	private Object readTypedValue(ItemBinding p)
	{
		if (p.spec().type() == TypeConverter.getTypeInfo(QualifiedName.class))
		{
			if (p.isNullable())
				return readNullableQualifiedName();
			else
				return currentTypeName();
		}
		else if (p.isNullable())
			return parseValue(currentValue(), p.spec(), p.mapping());
		else
			return parseValue(reader().text(), p.spec(), p.mapping());
	}
	
	/**
	 * Checks in order: kind 3 as a space-separated list, kind 2 as an enum name, QualifiedName,
	 * then ValueParser for everything else.
	 */
	private Object parseValue(String value, TypeSpec spec, ElementMapping owner)
	{
		if (spec.kind() == 3)
			return parseList(owner, value);
		if (spec.kind() == 2)
			return parseEnumValue(owner, value);
		if (spec.type() == TypeConverter.getTypeInfo(QualifiedName.class))
			return parseQualifiedName(value);
		return ValueParser.parse(spec, value);
	}
	
	/**
	 * Nil returns null only for creatable types. Without a target, an allowed default and an
	 * optional spec are both required, otherwise missing is thrown. Three matched children produce
	 * an array of length 3 after the final resize.
	 */
	private Object readElementsInto(ElementMapping element, boolean nillable, Object target, boolean allowDefault)
	{
		TypeInfo2 type = element.spec().type();
		ContentMapping owner = (ContentMapping)element.owner();
		if (type.isCreatable() && isNil())
			return null;
		Object result = target;
		if (result == null)
		{
			if (!allowDefault || !element.spec().isOptional())
				throw missing(element.key());
			result = createEmpty(type);
		}
		// An empty element yields a zero-length array for creatable types, or the target
		// unchanged.
		if (reader().isEmptyElement())
		{
			reader().endElement();
			if (type.isCreatable())
				result = resizeArray((Object[])result, 0, type.getEnclosingType(), false);
			return result;
		}
		int rowIndex = 0;
		reader().startElement();
		reader().moveNext();
		while (reader().nodeType() != 15)
		{
			if (reader().nodeType() == 1)
			{
				ItemBinding p = owner.findItem(reader().localName(), reader().namespaceUri());
				if (p != null)
				{
					Object[] arr = new Object[] {result};
					addArrayItem(element.spec(), arr, rowIndex++, readValue(p), false);
					result = arr[0];
				}
				else
					skipValue((Object)null);
			}
			else
				skipValue((Object)null);
			reader().moveNext();
		}
		closeGroup();
		if (type.isCreatable())
			result = resizeArray((Object[])result, rowIndex, type.getEnclosingType(), false);
		return result;
	}
	
	/**
	 * Blank input after trimming gives a zero-length array. Otherwise the text is split on single
	 * spaces and every part is parsed with the owner's first binding, so "1 2 3" yields three
	 * parsed items.
	 */
	private Object parseList(ElementMapping element, String value)
	{
		TypeInfo2 type = element.spec().type();
		ContentMapping owner = (ContentMapping)element.owner();
		String trimmed = StringHelper.trim(value);
		if (StringHelper.equalsOrdinal(trimmed, StringHelper.EMPTY))
			return (Object[])ArrayUtils.unbox(ArrayUtils.newArray(type.getEnclosingType(), 0));
		String[] parts = StringHelper.split(trimmed, ' ');
		Object[] items = (Object[])ArrayUtils.unbox(ArrayUtils.newArray(type.getEnclosingType(), parts.length));
		ItemBinding binding = (ItemBinding)owner.bindings().get_Item(0);
		for (int i = 0; i < parts.length; i++)
			ArrayHelper.setElement(items, parseValue(parts[i], binding.spec(), binding.mapping()), i);
		return items;
	}
	
	/**
	 * For creatable types, the array is grown to fit index before the value is stored there.
	 * Otherwise the value goes through the type's addItem method, found reflectively by the spec's
	 * argument type.
	 */
	private void addArrayItem(TypeSpec spec, Object[] target, int index, Object value, boolean keepRefType)
	{
		TypeInfo2 type = spec.type();
		if (type.isCreatable())
		{
			target[0] = growArray((Object[])target[0], index, type.getEnclosingType());
			TypeInfo2 elementType = type.getEnclosingType();
			// Happens when the value's class differs from the enum element type: the value is
			// converted to a long and mapped to the enum constant.
			if (elementType.isEnumType() && !elementType.isSameType(TypeConverter.getTypeInfo(value.getClass())))
			{
				/* numeric values are converted to the element's enum type */
				long i1 = NumericConverter.toInt64(value);
				ObjectEnum oe = ObjectEnum.getEnum(elementType.underlyingClass(), i1);
				ArrayHelper.setElement((Object[])target[0], oe, index);
			}
			else
			{
				ArrayHelper.setElement((Object[])target[0], value, index);
			}
		}
		else
		{
			// A missing collection is created only when keepRefType allows it, and otherwise
			// missing is thrown with the type name.
			if (target[0] == null)
			{
				if (!keepRefType)
					throw missing(type.getName());
				target[0] = createInstance(type, true);
			}
			type.getMethodWithTypes("addItem", new TypeInfo2[] {spec.argType()}).invoke(target[0], new Object[] {value});
		}
	}
	
	static Object createInstance(TypeInfo2 type, boolean nonNull)
	{
		return InstanceFactory.create(type, nonNull);
	}
	
	/**
	 * Shared empty argument list used by createDefault.
	 */
	static Object[] emptyArgs = new Object[0];
	private Object createDefault(TypeInfo2 type)
	{
		return InstanceFactory.create(type, emptyArgs);
	}
	
	/**
	 * Creatable types get an empty array grown from null, and other types a new instance.
	 */
	private Object createEmpty(TypeInfo2 type)
	{
		if (type.isCreatable())
			/* empty array */
			return growArray((Object[])null, 0, type.getEnclosingType());
		return createInstance(type, true);
	}
	
	/**
	 * Null for creatable types, so the first addArrayItem allocates the array.
	 */
	private Object defaultFor(TypeSpec spec)
	{
		if (spec.type().isCreatable())
			return null;
		return createInstance(spec.type(), true);
	}
	
	/**
	 * Argument order matches the deferred PairConsumer: left is the collection stored earlier,
	 * right is the resolved source.
	 */
	private void addAll(Object target, Object source)
	{
		copyItems(source, target);
	}
	
	/**
	 * A null target throws missing with the source's type name. Otherwise every element of the
	 * source IList is passed to the target's addItem, reusing one argument array.
	 */
	private void copyItems(Object source, Object target)
	{
		if (target == null)
		{
			TypeInfo2 type = ObjectEquality.typeOf(source);
			throw missing(type.getName());
		}
		Object[] args = new Object[1];
		MethodInvoker adder = ObjectEquality.typeOf(target).getMethod("addItem");
		Iterator iterator = ((IList)source).iterator();
		while (iterator.hasNext())
		{
			args[0] = iterator.next();
			adder.invoke(target, args);
		}
	}
	
	/**
	 * Delegates to readDefaultValue without passing the nillable argument on.
	 */
	private Object readPrimitive(ElementMapping element, boolean nillable)
	{
		return readDefaultValue(element.spec(), false);
	}
	
	/**
	 * ElementFactory-typed specs are read through readFactory, and all other types through
	 * readDefault.
	 */
	private Object readDefaultValue(TypeSpec spec, boolean nillable)
	{
		if (spec.type() == TypeConverter.getTypeInfo(ElementFactory.class))
			return readFactory(nillable);
		return readDefault(nillable);
	}
	
	/**
	 * A type name in the document wins over the mapping's own type name and namespace.
	 */
	private Object readAnyType(ElementMapping element, boolean nillable)
	{
		QualifiedName name = currentType();
		if (name == null)
			name = new QualifiedName(element.typeName(), element.namespace());
		return readNamedType(name);
	}
	
	/**
	 * Enters the element, parses its text as an enum name, and closes the group.
	 */
	private Object readWrapped(ElementMapping element, boolean nillable)
	{
		reader().startElement();
		Object result = parseEnumValue(element, reader().readText());
		closeGroup();
		return result;
	}
	
	/**
	 * A null value gives null. The name is mapped through the owner's resolver, and an unknown
	 * name throws badValue. ObjectEnum types are parsed to a long and turned into an enum object,
	 * and other types return the parsed result directly.
	 */
	private Object parseEnumValue(ElementMapping element, String value)
	{
		if (value == null)
			return null;
		String attributeValue = ((NameResolver)element.owner()).resolveName(element.key(), value);
		if (attributeValue == null)
			throw badValue(value, element.spec().type());
		if (element.spec().type().isSubclassOf(TypeConverter.getTypeInfo(ObjectEnum.class)))
		{
			long res = com.belvovio.metadata.internal.core.common.dotnet.system.Enum.parse(element.spec().type(), attributeValue, Boolean.valueOf(false));
			return ObjectEnum.getEnum(element.spec().type().underlyingClass(), res);
		}
		else
			return com.belvovio.metadata.internal.core.common.dotnet.system.Enum.parse(element.spec().type(), attributeValue, Boolean.valueOf(false));
	}
	
	/**
	 * Like readSingle, but a matching element becomes an unwrapped holder value. A mismatched name
	 * throws, and a non-element node is skipped and gives null.
	 */
	private Object readNullableElement(ElementMapping element, boolean nillable)
	{
		reader().moveNext();
		if (reader().nodeType() == 1)
		{
			if (StringHelper.equalsOrdinal(reader().localName(), element.localName()) && StringHelper.equalsOrdinal(reader().namespaceUri(), element.namespace()))
				return unwrap((ValueHolder)createInstance(element.spec().type(), true));
			else
				throw unexpected();
		}
		else
		{
			skipValue((Object)null);
			return null;
		}
	}
	
	/**
	 * Binds a reader and a mapping so fillMembers' suppliers can read later with nillable and
	 * resolve both on.
	 */
	private static class DeferredRead
	{
		private MappingReader owner;
		private ElementMapping mapping;
		
		public DeferredRead(MappingReader owner1, ElementMapping mapping1)
		{
			this.owner = owner1;
			this.mapping = mapping1;
		}
		
		Object invoke()
		{
			return owner.readByType(mapping, true, true);
		}
	}
	
	/**
	 * Adapts the registered Target's consumer to applyItems. The third field carries readContent's
	 * inArray flag.
	 */
	private static class PendingAssign
	{
		private MappingReader owner;
		private ClassMapping item;
		private boolean ordered;
		public PendingAssign(MappingReader owner1, ClassMapping item1, boolean ordered1)
		{
			super();

			this.owner = owner1;
			this.item = item1;
			this.ordered = ordered1;
		}

		public void accept(Object v)
		{
			owner.applyItems(item, v, ordered);
		}
	}
}
