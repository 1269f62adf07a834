package app.work;

import java.util.List;

/**
 * Told by WorkConstraintsTracker which work spec ids have their constraints met and which not.
 */
public interface ConstraintsCallback {
    /**
     * One id may move between the two lists as conditions change, first not met and later met.
     */
    void onConstraintsMet(List<String> workSpecIds);

    void onConstraintsNotMet(List<String> workSpecIds);
}
