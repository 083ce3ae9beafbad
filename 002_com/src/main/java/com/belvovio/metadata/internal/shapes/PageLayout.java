/*
 * Builds the per-sheet layout used when a worksheet is exported to HTML. The constructor takes the
 * cell bounds from the options when a target range applies; otherwise it computes them from rows,
 * columns, merged ranges and shapes. When a layout cache or streaming is in use, it also writes
 * out images and sparklines. It then prepares sorted lists of merged areas, conditional-format
 * rules, defined ranges, positioned images and drawings. createPage later hands each page the
 * entries that touch its row and drops the entries that end above it, so these lists shrink as
 * rows advance and become null once empty.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.html.graphics.convert.ImageCompressor;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.ByteConverter;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.StringUtil;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.TypeUtil;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.collections.ListUtil;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.drawing.RectangleF;
import com.belvovio.metadata.internal.cells.core.html.platform.lang.io.MemoryStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

class PageLayout {
	private Worksheet3 sheet = null;
	private int sheetIndex = 0;
	/**
	 * Merged areas kept in RangeComparator(1) order with no duplicates by addSorted;
	 * applyMergedCells consumes them and sets the field to null when none remain.
	 */
	ArrayList mergedCells;
	/**
	 * Conditional-format rules with distinct style keys, sorted by RuleComparator; null when the
	 * sheet has none or when applyFormatRules has used them all.
	 */
	private ArrayList formatRules = null;
	ArrayList drawings;
	/**
	 * Areas from the context's color sources whose matched sheet name equals this sheet's name,
	 * sorted by RangeComparator(0); stays null when none match.
	 */
	private ArrayList definedRanges = null;
	/**
	 * Image references kept in compareTo order by insertSorted; created on first insert and reset
	 * to null once applyImages empties it.
	 */
	ArrayList positionedImages = null;
	private int cursor = 0;
	private int lastRow = 0;
	/**
	 * Starts at -1 and is replaced in the constructor, either from the reused range or from
	 * computeLastColumn.
	 */
	private int lastColumn = -1;
	/**
	 * Stays 0 unless mode 1 finds a leading run of hidden columns, or a reused range supplies its
	 * own start.
	 */
	int firstColumn = 0;
	int firstRow = 0;
	int currentIndex = -1;
	private ArrayList columnInfos = new ArrayList();
	RenderContext3 context = null;
	/**
	 * Records style indexes that isStyleUsed found matching; misses are not stored, so they are
	 * checked again on every call.
	 */
	private HashMap styleCache = new HashMap();
	private long version;
	int sequence;
	/**
	 * Created only when the sheet has more than 4096 fill sources; holds up to 65 written image
	 * references so repeated pictures can reuse an existing path.
	 */
	ArrayList recentImages;
	PointIndexList scratch = new PointIndexList();
	/**
	 * Keyed by CellAddress.format(row, column) of each data column item, with a ColumnEntry
	 * holding the sheet index and the item's 1-based position.
	 */
	HashMap cellIndex = null;
	/**
	 * Taken from the context's named map under this sheet's name and removed there, so a later
	 * layout for the same sheet name does not find it again.
	 */
	HashMap pageMap;
	private boolean reusedLayout = false;
	private CellArea layoutRange;

	/**
	 * The order of steps matters. The reuse check decides whether bounds are computed at all.
	 * Charts are initialized before hidden ones are removed. lastRow and lastColumn must be final
	 * before checkLimits and buildColumnInfos, which loops up to lastColumn.
	 */
	PageLayout(RenderContext3 context, Worksheet3 sheet, HtmlOptions options) throws Exception {
		this.sheet = sheet;
		this.drawings = new ArrayList();
		this.sheetIndex = sheet.getIndex();
		this.context = context;
		pageMap = (HashMap) context.getNamedMap().get(this.getSheet().getName());
		if (pageMap != null) {
			context.getNamedMap().remove(sheet.getName());
		}

		this.reusedLayout = this.tryLoadFromContext(options);
		this.buildCellIndex();
		this.finalizeDrawings(this.sheet);
		this.removeHiddenShapes(options);
		// A reused range fixes all four bounds directly, which skips the row, column and
		// hidden-column scans below.
		if (this.reusedLayout) {
			this.lastColumn = this.layoutRange.endColumn;
			this.lastRow = this.layoutRange.endRow;
			this.firstColumn = this.layoutRange.startColumn;
			this.firstRow = this.layoutRange.startRow;
		} else {
			// Both bound checks work the same way: they start from the scanned data extent, then
			// stretch it toward the active range only when the gap is small (see updateLastRow and
			// updateLastColumn).
			this.lastRow = this.computeLastRow();
			RangeView range = this.sheet.getWorksheet().getActiveRange();
			this.updateLastRow(range);
			this.lastColumn = this.computeLastColumn();
			this.updateLastColumn(range);
			// A hidden selected marker above index 1 cuts the columns off just before it. For
			// example, a hidden selected marker at index 5 gives lastColumn 4.
			MarkerHandler selected = this.sheet.getWorksheet().getMarkers().getSelected();
			if (selected != null && selected.isHidden() && selected.getIndex() > 1) {
				this.lastColumn = selected.getIndex() - 1;
			}

			int col;
			// In mode 1, col tracks the last hidden column of a run that begins at column 0. For
			// example, if columns 0 and 1 are hidden and column 2 is visible, col ends at 1 and
			// firstColumn becomes 2. The scan never goes past lastColumn.
			if (options.getMode() == 1) {
				col = -1;
				int z = 0;

				// skip the run of hidden columns at the start of the sheet
				while (z < this.lastColumn
						&& this.sheet.getWorksheet().getMarkers().getMarkerAt(z).isHidden() && z - col == 1) {
					col = z++;
				}

				if (col > -1) {
					this.firstColumn = col + 1;
				}
			}

			this.layoutRange = CellArea.create(this.firstRow, this.firstColumn, this.lastRow, this.lastColumn);
		}

		// Images and sparklines are written out here only with a layout cache or in streaming
		// mode; the label is the formatted sheet index, and it becomes part of the generated file
		// names.
		if (this.context.layoutCache != null || this.context.options.isStreaming()) {
			String label = NumberParser.formatNumber(this.sheet.getIndex());
			this.collectImages(label);
			this.collectSparklines(label);
		}

		// These builders read the final bounds; the background image is appended after the
		// constructor's other work, so it sits at the end of drawings.
		this.checkLimits(options);
		this.buildMergedCells();
		this.buildFormatRules();
		this.buildDefinedRanges();
		this.buildColumnInfos();
		this.addBackgroundImage();
	}

	private void addBackgroundImage() {
		if (this.sheet.hasBackground()) {
			this.drawings.add(this.sheet.getBackground());
		}
	}

	/**
	 * Starts a list holding the original area and lets the leading-hidden-row area from
	 * expandOverHiddenColumns split it through subtractFrom. buildMergedCells treats the first
	 * resulting piece as the head of the others.
	 */
	private ArrayList collectRanges(CellArea area) {
		CellArea expanded = this.expandOverHiddenColumns(area);
		ArrayList list = new ArrayList();
		ListUtil.add(list, area);
		expanded.subtractFrom(0, list);
		return list;
	}

	/**
	 * Works on rows, not columns: it walks the stored row entries from the first one inside the
	 * area and counts how many in a row are hidden. It returns the area from startRow down to the
	 * last of those hidden rows. For example, with rows 4 and 5 hidden and row 6 visible, an area
	 * starting at row 4 gives rows 4 to 5. With no hidden row, the end row is startRow - 1.
	 */
	private CellArea expandOverHiddenColumns(CellArea area) {
		int startRow = area.startRow;
		int index = area.startRow - 1;
		RowCollection rows = this.getSheet().getWorksheet().getRows();
		int ordinal = rows.getRowOrdinal(area.startRow, area.endRow);
		int count = rows.getCount();

		while (ordinal < count) {
			CacheEntry entry = rows.peekRow(ordinal);
			// Stops at the first visible row or at the first entry past the area's last row, so
			// only a leading run of hidden rows is counted.
			if (entry.getIndex() > area.endRow || entry.isHidden() == false) {
				break;
			}

			if (entry.isHidden()) {
				++index;
			}

			++ordinal;
		}

		return CellArea.create(startRow, area.startColumn, index, area.endColumn);
	}

	/**
	 * Looks at the first stored row entry that getRowOrdinal finds within the area's rows and
	 * reports whether that row is hidden; -1 means no stored row, which gives false.
	 */
	private boolean startsOnHiddenColumn(CellArea area) {
		RowCollection rows = this.getSheet().getWorksheet().getRows();
		int ordinal = rows.getRowOrdinal(area.startRow, area.endRow);
		if (ordinal == -1) {
			return false;
		} else if (rows.peekRow(ordinal).isHidden()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Flags the export as large once the bounds exceed 2000 columns or 100000 rows.
	 */
	private void checkLimits(HtmlOptions options) {
		if (this.lastColumn > 2000 || this.lastRow > 100000) {
			options.markLarge(true);
		}
	}

	/**
	 * Takes the active range's end column (1 with no range), capped at the index of the last
	 * column marker. It extends lastColumn only when the gap is 20 or less. For example, with
	 * lastColumn 10, an end column of 25 gives 25, while 40 leaves 10.
	 */
	private void updateLastColumn(RangeView range) {
		int col = range == null ? 1 : range.area.endColumn;
		MarkerRegistry markers = this.sheet.getWorksheet().getMarkers();
		if (markers.getCount() > 0) {
			col = Math.min(col, markers.getMarker(markers.getCount() - 1).getIndex());
		}

		if (col > this.lastColumn && col - this.lastColumn <= 20) {
			this.lastColumn = col;
		}

	}

	/**
	 * Same rule for rows with a 1000-row window. For example, lastRow 500 and active end row 1200
	 * gives 1200, while 1600 leaves 500.
	 */
	private void updateLastRow(RangeView range) {
		int row = range == null ? 1 : range.area.endRow;
		if (row > this.lastRow && row - this.lastRow <= 1000) {
			this.lastRow = row;
		}

	}

	boolean isReused() {
		return this.reusedLayout;
	}

	CellArea getLayoutRange() {
		return this.layoutRange;
	}

	/**
	 * Returns true and sets layoutRange in two cases: the options target this sheet, or a
	 * single-sheet export of a type 1 sheet whose range source yields exactly one range.
	 */
	private boolean tryLoadFromContext(HtmlOptions options) {
		if (options.isTargeted(this.sheet)) {
			this.layoutRange = options.getTargetArea();
			return true;
		} else if (options.isSingleSheet() && this.sheet.getType() == 1) {
			RangeView[] ranges = this.sheet.getRangeSource().getRanges(false);
			if (ranges != null && ranges.length == 1) {
				this.layoutRange = ranges[0].toArea();
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Always replaces the map, so cellIndex is non-null even when the sheet has no data columns.
	 */
	private void buildCellIndex() {
		this.cellIndex = new HashMap();
		if (this.sheet.dataColumns != null && this.sheet.dataColumns.getCount() != 0) {
			this.sheet.getWorksheet();
			int count = this.sheet.getDataColumns().getCount();

			for (int j = 0; j < count; ++j) {
				ColumnItem item = this.sheet.getDataColumns().getDataColumn(j);
				this.cellIndex.put(CellAddress.format(item.getRow(), item.getColumn()),
						new ColumnEntry(item, this.sheetIndex, j + 1));
			}
		}

	}

	/**
	 * Returns true when every column from the chart's start column up to its end has a hidden
	 * marker; a visible marker, or a column without a marker, in that span makes it false.
	 */
	private boolean hasVisibleAfter(ChartData chart) {
		CellArea area = chart.getArea();
		MarkerRegistry markers = this.getSheet().getWorksheet().getMarkers();
		int count = markers.getCount();
		int next = area.startColumn;

		for (int i = 0; i < count; ++i) {
			MarkerHandler marker = markers.getMarker(i);
			if (marker.getIndex() >= area.startColumn) {
				if (marker.getIndex() > area.endColumn) {
					break;
				}

				if (marker.getIndex() > next || !marker.isHidden()) {
					return false;
				}

				next = marker.getIndex() + 1;
			}
		}

		return next > area.endColumn;
	}

	/**
	 * In mode 1, removes each chart whose whole column span is hidden, as hasVisibleAfter reports.
	 * It walks backwards so removeAt does not shift indexes still to be visited.
	 */
	private void removeHiddenShapes(HtmlOptions options) {
		if (options != null) {
			this.sheet.getChartList().getCount();
			Object current = null;
			if (options.getMode() == 1) {
				for (int j = this.sheet.getChartList().getCount() - 1; j >= 0; --j) {
					if (this.hasVisibleAfter(this.sheet.charts.getChart(j))) {
						this.sheet.charts.removeAt(j);
					}
				}
			}
		}
	}

	/**
	 * Initializes, on visible sheets only, each chart not yet initialized, so later steps read
	 * finished chart areas.
	 */
	private void finalizeDrawings(Worksheet3 sheet) {
		if (sheet.isVisible()) {
			int count = sheet.getChartList().getCount();
			Object current = null;

			for (int j = 0; j < count; ++j) {
				ChartData chart = sheet.getChartList().getChart(j);
				if (chart.initialized == false) {
					chart.initialize();
				}
			}

		}
	}

	Worksheet3 getSheet() {
		return this.sheet;
	}

	int getLastColumn() {
		return this.lastColumn;
	}

	int getLastRow() {
		return this.lastRow;
	}

	/**
	 * Registers the resolved path in the shared image map under index before writing, so in
	 * streaming mode callers still get a path without any bytes being written. An unknown format
	 * id falls back to a .jpg name and id 5.
	 */
	private void writeImage(ImageSource source, int index, HtmlOptions options) throws Exception {
		int formatId = source.getFormatId();
		String ext = ImageFormats.extensionFor(formatId);
		if (ext == null) {
			ext = ".jpg";
			formatId = 5;
		}

		String name = "image" + HtmlCharUtil.padNumber(index, 3) + ext;
		String path = this.context.resolve(name);
		this.context.getImageMap().put(index, path);
		if (this.context.options.isStreaming()) {
			return;
		}

		byte[] bytes = source.getBytes();
		// Format 6 is passed through ImageCompressor; if conversion throws or returns null, the
		// original bytes are written unchanged.
		if (formatId == 6) {
			try {
				ImageCompressor compressor = new ImageCompressor();
				compressor.load(new MemoryStream(bytes));
				byte[] converted = compressor.getBytes();
				if (converted != null) {
					bytes = converted;
					int convertedFormat = 66;
				}
			} catch (Exception ignored) {
				;
			}
		}

		// The tree is pushed before writing and popped after, and the map entry is replaced by the
		// path that finish returns.
		HtmlDocumentTree tree = new HtmlDocumentTree();
		tree.isPhysical = true;
		tree.path = path;
		this.context.documentTree.push(tree);
		tree.output.write(bytes, 0, bytes.length);
		this.context.getImageMap().put(index, this.context.finish(tree));
		this.context.documentTree.pop(tree);
	}

	/**
	 * Rejects views that are removed, hidden or lack a render area. It also rejects views whose
	 * width and height are both non-positive, in either the view size or the bounds, so a view
	 * with only one zero dimension still passes. When empty items are skipped, kinds 2 and 6 also
	 * need text, a link or a fill.
	 */
	private boolean isRenderable(ViewContext view) throws Exception {
		if (!view.isRemoved() && !view.isHidden() && view.hasRenderArea()) {
			if (view.getWidth() <= 0 && view.getHeight() <= 0) {
				return false;
			} else {
				RectangleF bounds = view.getBounds();
				if (bounds.getWidth() <= 0.0F && bounds.getHeight() <= 0.0F) {
					return false;
				} else {
					if (this.context.options.isSkippingEmpty()) {
						switch (view.getKind()) {
						case 2:
						case 6:
							if (StringUtil.isNullOrEmpty(view.getText()) && !view.isLinked() && !view.isFilled()) {
								return false;
							}

							return true;
						default:
							return true;
						}
					}

					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Keeps positionedImages ordered by ImageRef.compareTo. An item not smaller than the last
	 * entry is appended at once; otherwise a binary search runs over the earlier entries. For
	 * example, keys 1,3,5,9 and new key 4: the search probes 3 then 5, ends with mid 2, and 5 is
	 * not below 4, so 4 goes in at index 2.
	 */
	private void insertSorted(ImageRef item, int index) {
		if (this.positionedImages == null) {
			this.positionedImages = new ArrayList();
			ListUtil.add(this.positionedImages, item);
		} else {
			int last = this.positionedImages.size() - 1;
			if (last < 0) {
				ListUtil.add(this.positionedImages, item);
			} else if (item.compareTo((ImageRef) this.positionedImages.get(last)) >= 0) {
				ListUtil.add(this.positionedImages, item);
			} else {
				--last;
				int low;
				int mid = low = 0;

				while (low <= last) {
					mid = (low + last) / 2;
					int compareTo = item.compareTo((ImageRef) this.positionedImages.get(mid));
					if (compareTo == 0) {
						this.positionedImages.add(mid, item);
						return;
					}

					if (compareTo > 0) {
						low = mid + 1;
					} else {
						last = mid - 1;
					}
				}

				// After a failed search, mid is the last probed slot; it moves one place right
				// when that entry sorts below the item.
				if (((ImageRef) this.positionedImages.get(mid)).compareTo(item) < 0) {
					++mid;
				}

				this.positionedImages.add(mid, item);
			}
		}
	}

	/**
	 * Resolves an output path for each fill source in order and files it through insertSorted.
	 * Views of kind 25 are skipped. Views that fail isRenderable are skipped. When the layout is
	 * reused, views inside layoutRange are skipped too. A view that ends with no path is dropped.
	 */
	private void collectImages(String prefix) throws Exception {
		FillSourceAlt fillSource = this.sheet.getFillSources();
		if (fillSource != null && fillSource.getCount() != 0) {
			HtmlOptions options = this.context.options;
			ImageNamer namer = this.context.options.getImageNamer();
			int count = fillSource.getCount();
			if (count > 4096) {
				this.recentImages = new ArrayList();
			}

			for (int j = 0; j < count; ++j) {
				ViewContext view = fillSource.getView(j);
				if (view.getKind() != 25 && (!this.isReused() || !HtmlCharUtil.isInArea(view, this.layoutRange))
						&& this.isRenderable(view)) {
					boolean remember = true;
					String path = null;
					// A configured namer decides the path alone; a non-string or null result
					// leaves path null, so the view is dropped.
					if (namer != null) {
						Object obj = namer.nameFor(new FontStream(view));
						if (obj != null && obj instanceof String) {
							path = (String) obj;
						}
					} else {
						PictureShape picture = TypeUtil.castOrNull(view, PictureShape.class);
						if (picture != null) {
							// External pictures whose picture id falls outside 1..image count but
							// that carry a file name are referenced by that file name.
							if (picture.isExternal() && (picture.getPictureId() < 1 || picture.getPictureId() > this.sheet.book.getImageStore().getImages().getCount()) && !StringUtil.isNullOrEmpty(picture.getFileName())) {
								path = picture.getFileName();
							} else if (this.recentImages != null && this.recentImages.size() < 64 && !options.isStreaming()) {
								for (int k = 0; k < this.recentImages.size(); ++k) {
									ImageRef recent = (ImageRef) this.recentImages.get(k);
									if (picture.matches(recent.getKey())) {
										remember = false;
										path = recent.getPath();
										break;
									}
								}
							}
						} else if (count > 1024 && this.recentImages != null && this.recentImages.size() < 256
								&& !options.isStreaming()) {
							for (int k = 0; k < this.recentImages.size(); ++k) {
								ImageRef recent = (ImageRef) this.recentImages.get(k);
								if (view.matches(recent.getKey())) {
									remember = false;
									path = recent.getPath();
									break;
								}
							}
						}

						// findImageIndex returning -1 means the view is rendered itself. The file
						// name is the kind prefix, the sheet label, "_", the view position, "."
						// and the image format's extension.
						if (path == null) {
							int imageIndex = HtmlCharUtil.findImageIndex(view, options);
							if (imageIndex == -1) {
								String baseName = HtmlCharUtil.kindPrefix(view.getKind()) + prefix
										+ "_" + NumberParser.formatNumber(j) + ".";
								path = HtmlCharUtil.sanitizeName(
										baseName + HtmlCharUtil.extensionOf(options.getImageFormat()));

								try {
									path = this.writeView(view, path);
								} catch (Exception e) {
									// fall back to the picture stored in the workbook
									switch (view.getKind()) {
									case 8:
										imageIndex = ((PictureShape) view).getPictureId() - 1;
										break;
									case 24:
										imageIndex = ((FormulaRecord) view).getImageIndex() - 1;
										break;
									default:
										break;
									}
								}
							}

							// The image map lives in the context, so each stored image is written
							// once and later views or sheets using the same index reuse its path.
							if (imageIndex != -1) {
								if (this.context.getImageMap().get(imageIndex) == null) {
									this.writeImage(
											ImageSource.fromImage(this.sheet.book.getImageStore().getImages().getImage(imageIndex)),
											imageIndex, options);
								}

								path = (String) this.context.getImageMap().get(imageIndex);
							}
						}
					}

					if (path != null) {
						ImageRef item = new ImageRef(view, j, path);
						this.insertSorted(item, j);
						// Caching stops at 65 entries and never happens in streaming mode or when
						// recentImages was not created.
						if (remember && !options.isStreaming() && this.recentImages != null
								&& this.recentImages.size() < 65) {
							this.recentImages.add(item);
						}
					}
				}
			}

		}
	}

	/**
	 * Renders every sparkline of every group and anchors its image at the sparkline's own cell, so
	 * applyImages places it by that row.
	 */
	private void collectSparklines(String prefix) throws Exception {
		if (this.sheet.sparklineGroups != null && this.sheet.sparklineGroups.getCount() != 0) {
			for (int j = 0; j < this.sheet.sparklineGroups.getCount(); ++j) {
				SparklineGroup group = this.sheet.sparklineGroups.getGroup(j);

				for (int k = 0; k < group.getSparklines().getCount(); ++k) {
					SparklineItem item = group.getSparklines().getSparkline(k);
					String path = this.renderSparkline(item, prefix, j, k);
					ImageRef image = new ImageRef(k, path);
					image.setAnchor(item.getRow(), item.getColumn(), this.getSheet().getWorksheet());
					this.insertSorted(image, k);
				}
			}

		}
	}

	/**
	 * In streaming mode only the resolved path is returned and nothing is written; otherwise the
	 * view is written into a pushed tree and finish yields the final path.
	 */
	private String writeView(ViewContext view, String name) throws Exception {
		HtmlOptions options = this.context.options;
		String path = this.context.resolve(name);
		if (!options.isStreaming()) {
			HtmlDocumentTree tree = new HtmlDocumentTree();
			tree.isPhysical = true;
			tree.path = path;
			this.context.documentTree.push(tree);
			view.writeTo(tree.getStream(), options.getImageFormat());
			this.context.documentTree.pop(tree);
			return this.context.finish(tree);
		} else {
			return path;
		}
	}

	/**
	 * Without streaming, writes a file named Sparkline_, the label, the group index and the
	 * sparkline index, and returns its path. In streaming mode, returns the
	 * ByteConverter.fromBytes string of the rendered bytes instead of a path.
	 */
	private String renderSparkline(SparklineItem item, String prefix, int index, int j) throws Exception {
		HtmlOptions options = this.context.options;
		if (!options.isStreaming()) {
			String baseName = "Sparkline_" + prefix + "_" + NumberParser.formatNumber(index) + "_"
					+ NumberParser.formatNumber(j) + ".";
			String fileName = baseName + HtmlCharUtil.extensionOf(options.getImageFormat());
			String path = this.context.resolve(fileName);
			HtmlDocumentTree tree = new HtmlDocumentTree();
			tree.isPhysical = true;
			tree.path = path;
			this.context.documentTree.push(tree);
			item.writeTo(tree.getStream(), options.getImageFormat());
			this.context.documentTree.pop(tree);
			return this.context.finish(tree);
		} else {
			// streaming mode keeps the image inline instead of writing a file
			MemoryStream stream = new MemoryStream();

			String encoded;
			try {
				item.writeTo(stream, options.getImageFormat());
				// Only the first getLength bytes of the buffer are converted.
				encoded = ByteConverter.fromBytes(stream.getBuffer(), 0, (int) stream.getLength());
			} finally {
				if (stream != null) {
					stream.close();
				}

			}

			return encoded;
		}
	}

	/**
	 * Starts from getMaxRow and walks stored rows from the bottom up, stopping at the first row
	 * not below that value. flags marks hidden columns by index so far rows can be tested cheaply.
	 * The result then grows to the last merged range's end row when it is within the row limit,
	 * and to the end row of any shape not removed. It is capped at 1048575, the last zero-based
	 * row of a 1,048,576-row sheet.
	 */
	private int computeLastRow() {
		Worksheet worksheet = this.sheet.getWorksheet();
		int lastIndex = worksheet.getMaxRow();
		boolean[] flags = new boolean[worksheet.getMarkers().getCount() > 0
				? worksheet.getMarkers().getMarker(worksheet.getMarkers().getCount() - 1).getIndex() + 1 : 1];
		int count = 0;
		Iterator markers = worksheet.getMarkers().iterator();

		while (markers.hasNext()) {
			MarkerHandler marker = (MarkerHandler) markers.next();
			if (marker.isHidden()) {
				flags[marker.getIndex()] = true;
				++count;
			}
		}

		for (int index = worksheet.getRows().getCount() - 1; index >= 0; --index) {
			CacheEntry entry = worksheet.getRows().peekRow(index);
			if (entry.getIndex() <= lastIndex) {
				break;
			}

			// A non-blank row past the start sets the last row, except in mode 1 beyond row 4096.
			// There, a row with fewer cells than there are hidden columns is ignored when all its
			// cells are in hidden columns.
			if (!entry.isBlank()) {
				// far rows whose cells all sit in hidden columns do not count
				if (entry.getIndex() > 4096 && this.context.options.getMode() == 1
						&& entry.getCellCount() < count) {
					boolean skip = true;
					Iterator cellIterator = entry.iterator();

					while (cellIterator.hasNext()) {
						Cell cell = (Cell) cellIterator.next();
						int col = cell.getColumn();
						if (col >= flags.length || !flags[col]) {
							skip = false;
							break;
						}
					}

					if (skip) {
						continue;
					}
				}

				lastIndex = entry.getIndex();
				break;
			}

			// A blank row counts only within 32 rows of the current last row and only when
			// hasVisibleCell finds a formula cell with a matching style.
			if (entry.getIndex() < lastIndex + 32 && this.hasVisibleCell(entry)) {
				lastIndex = entry.getIndex();
				break;
			}
		}

		RangeList ranges = this.sheet.getWorksheet().mergedRanges;
		if (ranges != null && ranges.getCount() > 0) {
			CellArea last = ranges.getRange(ranges.getCount() - 1);
			if (lastIndex < last.endRow
					&& last.endRow <= this.sheet.getWorksheet().getRowLimit()) {
				lastIndex = last.endRow;
			}
		}

		FillSourceAlt fillSource = this.sheet.getFillSources();
		if (fillSource != null && fillSource.getCount() > 0) {
			for (int j = 0; j < fillSource.getCount(); ++j) {
				ViewContext view = fillSource.getView(j);
				if (!view.isRemoved()) {
					int endRow;
					switch (view.getKind()) {
					// Kind 25 views take their row from their range instead of getEndRow.
					case 25:
						endRow = ((Worksheet2) view).getRange().getRow();
						break;
					default:
						endRow = view.getEndRow();
					}

					if (endRow > lastIndex) {
						lastIndex = endRow;
					}
				}
			}
		}

		if (lastIndex > 1048575) {
			lastIndex = 1048575;
		}

		return lastIndex;
	}

	/**
	 * True at the first formula cell whose style isStyleUsed matches against the workbook's
	 * default style.
	 */
	private boolean hasVisibleCell(CacheEntry entry) {
		Iterator it = entry.iterator();

		while (it.hasNext()) {
			Cell cell = (Cell) it.next();
			if (cell.hasFormula() && this.isStyleUsed(cell.getColumn(), cell.getStyleIndex(),
					this.sheet.book.getDefaultStyle())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For each row, scans cells from the rightmost leftwards and stops at the first one that
	 * counts. A cell whose type is not 1 always counts, at its own column or further right when
	 * its text overflows. A type 1 cell counts only when it lies right of the current result and
	 * its style matches the fallback style. Merged ranges and shapes can then push the result
	 * further, up to 16383.
	 */
	private int computeLastColumn() throws Exception {
		Worksheet worksheet = this.sheet.getWorksheet();
		int lastIndex = 0;

		for (int rowIndex = 0; rowIndex < worksheet.getRows().getCount(); ++rowIndex) {
			CacheEntry entry = worksheet.getRows().peekRow(rowIndex);
			int lastCellColumn = -1;

			for (int cellIndex = entry.getCellCount() - 1; cellIndex >= 0; --cellIndex) {
				Cell cell = entry.getCell(cellIndex);
				if (lastCellColumn == -1) {
					lastCellColumn = cell.getColumn();
				}

				if (cell.getType() != 1) {
					int columnIndex = cell.getColumn();
					TableStyleElement style = cell.getTableStyle();
					// Only string cells (type 8) with a non-default table style are measured for
					// overflow: rich text sums its run widths, multi-line text takes its widest
					// line, and other text is measured once.
					if (style.isDefault() == false && cell.getType() == 8) {
						String text = cell.getStringValue();
						int textWidth = 0;
						if (cell.hasRichText()) {
							ArrayList runs = cell.getRichText();

							for (int len = 0; len < runs.size(); ++len) {
								FontRun run = (FontRun) runs.get(len);
								run.width = this.context.getMeasurer().measureFont(run.fontName, run.fontSize);
								textWidth += run.width;
							}
						} else if (text.indexOf(10) != -1) {
							String[] parts = StringUtil.split(text, '\n');

							for (int len = 0; len < parts.length; ++len) {
								int lineWidth = this.context.getMeasurer().measureText(style, parts[len]);
								if (lineWidth > textWidth) {
									textWidth = lineWidth;
								}
							}
						} else {
							textWidth = this.context.getMeasurer().measureText(style, text);
						}

						int width = this.getColumnWidth(columnIndex);
						// Text wider than its column spills right. For example, column width 64
						// and text width 200 give an overflow of 136 (68 for font family 1802),
						// and adjust moves wrap[0] to the column where it ends. The spill is
						// considered only while the current result is under columnIndex + 128.
						if (width != 0 && textWidth > width) {
							int buffer = 128;
							if (lastIndex < columnIndex + buffer) {
								int overflow = textWidth - width;
								if (style.getFamily() == 1802) {
									overflow /= 2;
								}

								// text spilling over into the following columns
								int[] wrap = new int[] { columnIndex + 1, 0, overflow };
								cell.owner.columnLayout.adjust(wrap);
								int target = wrap[0];
								if (target > columnIndex) {
									// A spill beyond 128 columns is clamped to 128; in mode 1 the
									// target moves back one for each hidden column with positive
									// width that it crosses.
									if (target > columnIndex + buffer) {
										columnIndex += buffer;
									} else {
										if (this.context.options.getMode() == 1) {
											int endIndex = Math.min(target, this.sheet.getWorksheet().getMarkers().getCount() - 1);

											for (int colIndex = columnIndex + 1; colIndex <= endIndex; ++colIndex) {
												if (this.sheet.getWorksheet().getMarkers().getMarkerAt(colIndex).isHidden()
														&& this.sheet.getWorksheet().getMarkers().getMarkerAt(colIndex).getWidth() > 0.0) {
													--target;
												}
											}
										}

										columnIndex = target;
									}
								}
							}
						}
					}

					if (lastIndex < columnIndex) {
						lastIndex = columnIndex;
					}
					break;
				}

				if (lastIndex < cell.getColumn()
						&& this.isStyleUsed(cell.getColumn(), cell.getCellStyleIndex(), this.context.getFallbackStyle())) {
					lastIndex = cell.getColumn();
					break;
				}
			}
		}

		// A merged range extends the result to its end column only if the result is within the
		// view's column limit and the range's bottom-right cell uses a matching style.
		RangeList ranges = this.sheet.getWorksheet().mergedRanges;
		int index;
		if (ranges != null) {
			for (index = 0; index < ranges.getCount(); ++index) {
				CellArea range = ranges.getRange(index);
				if (lastIndex < range.endColumn && lastIndex <= this.sheet.getViewSettings().getColumnLimit()
						&& this.isRangeUsed(range)) {
					lastIndex = range.endColumn;
				}
			}
		}

		FillSourceAlt fillSource = this.sheet.getFillSources();
		if (fillSource != null && fillSource.getCount() > 0) {
			for (index = 0; index < fillSource.getCount(); ++index) {
				ViewContext view = fillSource.getView(index);
				// Worksheet2 views and views with a zero-width or zero-height bound do not extend
				// the columns.
				if (!(view instanceof Worksheet2) && view.getBounds().getWidth() != 0.0F
						&& view.getBounds().getHeight() != 0.0F && !view.isRemoved()) {
					int col = view.getRightEdge();
					if (col > lastIndex) {
						lastIndex = col > 16383 ? 16383 : col;
					}
				}
			}
		}

		// 16383 is the last zero-based column of a 16,384-column sheet.
		if (lastIndex > 16383) {
			lastIndex = 16383;
		}

		return lastIndex;
	}

	/**
	 * Judges a merged range by the style of its bottom-right cell compared with the workbook's
	 * default style.
	 */
	private boolean isRangeUsed(CellArea range) {
		int styleIndex = this.sheet.getWorksheet().getStyleIndex(range.endRow, range.endColumn);
		TableStyleElement style = this.sheet.book.getDefaultStyle();
		return this.isStyleUsed(range.endColumn, styleIndex, style);
	}

	/**
	 * Returns false for columns from 5000 on, for negative style indexes and for style indexes
	 * with no style; otherwise it compares the stored style with the given one through
	 * HtmlCharUtil.stylesMatch.
	 */
	boolean isStyleUsed(int column, int styleIndex, TableStyleElement style) {
		if (column < 5000 && styleIndex >= 0) {
			Object value = this.styleCache.get(styleIndex);
			if (value != null) {
				return true;
			} else {
				TableStyleElement current = this.sheet.book.getStyleTable().getStyle(styleIndex);
				if (current == null) {
					return false;
				} else {
					boolean match = HtmlCharUtil.stylesMatch(current, style);
					if (match) {
						this.styleCache.put(styleIndex, CacheMarker.PRESENT);
					}

					return match;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Hidden markers yield width 0 and the hidden flag. Level 15 with a width equal to the sheet
	 * default marks customWidth.
	 */
	private ColumnInfo createColumnInfo(MarkerHandler marker) {
		ColumnInfo info = new ColumnInfo();
		info.index = marker.getIndex();
		info.styleId = marker.getLevel();
		info.layoutFlags = marker.getFlags();
		info.width = this.getColumnWidth(marker.getIndex());
		if (marker.isHidden()) {
			info.hidden = true;
			info.width = 0;
		}

		if (marker.getLevel() == 15 && info.width == this.sheet.getWorksheet().getDefaultWidth()) {
			info.customWidth = true;
		}

		return info;
	}

	/**
	 * Columns without a marker get style 15, the sheet's default width and customWidth set.
	 */
	private ColumnInfo createDefaultColumnInfo(int index) {
		ColumnInfo info = new ColumnInfo();
		info.index = index;
		info.styleId = 15;
		info.layoutFlags = this.sheet.getPageSetup().getDefaultRowHeight();
		info.width = this.sheet.getWorksheet().getDefaultWidth();
		info.customWidth = true;
		return info;
	}

	private ColumnInfo getColumnInfo(int index) {
		int markerIndex = this.sheet.getWorksheet().getMarkers().indexOf(index);
		return markerIndex < 0 ? this.createDefaultColumnInfo(index)
				: this.createColumnInfo(this.sheet.getWorksheet().getMarkers().getMarker(markerIndex));
	}

	/**
	 * Run-length encodes columns 0..lastColumn. Each column equal to the current info by sameAs
	 * raises its repeat instead of adding an entry. For example, three equal columns give one
	 * entry whose repeat was raised twice. In mode 1, hidden columns are left out, so their
	 * visible neighbours can merge into one run.
	 */
	private void buildColumnInfos() {
		ColumnInfo current = null;

		for (int index = 0; index <= this.lastColumn; ++index) {
			ColumnInfo info = this.getColumnInfo(index);
			if (!info.hidden || this.context.options.getMode() != 1) {
				if (current != null && current.sameAs(info)) {
					++current.repeat;
				} else {
					if (current != null) {
						ListUtil.add(this.columnInfos, current);
					}

					current = info;
				}
			}
		}

		if (current != null) {
			ListUtil.add(this.columnInfos, current);
		}

	}

	long getVersion() {
		return this.version;
	}

	ArrayList getColumnInfos() {
		return this.columnInfos;
	}

	/**
	 * Walks rules from last to first and keeps only the first one seen for each style key, so
	 * among duplicates the highest-indexed rule stays. The survivors are then sorted by
	 * RuleComparator.
	 */
	private void buildFormatRules() {
		ConditionalFormats formats = this.sheet.getConditionalFormats();
		int count = formats.getCount();
		if (count == 0) {
			this.formatRules = null;
		} else {
			ArrayList list = new ArrayList();

			for (int index = count - 1; index >= 0; --index) {
				ColorSource rule = formats.getRule(index);
				boolean found = false;

				for (int j = list.size() - 1; j >= 0; --j) {
					if (((ColorSource) list.get(j)).styleKey.sameStyle(rule.styleKey)) {
						found = true;
						break;
					}
				}

				if (found == false) {
					ListUtil.add(list, rule);
				}
			}

			Collections.sort(list, new RuleComparator());
			this.formatRules = new ArrayList(list.size());

			for (int index = 0; index < list.size(); ++index) {
				ListUtil.add(this.formatRules, list.get(index));
			}

		}
	}

	/**
	 * matchRule reports the sheet name and area through one-element arrays. Only areas for this
	 * sheet fill the front of areas, and only that prefix is sorted. With no match the method
	 * returns, leaving definedRanges null.
	 */
	private void buildDefinedRanges() {
		ArrayList list = this.context.getColorSources();
		int count = list.size();
		if (count == 0) {
			this.definedRanges = null;
		} else {
			CellArea[] areas = new CellArea[count];
			int index = 0;

			for (int i = 0; i < count; ++i) {
				String name = null;
				CellArea found = null;
				ColorSource source = (ColorSource) list.get(i);
				String[] nameOut = new String[] { name };
				CellArea[] areaOut = new CellArea[] { found };
				boolean matched = HtmlCharUtil.matchRule(this.context.workbook.getStyles(), source, nameOut, areaOut);
				name = nameOut[0];
				CellArea area = areaOut[0];
				if (matched && StringUtil.areEqual(name, this.sheet.getName())) {
					areas[index] = area;
					++index;
				}
			}

			if (index == 0) {
				return;
			}

			Arrays.sort(areas, 0, 0 + index, new RangeComparator(0));
			this.definedRanges = new ArrayList(index);

			for (int i = 0; i < index; ++i) {
				ListUtil.add(this.definedRanges, areas[i]);
			}
		}
	}

	/**
	 * A merged area whose first stored row is hidden is split by collectRanges. The first piece
	 * becomes the head of the last piece when there are two or more; any middle pieces get no
	 * head.
	 */
	private void buildMergedCells() {
		RangeList ranges = this.sheet.getWorksheet().mergedRanges;
		RangeComparator comparator = new RangeComparator(1);
		int count = ranges.getCount();
		if (count == 0) {
			this.mergedCells = null;
		} else {
			this.mergedCells = new ArrayList();

			for (int index = 0; index < count; ++index) {
				CellArea area = ranges.getRange(index);
				if (this.startsOnHiddenColumn(area)) {
					ArrayList list = this.collectRanges(CellArea.copyOf(area));
					int totalSize = list.size();
					MergedEntry mergedParent = null;

					for (int pos = 0; pos < totalSize; ++pos) {
						CellArea part = (CellArea) list.get(pos);
						MergedEntry entry = new MergedEntry(part);
						this.addSorted(entry, comparator);
						if (pos == 0) {
							mergedParent = entry;
						} else if (pos == totalSize - 1 && totalSize > 1) {
							entry.head = mergedParent;
						}
					}
				} else {
					this.addSorted(new MergedEntry(area), comparator);
				}
			}
		}
	}

	/**
	 * binarySearch returns -(insertion point) - 1 when the entry is absent, so -3 inserts at 2; an
	 * entry that compares equal is not added again.
	 */
	private void addSorted(MergedEntry entry, Comparator comparator) {
		int index = Collections.binarySearch(this.mergedCells, entry, comparator);
		if (index > -1) {
			return;
		}

		this.mergedCells.add(-index - 1, entry);
	}

	/**
	 * Gives the page every merged area covering its row, ordered by start column: pos keeps the
	 * end column of the last appended area. Single-row areas are removed after use and areas
	 * ending above the row are dropped. The loop stops at the first area starting below the row.
	 * page.maxRow becomes the furthest end row among multi-row areas on this row, which
	 * applyImages relies on.
	 */
	private void applyMergedCells(Page page) {
		int rowIndex = page.currentIndex;
		int maxRow = rowIndex;
		int pos = -1;
		page.mergedCells = new ArrayList(this.mergedCells.size());

		for (int i = 0; i < this.mergedCells.size(); ++i) {
			MergedEntry entry = (MergedEntry) this.mergedCells.get(i);
			CellArea area = entry.area;
			if (rowIndex >= area.startRow && rowIndex <= area.endRow) {
				if (area.startColumn < pos) {
					for (int j = 0; j < page.mergedCells.size(); ++j) {
						if (((MergedEntry) page.mergedCells.get(j)).area.startColumn > area.startColumn) {
							page.mergedCells.add(j, entry);
							break;
						}
					}
				} else {
					page.mergedCells.add(entry);
					pos = area.endColumn;
				}

				if (area.startRow == area.endRow) {
					this.mergedCells.remove(i--);
				} else if (area.endRow > maxRow) {
					maxRow = area.endRow;
				}
			} else {
				if (rowIndex < area.startRow) {
					break;
				}

				if (rowIndex > area.endRow) {
					this.mergedCells.remove(i--);
				}
			}
		}

		page.maxRow = maxRow;
		if (this.mergedCells.size() == 0) {
			this.mergedCells = null;
		}
	}

	/**
	 * Each defined range goes to the first page whose row it covers, then leaves the list, so
	 * later pages never see it; ranges ending above the row are discarded.
	 */
	private void applyDefinedRanges(Page page) {
		int rowIndex = page.currentIndex;
		page.definedRanges = new ArrayList(this.definedRanges.size());

		for (int i = 0; i < this.definedRanges.size(); ++i) {
			CellArea area = (CellArea) this.definedRanges.get(i);
			if (rowIndex >= area.startRow && rowIndex <= area.endRow) {
				ListUtil.add(page.definedRanges, area);
				this.definedRanges.remove(i--);
			} else {
				if (rowIndex < area.startRow) {
					break;
				}

				if (rowIndex > area.endRow) {
					this.definedRanges.remove(i--);
				}
			}
		}

		if (this.definedRanges.size() == 0) {
			this.definedRanges = null;
		}

	}

	/**
	 * Moves at most one drawing per page: the first whose range starts on this row.
	 */
	private void applyDrawings(Page page) {
		for (int i = 0; i < this.drawings.size(); ++i) {
			ShapeData shape = (ShapeData) this.drawings.get(i);
			if (shape.range.startRow == page.currentIndex) {
				if (page.shapes == null) {
					page.shapes = new ArrayList();
				}

				page.shapes.add(shape);
				this.drawings.remove(i);
				break;
			}
		}

	}

	/**
	 * Rules with empty text are never handed out or removed. A covering rule goes to the first
	 * page on its rows and leaves the list. If its style key matches the page's previous rule, it
	 * only copies its text onto that rule.
	 */
	private void applyFormatRules(Page page) {
		int rowIndex = page.currentIndex;
		page.formatRules = new ArrayList(this.formatRules.size());

		for (int i = 0; i < this.formatRules.size(); ++i) {
			ColorSource rule = (ColorSource) this.formatRules.get(i);
			if (!StringUtil.isNullOrEmpty(rule.text)) {
				CellArea area = rule.getArea();
				if (rowIndex >= area.startRow && rowIndex <= area.endRow) {
					boolean add = true;
					if (page.formatRules.size() > 0) {
						ColorSource prev = (ColorSource) page.formatRules.get(page.formatRules.size() - 1);
						if (prev.styleKey.sameStyle(rule.styleKey)) {
							prev.text = rule.text;
							add = false;
						}
					}

					if (add) {
						ListUtil.add(page.formatRules, rule);
					}

					this.formatRules.remove(i--);
				} else {
					if (rowIndex < area.startRow) {
						break;
					}

					if (rowIndex > area.endRow) {
						this.formatRules.remove(i--);
					}
				}
			}
		}

		if (this.formatRules.size() == 0) {
			this.formatRules = null;
		}

	}

	/**
	 * Hands the page images anchored on its row. It also hands over images that start on later
	 * rows, up to page.maxRow, when a merged area on this page starts at or above them and covers
	 * or overlaps their rows and columns. Images anchored above the row are dropped.
	 */
	private void applyImages(Page page) {
		int rowIndex = page.currentIndex;
		page.images = new ArrayList();

		for (int i = 0; i < this.positionedImages.size(); ++i) {
			ImageRef image = (ImageRef) this.positionedImages.get(i);
			if (rowIndex == image.getPosition()) {
				this.positionedImages.remove(i--);
				ListUtil.add(page.images, image);
			} else if (rowIndex < image.getPosition()) {
				if (page.maxRow < image.getPosition() || page.mergedCells == null) {
					break;
				}

				// images inside a merged area that starts on this row
				for (int j = 0; j < page.mergedCells.size(); ++j) {
					CellArea area = ((MergedEntry) page.mergedCells.get(j)).area;
					if (area.startRow <= image.getPosition() && (area.endRow >= image.getEndRow()
							|| area.endRow >= image.getPosition() && area.endRow < image.getEndRow())
							&& area.startColumn <= image.getStartColumn() && (area.endColumn >= image.getEndColumn()
									|| area.endColumn < image.getEndColumn() && area.endColumn >= image.getStartColumn())) {
						this.positionedImages.remove(i--);
						ListUtil.add(page.images, image);
					}
				}
			} else if (rowIndex > image.getPosition()) {
				this.positionedImages.remove(i--);
			}
		}

		if (this.positionedImages.size() == 0) {
			this.positionedImages = null;
		}

	}

	/**
	 * Merged cells must be applied before images, because applyImages reads page.maxRow and
	 * page.mergedCells that applyMergedCells sets.
	 */
	Page createPage(CacheEntry entry, int startRow, int sequence) {
		Page page = new Page(this.context, this, entry, startRow, this.context.options, sequence);
		if (this.mergedCells != null) {
			this.applyMergedCells(page);
		}

		if (this.formatRules != null) {
			this.applyFormatRules(page);
		}

		if (this.definedRanges != null) {
			this.applyDefinedRanges(page);
		}

		if (this.positionedImages != null) {
			this.applyImages(page);
		}

		if (this.drawings != null) {
			this.applyDrawings(page);
		}

		return page;
	}

	int measureRange(int firstRow, int lastRow) {
		return this.getSheet().getWorksheet().getRows().cellStore.measure(firstRow, lastRow);
	}

	int getSpanSize(int startIndex, int endIndex) {
		return this.sheet.getWorksheet().columnLayout.spanWidth(startIndex, endIndex);
	}

	/**
	 * Returns the column layout's columnOffset for the index; computeLastColumn compares it with
	 * measured text width and createColumnInfo stores it as the width.
	 */
	int getColumnWidth(int index) {
		return this.sheet.getWorksheet().columnLayout.columnOffset(index);
	}
}
