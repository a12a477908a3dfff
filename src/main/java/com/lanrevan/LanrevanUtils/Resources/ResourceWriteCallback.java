/*
 * Receives the bytes of one resource chunk as they are read and appends them to the temp file
 * stream. Each piece also updates the downloader's shared digest and the byte counters in the
 * shared DownloadState, and a progress fraction is emitted after each piece. On completion the
 * callback marks itself completed, closes the stream, asks the index to verify the file against
 * the chunk's id, size and digest, and then saves the index.
 */
package com.lanrevan.LanrevanUtils.Resources;

import common.ViewHelpers;

import com.lanrevan.LanrevanUtils.LanrevanUtilsModuleProgress;
import com.lanrevan.LanrevanUtils.Resources.model.Event;
import com.lanrevan.LanrevanUtils.Resources.model.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sync.ChunkCallback;
import chunk.ResourceChunk;

class ResourceWriteCallback extends ChunkCallback {

    final FileOutputStream fs;
    final File f;
    final ResourceChunk rs;
    final ResourceDownloader mgr;
    boolean completed;

    ResourceWriteCallback(ResourceDownloader mgr, final FileOutputStream fs, final File f, ResourceChunk rs) {
        this.mgr = mgr;
        this.fs = fs;
        this.f = f;
        this.rs = rs;
    }

    @Override
    public void onComplete() {
        // This is set first, so that ResourceDownloader's finally block, which checks the flag,
        // neither closes the stream a second time nor deletes the temp file the index may adopt.
        completed = true;
        try {
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
            ViewHelpers.emitError(mgr.callback, e);
        }

        //update existing resource from index
        Resource updatedResource = mgr.manager.index.findVerified(f, rs.getId(), mgr.digest, rs.getSize());
        if (updatedResource != null) {
            mgr.manager.emitEvent(new Event(updatedResource));
        }

        ///should we confirm the result here? (e.g. if file is broken)
        ///and save index update automatically only when we also know here that the just fetched resource is ready?
        if (!mgr.manager.index.save()) {
            ViewHelpers.emitError(mgr.callback, new Exception("could not sync indexx here! what happened!?"));
        }
    }

    @Override
    public void onChunk(byte[] bytes, int totalRead) {

        mgr.state.writtenBytes += totalRead;

        mgr.digest.update(bytes, 0, totalRead);
        try {
            fs.write(bytes, 0, totalRead);
        } catch (IOException e) {
            e.printStackTrace();
            ViewHelpers.emitError(mgr.callback, e);
        }

        mgr.state.progressBytes += totalRead;

        // The fraction is the run's cumulative bytes over the total length of the current download
        // descriptor, so 250 bytes read of 1000 gives 0.25.
        ViewHelpers.emitNext(mgr.callback, new LanrevanUtilsModuleProgress("Downloading Resources", mgr.state.progressBytes.floatValue() / mgr.state.resourceIndex.getTotalLength()));
    }

}
