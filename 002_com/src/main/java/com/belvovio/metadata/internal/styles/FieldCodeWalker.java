/*
 * Walks field begin, separate and end characters, tracks nesting with two stacks, and passes each
 * field to subclasses either whole through writeField or character by character through
 * writeFieldChar. levelStack holds one counter per scope opened with pushLevel, and nodeStack
 * holds the open field characters. A field is written whole when its kind check passes and it is
 * simple: its begin, separate and end nodes share one id, its document is attached, its name is
 * not reserved, and its children hold no field characters and no tables with a line or fill
 * colour.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.Stack2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.UnicodeUtils;

abstract class FieldCodeWalker
{
	private Stack2<Integer> levelStack;
	private Stack2<FieldChar> nodeStack = new Stack2<FieldChar>();
	
	protected FieldCodeWalker()
	{
		this.levelStack = new Stack2<Integer>();
	}
	
	final void processFieldChar(FieldChar fieldChar) throws Exception
	{
		// While a simple field's begin is on top of the stack, a character is skipped unless its
		// ref's begin node is that same top node, so nested fields inside produce no output.
		if (this.isAtNestedFieldStart())
		{
			if (this.peekNode() != fieldChar.getRef().getBeginNode())
				return;
		}
		
		String fieldName;
		switch (fieldChar.getNodeType())
		{
			// The level counts fields currently in their code part. begin adds one and separate
			// subtracts one; end subtracts one only when it pops a begin directly. For example,
			// begin, separate, end moves the level 1, 0, 0, and begin, end moves it 1, 0.
			case 22:
				fieldName = "begin";
				nodeStack.push(fieldChar);
				this.setLevel(this.currentLevel() + 1);
				break;
			case 23:
				fieldName = "separate";
				nodeStack.pop();
				nodeStack.push(fieldChar);
				this.setLevel(this.currentLevel() - 1);
				break;
			case 24:
				fieldName = "end";
				if (nodeStack.pop().getNodeType() == 22)
					this.setLevel(this.currentLevel() - 1);
				break;
			default:
				throw new IllegalStateException("Field delimiter expected.");
		}
		// A simple field whose end node sits in a shape directly under its separate node writes
		// nothing for this character.
		if (isFieldCharacter(fieldChar) && isSimpleField(fieldChar))
		{
			if (!isFieldResultContainer(fieldChar.getRef()))
				this.emitFieldChar(fieldChar);
		}
		else
		{
			this.writeFieldChar(fieldChar, fieldName);
		}
	}
	
	final void visitHyperlink(ClippableShape shape) throws Exception
	{
		String str = UnicodeUtils.toLabel(shape.getDescription());
		String target = UnicodeUtils.encodeTarget(shape.getDescription());
		this.writeField(str,  target, shape.getTarget(), shape.getAltText(), (String)null, (boolean)true);
	}
	
	/**
	 * Opens a new scope counted from 0. setLevel replaces the top counter, or pushes one when the
	 * stack is empty, so the counters of outer scopes are kept while an inner scope is counted.
	 */
	final void pushLevel()
	{
		levelStack.push(0);
	}
	
	final void popLevel()
	{
		levelStack.pop();
	}
	
	protected abstract void writeField(String name, String args, String switches, String result, String format, boolean visible) throws Exception;
	
	abstract void onFieldEnd();
	
	protected abstract void writeFieldChar(FieldChar fieldChar, String str) throws Exception;
	
	private static boolean isFieldCharacter(FieldChar fieldChar)
	{
		if (fieldChar.getKind() == 88)
			return true;
		return false;
	}
	
	protected boolean isSimpleField(FieldChar fieldChar)
	{
		fieldChar.getKind();
		ElementRef ref = fieldChar.getRef();
		if (ref.getBeginNode().getId() == ref.getSeparateNode().getId() && ref.getBeginNode().getId() == ref.getEndNode().getId())
		{
			if (ref.getBeginNode().getDocument().isDetached())
				return false;
			FieldCode codeStruct = FieldCode.parse(ref.getFieldCode());
			if (UnicodeUtils.isReservedName(codeStruct.getName()))
				return false;
			if (FieldCodeWalker.containsFieldChar(ref))
				return false;
			if (FieldCodeWalker.containsPicture(ref))
				return false;
			return true;
		}
		
		return false;
	}
	
	private static boolean isFieldResultContainer(ElementRef elementRef)
	{
		DocNode parent = elementRef.getEndNode().getParent();
		if ((parent instanceof ShapeNode) && parent.getParent() == elementRef.getSeparateNode())
			return true;
		return false;
	}
	
	private void emitFieldChar(FieldChar fieldChar) throws Exception
	{
		FieldCode codeStruct;
		switch (fieldChar.getNodeType())
		{
			case 22:
				codeStruct = FieldCode.parse(fieldChar.getRef().getFieldCode());
				// visible is the negation of the parsed hidden flag; separate writes nothing, and
				// end calls onFieldEnd.
				this.writeField(codeStruct.getName(), codeStruct.getArgs(), codeStruct.getSwitches(), codeStruct.getResult(), codeStruct.getFormat(), (boolean)(!codeStruct.isHidden()));
				break;
			case 23:
				break;
			case 24:
				this.onFieldEnd();
				break;
			default:
				throw new IllegalStateException("Unknown field char occurred.");
		}
	}
	
	private static boolean containsFieldChar(ElementRef ref)
	{
		for (DocNode docNode : ref.getChildren())
		{
			if (docNode instanceof FieldChar)
				return true;
		}
		return false;
	}
	
	private static boolean containsPicture(ElementRef ref)
	{
		for (DocNode docNode : ref.getChildren())
		{
			Table pictureFrame = (Table)((docNode instanceof Table) ? docNode : null);
			if (pictureFrame != null && (pictureFrame.getLineColorSpec() != null || pictureFrame.getFillColorSpec() != null))
				return true;
		}
		return false;
	}
	
	final boolean isAtNestedFieldStart()
	{
		if (this.hasOpenLevel() && isFieldCharacter(this.peekNode()) && isSimpleField(this.peekNode()) && this.peekNode().getNodeType() == 22)
			return true;
		return false;
	}
	
	final boolean hasOpenLevel()
	{
		if (this.currentLevel() != 0)
			return true;
		return false;
	}
	
	final boolean hasPendingNodes()
	{
		if (nodeStack.size() > 0)
			return true;
		return false;
	}
	
	final FieldChar peekNode()
	{
		return TypeCaster.top(nodeStack);
	}
	
	/**
	 * With no scope pushed, the level reads as 0, so hasOpenLevel is false.
	 */
	private int currentLevel()
	{
		if (levelStack.size() > 0)
			return levelStack.peek();
		return 0;
	}
	
	private void setLevel(int level)
	{
		if (levelStack.size() > 0)
			levelStack.pop();
		levelStack.push(level);
	}
}
