package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.ArrayFill;

/**
 * 矩阵视图基类
 * 提供虚拟矩阵的核心功能，包括数据访问、区域转换、迭代等
 * 注意：线性索引按行主序计算（index = row * cols + col）
 */
abstract class BaseRegion implements Region {
    /**
     * 标志位字段
     */
    protected int flags;

    /// Constructs a new BaseRegion instance.
    ///
    /// @param flagA The first flag value to set.
    /// @param flagB The second flag value to set.
    protected BaseRegion(int flagA, int flagB) {
        // The two groups are ORed without masking, so any bit outside 0x7F in either argument also
        // lands in flags.
        flags = flagA | flagB;
    }

    /**
     * Takes a complete flags word as is, including any view bits such as 0x80 or 0x100; the view
     * rewrap paths use this form.
     */
    protected BaseRegion(int flags) {
        this.flags = flags;
    }

    /**
     * 设置或清除指定标志位
     */
    protected void setFlag(int mask, boolean on) {
        // Sets every bit of mask when on is true and clears every bit of mask otherwise; all other
        // bits are untouched.
        if (on) {
            flags |= mask;
        } else {
            flags &= ~mask;
        }
    }

    void setBits(int bitsA, int bitsB) {
        // Clears only the low seven bits (kind 0x1F plus mode 0x60) before ORing in the new ones,
        // so view bits 0x80 and 0x100 survive; e.g. flags 0x1A5 with setBits(0x20, 0x03) becomes
        // 0x180 | 0x23 = 0x1A3.
        flags &= ~0x7F;
        flags |= bitsA | bitsB;
    }

    static int mergeFlags(int base, int bitsA, int bitsB) {
        // Pure form of setBits: keeps base's bits above 0x7F and replaces the low seven with bitsA
        // | bitsB.
        return (base & ~0x7F) | (bitsA | bitsB);
    }

    /**
     * 获取低 5 位标志
     *
     * @return int flags & 0x1F
     */
    @Override
    public int getKindFlags() {
        // Kind bits as passed in as bitsB by the slice and window factories.
        return flags & 0x1F;
    }

    /**
     * 获取 0x60 位标志
     *
     * @return int flags & 0x60
     */
    @Override
    public int getModeFlags() {
        // Mode bits as passed in as bitsA by the slice and window factories.
        return flags & 0x60;
    }

    @Override
    public void setModeFlags(int value) {
        // The value is ORed in unmasked after clearing 0x60, so a value carrying other bits would
        // set those too.
        flags &= ~0x60;
        flags |= value;
    }

    boolean hasFlags(int bitsA, int bitsB) {
        // Exact comparison of all seven low bits; the slice methods use it so that returning this
        // is allowed only when the requested kind and mode equal the current ones.
        return (flags & 0x7F) == (bitsA | bitsB);
    }

    @Override
    public abstract boolean isUniform();

    @Override
    public abstract void setUniform(boolean uniform);

    /**
     * 获取行数
     */
    @Override
    public abstract int getRowCount();

    /**
     * 获取列数
     */
    @Override
    public abstract int getColumnCount();

    /**
     * 获取指定坐标的单元格值
     */
    @Override
    public abstract CalcValue getCell(int row, int col);

    @Override
    public abstract void reset();

    @Override
    public abstract boolean moveNext();

    @Override
    public abstract CalcValue getCurrent();

    @Override
    public abstract boolean moveTo(int row, int col);

    @Override
    public abstract boolean moveToIndex(int index);

    @Override
    public abstract int getCurrentRow();

    @Override
    public abstract int getCurrentColumn();

    @Override
    public abstract Region getRow(int row);

    @Override
    public abstract Region getColumn(int col);

    @Override
    public abstract Region bind(CellCalcContext ctx);

    /**
     * 获取内容范围的首行坐标
     *
     * @return int 如果不存在内容，则返回-1
     */
    @Override
    public abstract int getFirstContentRow();

    /**
     * 获取内容范围的末行坐标，中间会包含内容为空的行。
     *
     * @return int 如果不存在内容，则返回-1
     */
    @Override
    public abstract int getLastContentRow();

    /**
     * 获取内容范围的首列坐标
     *
     * @return int 如果不存在内容，则返回-1
     */
    @Override
    public abstract int getFirstContentColumn();

    /**
     * 获取内容范围的末列坐标，中间会包含内容为空的列。
     *
     * @return int 如果不存在内容，则返回-1
     */
    @Override
    public abstract int getLastContentColumn();

    /**
     * Determines whether two values are the same instance or the second matches the first.
     *
     * @param first  The reference value to compare against.
     * @param second The value to evaluate.
     * @return {@code true} if {@code second} is identical to {@code first}, or if {@code second} matches {@code first}.
     * Otherwise, {@code false}.
     */
    protected static boolean sameOrCompatible(CalcValue first, CalcValue second) {
        // Identity comparison short-circuits first; otherwise the decision is
        // second.matches(first), so second must be non-null whenever the two differ.
        if (second == first) {
            return true;
        }
        return second.matches(first);
    }

    @Override
    public boolean isSingle() {
        // A 1x1 region; rotate returns such a region unchanged.
        return getRowCount() == 1 && getColumnCount() == 1;
    }

    /// Returns true if the region has only one row.
    ///
    /// @return True if there is only one row.
    @Override
    public boolean isRowFixed() {
        return getRowCount() == 1;
    }

    /// Returns true if the region has only one column.
    ///
    /// @return True if there is only one column.
    @Override
    public boolean isColumnFixed() {
        return getColumnCount() == 1;
    }

    /**
     * 单元格总数（行数 × 列数）
     *
     * @return int
     */
    @Override
    public int getCellCount() {
        // Product of the two abstract dimensions, computed in int arithmetic; every linear index
        // in this class ranges from 0 to this value minus one.
        return getRowCount() * getColumnCount();
    }

    @Override
    public int getCurrentIndex() {
        // Row-major index of the cursor, e.g. row 2, column 3 in a 5-column region gives 2 * 5 + 3
        // = 13.
        return getCurrentRow() * getColumnCount() + getCurrentColumn();
    }

    @Override
    public boolean equalsPixel(CalcValue value) {
        // A cell counts as empty only when it is the Blank singleton itself; the view cursors call
        // this on the wrapped region to skip cells.
        return value == Blank.INSTANCE;
    }

    @Override
    public CalcValue getBaseValue() {
        // The base value is what the gaps between sparse entries stand for; copyTo, copyToGrid and
        // probeSource resolve it to decide how gaps are filled or checked.
        return Blank.INSTANCE;
    }

    @Override
    public CalcValue getEmptyValue() {
        // Same Blank singleton as the base value unless a subclass overrides one of them.
        return Blank.INSTANCE;
    }

    @Override
    public int getFirstContentIndex() {
        // A negative first row means there is no content, which gives -1; otherwise row and column
        // fold into a row-major index, e.g. first content at (1, 2) with 4 columns gives 6.
        if (getFirstContentRow() < 0) {
            return -1;
        }
        return getFirstContentRow() * getColumnCount() + getFirstContentColumn();
    }

    @Override
    public int getLastContentIndex() {
        // Mirror of getFirstContentIndex using the last content row and column; the range between
        // the two indexes may include empty cells.
        if (getLastContentRow() < 0) {
            return -1;
        }
        return getLastContentRow() * getColumnCount() + getLastContentColumn();
    }

    @Override
    public CalcValue getCellAt(int index) {
        // Splits a row-major index by the column count, e.g. index 7 with 3 columns reads cell (2,
        // 1); a region with zero columns throws ArithmeticException here.
        return getCell(index / getColumnCount(), index % getColumnCount());
    }

    @Override
    public boolean getContentBounds(CellCalcContext ctx, int[] ptr) {
        // ptr receives [firstRow, firstCol, lastRow, lastCol] and needs at least four slots; when
        // there is no content only ptr[0] is written (negative) and false is returned.
        ptr[0] = getFirstContentRow();
        if (ptr[0] < 0) {
            return false;
        }
        ptr[1] = getFirstContentColumn();
        ptr[2] = getLastContentRow();
        ptr[3] = getLastContentColumn();
        return true;
    }

    @Override
    public boolean getContentIndexRange(CellCalcContext ctx, int[] ptr) {
        // Linear-index form of getContentBounds: ptr[0] and ptr[1] get the first and last content
        // indexes; only ptr[0] is written when there is no content.
        ptr[0] = getFirstContentIndex();
        if (ptr[0] < 0) {
            return false;
        }
        ptr[1] = getLastContentIndex();
        return true;
    }

    @Override
    public boolean isVolatile() {
        // Defaults for the whole family: not volatile, not deferred, reusable, not shared and not
        // complete, with no-op prepare, setCacheable and assign hooks.
        return false;
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

    @Override
    public void prepare(CellCalcContext ctx) {
    }

    @Override
    public boolean isReusable() {
        return true;
    }

    @Override
    public void setCacheable(boolean b) {
    }

    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public boolean isComplete() {
        // isComplete is passed into every ConstantRaster that createSubRange and the views build,
        // so an override here changes those results too.
        return false;
    }

    @Override
    public Region materialize(CellCalcContext ctx) {
        // The region already serves as its own materialized form, so asRangeValue hands back this
        // same object.
        return this;
    }

    @Override
    public RangeValue asRangeValue(CellCalcContext ctx) {
        return materialize(ctx);
    }

    @Override
    public void assign(CellCalcContext ctx, Region other) {
    }

    /**
     * 获取转置视图（无需内存复制）
     */
    @Override
    public Region transpose() {
        // The view carries the current flags, including any view bits, and reads through this
        // region on every call rather than copying cells.
        return new TransposedView(this, flags);
    }

    /**
     * 获取旋转180°视图（无需内存复制）
     */
    @Override
    public Region rotate() {
        // A 1x1 region rotates to itself, a single row or column only needs its order reversed,
        // and anything wider gets the full two-axis mirror.
        if (isSingle()) {
            return this;
        }
        if (isRowFixed() || isColumnFixed()) {
            return new ReversedView(this, flags);
        }
        return new Rotated180View(this, flags);
    }

    /**
     * 提取子区域
     */
    @Override
    public Region subRegion(int startRow, int startCol, int height, int width) {
        // Keeps this region's own mode and kind bits for the result.
        return createSubRange(startRow, startCol, height, width, getModeFlags(), getKindFlags());
    }

    /**
     * 创建子矩形区域（优化常见情形）
     *
     * @param startRow 起始行
     * @param startCol 起始列
     * @param height   行数
     * @param width    列数
     * @param bitsA    0x60 位标志
     * @param bitsB    低 5 位标志
     */
    public Region createSubRange(int startRow, int startCol, int height, int width, int bitsA, int bitsB) {
        // Picks the cheapest shape: 1x1 becomes a ConstantRaster holding that cell, a single row a
        // row slice, a single column a column slice (note the column-first argument order), and
        // anything else a WindowView whose end bounds are exclusive, e.g. (2, 1, 3, 4) covers rows
        // 2..4 and columns 1..4.
        if (height == 1) {
            if (width == 1) {
                return new ConstantRaster(getCell(startRow, startCol), bitsA, bitsB, isComplete());
            }
            return rowSliceWithFlags(startRow, startCol, width, bitsA, bitsB);
        }
        if (width == 1) {
            return columnSliceWithFlags(startCol, startRow, height, bitsA, bitsB);
        }
        return new WindowView(this, bitsA, bitsB, startRow, startCol, startRow + height, startCol + width);
    }

    /**
     * 创建线性切片区域
     */
    @Override
    public Region slice(int startIndex, int length, boolean vertical) {
        // Indexes are linear row-major source positions and the end is exclusive. A full-length
        // horizontal slice of a single-row region, or vertical slice of a single-column region, is
        // the region itself; e.g. a 1x5 region with slice(0, 5, false) returns this, while
        // slice(0, 5, true) builds a vertical SliceView.
        if (startIndex == 0 && length == getCellCount()) {
            if (vertical) {
                if (isColumnFixed()) {
                    return this;
                }
            } else if (isRowFixed()) {
                return this;
            }
        }
        return new SliceView(this, getModeFlags(), getKindFlags(),
                vertical, startIndex, startIndex + length);
    }

    /**
     * 创建线性切片区域（指定掩码）
     *
     * @param startIndex 起始线性索引
     * @param length     长度
     * @param vertical   是否为纵向切片
     * @param bitsA      0x60 位标志
     * @param bitsB      低 5 位标志
     */
    @Override
    public Region sliceWithFlags(int startIndex, int length, boolean vertical, int bitsA, int bitsB) {
        // Same shortcut as slice, but it also requires hasFlags to match, so a request for
        // different kind or mode bits always yields a new SliceView.
        if (startIndex == 0 && length == getCellCount() && hasFlags(bitsA, bitsB)) {
            if (vertical) {
                if (isColumnFixed()) {
                    return this;
                }
            } else if (isRowFixed()) {
                return this;
            }
        }
        return new SliceView(this, bitsA, bitsB, vertical,
                startIndex, startIndex + length);
    }

    /**
     * 获取指定行的线性切片
     */
    @Override
    public Region rowSlice(int row, int offset, int length) {
        // The row is first taken as its own region and then cut horizontally, so offset and length
        // count columns within that row.
        return getRow(row).slice(offset, length, false);
    }

    /**
     * 获取指定行的线性切片（指定掩码）
     */
    @Override
    public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int index) {
        // The fifth parameter carries the kind bits despite its name; it is forwarded as bitsB.
        return getRow(row).sliceWithFlags(offset, length, false, bitsA, index);
    }

    /**
     * 获取指定列的线性切片
     */
    @Override
    public Region columnSlice(int col, int offset, int length) {
        // The column is taken as a region and cut vertically, so offset and length count rows
        // within that column.
        return getColumn(col).slice(offset, length, true);
    }

    /**
     * 获取指定列的线性切片（指定掩码）
     */
    @Override
    public Region columnSliceWithFlags(int col, int offset, int length, int bitsA, int bitsB) {
        return getColumn(col).sliceWithFlags(offset, length, true, bitsA, bitsB);
    }

    @Override
    public int getStorageKind() {
        return 3;
    }

    /// Fills the first {@code count} slots of a 1D array from a single value.
    ///
    /// @param dest  The destination buffer.
    /// @param value The value to convert.
    /// @param ctx   The evaluation context.
    /// @param copy  Copy options including compaction, error handling and fallback.
    /// @param count The number of slots.
    /// @return An error value, the fallback, or a numeric value representing the filled count.
    protected CalcValue fillConstant(double[] dest, CalcValue value, CellCalcContext ctx,
                                     CopyContext copy, int count) {
        // With gap filling off nothing is written and the reply is just the slot count. Otherwise
        // the value is resolved once: an error returns the override or the error when stopOnError
        // is set, a number fills all count slots and returns count, and a non-number returns the
        // fallback if there is one. For example count 3 and a value resolving to 2.5 sets
        // dest[0..2] to 2.5 and returns 3.
        if (!copy.isFillGaps()) {
            return count == 1 ? NumberValue.ONE : new NumberValue(count);
        }
        CalcValue resolved = value.resolve(ctx);
        if (resolved.isError()) {
            if (copy.isStopOnError()) {
                ErrorValues err = copy.getErrorOverride();
                return err == null ? resolved : err;
            }
        } else {
            NumberValue num = resolved.toNumber(ctx, copy.getConversionKind());
            if (num != null) {
                if (count == 1) {
                    // A single slot is written directly instead of going through ArrayFill.
                    dest[0] = num.getValue();
                } else {
                    ArrayFill.fill(dest, 0, count, num.getValue());
                }
                return new NumberValue(count);
            } else if (copy.getFallback() != null) {
                return copy.getFallback();
            }
        }
        // Reached for an error without stopOnError or a non-number without fallback: compact mode
        // reports zero slots, otherwise the full count, with nothing written.
        return copy.isCompact() ? NumberValue.ZERO : count == 1 ? NumberValue.ONE : new NumberValue(count);
    }

    /**
     * 将计算区域内容填入 1D 数组
     *
     * @param dest 目标缓冲区
     * @param ctx  执行上下文
     * @param copy 复制选项：转换类型、回退值、是否压缩、错误处理
     * @return 错误值、回退值或写入数量
     */
    @Override
    public CalcValue copyTo(double[] dest, CellCalcContext ctx, CopyContext copy) {
        // === 提取选项 ===
        int kind = copy.getConversionKind();
        // Options are read once; the loops below test these locals on every entry.
        boolean hasFallback = copy.getFallback() != null;
        boolean stopOnError = copy.isStopOnError();
        // === 情况 1: fillBase = true ===
        if (copy.isFillGaps()) {
            // 解析基础值
            CalcValue base = getBaseValue().resolve(ctx);
            // A numeric base allows the fast path that fills the gaps with that number; an error
            // or non-number base goes to the checking branches further down.
            NumberValue baseNum = base.toNumber(ctx, kind);
            // i is the next source linear index not yet covered by a fill or an entry.
            int i = 0;
            // 子情况 1A: 基础值是数字，快速路径批量填充
            if (baseNum != null) {
                double fill = baseNum.getValue();
                // In compact mode error entries take no slot, so every later write moves left by
                // the number skipped so far.
                boolean zeroBlank = copy.isCompact();
                // 初始化跟踪变量
                int skipped = 0;
                // 遍历稀疏条目，填充基础值，覆盖重写
                while (moveNext()) {
                    // Source-space index of this entry; the cursor is not reset here, so the walk
                    // starts wherever it stands.
                    int t = getCurrentIndex();
                    // 填充从 i 到条目的线性索引的多个槽位
                    if (t > i) {
                        // Fills the gap slots from i up to t, both shifted left by skipped, and
                        // moves i past this entry; e.g. i = 0, t = 3 fills slots 0..2 and sets i
                        // to 4. When t equals i only i advances.
                        ArrayFill.fill(dest, i - skipped, t - skipped, fill);
                        i = t + 1;
                    } else {
                        i++;
                    }
                    // 解析并转换条目值
                    CalcValue cell = getCurrent().resolve(ctx);
                    // 处理错误
                    if (cell.isError()) {
                        if (stopOnError) {
                            ErrorValues err = copy.getErrorOverride();
                            return err == null ? cell : err;
                        }
                        // 压缩：跳过错误条目，后续写入位置前移
                        if (zeroBlank) {
                            // Error entries are never written; only compact mode counts them, and
                            // in non-compact mode their slot keeps its old content.
                            skipped++;
                        }
                        continue;
                    }
                    // 从转换后的值中提取数字
                    NumberValue cellNum = cell.toNumber(ctx, kind);
                    if (cellNum != null) {
                        // Written at the source index less the compacted errors; a non-number
                        // without fallback leaves the slot as it was and the walk goes on.
                        dest[t - skipped] = cellNum.getValue();
                    } else if (hasFallback) {
                        // 非数字: 回退到指定
                        return copy.getFallback();
                    }
                }
                // 尾填充剩余索引
                int limit = Math.min(getCellCount(), dest.length);
                // Trailing gap from i to limit is filled and the count shrinks by the skipped
                // errors. Example: 6 cells, dest length 10, numeric entry at index 1 and error at
                // 4 in compact mode: slot 0 filled, 1 written, 2..3 filled, i = 5 and skipped = 1,
                // then slot 4 filled and 5 is returned.
                int total;
                if (limit > i) {
                    total = limit - skipped;
                    ArrayFill.fill(dest, i - skipped, total, fill);
                } else {
                    total = limit - skipped;
                }
                return new NumberValue(total);
            }
            // 子情况 1B: 基础值是错误或非数字
            // 计算是否需要检查基础值所在的间隙
            boolean checkBase = base.isError() ? stopOnError : hasFallback;
            // 子情况 1: 压缩写入
            if (copy.isCompact()) {
                // filled counts only numbers actually written; values are packed densely with no
                // gaps.
                int filled = 0;
                while (moveNext()) {
                    // 检查此条目之前是否有间隙 (间隙 => 错误/默认)
                    if (checkBase) {
                        // checkBase is true when a gap must abort: the base is an error and
                        // stopOnError is set, or the base is a non-number and a fallback exists.
                        // Any entry beyond i then proves a gap holding the base, which returns the
                        // override, base error or fallback.
                        if (getCurrentIndex() > i) {
                            // 基础值在此处“存在”，返回错误/默认
                            if (base.isError()) {
                                ErrorValues err = copy.getErrorOverride();
                                return err == null ? base : err;
                            }
                            return copy.getFallback();
                        }
                        // i advances only while gaps are checked, holding the index the next entry
                        // must have for there to be no gap.
                        i++;
                    }
                    // 解析并写入条目值
                    CalcValue cell = getCurrent().resolve(ctx);
                    if (cell.isError()) {
                        if (stopOnError) {
                            ErrorValues err = copy.getErrorOverride();
                            return err == null ? cell : err;
                        }
                        // Skip: don't write, don't increment
                        continue;
                    }
                    NumberValue cellNum = cell.toNumber(ctx, kind);
                    if (cellNum != null) {
                        // Compact writes ignore source positions; the result is the packed prefix
                        // of dest.
                        dest[filled++] = cellNum.getValue();
                    } else if (hasFallback) {
                        return copy.getFallback();
                    }
                    // 非数值且无回退值: 忽略
                }
                // 检查尾部间隙
                if (hasFallback && getCellCount() > i) {
                    // Entries ended before the last cell, so the trailing gap holds the base and
                    // the fallback is returned.
                    return copy.getFallback();
                }
                return new NumberValue(filled);
            }
            // 子情况 2: 不压缩，按原索引写入
            while (moveNext()) {
                // Non-compact output keeps source positions: each value goes to dest[t], and gaps
                // are left as they are when not checked.
                final int t = this.getCurrentIndex();
                // 间隙检查
                if (checkBase) {
                    // Same gap rule as the compact branch: an entry past the expected index means
                    // a base-valued gap that must abort.
                    if (this.getCurrentIndex() > i) {
                        // 基础值在此处“存在”，返回错误/默认
                        if (base.isError()) {
                            final ErrorValues err = copy.getErrorOverride();
                            return (err == null) ? base : err;
                        }
                        return copy.getFallback();
                    }
                    i++;
                }
                // 解析并写入条目值
                CalcValue cell = getCurrent().resolve(ctx);
                // 处理错误
                if (cell.isError()) {
                    if (stopOnError) {
                        ErrorValues err = copy.getErrorOverride();
                        return err == null ? cell : err;
                    }
                    continue;
                }
                // 从转换后的值中提取数字
                NumberValue cellNum = cell.toNumber(ctx, kind);
                if (cellNum != null) {
                    // The value lands at its source linear index, so dest must be at least as long
                    // as the highest index reached.
                    dest[t] = cellNum.getValue();
                } else if (hasFallback) {
                    return copy.getFallback();
                }
                // 非数值且无回退值: 忽略
            }
            // 覆盖检查
            final int size = getCellCount();
            // Unvisited trailing cells are a gap holding the non-numeric base, which returns the
            // fallback; otherwise the count is the cell count clamped to dest length.
            if (hasFallback && size > i) {
                return copy.getFallback();
            }
            // 到达末尾: 返回 min(大小, 目标长度)
            return new NumberValue(Math.min(size, dest.length));
        }
        // === 情况 2: fillBase = false ===
        // 子情况 2A: 压缩写入
        if (copy.isCompact()) {
            // Without gap filling only entries are written; errors shift later writes left by the
            // number skipped, as in the fast path.
            int skipped = 0;
            while (moveNext()) {
                CalcValue cell = getCurrent().resolve(ctx);
                if (cell.isError()) {
                    if (stopOnError) {
                        ErrorValues err = copy.getErrorOverride();
                        return err == null ? cell : err;
                    }
                    // 跳过错误条目，后续写入位置前移
                    skipped++;
                    continue;
                }
                NumberValue cellNum = cell.toNumber(ctx, kind);
                if (cellNum != null) {
                    // Compaction applies only to errors: a non-number with no fallback still keeps
                    // its slot, unwritten.
                    dest[getCurrentIndex() - skipped] = cellNum.getValue();
                } else if (hasFallback) {
                    return copy.getFallback();
                }
                // 非数值且无回退值: 忽略
            }
            // The count is the cell count less skipped errors, clamped to dest length, not the
            // number of values actually written.
            return new NumberValue(Math.min(getCellCount() - skipped, dest.length));
        }
        // 子情况 2B: 不压缩，按原索引写入
        while (moveNext()) {
            // Plain path: each present entry is written at its source index and gaps are left as
            // they are.
            CalcValue cell = getCurrent().resolve(ctx);
            // 处理错误
            if (cell.isError()) {
                if (stopOnError) {
                    ErrorValues err = copy.getErrorOverride();
                    return err == null ? cell : err;
                }
                continue;
            }
            // 从转换后的值中提取数字
            NumberValue cellNum = cell.toNumber(ctx, kind);
            if (cellNum != null) {
                // The destination index is the source linear index; dest shorter than that index
                // throws ArrayIndexOutOfBoundsException.
                dest[getCurrentIndex()] = cellNum.getValue();
            } else if (hasFallback) {
                return copy.getFallback();
            }
            // 非数值且无回退值: 忽略
        }
        // 到达末尾: 返回 min(大小, 目标长度)
        return new NumberValue(Math.min(getCellCount(), dest.length));
    }

    /**
     * 将计算区域内容填入 2D 数组
     *
     * @return 错误值，成功时为 null
     */
    @Override
    public ErrorValues copyToGrid(double[][] grid, CellCalcContext ctx, CopyContext copy) {
        // Grid form of copyTo: row r of the region goes to grid[r] and column c to grid[r][c]; a
        // null result means success.
        final int kind = copy.getConversionKind();
        final boolean hasFallback = copy.getFallback() != null;
        final boolean stopOnError = copy.isStopOnError();
        // ===== 情况 1: fillBase = true (填充未填充位置) =====
        if (copy.isFillGaps()) {
            // Base resolution decides, as in copyTo, between numeric gap filling, gap checking and
            // entry-only writing.
            CalcValue base = getBaseValue().resolve(ctx);
            NumberValue baseNum = base.toNumber(ctx, kind);
            if (baseNum != null) {
                final double fill = baseNum.getValue();
                // (prevR, prevC) is the next grid cell not yet filled, and rowData is grid[prevR];
                // grid must have at least one row.
                int prevR = 0, prevC = 0;
                double[] rowData = grid[0];
                while (moveNext()) {
                    final int r = getCurrentRow();
                    final int s = getCurrentColumn();
                    // 处理行切换
                    if (r > prevR) {
                        // On moving to a later row, the rest of the previous row is filled, then
                        // every fully skipped row. Example: prevR 0, prevC 2, entry at (3, 1)
                        // fills row 0 from column 2, rows 1 and 2 entirely, then row 3 columns
                        // 0..0, leaving prevC at 2.
                        if (prevC < rowData.length) {
                            ArrayFill.fill(rowData, prevC, rowData.length, fill);
                        }
                        // Skipped rows are filled to the length of the current rowData array, so
                        // rows are taken to share one length.
                        if (++prevR < r) {
                            while (prevR < r) {
                                ArrayFill.fill(grid[prevR++], 0, rowData.length, fill);
                            }
                        }
                        // The cursor row becomes the current array, with its fill position back at
                        // column 0.
                        rowData = grid[prevR];
                        prevC = 0;
                    }
                    // 填充同行间隙
                    if (s > prevC) {
                        ArrayFill.fill(rowData, prevC, s, fill);
                    }
                    // Set before the value is checked so that an error entry is still counted as
                    // covered.
                    prevC = s + 1;
                    // 处理稀疏条目值
                    CalcValue cell = getCurrent().resolve(ctx);
                    if (cell.isError()) {
                        if (stopOnError) {
                            ErrorValues err = copy.getErrorOverride();
                            // The cast relies on every value reporting isError being an
                            // ErrorValues instance.
                            return err == null ? (ErrorValues) cell : err;
                        }
                        continue;
                    }
                    NumberValue cellNum = cell.toNumber(ctx, kind);
                    if (cellNum != null) {
                        // Written at the entry's own row and column within grid.
                        grid[r][s] = cellNum.getValue();
                    } else if (hasFallback) {
                        return copy.getFallback();
                    }
                }
                // 填充尾部
                if (prevC < rowData.length) {
                    ArrayFill.fill(rowData, prevC, rowData.length, fill);
                }
                if (++prevR < grid.length) {
                    while (prevR < grid.length) {
                        ArrayFill.fill(grid[prevR++], 0, rowData.length, fill);
                    }
                }
                // Null means every cell was written.
                return null;
            }
            // 基础值非数字
            if (base.isError() ? stopOnError : hasFallback) {
                // In this branch any gap holds the non-numeric base, so finding one returns the
                // override, the base error or the fallback instead of filling.
                int prevR = 0, prevC = 0;
                double[] rowData = grid[0];
                while (moveNext()) {
                    final int r = getCurrentRow();
                    final int s = getCurrentColumn();
                    // prevR is advanced by one; unfinished columns in the previous row, or a jump
                    // of more than one row, both mean a gap.
                    if (r > prevR) {
                        prevR++;
                        // Row completeness is measured against the grid row's length rather than
                        // the region's column count.
                        if (prevC < rowData.length || r > prevR) {
                            if (base.isError()) {
                                ErrorValues err = copy.getErrorOverride();
                                return err == null ? (ErrorValues) base : err;
                            }
                            return copy.getFallback();
                        }
                        rowData = grid[r];
                        prevC = 0;
                    }
                    // A column gap within the row is also a base gap holding the base value.
                    if (s > prevC) {
                        if (base.isError()) {
                            ErrorValues err = copy.getErrorOverride();
                            return err == null ? (ErrorValues) base : err;
                        }
                        return copy.getFallback();
                    }
                    prevC = s + 1;
                    CalcValue cell = getCurrent().resolve(ctx);
                    if (cell.isError()) {
                        if (stopOnError) {
                            ErrorValues err = copy.getErrorOverride();
                            return err == null ? (ErrorValues) cell : err;
                        }
                        continue;
                    }
                    NumberValue cellNum = cell.toNumber(ctx, kind);
                    if (cellNum != null) {
                        grid[r][s] = cellNum.getValue();
                    } else {
                        // Unlike the other paths, a non-numeric entry here returns
                        // copy.getFallback() directly.
                        return copy.getFallback();
                    }
                }
                // Trailing check against the region's own dimensions: columns left in the last
                // visited row or rows after it mean a gap holding the base.
                if (prevC < getColumnCount() || prevR + 1 < getRowCount()) {
                    return copy.getFallback();
                }
                return null;
            }
        }
        // ===== 其余情况: 只写入存在的条目 =====
        while (moveNext()) {
            // Reached when gaps are not filled, or the base is non-numeric and no check applies:
            // only present entries are written and all other grid cells keep their values.
            CalcValue cell = getCurrent().resolve(ctx);
            if (cell.isError()) {
                if (stopOnError) {
                    ErrorValues err = copy.getErrorOverride();
                    return err == null ? (ErrorValues) cell : err;
                }
                continue;
            }
            NumberValue cellNum = cell.toNumber(ctx, kind);
            if (cellNum != null) {
                grid[getCurrentRow()][getCurrentColumn()] = cellNum.getValue();
            } else if (hasFallback) {
                return copy.getFallback();
            }
        }
        return null;
    }

    /**
     * 迭代源区域，找到第一个错误条目或值为错误的间隙
     *
     * @param ctx          执行上下文
     * @param supportsHole 是否先重置迭代器
     * @return 条目的线性索引，未找到返回 -1
     */
    @Override
    public int probeSource(CellCalcContext ctx, boolean supportsHole) {
        // With supportsHole the scan starts from the first entry; otherwise it continues from the
        // current cursor position.
        if (supportsHole) {
            reset();
        }
        // An error base makes every gap an error cell, so the first gap or error entry after the
        // cursor is the result.
        if (getBaseValue().isError()) {
            if (isColumnFixed() || isRowFixed()) {
                // i is the index expected next. An entry past i means a gap at i, and an error
                // entry at i also returns i; e.g. starting at i = 3, an entry at 5 returns 3.
                int i = getCurrentIndex() + 1;
                while (moveNext()) {
                    if (i < getCurrentIndex() || getCurrent().isError()) {
                        return i;
                    }
                    i++;
                }
            } else {
                // 2D loop
                int r = getCurrentRow(), c = getCurrentColumn() + 1;
                // Two-dimensional version of the same walk, tracking the expected (r, c) and
                // wrapping to the next row at the column count.
                if (c == getColumnCount()) {
                    r++;
                    c = 0;
                }
                while (moveNext()) {
                    // Either coordinate beyond the expectation marks a gap; e.g. with 4 columns,
                    // expecting (1, 3) and meeting (2, 0) returns 1 * 4 + 3 = 7.
                    if (getCurrentColumn() > c || getCurrentRow() > r || getCurrent().isError()) {
                        return r * getColumnCount() + c;
                    }
                    c++;
                    if (c == getColumnCount()) {
                        r++;
                        c = 0;
                    }
                }
            }
        } else if (getBaseValue().isResolved()) {
            // A resolved, non-error base means gaps cannot be errors, so only the entries are
            // resolved and checked.
            while (moveNext()) {
                if (getCurrent().resolve(ctx).isError()) {
                    return getCurrentIndex();
                }
            }
        } else {
            // An unresolved base is resolved at most once, at the first gap met; a non-error
            // result turns gap checking off, since every gap holds the same base.
            boolean checkEmpty;
            if (isColumnFixed() || isRowFixed()) {
                int i = getCurrentIndex() + 1;
                checkEmpty = true;
                while (moveNext()) {
                    if (checkEmpty) {
                        // An entry past i is the first gap; without one i keeps step with the
                        // entries.
                        if (i < getCurrentIndex()) {
                            if (getBaseValue().resolve(ctx).isError()) {
                                return i;
                            }
                            checkEmpty = false;
                        } else {
                            i++;
                        }
                    }
                    if (getCurrent().resolve(ctx).isError()) {
                        return getCurrentIndex();
                    }
                }
            } else {
                // 2D loop
                int r = getCurrentRow(), c = getCurrentColumn() + 1;
                checkEmpty = true;
                if (c == getColumnCount()) {
                    r++;
                    c = 0;
                }
                while (moveNext()) {
                    if (checkEmpty) {
                        // Same first-gap detection in two dimensions, with (r, c) advanced in step
                        // with the entries until a gap is met.
                        if (getCurrentColumn() > c || getCurrentRow() > r) {
                            if (getBaseValue().resolve(ctx).isError()) {
                                return r * getColumnCount() + c;
                            }
                            checkEmpty = false;
                        } else {
                            c++;
                            if (c == getColumnCount()) {
                                r++;
                                c = 0;
                            }
                        }
                    }
                    if (getCurrent().resolve(ctx).isError()) {
                        return getCurrentIndex();
                    }
                }
            }
        }
        // -1 means no error entry or error gap was found after the cursor.
        return -1;
    }

    // ==================== 内部子类 ====================
    /**
     * 转置视图
     */
    private class TransposedView extends RunIteratorWrapper {
        /**
         * curMajor is the view row, i.e. the source column, and curMinor the view column, i.e. the
         * source row, so the cursor walks the source column by column.
         */
        private int curMajor;
        private int curMinor;
        private CalcValue curCell;

        public TransposedView(Region source, int originFlags) {
            super(source, originFlags);
        }

        @Override
        protected Region rewrap(Region metadata) {
            // The rewrapped view transposes the new source with this view's current flags.
            return new TransposedView(metadata, flags);
        }

        @Override
        public int getRowCount() {
            return wrapped.getColumnCount();
        }

        @Override
        public int getColumnCount() {
            return wrapped.getRowCount();
        }

        @Override
        public CalcValue getCell(int row, int col) {
            // Swaps the coordinates so view (row, col) reads source (col, row).
            return wrapped.getCell(col, row);
        }

        @Override
        public void reset() {
            // curMinor starts at -1 so the first moveNext lands on view (0, 0).
            curMajor = 0;
            curMinor = -1;
        }

        @Override
        public boolean moveNext() {
            // advance to the next non empty position
            curMinor++;
            // When wrapped.isEmpty() is true the walk is bounded by the source's last content row
            // and column rather than its full size.
            final int limit = (wrapped.isEmpty() ? (wrapped.getLastContentRow() + 1) : wrapped.getRowCount());
            if (curMinor >= limit) {
                curMajor++;
                if (curMajor >= (wrapped.isEmpty() ? (wrapped.getLastContentColumn() + 1) : wrapped.getColumnCount())) {
                    return false;
                }
                curMinor = 0;
            }
            curCell = wrapped.getCell(curMinor, curMajor);
            // Blank cells, as judged by the source's equalsPixel, are skipped by the loop below,
            // stepping to the next view row when the column bound is passed.
            if (!wrapped.equalsPixel(curCell)) {
                return true;
            }
            // skip empty position
            final int limit2 = (wrapped.isEmpty() ? (wrapped.getLastContentColumn() + 1) : wrapped.getColumnCount());
            do {
                curMinor++;
                if (curMinor >= limit) {
                    curMajor++;
                    if (curMajor >= limit2) {
                        return false;
                    }

                    curMinor = 0;
                }
                curCell = wrapped.getCell(curMinor, curMajor);
            } while (wrapped.equalsPixel(curCell));
            return true;
        }

        @Override
        public CalcValue getCurrent() {
            return this.curCell;
        }

        @Override
        public boolean moveTo(int r, int c) {
            // Sets the cursor one step before (r, c) so moveNext lands on it or on the next
            // non-blank cell; a column past the end starts the next row, and a row past the end
            // parks the cursor and returns false.
            int rowEnd = (wrapped.isEmpty() ? (wrapped.getLastContentColumn() + 1) : wrapped.getColumnCount());
            int colEnd = (wrapped.isEmpty() ? (wrapped.getLastContentRow() + 1) : wrapped.getRowCount());
            this.curMajor = r;
            if (c >= colEnd) {
                this.curMajor++;
                this.curMinor = -1;
            } else {
                this.curMinor = c - 1;
            }
            if (this.curMajor >= rowEnd) {
                this.curMajor = rowEnd;
                this.curMinor = colEnd;
                return false;
            }
            return moveNext();
        }

        @Override
        public boolean moveToIndex(int z) {
            // The view's width is the source's row count, e.g. a 3x2 source gives a 2x3 view and
            // index 4 maps to (1, 1).
            return moveTo(z / wrapped.getRowCount(), z % wrapped.getRowCount());
        }

        @Override
        public int getCurrentRow() {
            return this.curMajor;
        }

        @Override
        public int getCurrentColumn() {
            return this.curMinor;
        }

        @Override
        public int getCurrentIndex() {
            // Row-major index in view space, computed with the source's row count (the view's
            // width) as the multiplier.
            return curMajor * wrapped.getRowCount() + curMinor;
        }

        @Override
        public Region getRow(int row) {
            // A view row is a source column, sliced as a horizontal run of all the source's rows
            // with this view's flags.
            return wrapped.getColumn(row).sliceWithFlags(0, wrapped.getRowCount(), false, getModeFlags(), getKindFlags());
        }

        @Override
        public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int index) {
            // A partial view row is the matching partial source column, re-sliced horizontally so
            // it takes the requested flags and orientation.
            return wrapped.columnSlice(row, offset, length).sliceWithFlags(0, length, false, bitsA, index);
        }

        @Override
        public Region getColumn(int col) {
            return wrapped.getRow(col).sliceWithFlags(0, wrapped.getColumnCount(), true, getModeFlags(), getKindFlags());
        }

        @Override
        public Region columnSliceWithFlags(int col, int offset, int length, int bitsA, int bitsB) {
            return wrapped.rowSlice(col, offset, length).sliceWithFlags(0, length, true, bitsA, bitsB);
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }

        /**
         * 转置后首行 = 原首列
         */
        @Override
        public int getFirstContentRow() {
            return wrapped.getFirstContentColumn();
        }

        /**
         * 转置后末行 = 原末列
         */
        @Override
        public int getLastContentRow() {
            return wrapped.getLastContentColumn();
        }

        /**
         * 转置后首列 = 原首行
         */
        @Override
        public int getFirstContentColumn() {
            return wrapped.getFirstContentRow();
        }

        /**
         * 转置后末列 = 原末行
         */
        @Override
        public int getLastContentColumn() {
            return wrapped.getLastContentRow();
        }

        @Override
        public Region transpose() {
            // Transposing twice cancels, so the source itself is returned.
            return wrapped;
        }

        @Override
        public int probeSource(CellCalcContext ctx, boolean supportsHole) {
            // The source hit is in source order and only tells whether any exists; the view then
            // scans itself with the base implementation to get a view index.
            int idx = wrapped.probeSource(ctx, supportsHole);
            if (idx < 0) {
                return idx;
            }
            return super.probeSource(ctx, supportsHole);
        }
    }

    /**
     * 窗口视图
     */
    private class WindowView extends RunIteratorWrapper {
        /**
         * Window bounds in source coordinates: rows minX..maxX and columns minY..maxY, with the
         * max values exclusive.
         */
        private final int minX;
        private final int maxX;
        private final int minY;
        private final int maxY;
        /**
         * Content-bound cache, -1 until computed and meaningful only once flag 0x80 is set, after
         * which the values are in view coordinates.
         */
        private int cachedMinX = -1;
        private int cachedMaxX;
        private int cachedMinY;
        private int cachedMaxY;

        /**
         * 构造窗口视图
         *
         * @param source 源区域
         * @param bitsA  0x60 位标志
         * @param bitsB  低 5 位标志
         * @param minX   起始行（含）
         * @param minY   起始列（含）
         * @param maxX   结束行（不含）
         * @param maxY   结束列（不含）
         */
        public WindowView(Region source, int bitsA, int bitsB, int minX, int minY, int maxX, int maxY) {
            super(source, bitsA, bitsB);
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }

        /**
         * Used by rewrap to carry over the full flags word unchanged.
         */
        private WindowView(Region source, int flags, int minX, int minY, int maxX, int maxY) {
            super(source, flags);
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
        }

        @Override
        protected Region rewrap(Region metadata) {
            return new WindowView(metadata, flags, minX, minY, maxX, maxY);
        }

        @Override
        public int getRowCount() {
            return this.maxX - this.minX;
        }

        @Override
        public int getColumnCount() {
            return this.maxY - this.minY;
        }

        @Override
        public int getCellCount() {
            return (this.maxX - this.minX) * (this.maxY - this.minY);
        }

        @Override
        public boolean isSingle() {
            // Returns false regardless of size; createSubRange only builds a window when neither
            // dimension is 1.
            return false;
        }

        @Override
        public boolean isRowFixed() {
            return false;
        }

        @Override
        public boolean isColumnFixed() {
            return false;
        }

        @Override
        public CalcValue getCell(int row, int col) {
            // View cells are source cells shifted by the window origin; no bounds check is made
            // against the window.
            return this.wrapped.getCell(this.minX + row, this.minY + col);
        }

        @Override
        public CalcValue getCellAt(int index) {
            // The width here is taken as maxY - minY, the column count.
            final int width = this.maxY - this.minY;
            return this.wrapped.getCell(this.minX + index / width, this.minY + index % width);
        }

        @Override
        public boolean moveTo(int r, int c) {
            // Delegates to the source cursor and returns its result as is, so the landing cell may
            // lie outside the window.
            return this.wrapped.moveTo(this.minX + r, this.minY + c);
        }

        @Override
        public boolean moveToIndex(int z) {
            final int width = this.maxY - this.minY;
            return this.wrapped.moveTo(this.minX + z / width, this.minY + z % width);
        }

        @Override
        public boolean moveNext() {
            // Advances the source cursor and clips it to the window: before the first window row
            // jump to (minX, minY), at or past maxX stop, right of the window go to the next row,
            // left of it jump to minY.
            if (this.wrapped.moveNext()) {
                int row = this.wrapped.getCurrentRow();
                // The jump may land on a later cell, so the row is read again from the source.
                if (row < this.minX) {
                    if (!this.wrapped.moveTo(this.minX, this.minY)) {
                        return false;
                    }
                    row = this.wrapped.getCurrentRow();
                }
                if (row >= this.maxX) {
                    return false;
                }
                int col = this.wrapped.getCurrentColumn();
                // Example with columns 2..3 (maxY 4): an entry at column 5 of row 1 moves on to
                // row 2 and the loop jumps to (2, 2).
                if (col >= this.maxY) {
                    row++;
                    if (row >= this.maxX) {
                        return false;
                    }
                } else if (col >= this.minY) {
                    return true;
                }
                // Repeats because each moveTo may land past the window or left of it on a later
                // row.
                while (this.wrapped.moveTo(row, this.minY)) {
                    row = this.wrapped.getCurrentRow();
                    if (row >= this.maxX) {
                        break;
                    }
                    col = this.wrapped.getCurrentColumn();
                    if (col >= this.maxY) {
                        row++;
                        if (row >= this.maxX) {
                            break;
                        }
                    } else if (col >= this.minY) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public CalcValue getCurrent() {
            return this.wrapped.getCurrent();
        }

        @Override
        public int getCurrentRow() {
            return this.wrapped.getCurrentRow() - this.minX;
        }

        @Override
        public int getCurrentColumn() {
            return this.wrapped.getCurrentColumn() - this.minY;
        }

        @Override
        public int getCurrentIndex() {
            // View row-major index using the window width as the multiplier.
            return (this.wrapped.getCurrentRow() - this.minX) * (this.maxY - this.minY) + this.wrapped.getCurrentColumn() - this.minY;
        }

        @Override
        public Region getRow(int row) {
            // A view row is a run of the source row starting at minY with the window's width.
            return this.wrapped.rowSliceWithFlags(row + this.minX, this.minY, this.maxY - this.minY, getModeFlags(), getKindFlags());
        }

        @Override
        public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int index) {
            return this.wrapped.rowSliceWithFlags(row + this.minX, this.minY + offset, length, bitsA, index);
        }

        @Override
        public Region getColumn(int col) {
            // A view column is a run of the source column starting at minX with the window's
            // height.
            return this.wrapped.columnSliceWithFlags(col + this.minY, this.minX, this.maxX - this.minX, getModeFlags(), getKindFlags());
        }

        @Override
        public Region columnSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            return this.wrapped.columnSliceWithFlags(row + this.minY, this.minX + offset, length, bitsA, bitsB);
        }

        @Override
        public boolean isEmpty() {
            // Flag 0x80 marks the cache as valid.
            if ((this.flags & 0x80) != 0) {
                return true;
            }
            // Computed only on the first call and only when the source reports isEmpty.
            if (this.cachedMinX <= -1 && this.wrapped.isEmpty()) {
                this.cachedMinX = this.wrapped.getFirstContentRow();
                this.cachedMinY = this.wrapped.getFirstContentColumn();
                this.cachedMaxX = this.wrapped.getLastContentRow();
                this.cachedMaxY = this.wrapped.getLastContentColumn();
                // Content wholly outside the window clears the cache to -1 and marks it valid.
                if (this.cachedMinX < 0 || this.cachedMinX >= this.maxX || this.cachedMaxX < this.minX || this.cachedMinY >= this.maxY || this.cachedMaxY < this.minY) {
                    this.cachedMinX = -1;
                    this.cachedMaxX = -1;
                    this.cachedMinY = -1;
                    this.cachedMaxY = -1;
                    this.flags |= 0x80;
                    return true;
                }
                // Content wholly inside the window is shifted to view coordinates and marked
                // valid; partial overlap returns false, leaving raw source values with the flag
                // clear so the getters recompute them.
                if (this.cachedMinX >= this.minX && this.cachedMinY >= this.minY && this.cachedMaxX < this.maxX && this.cachedMaxY < this.maxY) {
                    this.cachedMinX -= this.minX;
                    this.cachedMaxX -= this.minX;
                    this.cachedMinY -= this.minY;
                    this.cachedMaxY -= this.minY;
                    this.flags |= 0x80;
                    return true;
                }
            }
            // Partial overlap, or a source that is not isEmpty, comes out as false.
            return false;
        }

        @Override
        public int getLastContentRow() {
            // Each getter recomputes the cache while flag 0x80 is clear and then reads it.
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedMaxX;
        }

        @Override
        public int getLastContentColumn() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedMaxY;
        }

        @Override
        public int getFirstContentRow() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedMinX;
        }

        @Override
        public int getFirstContentColumn() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedMinY;
        }

        @Override
        public int probeSource(CellCalcContext ctx, boolean supportsHole) {
            // Source indexes are split with the source's column count; only a hit on the window's
            // first row within its columns is mapped directly, anything else makes the view scan
            // itself.
            final int idx = this.wrapped.probeSource(ctx, supportsHole);
            if (idx < 0) {
                return idx;
            }
            int colCount = this.wrapped.getColumnCount();
            int row = idx / colCount;
            int col = idx % colCount;
            // Example: 10 source columns, minX 2, minY 3, maxY 6: index 24 is (2, 4) and maps to 0
            // * 3 + 1 = 1.
            if (row == minX && col >= minY && col < maxY) {
                return (row - minX) * (maxY - minY) + col - minY;
            }
            return super.probeSource(ctx, supportsHole);
        }

        private void refreshCache() {
            // Sets the valid flag first, then clips the source's content box to the window and
            // converts it to view coordinates.
            this.flags |= 128;
            this.cachedMinX = this.wrapped.getFirstContentRow();
            this.cachedMinY = this.wrapped.getFirstContentColumn();
            this.cachedMaxX = this.wrapped.getLastContentRow();
            this.cachedMaxY = this.wrapped.getLastContentColumn();
            // No overlap with the window leaves every bound at -1.
            if (this.cachedMinX < 0 || this.cachedMinX >= this.maxX || this.cachedMaxX < this.minX || this.cachedMinY >= this.maxY || this.cachedMaxY < this.minY
            ) {
                this.cachedMinX = -1;
                this.cachedMaxX = -1;
                this.cachedMinY = -1;
                this.cachedMaxY = -1;
                return;
            }
            // Start bounds clamp to 0 and end bounds to the last window row or column. Example:
            // window rows 2..5, columns 1..3, source content rows 0..9 at column 3 gives rows 0..3
            // and column 2.
            if (this.cachedMinX > this.minX) {
                this.cachedMinX -= this.minX;
            } else {
                this.cachedMinX = 0;
            }
            if (this.cachedMinY > this.minY) {
                this.cachedMinY -= this.minY;
            } else {
                this.cachedMinY = 0;
            }
            if (this.cachedMaxX < this.maxX) {
                this.cachedMaxX -= this.minX;
            } else {
                this.cachedMaxX = this.maxX - this.minX - 1;
            }
            if (this.cachedMaxY < this.maxY) {
                this.cachedMaxY -= this.minY;
            } else {
                this.cachedMaxY = this.maxY - this.minY - 1;
            }
        }
    }

    /**
     * 线性切片视图
     */
    private class SliceView extends RunIteratorWrapper {
        /**
         * Exclusive linear range [startIndex, endIndex) of source row-major positions; flag 0x100
         * makes the slice a column, otherwise it is a single row.
         */
        private final int startIndex;
        private final int endIndex;
        /**
         * Content-index cache, -1 until computed and view-relative once flag 0x80 is set.
         */
        private int cachedStart = -1;
        private int cachedEnd;

        /**
         * 构造线性切片
         */
        public SliceView(Region source, int bitsA, int bitsB, boolean vertical, int startIndex, int endIndex) {
            super(source, bitsA, bitsB);
            if (vertical) {
                // Orientation lives in the flags word so the rewrap and transpose copies keep it.
                flags |= 0x100;
            }
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        /**
         * 构造线性切片（带标志）
         */
        public SliceView(Region source, int flags, int startIndex, int endIndex) {
            super(source, flags);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        protected Region rewrap(Region metadata) {
            // Clears 0x80 so the copy recomputes cached bounds for the new source.
            return new SliceView(metadata, flags & (~0x80), startIndex, endIndex);
        }

        @Override
        public int getRowCount() {
            // A vertical slice is endIndex - startIndex rows by 1 column, a horizontal one 1 row
            // by that many columns.
            return (flags & 0x100) != 0 ? endIndex - startIndex : 1;
        }

        @Override
        public int getColumnCount() {
            return (flags & 0x100) != 0 ? 1 : endIndex - startIndex;
        }

        @Override
        public int getCellCount() {
            return endIndex - startIndex;
        }

        @Override
        public boolean isSingle() {
            return false;
        }

        @Override
        public boolean isRowFixed() {
            return (flags & 0x100) == 0;
        }

        @Override
        public boolean isColumnFixed() {
            return (flags & 0x100) != 0;
        }

        @Override
        public CalcValue getCell(int row, int col) {
            // Only the coordinate along the slice is used, the other ignored; e.g. a vertical
            // slice starting at 6 reads getCell(2, 0) from source index 8.
            return this.wrapped.getCellAt(this.startIndex + ((this.flags & 0x100) != 0 ? row : col));
        }

        @Override
        public CalcValue getCellAt(int index) {
            return this.wrapped.getCellAt(this.startIndex + index);
        }

        @Override
        public boolean moveTo(int r, int c) {
            // The coordinate along the slice becomes a source linear index and the source cursor
            // is moved there.
            return this.wrapped.moveToIndex(this.startIndex + ((this.flags & 0x100) != 0 ? r : c));
        }

        @Override
        public boolean moveToIndex(int z) {
            return this.wrapped.moveToIndex(this.startIndex + z);
        }

        @Override
        public boolean moveNext() {
            // A source entry at or beyond endIndex ends the walk.
            if (this.wrapped.moveNext()) {
                int idx = this.wrapped.getCurrentIndex();
                if (idx >= this.endIndex) {
                    return false;
                }
                // An entry before the slice makes the cursor jump to startIndex, and the result of
                // that move is returned directly.
                if (idx < this.startIndex) {
                    return this.wrapped.moveToIndex(this.startIndex);
                }
                return true;
            }
            return false;
        }

        @Override
        public CalcValue getCurrent() {
            return this.wrapped.getCurrent();
        }

        @Override
        public int getCurrentRow() {
            // Cursor position relative to startIndex, placed on the row axis for vertical slices
            // and on the column axis otherwise.
            return (this.flags & 0x100) != 0 ? this.wrapped.getCurrentIndex() - this.startIndex : 0;
        }

        @Override
        public int getCurrentColumn() {
            return (this.flags & 0x100) != 0 ? 0 : this.wrapped.getCurrentIndex() - this.startIndex;
        }

        @Override
        public int getCurrentIndex() {
            return this.wrapped.getCurrentIndex() - this.startIndex;
        }

        @Override
        public Region getRow(int row) {
            // A horizontal slice is its own only row; a row of a vertical slice is one cell, given
            // as a ConstantRaster.
            if ((this.flags & 0x100) == 0) {
                return this;
            }
            return new ConstantRaster(this.wrapped.getCellAt(row + this.startIndex), getModeFlags(), getKindFlags(), isComplete());
        }

        @Override
        public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            if ((this.flags & 0x100) != 0) {
                return new ConstantRaster(this.wrapped.getCellAt(row + this.startIndex), bitsA, bitsB, isComplete());
            }
            // A full-length request with equal flags returns this; otherwise a narrower slice of
            // the same source, e.g. start 4 with offset 1 and length 2 covers source 5..6.
            if (offset == 0 && length == this.endIndex - this.startIndex && hasFlags(bitsA, bitsB)) {
                return this;
            }
            return new SliceView(this.wrapped, bitsA, bitsB, false, this.startIndex + offset, this.startIndex + offset + length);
        }

        @Override
        public Region getColumn(int col) {
            if ((this.flags & 0x100) != 0) {
                return this;
            }
            return new ConstantRaster(this.wrapped.getCellAt(col + this.startIndex), getModeFlags(), getKindFlags(), isComplete());
        }

        @Override
        public Region columnSliceWithFlags(int row, int offset, int length, int bitsA, int indexB) {
            // Column cut of a horizontal slice is a single cell; of a vertical slice it follows
            // the same full-length shortcut as rowSliceWithFlags.
            if ((this.flags & 0x100) == 0) {
                return new ConstantRaster(this.wrapped.getCellAt(row + this.startIndex), bitsA, indexB, isComplete());
            }
            if (offset == 0 && length == this.endIndex - this.startIndex && hasFlags(bitsA, indexB)) {
                return this;
            }
            // A partial column of a vertical slice is itself a vertical slice.
            return new SliceView(this.wrapped, bitsA, indexB, true, this.startIndex + offset, this.startIndex + offset + length);
        }

        @Override
        public Region transpose() {
            // Transposing a slice flips its orientation bit and clears the cache bit; the indices
            // stay the same.
            return new SliceView(this.wrapped, (this.flags ^ 0x100) & (~0x80), this.startIndex, this.endIndex);
        }

        @Override
        public boolean isEmpty() {
            // Same caching pattern as WindowView.isEmpty, using linear indexes instead of row and
            // column bounds.
            if ((this.flags & 0x80) != 0) {
                return true;
            }
            if (this.cachedStart <= -1 && this.wrapped.isEmpty()) {
                this.cachedStart = this.wrapped.getFirstContentIndex();
                this.cachedEnd = this.wrapped.getLastContentIndex();
                // Content wholly outside the slice caches -1 and is valid; content wholly inside
                // is shifted by startIndex.
                if (this.cachedStart < 0 || this.cachedStart >= this.endIndex || this.cachedEnd < this.startIndex) {
                    this.cachedStart = -1;
                    this.cachedEnd = -1;
                    this.flags |= 0x80;
                    return true;
                }
                if (this.cachedStart >= this.startIndex && this.cachedEnd < this.endIndex) {
                    this.cachedStart -= this.startIndex;
                    this.cachedEnd -= this.startIndex;
                    this.flags |= 0x80;
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getLastContentRow() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            // Cached values are positions along the slice: on the row axis for vertical slices,
            // with 0 on the other axis; -1 passes through as no content.
            return this.cachedStart < 0 ? this.cachedStart : ((this.flags & 0x100) != 0 ? this.cachedEnd : 0);
        }

        @Override
        public int getLastContentColumn() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedStart < 0 ? this.cachedStart : ((this.flags & 0x100) != 0 ? 0 : this.cachedEnd);
        }

        @Override
        public int getFirstContentRow() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedStart < 0 ? this.cachedStart : ((this.flags & 0x100) != 0 ? this.cachedStart : 0);
        }

        @Override
        public int getFirstContentColumn() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedStart < 0 ? this.cachedStart : ((this.flags & 0x100) != 0 ? 0 : this.cachedStart);
        }

        @Override
        public int getFirstContentIndex() {
            // Reads the cache, refreshing it first when it is not yet valid.
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedStart;
        }

        @Override
        public int getLastContentIndex() {
            if ((this.flags & 0x80) == 0) {
                this.refreshCache();
            }
            return this.cachedEnd;
        }

        @Override
        public int probeSource(CellCalcContext ctx, boolean supportsHole) {
            // Hits inside the slice are shifted to view indexes; a hit before the slice makes the
            // view scan itself and a hit after it gives -1.
            int idx = this.wrapped.probeSource(ctx, supportsHole);
            if (idx < 0) {
                return idx;
            }
            // Source hits inside the slice are mapped directly; a hit before the slice makes the
            // view scan itself, and a hit after it is reported as not found.
            if (idx >= this.startIndex && idx < this.endIndex) {
                return idx - this.startIndex;
            }
            if (idx < this.startIndex) {
                return super.probeSource(ctx, supportsHole);
            }
            return -1;
        }

        private void refreshCache() {
            // Sets the valid flag, then clips the source content range to the slice: e.g. slice
            // 10..19 with source content 4..14 caches 0..4.
            this.flags |= 128;
            this.cachedStart = this.wrapped.getFirstContentIndex();
            this.cachedEnd = this.wrapped.getLastContentIndex();
            if (this.cachedStart < 0 || this.cachedStart >= this.endIndex || this.cachedEnd < this.startIndex) {
                this.cachedStart = -1;
                this.cachedEnd = -1;
                return;
            }
            // Start clamps to 0 and end to the last slice position, with -1 for no overlap.
            if (this.cachedStart > this.startIndex) {
                this.cachedStart -= this.startIndex;
            } else {
                this.cachedStart = 0;
            }
            if (this.cachedEnd < this.endIndex) {
                this.cachedEnd -= this.startIndex;
            } else {
                this.cachedEnd = this.endIndex - this.startIndex - 1;
            }
        }
    }

    /**
     * 一维反向视图
     */
    private class ReversedView extends RunIteratorWrapper {
        /**
         * lastIndex is the source's last linear index; the cursor walks source indexes downward
         * from curIndex and stops below startIndex.
         */
        private final int lastIndex;
        private int startIndex;
        private int curIndex;
        private CalcValue curCell;

        public ReversedView(Region source, int bitsA) {
            super(source, bitsA);
            // The cursor starts one past the end so the first moveNext reads the last index.
            this.curIndex = this.wrapped.getCellCount();
            this.lastIndex = this.curIndex - 1;
            // When the source reports isEmpty the walk is bounded by its content index range
            // instead of the whole source.
            if (this.wrapped.isEmpty()) {
                this.startIndex = this.wrapped.getFirstContentIndex();
                this.curIndex = this.wrapped.getLastContentIndex() + 1;
            } else {
                this.startIndex = 0;
            }
        }

        @Override
        protected Region rewrap(Region metadata) {
            return new BaseRegion.ReversedView(metadata, this.flags);
        }

        @Override
        public CalcValue getCell(int row, int col) {
            // View position p reads source index lastIndex - p, using the column for a single-row
            // source and the row otherwise.
            return this.wrapped.getCellAt(this.lastIndex - (this.wrapped.isRowFixed() ? col : row));
        }

        @Override
        public CalcValue getCellAt(int index) {
            return this.wrapped.getCellAt(this.lastIndex - index);
        }

        @Override
        public void reset() {
            // Restores the start position; in the content-bounded case the lower limit is
            // refreshed too.
            if (this.wrapped.isEmpty()) {
                this.startIndex = this.wrapped.getFirstContentIndex();
                this.curIndex = this.wrapped.getLastContentIndex() + 1;
            } else {
                this.curIndex = this.lastIndex + 1;
            }
        }

        @Override
        public boolean moveNext() {
            // Steps back one source index and skips blank cells, as judged by the source's
            // equalsPixel, until a non-blank one or the lower limit is reached.
            this.curIndex--;
            if (this.curIndex < this.startIndex) {
                return false;
            }
            this.curCell = this.wrapped.getCellAt(this.curIndex);
            if (!this.wrapped.equalsPixel(this.curCell)) {
                return true;
            }
            this.curIndex--;
            while (this.curIndex >= this.startIndex) {
                this.curCell = this.wrapped.getCellAt(this.curIndex);
                if (!this.wrapped.equalsPixel(this.curCell)) {
                    return true;
                }
                this.curIndex--;
            }
            return false;
        }

        @Override
        public CalcValue getCurrent() {
            return this.curCell;
        }

        @Override
        public boolean moveTo(int r, int c) {
            // The view coordinate is mirrored to a source index and set one past it, so moveNext
            // steps back onto it.
            this.curIndex = this.lastIndex - (this.wrapped.isRowFixed() ? c : r) + 1;
            return moveNext();
        }

        @Override
        public boolean moveToIndex(int z) {
            // Example: lastIndex 4 and moveToIndex(1) sets curIndex to 4, so moveNext reads source
            // index 3, i.e. view index 1.
            this.curIndex = this.lastIndex - z + 1;
            return moveNext();
        }

        @Override
        public int getCurrentRow() {
            // The mirrored position goes on the column axis for a single-row source and on the row
            // axis otherwise.
            return this.wrapped.isRowFixed() ? 0 : this.lastIndex - this.curIndex;
        }

        @Override
        public int getCurrentColumn() {
            return this.wrapped.isRowFixed() ? this.lastIndex - this.curIndex : 0;
        }

        @Override
        public int getCurrentIndex() {
            // Converts the downward source index back to an upward view index.
            return this.lastIndex - this.curIndex;
        }

        @Override
        public Region getRow(int row) {
            // A single-row reversal is its own row; otherwise each row is one mirrored cell, given
            // as a ConstantRaster.
            if (this.wrapped.isRowFixed()) {
                return this;
            }
            return new ConstantRaster(this.wrapped.getCellAt(this.lastIndex - row), getModeFlags(), getKindFlags(), isComplete());
        }

        @Override
        public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            if (this.wrapped.isRowFixed()) {
                // The full-length shortcut needs the whole row and equal flags; other cuts come
                // from the source row reversed through rotate().
                if (offset == 0 && length == this.lastIndex + 1 && hasFlags(bitsA, bitsB)) {
                    return this;
                }
                return this.wrapped.rowSliceWithFlags(0, offset, length, bitsA, bitsB).rotate();
            }
            return new ConstantRaster(this.wrapped.getCellAt(this.lastIndex - row), bitsA, bitsB, isComplete());
        }

        @Override
        public Region getColumn(int col) {
            // A single-column reversal is its own column; otherwise each column is one mirrored
            // cell.
            if (this.wrapped.isColumnFixed()) {
                return this;
            }
            return new ConstantRaster(this.wrapped.getCellAt(this.lastIndex - col), getModeFlags(), getKindFlags(), isComplete());
        }

        @Override
        public Region columnSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            if (this.wrapped.isColumnFixed()) {
                if (offset == 0 && length == this.lastIndex + 1 && hasFlags(bitsA, bitsB)) {
                    return this;
                }
                return this.wrapped.columnSliceWithFlags(0, offset, length, bitsA, bitsB).rotate();
            }
            return new ConstantRaster(this.wrapped.getCellAt(this.lastIndex - row), bitsA, bitsB, isComplete());
        }

        @Override
        public boolean isEmpty() {
            return this.wrapped.isEmpty();
        }

        @Override
        public int getFirstContentRow() {
            // Content bounds mirror across lastIndex on the axis the region runs along; the other
            // axis is 0.
            return this.wrapped.isRowFixed() ? 0 : this.lastIndex - this.wrapped.getLastContentRow();
        }

        @Override
        public int getLastContentRow() {
            return this.wrapped.isRowFixed() ? 0 : this.lastIndex - this.wrapped.getFirstContentRow();
        }

        @Override
        public int getFirstContentColumn() {
            return this.wrapped.isRowFixed() ? this.lastIndex - this.wrapped.getLastContentColumn() : 0;
        }

        @Override
        public int getLastContentColumn() {
            return this.wrapped.isRowFixed() ? this.lastIndex - this.wrapped.getFirstContentColumn() : 0;
        }

        @Override
        public Region rotate() {
            // Reversing twice cancels, so the source itself is returned.
            return this.wrapped;
        }

        @Override
        public int probeSource(CellCalcContext ctx, boolean supportsHole) {
            // A source hit only tells that one exists; the view rescans itself to report a
            // view-relative index.
            final int idx = this.wrapped.probeSource(ctx, supportsHole);
            if (idx < 0) {
                return idx;
            }
            return super.probeSource(ctx, supportsHole);
        }
    }

    /**
     * 180° 旋转视图
     */
    private class Rotated180View extends RunIteratorWrapper {
        /**
         * maxX and maxY are the source's last row and column; view (x, y) reads source (maxX - x,
         * maxY - y), and curX, curY hold the cursor in view coordinates.
         */
        private final int maxX;
        private final int maxY;
        private int curX;
        private int curY;
        private CalcValue curCell;

        public Rotated180View(Region source, int bitsA) {
            super(source, bitsA);
            // Bounds are captured once at construction, so the source dimensions are read only
            // here.
            this.maxX = this.wrapped.getRowCount() - 1;
            this.maxY = this.wrapped.getColumnCount() - 1;
        }

        @Override
        protected Region rewrap(Region metadata) {
            return new BaseRegion.Rotated180View(metadata, this.flags);
        }

        @Override
        public CalcValue getCell(int row, int col) {
            // Mirrors both coordinates through the last row and column.
            return this.wrapped.getCell(this.maxX - row, this.maxY - col);
        }

        @Override
        public void reset() {
            this.curX = 0;
            // The cursor column starts one before the first column to visit; with content bounds
            // it is maxY - lastContentColumn - 1, e.g. maxY 9 and last content column 6 gives 2,
            // so the walk begins at view column 3, source column 6.
            this.curY = (this.wrapped.isEmpty() ? (this.maxY - this.wrapped.getLastContentColumn() - 1) : -1);
        }

        @Override
        public boolean moveNext() {
            this.curY++;
            // The column limit mirrors the first content column when the source reports isEmpty,
            // otherwise it is the last column.
            final int limitY = (this.wrapped.isEmpty() ? (this.maxY - this.wrapped.getFirstContentColumn()) : this.maxY);
            if (this.curY > limitY) {
                this.curX++;
                // The row limit mirrors the first content row in the same way.
                if (this.curX > (this.wrapped.isEmpty() ? (this.maxX - this.wrapped.getFirstContentRow()) : this.maxX)) {
                    return false;
                }
                // Each new row restarts at the mirrored last content column, or at 0 without
                // content bounds.
                this.curY = (this.wrapped.isEmpty() ? (this.maxY - this.wrapped.getLastContentColumn()) : 0);
            }
            this.curCell = this.wrapped.getCell(this.maxX - this.curX, this.maxY - this.curY);
            if (!this.wrapped.equalsPixel(this.curCell)) {
                return true;
            }
            // Blank cells, judged by the source's equalsPixel, are skipped across rows until a
            // non-blank cell or the row limit.
            final int limitX = (this.wrapped.isEmpty() ? (this.maxX - this.wrapped.getFirstContentRow()) : this.maxX);
            do {
                this.curY++;
                if (this.curY > limitY) {
                    this.curX++;
                    if (this.curX > limitX) {
                        return false;
                    }
                    this.curY = (this.wrapped.isEmpty() ? (this.maxY - this.wrapped.getLastContentColumn()) : 0);
                }
                this.curCell = this.wrapped.getCell(this.maxX - this.curX, this.maxY - this.curY);
            } while (this.wrapped.equalsPixel(this.curCell));
            return true;
        }

        @Override
        public CalcValue getCurrent() {
            return this.curCell;
        }

        @Override
        public boolean moveTo(int r, int c) {
            // Places the cursor one before (r, c) so moveNext lands on it or the next non-blank
            // cell; a column past the limit starts the next row and a row past the limit parks the
            // cursor and returns false.
            final int limitX = (this.wrapped.isEmpty() ? (this.maxX - this.wrapped.getFirstContentRow()) : this.maxX);
            final int limitY = (this.wrapped.isEmpty() ? (this.maxY - this.wrapped.getFirstContentColumn()) : this.maxY);
            this.curX = r;
            if (c > limitY) {
                this.curX++;
                this.curY = -1;
            } else {
                this.curY = c - 1;
            }
            if (this.curX > limitX) {
                this.curX = limitX + 1;
                this.curY = 0;
                return false;
            }
            return moveNext();
        }

        @Override
        public boolean moveToIndex(int z) {
            // The view has the source's width, so the split uses the source column count.
            return moveTo(z / this.wrapped.getColumnCount(), z % this.wrapped.getColumnCount());
        }

        @Override
        public int getCurrentRow() {
            return this.curX;
        }

        @Override
        public int getCurrentColumn() {
            return this.curY;
        }

        @Override
        public int getCurrentIndex() {
            // Row-major index in view coordinates.
            return this.curX * this.wrapped.getColumnCount() + this.curY;
        }

        @Override
        public Region getRow(int row) {
            // View row r is source row maxX - r reversed end to end.
            return this.wrapped.rowSliceWithFlags(this.maxX - row, 0, this.maxY + 1, getModeFlags(), getKindFlags()).rotate();
        }

        @Override
        public Region rowSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            // View columns offset..offset+length-1 are source columns maxY-offset down to
            // maxY-offset-length+1, so the source run starts there and is reversed; e.g. maxY 9,
            // offset 2, length 3 takes source 5..7.
            return this.wrapped.rowSliceWithFlags(this.maxX - row, this.maxY - offset - length + 1, length, bitsA, bitsB).rotate();
        }

        @Override
        public Region getColumn(int col) {
            // View column c is source column maxY - c reversed end to end.
            return this.wrapped.columnSliceWithFlags(this.maxY - col, 0, this.maxX + 1, getModeFlags(), getKindFlags()).rotate();
        }

        @Override
        public Region columnSliceWithFlags(int row, int offset, int length, int bitsA, int bitsB) {
            return this.wrapped.columnSliceWithFlags(this.maxY - row, this.maxX - offset - length + 1, length, bitsA, bitsB).rotate();
        }

        @Override
        public boolean isEmpty() {
            return this.wrapped.isEmpty();
        }

        @Override
        public int getFirstContentRow() {
            final int last = this.wrapped.getLastContentRow();
            // The first content row is the mirror of the source's last one; -1 passes through as
            // no content.
            return last < 0 ? last : this.maxX - last;
        }

        @Override
        public int getLastContentRow() {
            final int first = this.wrapped.getFirstContentRow();
            return first < 0 ? first : this.maxX - first;
        }

        @Override
        public int getFirstContentColumn() {
            final int last = this.wrapped.getLastContentColumn();
            return last < 0 ? last : this.maxY - last;
        }

        @Override
        public int getLastContentColumn() {
            final int first = this.wrapped.getFirstContentColumn();
            return first < 0 ? first : this.maxY - first;
        }

        @Override
        public Region rotate() {
            // Rotating twice by 180 degrees cancels, so the source itself is returned.
            return this.wrapped;
        }

        @Override
        public int probeSource(CellCalcContext ctx, boolean supportsHole) {
            // A source hit only tells that one exists; the view rescans itself to report the index
            // in view order.
            final int idx = this.wrapped.probeSource(ctx, supportsHole);
            if (idx < 0) {
                return idx;
            }
            return super.probeSource(ctx, supportsHole);
        }
    }

}
