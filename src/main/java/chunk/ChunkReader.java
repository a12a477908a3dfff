package chunk;

/**
 * Reads one chunk's bytes from the download into the chunk's output.
 */
public interface ChunkReader {
    void read(ResourceChunk chunk);
}
