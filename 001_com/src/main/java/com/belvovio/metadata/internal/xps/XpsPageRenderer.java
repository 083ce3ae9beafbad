/*
 * Renders the pages of a set of XPS documents onto a graphics device in two passes and hands each
 * finished page to a sink. run first calls prepare, whose renderAllPages walks every document and
 * page to give unnamed link targets and named elements unique names, and to record which page each
 * name and link belongs to. run then walks the pages again, with beginPage and endPage around each
 * document, and reports each page to the sink. The begin/end and draw overrides paint elements
 * onto the current device and share three stacks (devices, opacities and enclosing links), so
 * every begin must be matched by its end in reverse order. Link and annotation data from the first
 * pass is written only when the device is an AnnotationDevice.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.text.MatrixFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.pageimage.ApsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.aps.ApsRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.aps.DrawingHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.AnnotationDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.BaseGraphicsDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.ClipDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.PagedDevice;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.devices.TextStateHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.Logger;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.PageSink;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.ProgressEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.tasks.RenderTask;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Clock;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MemoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class XpsPageRenderer extends XpsRendererBase implements RenderTask<Page2>
{
	private PageSink<Page2> sink;
	/**
	 * Volatile so that tryStart can read it without the lock and reject a run quickly once the
	 * thread limit is reached.
	 */
	private volatile int runCount = 0;
	private Object runLock = new Object();
	
	/**
	 * The device currently painted on. pushDevice replaces it with a new layer and popDevice
	 * restores it, so it is not always the device passed to the constructor.
	 */
	private BaseGraphicsDevice device;
	private final RenderContext renderContext;
	private final BrushConverter brushConverter;
	private final Stack<BaseGraphicsDevice> deviceStack = new Stack<BaseGraphicsDevice>();
	/**
	 * Holds the opacity saved by each begin step so that the matching end step can restore it. A
	 * drawPath that returns true leaves its entry for endPath to pop.
	 */
	private final Stack<Float> opacityStack = new Stack<Float>();
	/**
	 * Links of the enclosing groups. applyDestination falls back to the innermost one when an
	 * element has no link of its own.
	 */
	private Stack<XpsLinkTarget> elementStack = new Stack<XpsLinkTarget>();
	/**
	 * Only ever incremented, in beginClip, so the n-th clipped page looks up the link entries
	 * whose XpsObjectId value is n.
	 */
	private int depth = 0;
	private int pageLocalIndex = 0;

	//State
	private java.util.Map<XpsPartType, java.util.Map<String, String>> resolvedNames = new java.util.HashMap<XpsPartType, java.util.Map<String, String>>();
	private final HashMap<ApsNode, String> nodeNames = new HashMap<ApsNode, String>();
	/**
	 * Per part, maps a resolved element name to the first index recorded for it by
	 * recordPageIndices; applyDestination reads it to choose the target page.
	 */
	private final HashMap<XpsPartType, HashMap<String, Integer>> namedPageIndex = new HashMap<XpsPartType, HashMap<String, Integer>>();
	private final HashMap<XpsPartType, HashMap<String, Integer>> namedAbsoluteIndex = new HashMap<XpsPartType, HashMap<String, Integer>>();
	/**
	 * Maps each 1-based absolute page number to its 1-based page number within its document.
	 */
	private final HashMap<Integer, Integer> pageAbsoluteIndex = new HashMap<Integer, Integer>();
	/**
	 * Annotation entries grouped by their XpsObjectId value. Filled in the first pass and read by
	 * applyLinkRects using depth as the key.
	 */
	private final HashMap<Integer, List<XpsOutlineEntry>> linksByIndex = new HashMap<Integer, List<XpsOutlineEntry>>();
	/**
	 * Annotation entries of the current document, keyed by resolved target name. Rebuilt by each
	 * beginPage.
	 */
	private final HashMap<String, List<XpsOutlineEntry>> annotationsByName = new HashMap<String, List<XpsOutlineEntry>>();
	/**
	 * Every element of every page, grouped by element kind and without duplicates. Kind 4 is what
	 * isLinkTarget checks link targets against.
	 */
	private final Map<Integer, List<XpsElement>> elementsByKind = new HashMap<Integer, List<XpsElement>>();

	/**
	 * Binds the render context to the device before the brush converter is built. When the context
	 * is an ApsRenderContext, its brush source becomes the converter's base transform, and the
	 * cursor is then bound to the same device and context.
	 */
	public XpsPageRenderer(final XpsDocument cursor, final BaseGraphicsDevice device, final RenderContext renderContext)
	{
		super(cursor);
		this.device = device;
		this.renderContext = renderContext;
		this.device.setContext(this.renderContext);
		this.brushConverter = new BrushConverter();
		if (renderContext instanceof ApsRenderContext)
		{
			brushConverter.setBaseTransform((((ApsRenderContext)renderContext).getBrushSource()));
		}

		cursor.bindDevice(this.device, renderContext);
	}

	//RenderTask

	@Override
	public PageSink<Page2> getSink()
	{
		return sink;
	}

	@Override
	public void setSink(PageSink<Page2> value)
	{
		sink = value;
	}

	@Override
	public int getThreadLimit()
	{
		// A limit of 1 makes tryStart accept only one run of this instance.
		return 1;
	}

	@Override
	public void setTimestamp(long value)
	{
	}

	@Override
	public void run()
	{
		// A second call to run, or a concurrent one, logs and returns without touching the device
		// or the sink.
		if (tryStart() == false)
		{
			Logger.log("terminated", this);
			return;
		}

		try
		{
			Logger.log("started", this);
			if (state().verbose)
			{
				Logger.log(Clock.now() + " Start saving...", this);
			}
			prepare();

			// Second pass. The page state is restarted after prepare's first pass has completed
			// it.
			state().begin();
			int index = 1;
			// run needs the device to be an ApsDevice. Any other device makes this cast throw
			// inside the try, and the failure is passed to sink.fail.
			List pages = ((ApsDevice) device).getPages();
			for (int di = 0; di < document.getDocumentCount() && !sink.isCancelled(); ++di)
			{
				document.selectDocument(di + 1);

				beginPage();
				// For every document after the first, the last entry in the device's page list is
				// dropped straight after beginPage.
				if (di > 0)
				{
					pages.remove(pages.size() - 1);
				}

				for (int pi = 0; pi < document.getPageCount() && !sink.isCancelled(); ++pi)
				{
					document.getPage(pi + 1);
					((XpsPageState) state().getPageHolder().getPageState()).attach(this);
					
					// Reports the first item of the first page list along with the running 1-based
					// index. For example, after a 3-page first document, the first page of
					// document 2 is reported as document 2, page 1, absolute index 4. The list is
					// cleared next so that the following page starts empty.
					sink.report(new ProgressEvent(index), ((List) pages.get(0)).get(0), 
							StringHelper.format("converted document {0}, page {1}, absolute index {2}",
									new Object[] { di + 1, pi + 1, index }), this);
							
					((List) pages.get(0)).clear();
					
					if (state().verbose)
					{
						Logger.log(Clock.now() + " Document " + di + ", Page " + pi, this);
					}

					index++;
					state().advance();
					// A stopped state ends the page loop here and the document loop below, while
					// cancellation is checked by both loop conditions.
					if (state().isStopped())
					{
						break;
					}
				}
				endPage();
				if (state().isStopped())
				{
					break;
				}
			}

			finish();
		}
		catch (Exception ex)
		{
			// The finally block still runs after a failure, so the sink receives fail followed by
			// complete.
			sink.fail(ex);
		} 
		finally
		{
			// Runs on success, failure and cancellation alike, so the session is always closed and
			// the sink always completed.
			state().flushState();
			state().closeSession();
			if (state().verbose)
			{
				Logger.log(Clock.now() + " End saving", this);
			}
			
			sink.complete();
			Logger.log("terminated", this);
		}
	}

	private boolean tryStart()
	{
		// Unlocked first check, so a rejected run does not take the lock. The check is repeated
		// under the lock so that the check and the increment happen as one step.
		if (runCount >= this.getThreadLimit())
		{
			return false;
		}

		synchronized (runLock)
		{
			if (runCount >= this.getThreadLimit())
			{
				return false;
			}

			runCount++;
			return true;
		}
	}

	//XpsRendererBase
	@Override
	void prepare()
	{
		// Resets a paged device, copies the state's name map per part, and clears the indexes from
		// any earlier run. It then runs the first pass before starting the device, because the
		// second pass needs the names and page indexes that the first pass records.
		if (device instanceof PagedDevice)
		{
			((PagedDevice) device).reset();
		}

		resolvedNames.clear();
		for (Map.Entry kvp : state().getNameMap().entrySet())
		{
			if (!resolvedNames.containsKey(kvp.getKey()))
			{
				((Map) resolvedNames).put(kvp.getKey(), new HashMap<String, String>((Map) state().getNameMap().get(kvp.getKey())));
			}
		}
		namedPageIndex.clear();
		namedAbsoluteIndex.clear();
		pageAbsoluteIndex.clear();
		linksByIndex.clear();
		elementStack.clear();
		elementsByKind.clear();

		// first pass over all pages: resolve names and index links
		renderAllPages();
		device.startDevice();
	}

	@Override
	void finish()
	{
		device.finishDevice();
		XpsGeometryParserHolder.getInstance().finishRender();
	}

	@Override
	void beginPage()
	{
		// Called once per document in run, so a paged device sees one begin/end pair for each
		// document.
		if (device instanceof PagedDevice)
		{
			((PagedDevice) device).beginPage();
		}

		resetPageState();
		// Must follow resetPageState, which clears the map this fills.
		indexAnnotationsByName();
	}

	private void resetPageState()
	{
		pageLocalIndex = 0;
		nodeNames.clear();
		annotationsByName.clear();
	}

	/**
	 * Groups the current part's annotation entries that hold an XpsLink by target name. The name
	 * is the explicit target's name, or else the resolved name of the fragment id. Entries without
	 * a usable name are skipped, so applyNamedAnnotations can match elements by the same resolved
	 * names.
	 */
	private void indexAnnotationsByName()
	{
		List<XpsOutlineEntry> annotations = null;
		if (device instanceof AnnotationDevice
				&& (annotations = (List<XpsOutlineEntry>) state().getNodeMap().get(state().getPartState().getPart())) != null)
		{
			for (XpsOutlineEntry entry : annotations)
			{
				XpsLink link = ValueConverter.castTo(entry.getElement(), XpsLink.class);
				if (link == null)
				{
					continue;
				}

				String name = link.getTarget() != null ? link.getTarget().name : lookupResolvedName(link.getFragmentId());
				if (StringHelper.isNullOrEmpty(name))
				{
					continue;
				}

				List<XpsOutlineEntry> entries = annotationsByName.get(name);
				if (entries == null)
				{
					annotationsByName.put(name, entries = new ArrayList<XpsOutlineEntry>());
				}
				entries.add(entry);
			}
		}
	}

	@Override
	void endPage()
	{
		if (device instanceof PagedDevice)
		{
			((PagedDevice) device).endPage();
		}
	}

	/**
	 * First pass. It indexes link entries per document and renders each page into the name and
	 * index tables. absoluteIndex runs from 1 across all documents, and renderPage receives it
	 * 0-based. The state is completed afterwards, so run must call begin again before its own
	 * pass.
	 */
	private void renderAllPages()
	{
		int di, pi, absoluteIndex = 1;
		state().begin();
		for (di = 0; di < document.getDocumentCount(); ++di)
		{
			document.selectDocument(di + 1);
			indexLinksByPage();
			for (pi = 0; pi < document.getPageCount(); ++pi)
			{
				document.getPage(pi + 1);
				renderPage(pi, absoluteIndex - 1);
				absoluteIndex++;
				state().advance();
				if (state().isStopped())
				{
					break;
				}
			}
			if (state().isStopped())
			{
				break;
			}
		}
		state().complete();
		// Requests garbage collection around a wait for finalizers, releasing first-pass objects
		// before the second pass.
		MemoryHelper.collect();
		MemoryHelper.waitForFinalizers();
		MemoryHelper.collect();
	}

	/**
	 * Groups the current part's entries whose element is an XpsObjectId by that id's value. The
	 * contains check keeps an entry from being added twice under the same key when a part is
	 * indexed more than once.
	 */
	void indexLinksByPage()
	{
		List<XpsOutlineEntry> annotations = null;
		if (device instanceof AnnotationDevice
				&& (annotations = (List<XpsOutlineEntry>) state().getNodeMap().get(document.getCursor().getPartState().getPart())) != null)
		{
			for (XpsOutlineEntry entry : annotations)
			{
				if (!(entry.getElement() instanceof XpsObjectId))
				{
					continue;
				}

				int index = ((XpsObjectId) entry.getElement()).getValue();
				List<XpsOutlineEntry> entries = linksByIndex.get(index);
				if (entries == null)
				{
					linksByIndex.put(index, entries = new ArrayList<XpsOutlineEntry>());
				}

				if (!entries.contains(entry))
				{
					entries.add(entry);
				}
			}
		}
	}

	/**
	 * Uniquifies names before recordPageIndices, so named elements are recorded under their final
	 * names.
	 */
	void renderPage(int index, int absoluteIndex)
	{
		// element kinds: 2 = linked elements, 4 = named elements
		uniquifyNames(2);
		uniquifyNames(4);

		// Passes the absolute index first. recordPageIndices therefore files the 0-based absolute
		// page number into namedPageIndex and the 0-based page within the document into
		// namedAbsoluteIndex.
		recordPageIndices(absoluteIndex, index);

		if (device instanceof ApsDevice)
		{
			// Both checks add the same 10 by 10 bounds at the 1-based absolute page number: one
			// when the state has that page, the other when the page has named (kind 4) elements.
			if (state().hasPage(absoluteIndex + 1))
			{
				((ApsDevice) device).addPageBounds(absoluteIndex + 1, new RectangleF2(0.0F, 0.0F, 10.0F, 10.0F));
			}

			if (((XpsPageState) state().getPageHolder().getPageState()).getElements().getByKind()
					.containsKey(4))
			{
				((ApsDevice) device).addPageBounds(absoluteIndex + 1, new RectangleF2(0.0F, 0.0F, 10.0F, 10.0F));
			}
		}

		// For example, the first page of a second document after 3 earlier pages is called with
		// index 0 and absoluteIndex 3, and stores 4 mapped to 1.
		pageAbsoluteIndex.put(absoluteIndex + 1, index + 1);
	}

	/**
	 * Gives names to the current page's elements of one kind. For kind 2 (linked elements) it
	 * names fragment-id links that are known but unresolved, and explicit targets without a name.
	 * For kind 4 (named elements) it fills known names that map to null and names elements with no
	 * name. The continue statements move to the next element, not out of the switch only.
	 */
	private void uniquifyNames(int kind)
	{
		if (!((XpsPageState) state().getPageHolder().getPageState()).getElements().getByKind().containsKey(kind))
		{
			return;
		}
		for (XpsElement element : (List<XpsElement>) (List) ((XpsPageState) state().getPageHolder().getPageState())
				.getElements().getByKind().get(kind))
		{
			switch (kind)
			{
				case 2:
					XpsLink link = ValueConverter.castTo(((XpsLinkedElement) element).getLink(), XpsLink.class);
					if (link == null)
					{
						continue;
					}

					if (link.getTarget() == null && resolvedNames.containsKey(state().getPartState().getPart())
							&& resolvedNames.get(state().getPartState().getPart()).containsKey(link.getFragmentId()))
					{
						if (resolvedNames.get(state().getPartState().getPart()).get(link.getFragmentId()) == null)
						{
							resolvedNames.get(state().getPartState().getPart()).put(link.getFragmentId(), nextUniqueName());
						}

						continue;
					}

					if (link.getTarget() != null && StringHelper.isNullOrEmpty(link.getTarget().name))
					{
						link.getTarget().name = nextUniqueName();
					}
					break;

				case 4:
					if (!StringHelper.isNullOrEmpty(element.name)
							&& resolvedNames.containsKey(state().getPartState().getPart())
							&& resolvedNames.get(state().getPartState().getPart()).containsKey(element.name))
					{
						if (resolvedNames.get(state().getPartState().getPart()).get(element.name) == null)
						{
							resolvedNames.get(state().getPartState().getPart()).put(element.name, nextUniqueName());
						}

						continue;
					}

					if (StringHelper.isNullOrEmpty(element.name))
					{
						element.name = nextUniqueName();
					}
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Draws "N" plus the cursor's N counter until the result is not already a key in the current
	 * part's resolved names. For example, if "N3" is taken, the next counter value is tried.
	 */
	private String nextUniqueName()
	{
		String name;
		do
		{
			name = "N" + document.getCursor().getCounter("N");
		} while (resolvedNames.containsKey(document.getCursor().getPartState().getPart())
				&& resolvedNames.get(document.getCursor().getPartState().getPart()).containsKey(name));

		return name;
	}

	/**
	 * Adds the page's elements to elementsByKind. For named (kind 4) elements it also stores the
	 * indexes under the resolved name, falling back to the raw name. The first page on which a
	 * name is seen wins, because later pages never overwrite an existing key.
	 */
	private void recordPageIndices(int index, int absoluteIndex)
	{
		for (int ei : ((XpsPageState) document.getCursor().getPageHolder().getPageState()).getElements().getByKind()
				.keySet())
		{
			List<XpsElement> set = elementsByKind.get(ei);
			if (set == null)
			{
				elementsByKind.put(ei, set = new ArrayList<XpsElement>());
			}
			for (XpsElement element : (List<XpsElement>) (List) ((XpsPageState) document.getCursor().getPageHolder().getPageState())
					.getElements().getByKind().get(ei))
			{
				if (!set.contains(element))
				{
					set.add(element);
				}

				if (ei == 4)
				{
					String resolverName = lookupResolvedName(element.name);
					resolverName = (resolverName != null) ? resolverName : element.name;

					XpsPartType part = (XpsPartType) state().getPartState().getPart();
					HashMap<String, Integer> nameIndex = namedPageIndex.get(part);
					if (nameIndex == null)
					{
						namedPageIndex.put(part, nameIndex = new HashMap<String, Integer>());
					}
					if (!nameIndex.containsKey(resolverName))
					{
						nameIndex.put(resolverName, index);
					}

					if ((nameIndex = namedAbsoluteIndex.get(part)) == null)
					{
						namedAbsoluteIndex.put(part, nameIndex = new HashMap<String, Integer>());
					}
					if (!nameIndex.containsKey(resolverName))
					{
						nameIndex.put(resolverName, absoluteIndex);
					}
				}
			}
		}
	}

	/**
	 * Returns null both when the part has no map or the name is not a key, and when the name is
	 * mapped to null; callers treat both cases alike.
	 */
	private String lookupResolvedName(String name)
	{
		if (!resolvedNames.containsKey(document.getCursor().getPartState().getPart()))
		{
			return null;
		}

		return resolvedNames.get(document.getCursor().getPartState().getPart()).containsKey(name)
				? resolvedNames.get(document.getCursor().getPartState().getPart()).get(name)
				: null;
	}

	/**
	 * Every pushDevice must be paired with a popDevice. popDevice finishes the layer before
	 * restoring the outer device from deviceStack.
	 */
	private void pushDevice()
	{
		deviceStack.push(device);
		device = device.pushLayer();
	}

	private void popDevice()
	{
		device.finishLayer();
		device = deviceStack.pop();
	}

	@Override
	boolean beginClip(FixedPage page)
	{
		if (!(device instanceof ClipDevice))
		{
			return false;
		}

		// Both counters advance before the device is asked to begin the clip, so they count pages
		// even when beginClip fails.
		depth++;
		pageLocalIndex++;
		if (!((ClipDevice) device).beginClip(page.getWidth(), page.getHeight()))
		{
			return false;
		}

		// Link rects and page-name annotations are added on the outer device before the new layer
		// is pushed.
		applyLinkRects();
		applyNamedAnnotations(page.name);

		opacityStack.push(device.getOpacity());

		pushDevice();
		return true;
	}

	@Override
	void endClip(FixedPage page)
	{
		if (!(device instanceof ClipDevice))
		{
			return;
		}

		((ClipDevice) device).endClip();
		popDevice();
		// Pops the layer before restoring opacity, so the saved value is set back on the outer
		// device.
		device.setOpacity(opacityStack.pop());
	}

	@Override
	void beginVisual(XpsGroup group)
	{
		// The transform and clip are set on the current device before any new layer is pushed.
		if (group.getRenderTransform() != null)
		{
			device.setTransform(BrushConverter.toTransform(group.getRenderTransform()));
		}

		if (group.getClipGeometry() != null)
		{
			GeometryBuilder clipBuilder = new GeometryBuilder();
			try
			{
				group.getClipGeometry().writeTo(clipBuilder);
				device.setClip(clipBuilder.getPath());
			}
			finally
			{
				if (clipBuilder != null)
				{
					clipBuilder.dispose();
				}
			}
		}

		opacityStack.push(device.getOpacity());

		// A layer is pushed only when there is a transform or a clip. endVisual pops on the same
		// test, so the two conditions must stay identical.
		if (group.getRenderTransform() != null || group.getClipGeometry() != null)
		{
			pushDevice();
		}

		// accumulate opacity
		device.setOpacity(opacityStack.peek() * group.getOpacity());

		if (group.getLink() != null)
		{
			elementStack.push(group.getLink());
		}
	}

	@Override
	void endVisual(XpsGroup group)
	{
		// The group's own link is popped before applyDestination runs. If the group has no link,
		// the destination falls back to an enclosing group's link.
		if (group.getLink() != null)
		{
			elementStack.pop();
		}

		applyDestination(group.getLink());
		applyNamedAnnotations(group.name);

		if (group.getRenderTransform() != null || group.getClipGeometry() != null)
		{
			popDevice();
		}

		device.setOpacity(opacityStack.pop());
	}

	@Override
	boolean drawPath(XpsPath path)
	{
		GeometryBuilder builder;

		// Returns false without pushing an opacity, so endPath must only follow a drawPath that
		// returned true.
		if (path.getData() == null)
		{
			return false;
		}

		Matrix2 matrix2d = path.getTransform() == null ? null
				: MatrixFormatter.toMatrix2D(path.getTransform().getMatrix());
		GraphicsPath clipPath = null;

		if (path.getClipGeometry() != null)
		{
			GeometryBuilder clipBuilder = new GeometryBuilder();
			try
			{
				path.getClipGeometry().writeTo(clipBuilder);
				// A deep clone is kept because clipBuilder is disposed in the finally block below.
				clipPath = (GraphicsPath) clipBuilder.getPath().deepClone();
			}
			finally
			{
				if (clipBuilder != null)
				{
					clipBuilder.dispose();
				}
			}
		}

		// The second argument tells the builder whether the path has a non-empty dash array.
		builder = new GeometryBuilder(false, path.getDashArray() != null && path.getDashArray().length > 0);
		try
		{
			path.getData().writeTo(builder);
			// A transform produced while building the geometry is multiplied into the path's own
			// transform, starting from a new Matrix2 when the path had none.
			if (builder.getTransform() != null && !builder.getTransform().isIdentity())
			{
				matrix2d = matrix2d == null ? new Matrix2() : matrix2d;
				matrix2d.multiply(builder.getTransform());
			}

			// Popped by endPath, not here.
			opacityStack.push(device.getOpacity());
			device.setOpacity(opacityStack.peek() * path.getOpacity());

			Pen pen = new Pen(new ColorSource(Color2.DEFAULT));
			if (path.getStroke() != null)
			{
				pen.setStartCap(XpsValueParser.parseLineCap(path.getStrokeStartCap().toString()));
				pen.setEndCap(XpsValueParser.parseLineCap(path.getStrokeEndCap().toString()));

				pen.setDashCap(XpsValueParser.parseDashCap(path.getStrokeDashCap().toString()));
				// Square dash caps shift the dash offset by half a unit.
				pen.setDashOffset(
						path.getStrokeDashOffset() + (path.getStrokeDashCap() == XpsDashCap.Square ? 0.5F : 0.0F));
				pen.setLineJoin(XpsValueParser.parseLineJoin(path.getStrokeLineJoin().toString()));
				pen.setMiterLimit(path.getMiterLimit());

				float[] pens = toDashArray(path.getDashArray(), path.getStrokeDashCap());
				if (pens != null)
				{
					pen.setDashArray(pens);
				}
				else
				{
					// No usable dash pairs came back from toDashArray, so the stroke is drawn
					// solid with no dash offset or cap.
					pen.setDashStyle(0);
					pen.setDashOffset(0.0F);
					pen.setDashCap(0);
				}
			}

			GraphicsPath strokePath = (builder.getAlternatePath() == null) ? builder.getPath()
					: builder.getAlternatePath();
			// The width is 0 without a stroke, so the bounds used to size the brushes cover only
			// the geometry.
			pen.setWidth(path.getStroke() == null ? 0.0F : path.getStrokeThickness());
			RectangleF2 bounds = strokePath.getBounds(builder.getTransform(), pen);

			device.setOpacityMask(path.getOpacityMask() == null ? null
					: brushConverter.toPaint(path.getOpacityMask(), bounds));
			// The fill is drawn before the stroke, so the stroke paints over it. Each is followed
			// by DrawingHelper.drawPath with the combined matrix and clip.
			if (path.getFill() != null)
			{
				device.setFill(brushConverter.toPaint(path.getFill(), bounds));
				device.fillPath(builder.getPath());
				DrawingHelper.drawPath(device, matrix2d, clipPath);
			}

			if (path.getStroke() != null && path.getStrokeThickness() > 0.0F)
			{
				device.setPen(pen);
				device.setFill(brushConverter.toPaint(path.getStroke(), bounds));
				device.strokePath(strokePath);
				DrawingHelper.drawPath(device, matrix2d, clipPath);
			}

			applyDestination(path.getLink());
			applyNamedAnnotations(path.name);
		}
		finally
		{
			if (builder != null)
			{
				builder.dispose();
			}
		}
		return true;
	}

	@Override
	void endPath(XpsPath path)
	{
		device.setOpacity(opacityStack.pop());
	}

	@Override
	void drawGlyphs(Glyphs glyphs)
	{
		GraphicsPath clip = null;

		if (glyphs.getClipGeometry() != null)
		{
			GeometryBuilder clipBuilder = new GeometryBuilder();
			try
			{
				glyphs.getClipGeometry().writeTo(clipBuilder);
				clip = (GraphicsPath) clipBuilder.getPath().deepClone();

			}
			finally
			{
				if (clipBuilder != null)
				{
					clipBuilder.dispose();
				}
			}

		}

		boolean invert = false;
		// An odd bidi level gives right-to-left text. For example, level 1 inverts and level 2
		// does not.
		invert = glyphs.getBidiLevel() % 2 == 1;

		String text = glyphs.getUnicodeString();
		// A leading "{}" is removed before parsing, and a string of only "{}" becomes empty.
		if (text.startsWith("{}"))
		{
			if (text.length() == 2)
			{
				text = "";
			}
			else
			{
				text = text.substring(2);
			}
		}

		text = XpsValueParser.parseUnicodeString(text);
		// Style flags: bold is 1 and italic is 2, so bold italic is 3.
		int style = 0;
		switch (glyphs.getStyleSimulations())
		{
			case ItalicSimulation:
				style = 2;
				break;
			case BoldSimulation:
				style = 1;
				break;
			case BoldItalicSimulation:
				style = 3;
				break;
			default:
				break;
		}
		if (glyphs.isSideways() && invert)
		{
			throw new IllegalArgumentException(
					"Invalid Glyphs element attributes. IsSideways = \"true\", BidiLevel = \"1\"");
		}

		ApsFont font = new ApsFont(glyphs.getFontRenderingEmSize(), style, glyphs.getFontResource().getFontBytes());
		device.setFont(new FontState(font));

		GlyphsBuilder builder = new GlyphsBuilder(text, glyphs.getIndices(),
				new PointF2(glyphs.getOriginX(), glyphs.getOriginY()), font, glyphs.isSideways(), invert,
				TextStateHelper.getTextState(renderContext));
		builder.buildGlyphs();
		List segments = builder.getSegments();
		// No segments means nothing is pushed, which keeps the opacity and device stacks balanced,
		// since endGlyphs pops nothing.
		if (segments.size() == 0)
		{
			// nothing to draw
			return;
		}

		if (glyphs.isSideways() == false)
		{
			opacityStack.push(device.getOpacity());
			pushDevice();
			device.setOpacity(opacityStack.peek() * glyphs.getOpacity());

			Matrix2 m = null;
			for (int i = 0; i < segments.size(); i++)
			{
				if (glyphs.getRenderTransform() != null)
				{
					m = MatrixFormatter.toMatrix2D(glyphs.getRenderTransform().getMatrix());
				}
				TextRunBuilder seg = (TextRunBuilder) segments.get(i);

				// The brush box starts at the glyph origin. Its top is the baseline minus the
				// ascent, and its height is ascent plus descent.
				RectangleF2 bounds = new RectangleF2(glyphs.getOriginX(),
						glyphs.getOriginY() - seg.getFont().getAscent(), seg.getTotalLength(),
						seg.getFont().getAscent() + seg.getFont().getDescent());

				device.setFill(brushConverter.toPaint(glyphs.getFill(), bounds));
				DrawingHelper.drawText(device, seg.getText() != null ? seg.getText() : StringHelper.Empty,
						seg.getOffset().getX(), seg.getOffset().getY(), seg.getTotalLength(), seg.getTextBlockWidth(),
						invert);		
				DrawingHelper.drawPath(device, m, clip);
			}

			popDevice();
			device.setOpacity(opacityStack.pop());

			applyDestination(glyphs.getLink());
			applyNamedAnnotations(glyphs.name);
		}
		else
		{
			// Sideways text translates the render transform (identity if none) to the origin. The
			// clip is shifted back by the origin so that it stays in place under that translation.
			Matrix2 m0 = (glyphs.getRenderTransform() == null) ? new Matrix2()
					: MatrixFormatter.toMatrix2D(glyphs.getRenderTransform().getMatrix());


			m0.translate(glyphs.getOriginX(), glyphs.getOriginY());
			device.setTransform(BrushConverter.toTransform(m0));
			if (clip != null)
			{
				clip.transform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -glyphs.getOriginX(), -glyphs.getOriginY()));
			}
			device.setClip(clip);

			opacityStack.push(device.getOpacity());
			pushDevice();
			device.setOpacity(opacityStack.peek() * glyphs.getOpacity());

			for (int i = 0; i < segments.size(); i++)
			{
				TextRunBuilder seg = (TextRunBuilder) segments.get(i);
				// A quarter-turn rotation moved to the segment's offset; the text is drawn at 0,0
				// inside it.
				Matrix2 translate = new Matrix2(0.0F, -1.0F, 1.0F, 0.0F, seg.getOffset().getX(), seg.getOffset().getY());

				RectangleF2 bounds = new RectangleF2(glyphs.getOriginX(),
						glyphs.getOriginY() - glyphs.getFontRenderingEmSize(), seg.getTotalLength(),
						seg.getFont().getAscent() + seg.getFont().getDescent());

				device.setFill(brushConverter.toPaint(glyphs.getFill(), bounds));
				DrawingHelper.drawText(device, seg.getText() != null ? seg.getText() : StringHelper.Empty, 0.0F, 0.0F,
						seg.getTotalLength(), seg.getTextBlockWidth());
				DrawingHelper.drawPath(device, translate, null);
			}

			popDevice();

			device.setOpacity(opacityStack.pop());

			applyDestination(glyphs.getLink());
			applyNamedAnnotations(glyphs.name);
		}
	}

	@Override
	void endGlyphs(Glyphs glyphs)
	{
	}

	@Override
	<T extends XpsStyleValue> boolean beginTag(XpsResource<T> resource)
	{
		// Resources are never entered.
		return false;
	}

	@Override
	<T extends XpsStyleValue> void endTag(XpsResource<T> resource)
	{
	}

	/**
	 * An explicit target counts only if it is among the named elements collected in the first
	 * pass. A fragment id counts when it resolves to a non-null name.
	 */
	private boolean isLinkTarget(XpsLink link)
	{
		if (link.getTarget() != null)
		{
			return elementsByKind.containsKey(4)
					&& elementsByKind.get(4).contains(link.getTarget());
		}

		return lookupResolvedName(link.getFragmentId()) != null;
	}

	/**
	 * With no target of its own, this uses the innermost enclosing group link. A NamedDestination
	 * passes its name, and an XpsObjectId passes its value minus 1, so value 3 becomes page index
	 * 2. Other links are mapped through namedPageIndex, and nothing is set when the name is
	 * missing.
	 */
	private void applyDestination(XpsLinkTarget target)
	{
		target = (target == null && elementStack.size() > 0) ? elementStack.peek() : target;
		if (target != null && device instanceof AnnotationDevice)
		{
			if (target instanceof NamedDestination)
			{
				((AnnotationDevice) device).setDestinationName(((NamedDestination) target).getName());
			}
			else if (target instanceof XpsObjectId)
			{
				((AnnotationDevice) device).setPageIndex(((XpsObjectId) target).getValue() - 1);
			}
			else
			{
				XpsLink link = ValueConverter.castTo(target, XpsLink.class);
				if (isLinkTarget(link))
				{
					Map<String, Integer> pageMap = namedPageIndex.get(state().getPartState().getPart());
					if (pageMap == null)
					{
						return;
					}

					String resolvedName = link.getTarget() != null
							? link.getTarget().name
							: lookupResolvedName(link.getFragmentId());

					if (StringHelper.isNullOrEmpty(resolvedName) || !pageMap.containsKey(resolvedName))
						return;

					((AnnotationDevice) device)
							.setPageIndex(pageMap.get(resolvedName).intValue());
				}
			}
		}
	}

	private void applyLinkRects()
	{
		if (!(device instanceof AnnotationDevice))
		{
			return;
		}

		// Adds a link rect at the zero origin for each entry recorded under the current depth.
		List<XpsOutlineEntry> links = linksByIndex.get(depth);
		if (links == null)
		{
			return;
		}

		for (XpsOutlineEntry link : links)
		{
			((AnnotationDevice) device).addLinkRect(new Point2D.Float(), link.getX(), link.getY());
		}
	}

	private void applyNamedAnnotations(String name)
	{
		if (!(device instanceof AnnotationDevice) || StringHelper.isNullOrEmpty(name))
		{
			return;
		}

		// Looks up the resolved name, falling back to the raw name, which matches the keys
		// indexAnnotationsByName uses.
		String foundName = lookupResolvedName(name);
		foundName = foundName != null ? foundName : name;
		List<XpsOutlineEntry> annotations = annotationsByName.get(foundName);
		if (annotations == null)
		{
			return;
		}

		for (XpsOutlineEntry annotation : annotations)
		{
			((AnnotationDevice) device).addAnnotationRect(annotation.getX(), annotation.getY());
		}
	}

	/**
	 * Turns an XPS dash array into dash/space pairs. An odd-length array is walked twice so that
	 * every value gets paired, and pairs with a zero dash or a zero space are dropped. Non-flat
	 * caps lengthen each dash by 0.9999 and shorten each space by the same amount, down to 0.0001.
	 * For example, [3] with a round cap gives [3.9999, 2.0001], and [2, 1, 4] pairs as (2,1),
	 * (4,2) and (1,4). The method returns null when the input is null or no pair survives.
	 */
	private static float[] toDashArray(float[] dashArray, XpsDashCap dashCap)
	{
		if (dashArray == null)
		{
			return null;
		}

		float offset = dashCap == XpsDashCap.Flat ? 0f : .9999f;
		List<Float> pens = new ArrayList<Float>();
		int count = dashArray.length % 2 == 0 ? dashArray.length : dashArray.length * 2;
		for (int i = 0; i < count; i += 2)
		{
			if (FloatHelper.isEqual(dashArray[i % dashArray.length], 0f) || FloatHelper.isEqual(dashArray[(i + 1) % dashArray.length], 0f))
			{
				continue;
			}

			pens.add(dashArray[i % dashArray.length] + offset); // dash
			pens.add(Math.max(dashArray[(i + 1) % dashArray.length] - offset, .0001f)); // space
		}

		if (pens.size() == 0)
		{
			return null;
		}

		float[] values = new float[pens.size()];
		for (int i = 0; i < pens.size(); i++)
		{
			values[i] = pens.get(i);
		}

		return values;
	}

	/**
	 * Clears the stacks and every table, emptying the inner collections first. The device,
	 * context, sink and run counter are left as they are.
	 */
	void reset()
	{
		//Stack
		elementStack.clear();
		opacityStack.clear();
		deviceStack.clear();

		//State
		for (Map<String, String> entry : resolvedNames.values())
		{
			entry.clear();
		}
		resolvedNames.clear();

		nodeNames.clear();

		for (HashMap<String, Integer> entry : namedPageIndex.values())
		{
			entry.clear();
		}
		namedPageIndex.clear();

		for (HashMap<String, Integer> entry : namedAbsoluteIndex.values())
		{
			entry.clear();
		}
		namedAbsoluteIndex.clear();
		pageAbsoluteIndex.clear();

		for (List<XpsOutlineEntry> entry : linksByIndex.values())
		{
			entry.clear();
		}
		linksByIndex.clear();

		for (List<XpsOutlineEntry> entry : annotationsByName.values())
		{
			entry.clear();
		}
		annotationsByName.clear();

		for (List<XpsElement> entry : elementsByKind.values())
		{
			entry.clear();
		}
		elementsByKind.clear();
	}
}
