/*
 * Holds a module's status text and fractional progress values and turns them into a display line.
 * Each constructor records in an EnumSet which fields it filled, and `render` picks a fixed
 * template from that set. A non-empty custom format takes precedence over the templates and
 * receives title, subtitle, sub-progress and progress in that order. Progress values are fractions
 * that are multiplied by 100 for display.
 */
package com.lanrevan.LanrevanUtils;

import bb.AppUtils;

import java.util.EnumSet;
import java.util.Locale;

public class LanrevanUtilsModuleProgress {
    private String title, subtitle, format;
    private float subProgress, progress;

    public enum Flag { TITLE, SUBTITLE, SUBPROGRESS, PROGRESS }
    private EnumSet<Flag> mode;

    public LanrevanUtilsModuleProgress(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        this.mode = EnumSet.of(Flag.TITLE, Flag.SUBTITLE);
    }

    public LanrevanUtilsModuleProgress(String title, float progress) {
        this.title = title;
        this.progress = progress;
        this.mode = EnumSet.of(Flag.TITLE, Flag.PROGRESS);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Branch order matters: the four-flag test comes first because a set holding all four flags
     * would also satisfy every later, smaller test. Example: `new
     * LanrevanUtilsModuleProgress("Sync", 0.25f)` has TITLE and PROGRESS, so it falls to the third
     * template and renders "Sync 25%".
     */
    public String render() {
        if (AppUtils.isNotEmpty(this.format)) {
            // Both progress arguments are floats, so percent placeholders in a custom format must
            // be floating conversions such as %f; an integer conversion like %d throws
            // `IllegalFormatConversionException`.
            return String.format(
                    Locale.US,
                    this.format,
                    this.getTitle(),
                    this.getSubtitle(),
                    this.getSubProgress()*100,
                    this.getProgress()*100);
        } else if (this.mode.contains(Flag.TITLE) && this.mode.contains(Flag.SUBTITLE) && this.mode.contains(Flag.SUBPROGRESS) && this.mode.contains(Flag.PROGRESS)) {
            return String.format(
                    Locale.US,
                    "%s %s: [%.0f%%] %.0f%%",
                    this.getTitle(),
                    this.getSubtitle(),
                    this.getSubProgress()*100,
                    this.getProgress()*100);
        } else if (this.mode.contains(Flag.TITLE) && this.mode.contains(Flag.SUBTITLE) && this.mode.contains(Flag.PROGRESS)) {
            return String.format(
                    Locale.US,
                    "%s %s %.0f%%",
                    this.getTitle(),
                    this.getSubtitle(),
                    this.getProgress()*100);
        } else if (this.mode.contains(Flag.TITLE) && this.mode.contains(Flag.PROGRESS)) {
            return String.format(Locale.US, "%s %.0f%%", this.getTitle(), this.getProgress()*100);
        } else if (this.mode.contains(Flag.TITLE) && this.mode.contains(Flag.SUBTITLE)) {
            // Example: ("Sync", "Loading") renders "Sync Loading".
            return String.format(Locale.US, "%s %s", this.getTitle(), this.getSubtitle());
        }
        // Returned when the flags match none of the templates above.
        return "could not render status!";
    }

    public float getSubProgress() {
        return subProgress;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "LanrevanUtilsModuleProgress{" +
                "title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", subProgress=" + subProgress +
                ", progress=" + progress +
                ", mode=" + mode +
                '}';
    }
}
