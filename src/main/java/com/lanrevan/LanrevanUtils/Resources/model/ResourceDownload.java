/*
 * Bundles an open HTTP connection and its stream with the byte ranges to read, given as parallel
 * lists of start offsets and lengths, plus the download's priority. The constructor sums the
 * lengths once, for example lengths 100 and 250 give a total of 350. The lists are held as passed,
 * so later changes to them do not update the total.
 */
package com.lanrevan.LanrevanUtils.Resources.model;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class ResourceDownload {
    private HttpURLConnection connection;
    private List<Long> starts;
    private List<Long> lengths;
    private InputStream stream;
    private Resource.Priority priority;

    private Long totalLength = 0L;

    public ResourceDownload(HttpURLConnection connection, InputStream stream, List<Long> starts, List<Long> lengths, Resource.Priority priority) {
        this.connection = connection;
        this.stream = stream;
        this.starts = starts;
        this.lengths = lengths;
        for (Long i : lengths) {
            this.totalLength += i;
        }
        this.priority = priority;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public List<Long> getStarts() {
        return starts;
    }

    public InputStream getStream() {
        return stream;
    }

    public Resource.Priority getPriority() {
        return priority;
    }

    public List<Long> getLengths() {
        return lengths;
    }

    public Long getTotalLength() {
        return totalLength;
    }

}
