/*
 * Walks a document's paragraphs and hands each one to an RtfParagraphWriter, deferring a paragraph
 * while field nodes are open on the node stack. The frame stack holds one entry per entered
 * paragraph and records whether it has been written. The state stack tracks the style state chosen
 * by enterState and leaveState. A first pass runs, and a second pass with a fresh writer follows
 * only if some paragraph asked for it.
 */
package com.belvovio.metadata.internal.styles;

final class RtfNodeWriter extends DocumentVisitor
{
	/**
	 * Pairs an entered paragraph with a flag saying it has already been written, so it is not
	 * written a second time.
	 */
	static final class Frame
	{
		Frame(Paragraph node)
		{
			this.node = node;
		}

		final Paragraph getNode()
		{
			return node;
		}

		final boolean isFlushed()
		{
			return flushed;
		}

		final void setFlushed(boolean value)
		{
			flushed = value;
		}

		private Paragraph node;
		private boolean flushed;
	}

	static void writeDocument(DocumentContext context) throws Exception
	{
		RtfNodeWriter nodeWriter = new RtfNodeWriter(context, 0);
		context.accept(nodeWriter);

		// The second pass builds a new visitor, so all stacks and flags start empty again. It
		// differs from the first pass only in the pass number given to AnsiEncodingRules.
		if (!nodeWriter.needsSecondPass)
		{
			return;
		}

		context.accept(new RtfNodeWriter(context, 1));
	}

	private RtfNodeWriter(DocumentContext context, int pass)
	{
		this.pass = pass;

		writer = new RtfParagraphWriter(context);

		// Index 0 becomes the default state. The isDefaultState checks compare by identity, so
		// only this exact object counts as default.
		for (int i = 0; i < STATE_COUNT; i++)
		{
			styleStates[i] = new StyleState();
		}

		defaultState = styleStates[0];
	}

	@Override
	public final int resetStyleState(CellNode cell)
	{
		// Lets the next list paragraph re-prime the style states for the new cell.
		stylesPrimed = false;
		return 0;
	}

	@Override
	public final int enterNode(Paragraph paragraph)
	{
		frameStack.push(new Frame(paragraph));

		// Prime every style state once per cell, from the first list paragraph
		if (paragraph.isListItem() && !stylesPrimed)
		{
			for (StyleState state : styleStates)
			{
				state.applyListOverrides(paragraph.getListFormat().getListOverrides());
			}

			stylesPrimed = true;
		}

		if (paragraph.needsSecondPass())
		{
			// Only ever raised during a pass; writeDocument reads it after the first pass.
			needsSecondPass = true;
		}

		writeCurrentNode();
		return 0;
	}

	@Override
	public final int exitNode(Paragraph paragraph)
	{
		// A paragraph still deferred when it ends is written here, always without direct run text.
		if (!isFrameFlushed())
		{
			boolean isDefaultState = (currentState() == defaultState);
			writer.writeParagraph(currentFrameNode(), false, isDefaultState);
		}

		frameStack.pop();
		return 0;
	}

	@Override
	public final int visitRun(FieldStart run)
	{
		nodeStack.push(run);
		writer.writeFieldStart(run);
		return 0;
	}

	@Override
	public final int visitFieldInstr(ElementNode2 element)
	{
		// An element is tracked only while a field start is already open; otherwise it is ignored.
		if (currentNode() != null)
		{
			nodeStack.push(element);
			writer.writeElement(element);
		}

		return 0;
	}

	@Override
	public final int visitParagraphEnd(DisplayNode node)
	{
		// Closes a field: a type 23 node on top is popped along with the node below it. For
		// example, a stack holding a field start and a type 23 element ends up empty, which lets
		// the deferred paragraph be written.
		if (currentNode() != null && currentNode().getNodeType() == 23)
		{
			nodeStack.pop();
		}

		if (currentNode() != null)
		{
			nodeStack.pop();
		}

		writer.writeDisplayNode(node);
		// Retries the deferred write now that the field may have closed.
		writeCurrentNode();
		return 0;
	}

	@Override
	protected final void enterState(int iState)
	{
		pushState(iState);
	}

	@Override
	protected final void leaveState()
	{
		popState();
	}

	private void writeCurrentNode()
	{
		if (isFrameFlushed())
		{
			return;
		}

		// Write only when no node is open, or when the open node is the type 23 node at depth 2
		if (!hasNodes() || isInsideTable())
		{
			StyleState state = currentState();
			boolean isDefaultState = state == defaultState;
			// The direct-run-text choice depends on the paragraph, the current state and which
			// pass is running.
			boolean useDirectRunTextForAnsiEncoding = AnsiEncodingRules.useDirectRunText(currentFrameNode(), state, pass);

			writer.writeParagraph(currentFrameNode(), useDirectRunTextForAnsiEncoding, isDefaultState);
			// Marking the frame stops later calls and exitNode from writing the paragraph again.
			this.markFrameFlushed(true);
		}
	}

	private void pushState(int iState)
	{
		stateStack.push(styleStates[iState]);
		writer.setStyleState(currentState());
	}

	private void popState()
	{
		stateStack.pop();

		// Only hand a state to the writer while one is still on the stack
		if (hasOuterState())
		{
			writer.setStyleState(currentState());
		}
	}

	private boolean hasOuterState()
	{
		if (stateStack.size() > 0)
		{
			return true;
		}

		return false;
	}

	private StyleState currentState()
	{
		// exitNode and writeCurrentNode read this, so they rely on enterState having pushed a
		// state first.
		return stateStack.peek();
	}

	private boolean hasNodes()
	{
		if (nodeStack.size() > 0)
		{
			return true;
		}

		return false;
	}

	private boolean isInsideTable()
	{
		if (nodeStack.size() == 2 && currentNode().getNodeType() == 23)
		{
			return true;
		}

		return false;
	}

	private DocumentNode currentNode()
	{
		if (hasNodes())
		{
			return nodeStack.peek();
		}

		return null;
	}

	private boolean isFrameFlushed()
	{
		return frameStack.peek().isFlushed();
	}

	private void markFrameFlushed(boolean flushed)
	{
		frameStack.peek().setFlushed(true);
	}

	private Paragraph currentFrameNode()
	{
		return frameStack.peek().getNode();
	}

	private RtfParagraphWriter writer;
	private int pass;
	private com.belvovio.metadata.internal.arabic.internal.Stack2<DocumentNode> nodeStack = new com.belvovio.metadata.internal.arabic.internal.Stack2<DocumentNode>();
	private com.belvovio.metadata.internal.arabic.internal.Stack2<Frame> frameStack = new com.belvovio.metadata.internal.arabic.internal.Stack2<Frame>();
	private com.belvovio.metadata.internal.arabic.internal.Stack2<StyleState> stateStack = new com.belvovio.metadata.internal.arabic.internal.Stack2<StyleState>();
	private StyleState defaultState;
	private StyleState[] styleStates = new StyleState[STATE_COUNT];
	private boolean needsSecondPass;
	private boolean stylesPrimed;
}
