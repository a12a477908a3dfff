package chunk;

import sync.ChunkCallback;

/**
 * One resource's part of a download response: the resource id and its length in bytes. Its bytes
 * are read only when read(callback) is called; they go to that callback.
 */
public class ResourceChunk {
    private final Long id;
    private final Long length;
    private final ChunkReader reader;
    private ChunkCallback output;

    public ResourceChunk(Long id, Long length, ChunkReader reader) {
        this.id = id;
        this.length = length;
        this.reader = reader;
    }

    public Long getId() {
        return id;
    }

    public Long getLength() {
        return length;
    }

    public Long getSize() {
        return length;
    }

    public ChunkCallback getOutput() {
        return output;
    }

    public void read(ChunkCallback callback) {
        this.output = callback;
        reader.read(this);
    }
}
