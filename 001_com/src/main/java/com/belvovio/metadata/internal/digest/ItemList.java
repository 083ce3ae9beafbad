package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.collections.generic.ListHelper;

class ItemList extends ListBase<Function> {
    public int indexOf(final Function function) {
        return ListHelper.indexOf(this.getList(), function);
    }

    /**
     * Получает функцию ячейки по ее индексу
     *
     * @param index Index of function.
     * @return Function.
     */
    public Function get3(final int index) {
        // The list's own bounds checking applies, so an index outside the list throws.
        return (Function) super.getList().get(index);
    }
}
