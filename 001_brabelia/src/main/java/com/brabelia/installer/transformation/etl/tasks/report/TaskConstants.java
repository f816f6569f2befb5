package com.brabelia.installer.transformation.etl.tasks.report;

/**
 * TaskConstants is an interface that is to be used by all the transformation task report classes and classes
 * that need to generate messages to a transformation report.
 */
public interface TaskConstants {
    
    /**
     * Shared key names that tasks use to report read and write counts.
     */
    public static final String SOURCE_READS = "source.reads";
    public static final String TARGET_WRITES = "target.writes";

    /**
     * The result text written in the last column of a validation report line; the starred values
     * mark outcomes that need attention.
     */
    public static interface ReportResults {
		static final String SUCCEED = "Succeed";
		static final String NEW_ROWS = "*** New Rows Added ***";
		static final String FAILED = "*** Failed ***";
		static final String ROWS_NOT_COPIED = "*** Rows Not Copied ***";
		static final String ROWS_EXIST = "Rows Exist";
		static final String NO_ROWS_EXIST = "*** No Rows Exist ***";
	}
    
}
