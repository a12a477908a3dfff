/*
 * Streams a multi-chunk resource download through RxJava. A request path is built from resource
 * IDs, and the resulting stream is read chunk by chunk and published as ResourceChunk items.
 * downloadChunks reads a chunk's leading delimiter and emits the chunk. The chunk's reader copies
 * the data into the chunk's output, checks the trailing delimiter and then calls downloadChunks
 * for the next index. So chunks are emitted one at a time, each only after the consumer has read
 * the previous one. A per-read timer emits an error if the stream stalls, and preferred-priority
 * downloads are paced by ThrottleController.
 */
package download;

import common.ViewHelpers;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceDownload;

import db.EventTracker;
import db.LanguageManager;
import db.ResourceApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import chunk.ChunkReader;
import chunk.ResourceChunk;

import schedulers.SchedulerProvider;

public class ResourceDownloader {

    /**
     * Per-chunk read state. A fresh instance is made for every chunk, with buffer and delimiter
     * sizes read from configuration (defaults 8192 and 32 bytes).
     */
    public static class DownloadState {
        int chunkIndex = 0;
        final int bufferSize = LanguageManager.getInt("LanrevanUtils.Resources.FetchBuffer.Size", 8192);
        final int delimiterMaxLength = LanguageManager.getInt("LanrevanUtils.Resources.Delimiter.MaxLength", 32);
        byte delimiterLength;
        byte[] buffer = new byte[bufferSize];
        byte[] delimiterBytes = new byte[delimiterMaxLength];
        /**
         * Armed by resetTimeout before each read, and cancelled once the chunk data is read or
         * reading fails.
         */
        Timer timeoutTimer;
    }

    // Each chunk starts with a length-prefixed delimiter that has to follow the chunk data again.
    public static void downloadChunks(final ResourceDownload resourceDownload, final InputStream stream,
                                      final ObservableEmitter<ResourceChunk> emitter, final List<Long> starts, final List<Long> lengths,
                                      int chunkIndex, ThrottleController.ThrottleState throttleState) {
        final DownloadState state = new DownloadState();
        state.chunkIndex = chunkIndex;

        try {
            int firstByte = stream.read();
            if (firstByte == -1) {
                ViewHelpers.emitError(emitter, new Exception("broken 1 !??"));
                return;
            }
            // The length is kept as a signed byte, so a value above 127 becomes negative. Such a
            // value is rejected below, as is any length larger than the delimiter buffer.
            state.delimiterLength = (byte) (firstByte & 0xFF);
            if (state.delimiterLength < 0 || state.delimiterLength > state.delimiterBytes.length) {
                ViewHelpers.emitError(emitter, new Exception("delimiter length out of range."));
                return;
            }
            // read may return fewer bytes than requested, so this loops until the whole delimiter
            // is filled; end of stream before that is an error.
            int delimiterRead = 0;
            while (delimiterRead < state.delimiterLength) {
                firstByte = stream.read(state.delimiterBytes, delimiterRead, state.delimiterLength - delimiterRead);
                if (firstByte == -1) {
                    ViewHelpers.emitError(emitter, new Exception("broken 2 !??"));
                    return;
                }
                delimiterRead += firstByte;
            }

            // Armed before the chunk is handed out, so a consumer that never calls read also ends
            // in a timeout error.
            resetTimeout(state, emitter);
            // Start and length come from the download's parallel lists at this index; the data is
            // only consumed when the subscriber calls read on the chunk.
            ViewHelpers.emitNext(emitter, new ResourceChunk(starts.get(state.chunkIndex), lengths.get(state.chunkIndex), new ChunkReader() {
                @Override
                public void read(ResourceChunk chunk) {
                    try {
                        long offset = 0;
                        int bytesRead;
                        do {
                            Thread.currentThread().setName("xx");
                            resetTimeout(state, emitter);
                            // Reads at most the remaining bytes and at most one buffer. For
                            // example, a 20000-byte chunk with an 8192-byte buffer reads 8192,
                            // 8192, then 3616, leaving the stream at the trailing delimiter.
                            long offsetMax = Math.min(chunk.getLength() - offset, Math.min(state.bufferSize, chunk.getLength()));
                            bytesRead = stream.read(state.buffer, 0, (int) offsetMax);
                            if (bytesRead == -1) {
                                break;
                            }
                            // Only preferred-priority downloads are paced; throttleChunk may sleep
                            // this thread after each buffer.
                            if (resourceDownload.getPriority().getValue() == Resource.Priority.PREFERRED.getValue()) {
                                ThrottleController.throttleChunk(bytesRead, throttleState);
                            }
                            chunk.getOutput().write(state.buffer, bytesRead);
                            offset += bytesRead;
                        } while (offset != chunk.getLength());
                        // Data is complete, so the stall timer stops before the delimiter is read;
                        // the next chunk arms its own timer.
                        state.timeoutTimer.cancel();

                        chunk.getOutput().finish();
                        boolean delimiterFound = true;
                        // Compares the trailing bytes one by one with the leading delimiter,
                        // stopping at the first mismatch or at end of stream.
                        for (int i = 0; i < state.delimiterLength; i++) {
                            int delimiterByte = stream.read();
                            if (delimiterByte == -1 || state.delimiterBytes[i] != (byte) (delimiterByte & 0xFF)) {
                                delimiterFound = false;
                                break;
                            }
                        }
                        if (!delimiterFound) {
                            ViewHelpers.emitError(emitter, new Exception("ending delimiter verification failed."));
                        }
                        // Advances by recursing with the same stream and throttle state; after the
                        // last index the stream is closed and the observable completes.
                        if (++state.chunkIndex != starts.size()) {
                            downloadChunks(resourceDownload, stream, emitter, starts, lengths, state.chunkIndex, throttleState);
                        } else {
                            stream.close();
                            ViewHelpers.emitComplete(emitter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Stops the stall timer so it does not also emit a timeout error after
                        // this failure.
                        if (state.timeoutTimer != null) {
                            state.timeoutTimer.cancel();
                        }
                        ViewHelpers.emitError(emitter, e);
                    }
                }
            }));

        } catch (Exception e) {
            // Failures while reading the leading delimiter or emitting the chunk are reported on
            // the emitter.
            e.printStackTrace();
            ViewHelpers.emitError(emitter, e);
        }
    }

    /**
     * Replaces any running timer with a new one that emits a timeout error unless reset within the
     * configured delay (1000 ms by default).
     */
    private static void resetTimeout(final DownloadState state, final ObservableEmitter<ResourceChunk> emitter) {
        if (state.timeoutTimer != null) {
            state.timeoutTimer.cancel();
        }
        final Timer timer = new Timer();
        state.timeoutTimer = timer;
        state.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ViewHelpers.emitError(emitter, new Exception("internal timeout!"));
                timer.cancel();
            }
        }, LanguageManager.getInt("LanrevanUtils.Resources.DownloadResources.Timeout.ms", 1000));
    }

    /**
     * The download starts on subscription and runs on the subscription scheduler, while items are
     * delivered on the observation scheduler.
     */
    public static Observable<ResourceChunk> createDownloadObservable(final ResourceDownload resourceDownload) {
        return Observable.create((ObservableEmitter<ResourceChunk> e) -> ResourceDownloader.startDownload(resourceDownload, e)).
                subscribeOn(SchedulerProvider.subscriptionScheduler()).
                observeOn(SchedulerProvider.observationScheduler());
    }

    /**
     * Joins the IDs with commas, so {3, 7} gives "3,7", while null or empty input leaves that part
     * empty. The path also embeds the current event's id.
     */
    public static Single<ResourceDownload> buildResourcesUrl(Integer[] resources, Resource.Priority priority) {
        String resourceList = "";
        if (resources != null) {
            for (Integer res : resources) {
                resourceList += res.toString() + ",";
            }

            if (resourceList.length() > 0) {
                resourceList = resourceList.substring(0, resourceList.length() - 1); // remove last comma
            }
        }
        return ResourceApi.fetch(String.format(Locale.US, "resources/%s/download/%s", EventTracker.getInstance().getCurrent().id, resourceList), priority);
    }

    /**
     * Registers cancellation first, so disposing the subscription closes the stream and
     * connection. It then seeds the throttle clock with the current time so the first measurement
     * interval starts now.
     */
    private static void startDownload(final ResourceDownload resourceDownload, final ObservableEmitter emitter) throws Exception {
        try {
            emitter.setCancellable(() -> closeStream(resourceDownload));
            final InputStream stream = resourceDownload.getStream();
            final List<Long> starts = resourceDownload.getStarts();
            final List<Long> lengths = resourceDownload.getLengths();
            ThrottleController.ThrottleState throttleState = new ThrottleController.ThrottleState();
            Long currentTime = System.currentTimeMillis();
            throttleState.setLastTime(currentTime);
            throttleState.setWindowStart(currentTime);
            downloadChunks(resourceDownload, stream, emitter, starts, lengths, 0, throttleState);
        } catch (Exception e) {
            ViewHelpers.emitError(emitter, e);
        }
    }

    /**
     * Called on cancellation; the stream is closed before the connection is disconnected.
     */
    private static void closeStream(ResourceDownload resourceDownload) throws Exception {
        resourceDownload.getStream().close();
        resourceDownload.getConnection().disconnect();
    }
}
