/*
 * Expands and renumbers repeating sections bound to an XML path, then rewrites the paths inside
 * them so each repetition points to its own indexed element. process first calls renumberSiblings,
 * which keeps filled block children up to the max count, removes the rest and clones the last kept
 * block to reach that count, re-indexing paths through updateIndexedPaths. It then walks the block
 * children with a RewriteState whose counter advances per block, so rewriteMatchingPath gives the
 * n-th block index n+1 after the base path.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.CssPattern;
import com.belvovio.metadata.internal.styles.internal.FontMatch;
import com.belvovio.metadata.internal.styles.internal.ItemList;
import com.belvovio.metadata.internal.styles.internal.ProductKind;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

final class XmlPathRewriter extends XmlNodeBase
{
    @Override
	final int getType()
	{
		return 14;
	}

	private String pathPrefix;

	final String getPathPrefix()
	{
		return this.pathPrefix;
	}

	final void setPathPrefix(String value)
	{
		pathPrefix = value;
	}

	private boolean flag;

	final boolean isFlag()
	{
		return this.flag;
	}

	final void setFlag(boolean value)
	{
		flag = value;
	}

	static boolean process(SectionList xmlSdt) throws Exception
	{
		// An unbound section needs no work and succeeds; a binding without a path value fails
		// before any node is changed.
		if (xmlSdt.getContent().isEmpty())
			return true;

		if (!StringUtils.isNotEmpty(xmlSdt.getContent().getValue()))
			return false;

		// Renumbering runs first so that the cloned copies exist when the children are walked
		// below.
		renumberSiblings(xmlSdt);
		XmlPathRewriter.RewriteState state = new XmlPathRewriter.RewriteState(xmlSdt.getContent().getValue());
		if (xmlSdt.hasParent() && xmlSdt.getParent() == null)
			xmlSdt.setExpanded(false);

		// processChildren returns true on both its paths, so a non-empty path always ends with
		// true.
		return processChildren(xmlSdt, state);
	}

	private static boolean processChildren(SectionList xmlSdt, RewriteState state) throws Exception
	{
		XmlPathRewriter rewriter = (XmlPathRewriter)xmlSdt.getRewriter();
		// The rewriter is recorded only after all children are handled, so a recorded rewriter has
		// its children skipped.
		if (state.getVisited().contains(rewriter))
			return true;

		Iterator iterator = xmlSdt.getChildren(28, false).iterator();
		while (iterator.hasNext())
		{
			SectionList currentNode = (SectionList)iterator.next();
			// Non-block children lose their binding, are not renumbered and do not advance the
			// counter.
			if (currentNode.isBlock())
				processLevel(currentNode, state);
			else
				currentNode.getContent().clear();
		}
		state.getVisited().add(rewriter);
		return true;
	}

	private static void processLevel(SectionList xmlSdt, RewriteState state) throws Exception
	{
		switch (xmlSdt.getLevel())
		{
		case 2:
		case 3:
			processAllChildren(xmlSdt, state);
			break;
		case 4:
			break;
		default:
			throw new IllegalStateException("Unexpected SDT level.");
		}
		// The counter advances for every block, level 4 included, even though level 4 rewrites
		// nothing; with blocks at levels 4 then 2, the second block gets index 2.
		state.setCounter(state.getCounter() + 1);
	}

	private static void renumberSiblings(SectionList thisNode) throws Exception
	{
		int firstInstanceCount = 0;
		// A max count of zero means no limit is set, so nothing is kept, removed or cloned.
		int maxCount = !thisNode.getContent().isEmpty() ? thisNode.getContent().getMaxCount() : 0;
		if (maxCount == 0) {
			return;
		}

		ContainerNode sibling = thisNode;
		// When the owner has node type 5, the scan runs over the owner's children instead.
		if (thisNode.getOwner() != null && thisNode.getOwner().getNodeType() == 5)
			sibling = (ContainerNode)thisNode.getOwner();

		SectionList firstInstance = null;
		NodeList children = sibling.getChildren(28, false);
		ArrayList<SectionList> candidates = new ArrayList<SectionList>();
		for (int i = 0; i < children.getCount(); i++)
		{
			SectionList currentNode = (SectionList)children.get(i);
			NodeList grandChild = currentNode.getChildren(28, false);
			for (int j = 0; j < grandChild.getCount(); j++)
			{
				SectionList nextChild = (SectionList)grandChild.get(j);
				if (currentNode.isBlock() && nextChild.isInline() && sibling.getNodeType() == 28)
					moveNodeIfNeeded(nextChild, (SectionList)sibling);
			}

			if (currentNode.isBlock())
			{
				SectionList blockNode = currentNode;
				// Only filled blocks count toward the max count; blocks past it or without child
				// nodes are queued once and removed after the loop, so the list is not changed
				// while indexed. With max 2 and three filled blocks, the third is removed.
				if (currentNode.hasChildNodes() && firstInstanceCount < maxCount)
				{
					firstInstanceCount++;
					firstInstance = currentNode;
					// i is the block's position among all scanned sections, so its paths receive
					// index i+1.
					updateIndexedPaths(thisNode, blockNode, i);
				}
				else if (! candidates.contains(blockNode))
				{
					CollectionUtil.addAndGetIndex(candidates, blockNode);
				}
			}
		}

		for (SectionList candidate : candidates)
			candidate.remove();

		if (firstInstance == null)
			return;
		
		// With max 3 and one kept block, two copies get indices 2 and 3; each copy is inserted
		// directly after that block.
		for (int index = firstInstanceCount; index < maxCount; index++)
		{
			SectionList sdt = (SectionList)firstInstance.cloneNode(true);
			updateIndexedPaths(thisNode, sdt, index);
			sibling.addAfter(sdt, firstInstance);
		}
	}

	private static void updateIndexedPaths(SectionList root, SectionList current, int currentIndex) throws Exception
	{
		Iterator iterator = current.getChildren(28, true).iterator();
		while (iterator.hasNext())
		{
			SectionList sdt = (SectionList)iterator.next();
			if (sdt.getContent().isPathElement())
			{
				final String prefix = root.getContent().getValue();
				String path = sdt.getContent().getValue();
				// A path under the root prefix has its leading "[n]" turned into "/": with prefix
				// "/a/b", "/a/b[1]/c" becomes "//c" for the next step, while a remainder without a
				// leading index leaves the path unchanged.
				if (!isDoubleSlashPath(path) && StringUtils2.startsWith(path, prefix, ProductKind.INVARIANT_CULTURE))
				{
					String remainder = path.substring(prefix.length());
					path = INDEX_PATTERN.replace(remainder, "/", 1);
				}

				if (isDoubleSlashPath(path))
				{
					final String fmt = "{0}[{1}]/{2}";
					String subPath = StringUtils2.afterLastChar(path, '/');
					sdt.getContent().setValue(StringUtils2.format(fmt, prefix, currentIndex + 1, subPath));
				}
			}
		}
	}

	private static boolean isDoubleSlashPath(String path) {
		return StringUtils2.startsWith(path, "//", ProductKind.ORDINAL);
	}

	private static CssPattern INDEX_PATTERN = new CssPattern("^\\[\\d+\\]");

	private static void moveNodeIfNeeded(SectionList root, SectionList current) throws Exception
	{
		if (root.getContent().isEmpty() || current.getContent().isEmpty())
			return;

		int cardinality = root.getContent().getMaxCount();
		int elementsCount = countElementChildren(root);
		// The container is moved only when the inline section has fewer block children than its
		// nonzero max count and the container does not hold exactly one block child.
		if (cardinality != 0 && elementsCount < cardinality)
		{
			int localCount = countElementChildren(current);
			if (localCount == 1)
				return;

			current.insertAt(root, root.getPosition());
		}
	}

	private static int countElementChildren(SectionList container) {
		int count = 0;
		Iterator iterator = container.getChildren(28, false).iterator();
		while (iterator.hasNext())
		{
			SectionList child = (SectionList)iterator.next();
			if (child.isBlock())
				count++;
		}
		return count;
	}

	private static void processAllChildren(SectionList xmlSdt, XmlPathRewriter.RewriteState state) throws Exception
	{
		// Every descendant, not only direct children, is rewritten with the same counter value.
		Iterator iterator = xmlSdt.getChildren(28, true).iterator();
		while (iterator.hasNext())
			rewriteMatchingPath(xmlSdt, (SectionList)iterator.next(), state);
	}

	private static void rewriteMatchingPath(SectionList rootSdt, SectionList currentSdt, XmlPathRewriter.RewriteState state) throws Exception
	{
		final String prefix = state.getBasePath();
		// Any existing bracketed index after the base path is captured as group 1, so it is
		// replaced rather than a second one added.
		CssPattern pathRe = new CssPattern(CssPattern.escape(prefix) + "\\[(\\d+)\\].*", 66);

		if (currentSdt.getContent().isEmpty() || !StringUtils.isNotEmpty(currentSdt.getContent().getValue()))
			return;

		String path = currentSdt.getContent().getValue();
		String counterValue = Integer.toString(state.getCounter() + 1);

		FontMatch match = pathRe.match(path);
		if (match.isSuccess())
		{
			currentSdt.getContent().setValue(buildIndexedPath(match, counterValue));
			// Once a descendant path is rewritten, the block's own binding is cleared.
			rootSdt.getContent().clear();	
		}
		else if (path.length() >= prefix.length() && StringUtils.equals(path.substring(0, 0 + prefix.length()), prefix) && (path.length() == prefix.length() || path.charAt(prefix.length()) == '/'))
		{
			// Reached only for unindexed paths, which must equal the base path or continue with
			// '/': with base "/a/b" and counter 0, "/a/b/c" becomes "/a/b[1]/c" while "/a/bc"
			// stays.
			currentSdt.getContent().setValue(StringUtils2.replaceAt(path, prefix.length(), '[' + counterValue + ']'));
			rootSdt.getContent().clear();
		}
	}

	private static String buildIndexedPath(FontMatch match, String counterValue) {
		// Replace the index captured by group 1 with the counter value, keep everything else
		String path = match.getValue();
		// "/a/b[5]/c" with counter value "3" gives "/a/b[3]/c".
		path = StringUtils2.replaceAt(path.substring(0, match.getGroups().get(1).getIndex()) + path.substring(match.getGroups().get(1).getIndex() + match.getGroups().get(1).getLength()), match.getGroups().get(1).getIndex(), counterValue);
		return path;
	}

	/**
	 * Per-call state: the rewriters already processed, the zero-based block counter and the base
	 * path that indexes follow.
	 */
	static final class RewriteState
	{
		private ItemList<XmlPathRewriter> visited = new ItemList<XmlPathRewriter>();
		final ItemList<XmlPathRewriter> getVisited()
		{
			return this.visited;
		}

		private int counter;
		final int getCounter()
		{
			return counter;
		}

		final void setCounter(int value)
		{
			counter = value;
		}

		private String basePath;
		final String getBasePath()
		{
			return basePath;
		}

		RewriteState(String basePath)
		{
			this.basePath = basePath;
		}
	}
}
