package sync;

/**
 * Receives one resource's bytes chunk by chunk, then onComplete once all of them were read.
 */
public abstract class ChunkCallback {
    /**
     * Only the first totalRead bytes of the buffer are valid.
     */
    public abstract void onChunk(byte[] bytes, int totalRead);

    public abstract void onComplete();

    public void write(byte[] bytes, int totalRead) {
        onChunk(bytes, totalRead);
    }

    public void finish() {
        onComplete();
    }
}
