package app.subtitle;

import c2.d_2;

import p0.b_2;

import java.util.List;

/** A {@link d_2} that always returns the same list of cues. */
final class CueList implements d_2 {

  /**
   * The same list is returned by c for every timestamp; it is kept as passed, not copied.
   */
  private final List<b_2> cues;

  /** Creates a CueList with the given cues. */
  public CueList(List<b_2> cues) {
    this.cues = cues;
  }

  @Override
  public List<b_2> c(long presentationTimeUs) {
    return cues;
  }

  @Override
  public int a(long presentationTimeUs) {
    return -1;
  }

  @Override
  public long b(int eventTimeIndex) {
    return 0;
  }

  @Override
  public int d() {
    return 1;
  }

}
