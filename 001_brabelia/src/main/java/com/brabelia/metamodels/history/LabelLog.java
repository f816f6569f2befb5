package com.brabelia.metamodels.history;

/**
 * A history log of labels (feature 3).
 */
public interface LabelLog extends HistoryLog {
}
