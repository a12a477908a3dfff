package db;

import com.lanrevan.LanrevanUtils.Resources.model.Resource;
import com.lanrevan.LanrevanUtils.Resources.model.ResourceDownload;

import io.reactivex.Single;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a resources download. The response body holds the files one after the other, in the
 * order of its "X-Resource-Ids" header; "X-Resource-Lengths" gives each file's length in the same
 * order. The body is left open for reading.
 */
public class ResourceApi {
    public static Single<ResourceDownload> fetch(String path, Resource.Priority priority) {
        return Single.fromCallable(() -> {
            HttpURLConnection connection = ApiClient.open(path);
            int status = connection.getResponseCode();
            if (status >= 300) {
                connection.disconnect();
                throw new Exception("HTTP " + status + " for " + path);
            }
            List<Long> ids = parseList(connection.getHeaderField("X-Resource-Ids"));
            List<Long> lengths = parseList(connection.getHeaderField("X-Resource-Lengths"));
            if (ids.size() != lengths.size()) {
                connection.disconnect();
                throw new Exception("resources response lists " + ids.size() + " ids and " + lengths.size() + " lengths");
            }
            return new ResourceDownload(connection, connection.getInputStream(), ids, lengths, priority);
        });
    }

    private static List<Long> parseList(String header) {
        List<Long> values = new ArrayList<>();
        if (header != null && !header.trim().isEmpty()) {
            for (String value : header.split(",")) {
                values.add(Long.parseLong(value.trim()));
            }
        }
        return values;
    }
}
