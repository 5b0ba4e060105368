package app.upload;

import d.MediaType;
import d.RequestBody;

import e.Buffer;
import e.BufferedSink;
import e.ForwardingSink;
import e.Okio;
import e.RealBufferedSink;

import java.io.FileNotFoundException;
import java.util.logging.Logger;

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
    public long a() throws FileNotFoundException {
        return delegate.a();
    }

    @Override
    public MediaType b() {
        return delegate.b();
    }

    @Override
    public void e(BufferedSink sink) throws FileNotFoundException {
        // The total comes from the wrapped body and is taken once before writing, so every
        // progress call uses the same denominator.
        final long totalLength = a();

        ForwardingSink forwardingSink = new ForwardingSink(sink) {
            @Override
            public void e(Buffer buffer, long byteCount) {
                // Counts bytes before passing them on, so progress refers to bytes handed to the
                // sink, not bytes the server has received.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(totalLength, bytesWritten);
                }
                b.e(buffer, byteCount);
            }
        };
        Logger logger = Okio.a;
        RealBufferedSink progressSink = new RealBufferedSink(forwardingSink);
        delegate.e(progressSink);
        // Flushing pushes the last buffered bytes through the counting sink so progress reaches
        // the full total.
        progressSink.flush();
    }
}
