package com.aspose.messages;

final class IndexAllocator extends IndexChainTable
    {
        private int freeIndex;

        /**
         * Appends a new slot to the end of the chain that contains prev. A negative prev starts a
         * new chain.
         */
        private int allocateAfter(int prev)
        {
            com.aspose.tasks.private_.collections.ItemSequence<Integer> chain = 
                (prev >= 0 ? getChain(prev)
                : new com.aspose.tasks.private_.collections.ItemList<Integer>());

            int next = findFreeIndex();

            if (chain.size() != 0)
                getIndexes()[chain.getAt(chain.size() - 1)] = next;

            // -2 marks the end of a chain
            getIndexes()[next] = -2;

            return next;
        }

        public final int allocateChain(int count)
        {
            // allocates count linked slots and returns the first one
            int index = allocateAfter(-5);

            int first = index;

            for (int i = 1; i < count; i++)
                index = allocateAfter(index);

            return first;
        }

        private int findFreeIndex()
        {
            // The array grows before and during the scan, so there is always a slot at freeIndex. The
            // scan never moves backwards, so slots freed below freeIndex are not reused.
            if (this.freeIndex + 1 > getIndexes().length - 1)
                grow();

            // -1 marks a free slot
            while (getIndexes()[this.freeIndex] != -1)
            {
                freeIndex++;
                if (this.freeIndex > getIndexes().length - 1)
                    grow();
            }

            return this.freeIndex;
        }

        public final void mapIndexes(int offset, Pen accessor, EntryMap map)
        {
            com.aspose.tasks.private_.collections.ItemSequence<Integer> refList = accessor.getEntryChain(offset);

            // Sized on the assumption that every entry has the count of entry 0; entries larger
            // than that rely on append to handle the excess.
            setIndexes(new int[refList.size() * map.getEntry(0).getCount()]);

            int copyCount;

            for (int i = 0; i < (refList.size()); i++)
            {
                IndexEntry entry = map.getEntry(refList.getAt(i));
                copyCount = entry.getCount();
                append(entry, copyCount);
            }
        }
    }
