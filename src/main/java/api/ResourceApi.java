package api;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceDownload;

import db.ApiClient;
import db.EventTracker;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sync.ResourceStream;

/**
 * Downloads several resource files in one response. The request names the ids in order
 * ("ids=3,7"); the response body holds the files one after the other, and its
 * "X-Resource-Lengths" header gives each file's length in the same order.
 */
public class ResourceApi {

    /**
     * Opens the request on subscription and reads the lengths from the response headers; the body
     * is left for createDownloadObservable.
     */
    public static Single<ResourceDownload> buildResourcesUrl(Integer[] ids, Resource.Priority priority) {
        return Single.fromCallable(() -> {
            StringBuilder idList = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) idList.append(',');
                idList.append(ids[i]);
            }
            HttpURLConnection connection = ApiClient.open(String.format(
                    Locale.US,
                    "resources/download/%s?ids=%s&priority=%s",
                    EventTracker.getInstance().getConfig().appId,
                    idList,
                    priority.toString()));
            int status = connection.getResponseCode();
            if (status >= 300) {
                connection.disconnect();
                throw new Exception("HTTP " + status + " for resources " + idList);
            }
            List<Long> starts = new ArrayList<>();
            List<Long> lengths = new ArrayList<>();
            String header = connection.getHeaderField("X-Resource-Lengths");
            long start = 0;
            if (header != null && !header.trim().isEmpty()) {
                for (String length : header.split(",")) {
                    long l = Long.parseLong(length.trim());
                    starts.add(start);
                    lengths.add(l);
                    start += l;
                }
            }
            if (lengths.size() != ids.length) {
                connection.disconnect();
                throw new Exception("resources response lists " + lengths.size() + " files for " + ids.length + " ids");
            }
            return new ResourceDownload(connection, connection.getInputStream(), starts, lengths, priority);
        });
    }

    /**
     * One stream per requested id, in request order; each must be read to its end before the
     * next one is emitted. The connection is closed once all were read or on error.
     */
    public static Observable<ResourceStream> createDownloadObservable(ResourceDownload download) {
        return Observable.<ResourceStream>create(emitter -> {
            String query = download.getConnection().getURL().getQuery();
            String idList = "";
            for (String part : query.split("&")) {
                if (part.startsWith("ids=")) {
                    idList = part.substring(4);
                }
            }
            String[] ids = idList.split(",");
            for (int i = 0; i < ids.length && !emitter.isDisposed(); i++) {
                emitter.onNext(new ResourceStream(Long.parseLong(ids[i]), download.getLengths().get(i), download.getStream()));
            }
            emitter.onComplete();
        }).doFinally(() -> download.getConnection().disconnect());
    }
}
