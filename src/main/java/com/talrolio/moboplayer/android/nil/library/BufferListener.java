/*
 * Callbacks for buffering: start, progress with buffered length, end, and failure with a message.
 */
package com.talrolio.moboplayer.android.nil.library;

public interface BufferListener {
	public void onBufferStart();

	public void onBufferProgressChanged(int progress, int bufferLen);

	public void onBufferEnd();

	public void onBufferFailed(String info);
}
