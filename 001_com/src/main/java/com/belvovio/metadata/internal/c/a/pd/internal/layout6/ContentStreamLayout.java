/*
 * Lays out one inline item of a source node as a single element followed by a fixed sequence of
 * line-breaking steps. initialize resolves a glyph width table from the node's font, and it must
 * run before the '#' branch of parseOperand, which reads the width of the dot from that table.
 * createStepList builds the element through buildElement, works out its vertical range with
 * rangeFor, and then emits a link step, a break step, a vertical step and a second link step. For
 * kind 158 it also runs a nested SubLayout, keeps that layout's step list in resultItems, and
 * drainInto later drains the list. createStepList, emitSteps and tryAdvance share the finished
 * flag, and that flag decides whether emitSteps builds a new step list or returns null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LineStepList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ElementRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.StepList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ListSlice;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeList;
import com.belvovio.metadata.internal.c.a.pd.internal.border.VerticalStep;
import com.belvovio.metadata.internal.c.a.pd.internal.border.BreakStep;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.border.TreeNodeRef;
import com.belvovio.metadata.internal.c.a.pd.internal.border.StepIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.source.SourceNode;
import com.belvovio.metadata.internal.c.a.pd.internal.source.OptionsNode;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphWidthTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSet;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontKey;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.SymbolBox;
import com.belvovio.metadata.internal.c.a.pd.internal.boxes.SpaceBox;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.render.pdf.drawing.WrapperContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ScaledValue;

public class ContentStreamLayout extends InlineLayoutBase
{
	private SourceNode stream;
	/**
	 * Width table for the first resolved font key; it stays null until initialize runs.
	 */
	private GlyphWidthTable nameTable = null;
	/**
	 * Step list of the nested layout for kind 158; drainInto reads it, so createStepList must have
	 * run first.
	 */
	private GenericList<LayoutNode> resultItems = null;
	/**
	 * Nested layout, replaced each time parseOperand handles kind 158.
	 */
	private SubLayout subParser = null;
	/**
	 * Set by computeRange and returned by getOffset.
	 */
	private int offset = 0;
	/**
	 * Passed to LayoutContext.fromValue only for row 0 in mode 207 when the node's baseline is a
	 * ScaledValue.
	 */
	private final static int LIMIT = 116250;
	
	public ContentStreamLayout(SourceNode layout) 
	{
        super(layout);
        this.stream = layout;
    }
	
	@Override
	public void initialize() 
	{
		FontSet fontSet = stream.getResources().getFontSet();
		FontKey[] fontKeys = stream.getFontInfo().resolveKeys(fontSet);
		// Only the first font key is used, and the size is resolved against this layout.
		nameTable = fontSet.getWidthTable(fontKeys[0], stream.getFontInfo().size.resolve(this), fontKeys[0].getWeight());
		setRootNode(stream.getRootNode());
    }
	
	@Override
	public BaseElement buildElement(TreeNodeList rowNode) 
	{
        return this.parseOperand(rowNode);
    }
	
	@Override
	protected LayoutContext rangeFor(int sublingIndex) 
	{
        return this.computeRange(sublingIndex);
    }
	
	/**
	 * Shifts the top, baseline and bottom of the node's box metrics by the offset that sourcePath
	 * measures, so the range is relative to that start; with no sourcePath the shift is zero. The
	 * same shift is subtracted from sublingIndex to give the stored offset. Example: a shift of 10
	 * and an index of 25 store 15, and a baseline of 40 becomes 30.
	 */
	private LayoutContext computeRange(int sublingIndex) 
	{
		int from = 0;
		if (this.sourcePath != null) 
		{
			from = this.sourcePath.measureOffset(false, this);
		}
		
		setOffset(sublingIndex - from);
		
		int pos = stream.getBoxMetrics().getBaseline(this).getLength().resolve(this) - from;
		return LayoutContext.fromBounds(stream.getBoxMetrics().getTop(this).getLength().resolve(this) - from, pos, stream.getBoxMetrics().getBottom(this).getLength().resolve(this) - from);
    }
    
	/**
	 * Chooses the element by the node's kind: '{' gives a symbol box, or a space box for the '_'
	 * symbol; 134 gives a space box; '#' gives a padded dot; 158 gives the container of a nested
	 * layout. For any other kind tokenNode stays null.
	 */
	private BaseElement parseOperand(TreeNodeList rowNode) 
	{
		BaseElement tokenNode = null;
		// A negative style index means no style, so each branch copies the index only when it is
		// at least zero.
		int savedStyle = stream.getStyleIndex();
        
		if (stream.getKind() == '{') 
		{
            if (stream.getSymbol() != '_') 
            {
            	SymbolBox textRun = new SymbolBox();
            	textRun.setSymbol(stream.getSymbol());
            	textRun.setGlyphWidth(stream.getAdvance().resolve(this));
                tokenNode = textRun;
            }
            else
            {
            	SpaceBox lineBox = new SpaceBox();
            	if (savedStyle >= 0)
            	{
            		lineBox.setStyleIndex(savedStyle);
            	}
            	tokenNode = lineBox;
            }
            
            // Both '{' boxes take the node's advance; for a symbol box this equals the glyph width
            // set just above.
            tokenNode.setAdvance(stream.getAdvance().resolve(this));
            tokenNode.setProperty(LayoutProperty.SOURCE_ATTRIBUTES, ValueConverter.cloneIfCloneable(stream.getAttributes()));
            if (savedStyle >= 0)
            {
            	tokenNode.setStyleIndex(savedStyle);
            } 
        } 
		else if (stream.getKind() == 134) 
        {
			SpaceBox placeholderBox = new SpaceBox();
			placeholderBox.setAdvance(stream.getAdvance().resolve(this));
			if (savedStyle >= 0)
			{
				placeholderBox.setStyleIndex(savedStyle);
			}
			tokenNode = placeholderBox;            
        }
		else if (stream.getKind() == '#') 
        {
			// a single dot, padded with a space box up to the minimal width
			TextRun tl = new TextRun();
        	char dot = '.';
        	// The width, advance and ink width of the run all equal this glyph width, which is why
        	// initialize must have run first.
        	int delta = nameTable.getCharWidth(dot);
        	int[] savedStyles = savedStyle < 0 ? null : new int[]{savedStyle};
        	String bullet = StringHelper.concat(new Object[]{StringHelper.EMPTY, ValueConverter.cloneIfCloneable(Character.valueOf(dot))});
            tl.setText(bullet, delta, null, savedStyles, (int[][]) null, 0);
            tl.setWidth(delta);
            tl.setAdvance(delta);
            tl.setInkWidth(delta);
            AnnotationDictionaryWriter.writeStyleAndWidth(tl, nameTable);
            tl.setProperty(LayoutProperty.SOURCE_ATTRIBUTES, ValueConverter.cloneIfCloneable(stream.getAttributes()));
            SpaceBox spaceBox = null;
            // Example: a minimum width of 12 and a dot width of 4 add a space box of width 8 and
            // make delta 12. A minimum of 4 or less adds no box, and the container stays at width
            // 4.
            int argWidth = stream.getMinWidth().resolve(this);
            if (argWidth > delta)
            {
            	spaceBox = new SpaceBox();
            	spaceBox.setWidth(argWidth - delta);
            	if (savedStyle >= 0)
            	{
            		spaceBox.setStyleIndex(savedStyle);
            	}
            	delta = argWidth;
            }
            
            WrapperContainer comp = new WrapperContainer();
            comp.setTotalWidth(delta);
            comp.add((LayoutBox) tl);
            if (spaceBox != null) 
            {
                comp.add((LayoutBox) spaceBox);
            }
            
            // The advance matches the total width of the container, including any padding.
            comp.setAdvance(delta);
            tokenNode = comp;
        }  
		else if (stream.getKind() == 158) 
        {
			if (stream.getContent() == null) 
			{
                // With no content, a placeholder is built at the current parse position and null
                // is returned, so createStepList marks the layout finished without emitting steps.
                elementBuilder.forSettings(getParseOptions().getSettings().getBuilderOptions()).buildPlaceholder(this, getParseOptions().getPosition());
                return null;
            }

			lastElement = null;
            WrapperContainer test = new WrapperContainer();
            // The nested layout writes into test, and test becomes the element. Its row must be
            // set and initialized before createStepList is called on it.
            subParser = new SubLayout(test, this);
            registerSubLayout(subParser);
            FormulaRowBox rowbox = new FormulaRowBox(stream);
            subParser.setRow(rowbox);
            rowbox.initialize();
            // The nested row starts at index 0 but keeps the outer row's context flags.
            TreeNodeList newRowNode = new TreeNodeList(0, rowNode);
            newRowNode.setContextFlags(rowNode.getContextFlags());
            resultItems = subParser.createStepList(newRowNode, 0);
            int width = subParser.getContentWidth();
            // Example: a content width of 20 with a minimum of 30 appends a space box of width 10
            // and gives a total of 30. A content width of zero instead falls back to a space box
            // with the node's advance and default style index.
            if (width != 0) 
            {
                SpaceBox boxest = null;
                if (stream.getMinWidth().resolve(this) > width)
                {
                	boxest = new SpaceBox();
                	boxest.setWidth(stream.getMinWidth().resolve(this) - width);
                	if (savedStyle >= 0)
                	{
                		boxest.setStyleIndex(savedStyle);
                	}
                	width = stream.getMinWidth().resolve(this);
                }
                
                test.setTotalWidth(width);
                if (boxest != null) 
                {
                    test.add((LayoutBox) boxest);
                }
                
                tokenNode = test;
            } 
            else 
            {
            	SpaceBox fam = new SpaceBox();
            	fam.setAdvance(stream.getAdvance().resolve(this));
                fam.setStyleIndex(stream.getDefaultStyleIndex());
                tokenNode = fam;
            }
        }
        // The node's nested object is written onto whichever element the branches chose.
        AnnotationDictionaryWriter.writeNestedObject(tokenNode, stream.getNestedObject());
        
	    return tokenNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void drainInto(StepIterator<T> drainer, TreeNodeList rowNode) 
    {
		// Only kind 158 has nested steps; every other kind uses the inherited draining.
		if (stream.getKind() != 158) 
        {
            super.drainInto(drainer, rowNode);
            return;
        }
        
        prepareLayout();
		
        // The element is placed before the boundary counts and annotation bounds are written, and
        // those two are written only when there is a sourcePath.
        placeElement(this.element, rowNode);
        if (this.sourcePath != null) 
        {
        	AnnotationDictionaryWriter.writeBoundaryCounts(element, sourcePath, false, false, this);
            AnnotationDictionaryWriter.writeAnnotationBounds(element, sourcePath, this);
        }
        
		// The slice covers all of resultItems, so the nested steps are drained in full before the
		// element is appended to the parent container.
		ListSlice newList = new ListSlice(resultItems, 0, resultItems.size());
		subParser.drainInto(newList, rowNode);
		parentContainer.append(element);

		// Whatever is left in the outer drainer is skipped by advancing it until it runs out.
		while (drainer.hasNext()) 
		{
			drainer.advance();
		}
    }
    
    @Override
    public GenericList<LayoutNode> createStepList(TreeNodeList rowNode, int nodeFlags) 
    {
    	element = buildElement(rowNode);
    	
    	StepList lineItems = new LineStepList();
    	// A null element, from the placeholder case or an unhandled kind, ends the layout with no
    	// steps.
    	if (element == null)
    	{
    		setFinished(true);
    		return null;
    	}
    	
    	// The linker combines the element's advance with the node's leading, space before, space
    	// after and indent.
    	buffer = new LineLinker(element.getAdvance(), stream.getLeading(), stream.getSpaceBefore(), stream.getSpaceAfter(), stream.getIndent(), rowNode.getContextFlags());

    	LayoutContext sublineContext = rangeFor(rowNode.getIndex());
    	
		// use the nested layout's baseline when it lies inside the range
		if (this.stream.getKind() == 158 && this.element instanceof WrapperContainer) 
		{
			// The baseline only moves down, into the range. Example: with top 5, baseline 10 and
			// bottom 20, a content baseline of 14 becomes the new baseline, while 25 lies past the
			// bottom and is ignored.
			int newFromOffset = ((WrapperContainer)this.element).getContentBaseline();
			if (sublineContext.getBaseline() < newFromOffset && newFromOffset <= sublineContext.getBottom())
			{
				sublineContext = LayoutContext.fromBounds(sublineContext.getTop(), newFromOffset, sublineContext.getBottom());
			}
		}
    	
    	// The element's extent comes from the height and depth of the final range, so it is set
    	// after any baseline adjustment.
    	fontManager = new ItemDictionary(ValueConverter.toShort(0, 9), sublineContext, false, rowNode.getContextFlags());
    	element.setExtent(sublineContext.getHeight(), sublineContext.getDepth(), 0);

        computeRangeFor(lineItems);
        
        LayoutContext drawLimits = LayoutContext.DEFAULT;
		int newBottom = fontManager.auxItems.getBaseline();
		ParseOptions options = getContainer().getParseOptions();
		// For flags other than 0 and 70, drawLimits stays DEFAULT unless the mode is 207, the
		// baseline is a ScaledValue and the row index is 0; in that case the first link step gets
		// 0 and the limits come from LIMIT. For flags 0 and 70, the first link step gets 0 and the
		// full auxItems range is used.
		if (nodeFlags != 70 && nodeFlags != 0)
		{
			if (options instanceof OptionsNode && 
				ValueConverter.castTo(options, OptionsNode.class).getMode().getCode() == 207 && 
				ValueConverter.isInstanceOf(stream.getBoxMetrics().getBaseline(this), ScaledValue.class) && rowNode.getIndex() == 0)
			{
				newBottom = 0;
				drawLimits = LayoutContext.fromValue(LIMIT);
			}
		}
		else
		{
			newBottom = 0;
			drawLimits = fontManager.auxItems;
		}

		lineItems.addItem(new LinkStep(newBottom, buffer, new ElementRef(this, -1), true));
    	lineItems.addItem(new BreakStep(0, TreeItem.NONE, false, new ElementRef(this, -1), true));
    	// The vertical step takes only a baseline for the first case and the whole range for flags
    	// 0 and 70, matching the choice made above.
    	if (nodeFlags != 70 && nodeFlags != 0) 
		{
            lineItems.addItem(new VerticalStep(drawLimits.getBaseline(), 0, 0, new ElementRef(this, 0), false));
        } 
		else 
		{
            lineItems.addItem(new VerticalStep(drawLimits, new ElementRef(this, 0), false));
        }
		
		lineItems.addItem(new LinkStep(0, buffer, new ElementRef(this, -1), true));
        
    	this.finishSteps(lineItems);
    	setFinished(true);
		
		// The single step list is wrapped in a one-item list.
		GenericList resultList = new GenericList<LayoutNode>();
		resultList.addItem(lineItems);
		return resultList;
	}
    
    @Override
    public void processState(TreeNodeRef iter, LayoutState arenaState) 
    {
        super.processState(iter, arenaState);   
    }

    @Override
    public boolean tryAdvance(GenericList<LayoutNode> rowItems) 
    {
        // Clears the finished flag so that the next emitSteps call builds steps again; it always
        // reports false.
        setFinished(false);
        return false;
    }
    
    @Override
    public GenericList<LayoutNode> emitSteps(GenericList<LayoutNode> batch, int nodeFlags) 
    {
    	// Once the layout is finished this returns null. Otherwise it rebuilds the same four-step
    	// shape from the fontManager that createStepList created, so createStepList must have run,
    	// and its first link step always gets 0.
    	if (isFinished())
    	{
    		return null;
    	}
    	
		GenericList resultList = new GenericList<LayoutNode>();
		computeRangeFor(resultList);
		resultList.addItem(new LinkStep(0, fontManager.linker, new ElementRef(this, -1), true));
		resultList.addItem(new BreakStep(0, TreeItem.NONE, false, new ElementRef(this, -1), true));
		if (nodeFlags != 70 && nodeFlags != 0) 
		{
			resultList.addItem(new VerticalStep(fontManager.auxItems.getBaseline(), 0, 0, new ElementRef(this, 0), false));    			
		} 
		else 
		{
			resultList.addItem(new VerticalStep(fontManager.auxItems, new ElementRef(this, 0), false));    			
		}
		
		resultList.addItem(new LinkStep(0, fontManager.linker, new ElementRef(this, -1), true));
		finishSteps(resultList);
		setFinished(true);
		
		return resultList;
    }

    @Override
    public int mapIndex(int subIndex, ParseOptions options)
    {
    	// Ignores the options it is given and uses the container's own parse options.
    	return getContainer().mapIndex(subIndex, getContainer().getParseOptions());
    }
    
    @Override
    public int getOffset() 
    {
		return offset; 
    }
    
	private void setOffset(int offset) 
	{
		this.offset = offset; 
	}
	
	@Override
	public void reset() 
	{
		// simpleList is cleared before the inherited reset runs.
		this.simpleList.clear();
		super.reset();
	}
}
