/*
 * Provides StatusImpl, an IStatus that keeps its values in final fields and implements
 * Serializable, so it can be sent to another VM. The copy constructor reads each property of a
 * given status and copies its children recursively, so the whole tree becomes StatusImpl
 * instances. The other constructor builds a leaf that is not a multi-status and has an empty child
 * array.
 */
package com.brabelia.core.util;

import java.io.Serializable;

import org.eclipse.core.runtime.IStatus;

/**
 * Helpers for objects that are sent to another VM.
 */
public class ExternalizeUtil {

    /**
     * A serializable IStatus: a copy of another status (with copies of its children) or a status
     * made from its parts.
     */
    public static class StatusImpl implements IStatus, Serializable {

        private final int severity;
        private final String plugin;
        private final int code;
        private final String message;
        private final Throwable exception;
        private final boolean multiStatus;
        private final IStatus[] children;

        public StatusImpl(int severity, String plugin, int code, String message, Throwable exception) {
            this.severity = severity;
            this.plugin = plugin;
            this.code = code;
            this.message = message;
            this.exception = exception;
            this.multiStatus = false;
            // This is an empty array rather than null, so callers can loop over getChildren
            // without a null check.
            this.children = new IStatus[0];
        }

        public StatusImpl(IStatus status) {
            this.severity = status.getSeverity();
            this.plugin = status.getPlugin();
            this.code = status.getCode();
            this.message = status.getMessage();
            this.exception = status.getException();
            this.multiStatus = status.isMultiStatus();
            // The original's children array must not be null, or reading its length fails.
            IStatus[] original = status.getChildren();
            this.children = new IStatus[original.length];
            // Each child is copied through this same constructor, so children at every depth are
            // converted.
            for (int i = 0; i < original.length; i++) {
                children[i] = new StatusImpl(original[i]);
            }
        }

        public IStatus[] getChildren() {
            // This returns the internal array itself, so a caller's changes to it show in this
            // status.
            return children;
        }

        public int getCode() {
            return code;
        }

        public Throwable getException() {
            return exception;
        }

        public String getMessage() {
            return message;
        }

        public String getPlugin() {
            return plugin;
        }

        public int getSeverity() {
            return severity;
        }

        public boolean isMultiStatus() {
            return multiStatus;
        }

        public boolean isOK() {
            return severity == OK;
        }

        public boolean matches(int severityMask) {
            // Severity is treated as a bit set: WARNING matches a mask of WARNING | ERROR, while
            // OK (0) matches no mask.
            return (severity & severityMask) != 0;
        }
    }
}
