/*
 * Concrete PollResponse holding a fixed wait in milliseconds, with equality and hashing based on
 * that value.
 */
package app.poll;

final class WaitResponse extends PollResponse {

  private final long readerMillis;

  WaitResponse(long timeMillis) {
    this.readerMillis = timeMillis;
  }

  @Override
  public long getWaitMillis() {
    return readerMillis;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    // Any PollResponse with the same wait counts as equal, not only another WaitResponse.
    if (other instanceof PollResponse) {
      PollResponse that = (PollResponse) other;
      return that.getWaitMillis() == readerMillis;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result *= 1000003;
    // The compound xor narrows the long into the int; for 5000 ms the high word is 0, giving
    // 1000003 ^ 5000.
    result ^= (readerMillis >>> 32) ^ readerMillis;
    return result;
  }

  @Override
  public String toString() {
    return "LogResponse" + "{"
        + "nextRequestWaitMillis=" + readerMillis + "}";
  }

}
