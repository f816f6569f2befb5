package com.brabelia.metamodels.history;

/**
 * A history log of revisions, starting at its first revision (feature 3).
 */
public interface RevisionLog extends HistoryLog {
}
