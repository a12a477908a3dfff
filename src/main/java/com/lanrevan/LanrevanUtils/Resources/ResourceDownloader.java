/*
 * Takes the stream of downloaded resource chunks for one fetch run and writes each chunk to a new
 * temp file through a ResourceWriteCallback, hashing the bytes with a shared MessageDigest as they
 * arrive. The callback reads the manager, the progress emitter, the digest and the DownloadState
 * through this object's fields, so all of them are shared for the whole run. When the chunk stream
 * ends, completion reaches the progress emitter only if the index reports the requested priority
 * as ready. Otherwise an error is emitted, and stream errors go to the same emitter.
 */
package com.lanrevan.LanrevanUtils.Resources;

import common.ViewHelpers;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import chunk.ResourceChunk;

class ResourceDownloader extends DisposableObserver<ResourceChunk> {

    /**
     * One digest serves every chunk in turn, so it must be reset before each chunk is read; the
     * write callback updates it and the index checks the file against it.
     */
    final MessageDigest digest;
    final ResourceManager.DownloadState state;
    final Resource.Priority priority;

    final ResourceManager manager;
    final ObservableEmitter<LanrevanUtilsModuleProgress> callback;

    ResourceDownloader(final ResourceManager rm, final ObservableEmitter<LanrevanUtilsModuleProgress> cb, final MessageDigest digest, final ResourceManager.DownloadState state, Resource.Priority priority) {
        this.manager = rm;
        this.callback = cb;
        this.digest = digest;
        this.state = state;
        this.priority = priority;
    }

    @Override
    public void onNext(ResourceChunk rs) {
        //check if this specific resource is already ready
        if (manager.isResourceReady(rs.getId())) {
            // A chunk for a resource the index already counts as ready is reported as an error on
            // the progress emitter, and no temp file is created for it.
            ViewHelpers.emitError(callback, new Exception("Resource: " + rs.getId() + " is already ready!"));
            return;
        }

        File f = null;
        FileOutputStream fs = null;
        ResourceWriteCallback writeCallback = null;
        try {
            // Without this reset, bytes from the previous chunk would still be in the hash and
            // verification of this chunk would fail.
            digest.reset();
            f = manager.createTempFile();
            fs = new FileOutputStream(f);

            //we need to re-check the current progress if download was restarted
            state.writtenBytes = 0;
            // On success the callback takes over the stream and the temp file, closing the stream
            // and handing the file to the index for verification.
            writeCallback = new ResourceWriteCallback(this, fs, f, rs);
            rs.read(writeCallback);
        } catch (Exception e) {
            e.printStackTrace();
            ViewHelpers.emitError(callback, e);
        } finally {
            // Unless onComplete took them over, the stream and the temp file are released here: the
            // chunk reader reports a failed read itself and returns without onComplete.
            if (writeCallback == null || !writeCallback.completed) {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException ignored) {
                    }
                }
                if (f != null) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // The check uses the priority this run was started with, for example IMMEDIATE for a
        // single deep fetch.
        if (manager.index.isReadyAtPriority(priority)) {
            ViewHelpers.emitComplete(callback);
        }
        else {
            ViewHelpers.emitError(callback, new Exception("NZResources: Could not verify deepFetch completion. One or more resources may not fetched correctly"));
        }
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        ViewHelpers.emitError(callback, t);
    }
}
