/*
 * Parses a JSON poll reply into the wait before the next request. parse scans the top-level object
 * for nextRequestWaitMillis and hands the value to of, which wraps it in a WaitResponse.
 */
package app.poll;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Poll response; basically JSON wrapper around the
 * wait interval in milliseconds before next request.
 */
public abstract class PollResponse {

  static PollResponse of(
      long nextRequestWaitMillis) {
     return new WaitResponse(nextRequestWaitMillis);
  }

  public abstract long getWaitMillis();

  public static PollResponse parse(
      Reader in) throws IOException {
    JsonReader reader = new JsonReader(in);
    try {
      reader.beginObject();
      while (reader.hasNext()) {
        String name = reader.nextName();
        // The first matching field wins and the rest of the object is left unread. A string value
        // such as "3000" goes through Long.parseLong, which throws NumberFormatException rather
        // than IOException if the text is not a number.
        if (name.equals("nextRequestWaitMillis")) {
          return of(
              (reader.peek() == JsonToken.STRING)
                  ? (Long.parseLong(reader.nextString()))
                  : reader.nextLong());
        } else {
          reader.skipValue();
        }
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      reader.close();
    }
  }

}
