/*
 * Request body that wraps another and reports upload progress. Length and content type come from
 * the wrapped body; while writing, its bytes pass through a counting sink that adds each chunk to
 * bytesWritten and reports the total.
 */
package app.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import java.io.IOException;

/**
 * 具有文件上传进度监听的RequestBody
 */
public class ProgressRequestBody extends RequestBody {
    public RequestBody delegate;
    public UploadListener listener;
    public long bytesWritten;

    public ProgressRequestBody(RequestBody delegate, UploadListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long totalLength = contentLength();

        ForwardingSink forwardingSink = new ForwardingSink(sink) {
            @Override
            public void write(Buffer buffer, long byteCount) throws IOException {
                bytesWritten += byteCount;
                if (listener != null) {
                    // The listener hears of a chunk before it is passed on, so its count includes
                    // bytes not yet in the outer sink.
                    listener.onProgress(totalLength, bytesWritten);
                }
                super.write(buffer, byteCount);
            }
        };
        BufferedSink progressSink = Okio.buffer(forwardingSink);
        delegate.writeTo(progressSink);
        // The buffered sink may still hold bytes; flushing pushes them through the counting sink
        // so they are counted before writeTo returns.
        progressSink.flush();
    }
}
