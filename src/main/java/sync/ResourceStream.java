package sync;

import java.io.IOException;
import java.io.InputStream;

/**
 * One resource's part of a download response: size bytes of the shared stream, read in order.
 */
public class ResourceStream {
    private final Long id;
    private final Long size;
    private final InputStream stream;

    public ResourceStream(Long id, Long size, InputStream stream) {
        this.id = id;
        this.size = size;
        this.stream = stream;
    }

    public Long getId() {
        return id;
    }

    public Long getSize() {
        return size;
    }

    /**
     * Reads exactly size bytes and hands them on; a stream that ends early throws.
     */
    public void read(ChunkCallback callback) throws IOException {
        byte[] buffer = new byte[8192];
        long left = size;
        while (left > 0) {
            int read = stream.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read == -1) {
                throw new IOException("Resource " + id + " ended " + left + " bytes early");
            }
            callback.onChunk(buffer, read);
            left -= read;
        }
        callback.onComplete();
    }
}
