/*
 * Collects the bytes at every position where CharSet matches, until the "for" end token. finish
 * then packs them into a ByteStream. There are no start tokens, so matching begins at once. reset
 * must run first, because it creates both the byte list and the stream.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.internal.lang.ArrayUtils;
import com.belvovio.metadata.internal.core.common.impl.internal.text.EncodingType;
import com.belvovio.metadata.internal.core.common.impl.system.collections.Generic.ObjectList;

class ForToken extends AfmNode {
	private ByteStream stream;

	private ObjectList<Byte> bytes;

	public ForToken(EncodingState state, AfmNode parent) {
		super(state, parent);
		startTokens = new byte[0][];
		endTokens = new byte[][]{EncodingType.getInstance().getBytes("for")};
	}

	public ByteStream getStream() {
		return stream;
	}

	@Override
	public void reset() {
		stream = new ByteStream();
		bytes = new ObjectList<>();
		super.reset();
	}

	@Override
	protected boolean tryMatch(int pos, byte[][] data, int[] index) {
		// On failure the outputs are left as index -1 and a null token. A match reports a
		// zero-length token at pos.
		index[0] = -1;
		data[0] = null;

		if (CharSet.contains(buffer, pos)) {
			index[0] = pos;
			data[0] = new byte[0];
			return true;
		}
		return false;
	}

	@Override
	protected void emitSection(int pos) {
		// The byte is recorded before base processing, so the list keeps buffer order.
		bytes.addItem(buffer[pos]);
		super.emitSection(pos);
	}

	@Override
	protected void finish() {
		// The boxed Byte list is copied into a primitive array. That array becomes the stream's
		// data, with mode 1, and the node is marked not completed before the base finish.
		byte[] target = new byte[bytes.size()];
		ArrayUtils.copy(ArrayUtils.wrap(bytes.toArray(new Byte[0])), ArrayUtils.wrap(target), bytes.size());
		stream.setData(target);
		stream.setMode(1);
		setCompleted(false);
		super.finish();
	}
}
