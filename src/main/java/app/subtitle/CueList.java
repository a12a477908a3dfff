package app.subtitle;

import androidx.media3.common.text.Cue;
import androidx.media3.extractor.text.Subtitle;

import java.util.List;

/** A {@link Subtitle} that always returns the same list of cues. */
final class CueList implements Subtitle {

  /**
   * The same list is returned by getCues for every timestamp; it is kept as passed, not copied.
   */
  private final List<Cue> cues;

  /** Creates a CueList with the given cues. */
  public CueList(List<Cue> cues) {
    this.cues = cues;
  }

  @Override
  public List<Cue> getCues(long presentationTimeUs) {
    return cues;
  }

  @Override
  public int getNextEventTimeIndex(long presentationTimeUs) {
    return -1;
  }

  @Override
  public long getEventTime(int eventTimeIndex) {
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

}
