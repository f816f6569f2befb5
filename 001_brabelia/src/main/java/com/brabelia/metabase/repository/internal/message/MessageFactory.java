/*
 * Builds the XML text of the repository's request and response messages with JDOM and wraps it,
 * with the file contents, in a RequestMessage or ResponseMessage. createRequest flattens a
 * RepositoryParameters into a requestEntry. createResponse turns a processed RepositoryRequest
 * into a header, an optional exception and responseEntry elements, which addEntry fills, adding a
 * history subtree through addLogEntry and addLabel. Every element is made by child, which appends
 * it, so the order of the calls is the order of the elements in the document.
 */
package com.brabelia.metabase.repository.internal.message;

import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.application.RepositoryRequest;
import com.brabelia.metabase.repository.internal.message.MessageConstants.ElementName;
import com.brabelia.metabase.repository.internal.message.MessageConstants.EntryTypeElementValues;
import com.brabelia.metabase.repository.results.HistoryLogEntry;
import com.brabelia.metabase.repository.results.LabelEntry;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryHistoryResult;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.metabase.repository.results.VersionEntry;

import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Writes the XML of repository messages. A request holds a header and a <code>requestEntry</code>
 * naming the command and its parameters; a response holds a header with the status, the exception
 * if the request failed, and a <code>responseEntry</code> per entry of the result (per child of a
 * folder listing), with the entry's history when the result is one.
 */
public class MessageFactory {

    /**
     * Null parameters leave out their element, since add skips nulls, but the four flags and the
     * depth are always written as text ("true"/"false", a number such as "1").
     */
    public static RequestMessage createRequest(String commandName, RepositoryParameters params) {
        Element root = new Element(ElementName.REQUEST);
        Element header = child(root, ElementName.HEADER);
        add(header, ElementName.TIME_CREATED, DateUtil.getCurrentDateAsString());
        Element entry = child(root, ElementName.REQUEST_ENTRY);
        add(entry, ElementName.COMMAND, commandName);
        add(entry, ElementName.USERNAME, params.getUserName());
        add(entry, ElementName.PATH, params.getPath());
        add(entry, ElementName.ID, params.getId());
        add(entry, ElementName.PARENT_ID, params.getParentId());
        add(entry, ElementName.VERSION, params.getVersion());
        add(entry, ElementName.COMMENT, params.getComments());
        add(entry, ElementName.LABEL, params.getLabel());
        add(entry, ElementName.LAST_MODIFIED_DATE, params.getLastModifiedDate());
        add(entry, ElementName.KEEP_CHECKED_OUT, String.valueOf(params.getKeepCheckedOut()));
        add(entry, ElementName.INCLUDE_LABELS, String.valueOf(params.shouldIncludeLabels()));
        add(entry, ElementName.LABELS_ONLY, String.valueOf(params.labelsOnly()));
        add(entry, ElementName.INCLUDE_DETAIL, String.valueOf(params.isDetailIncluded()));
        add(entry, ElementName.DEPTH, String.valueOf(params.getDepth()));
        // A request only tells a file from a folder here; a specific item type travels only as the
        // response entry type filter below.
        add(entry, ElementName.ENTRY_TYPE, params.isFile() ? EntryTypeElementValues.FILE_STRING_VALUE : EntryTypeElementValues.FOLDER_STRING_VALUE);
        // The item type defaults to -1, so the filter element is written only when a caller set a
        // type of 0 or more.
        if (params.getItemType() >= 0) {
            add(entry, ElementName.RESPONSE_ENTRY_TYPE, EntryTypeElementValues.getItemTypeName(params.getItemType()));
        }
        RequestMessage message = new RequestMessage();
        message.setXmlMessageString(MessageUtil.createStringFromDocument(new Document(root)));
        // The contents travel beside the XML, not inside it, and stay null when none were set.
        message.setContent(params.getContents());
        return message;
    }

    /** @return the response to a processed request, carrying the contents read */
    public static ResponseMessage createResponse(RepositoryRequest request) {
        Element root = new Element(ElementName.RESPONSE);
        Element header = child(root, ElementName.HEADER);
        // The times are the request's own, so the response reports when the request was submitted
        // and completed, not when this message was built.
        add(header, ElementName.TIME_SUBMITTED, DateUtil.getDateAsString(request.getTimeSubmitted()));
        add(header, ElementName.TIME_COMPLETED, DateUtil.getDateAsString(request.getTimeCompleted()));
        Exception e = request.getException();
        // Any exception recorded on the request marks the response as a failure, even though a
        // result, if present, is still written below.
        add(header, ElementName.STATUS, e == null ? MessageConstants.StatusElementValues.SUCCESS : MessageConstants.StatusElementValues.FAILURE);
        if (e != null) {
            child(root, ElementName.EXCEPTION).addContent(new Element(ElementName.EXCEPTION_MESSAGE).setText(e.getMessage()));
        }
        RepositoryResult result = request.getResult();
        // A folder listing becomes one responseEntry per child from getAllChildren, with none for
        // the folder itself; a null result writes no entry.
        if (result instanceof RepositoryChildrenResult) {
            RepositoryResult[] children = ((RepositoryChildrenResult)result).getAllChildren();
            for (int i = 0; i < children.length; i++) {
                addEntry(root, children[i]);
            }
        } else if (result != null) {
            addEntry(root, result);
        }
        ResponseMessage response = new ResponseMessage();
        // The response takes the request message's id, which pairs it with its request.
        response.setRequestID(request.getRequestMessage().getRequestID());
        response.setXmlMessageString(MessageUtil.createStringFromDocument(new Document(root)));
        response.setContent(request.getContent());
        return response;
    }

    /**
     * A file's entry type is its item type name while a folder's is the folder value. A history
     * result adds a history element holding its log entries in the order getEntries gives them.
     */
    private static void addEntry(Element root, RepositoryResult result) {
        Element entry = child(root, ElementName.RESPONSE_ENTRY);
        add(entry, ElementName.PATH, result.getPath());
        add(entry, ElementName.NAME, result.getName());
        add(entry, ElementName.ID, result.getID());
        add(entry, ElementName.PARENT_ID, result.getParentId());
        add(entry, ElementName.VERSION, result.getVersion());
        add(entry, ElementName.ENTRY_TYPE, result.isFile() ? EntryTypeElementValues.getItemTypeName(result.getItemType()) : EntryTypeElementValues.FOLDER_STRING_VALUE);
        add(entry, ElementName.COMMENT, result.getComment());
        add(entry, ElementName.LOCK_HOLDER, result.getCheckedOutTo());
        add(entry, ElementName.LAST_MODIFIED_DATE, result.getLastModifiedDate());
        add(entry, ElementName.LAST_MODIFIED_USER, result.getLastModifiedUser());
        if (result instanceof RepositoryHistoryResult) {
            Element history = child(entry, ElementName.HISTORY);
            HistoryLogEntry[] entries = ((RepositoryHistoryResult)result).getEntries();
            for (int i = 0; i < entries.length; i++) {
                // A version entry becomes a versionEntry with its labels nested inside; every
                // other entry must be a LabelEntry and sits directly under history.
                if (entries[i] instanceof VersionEntry) {
                    VersionEntry version = (VersionEntry)entries[i];
                    Element v = addLogEntry(history, ElementName.VERSION_ENTRY, version.getVersion(), version.getComment(), version.getUser(), version.getTimeStamp());
                    for (Iterator it = version.getLabels().iterator(); it.hasNext();) {
                        addLabel(v, (LabelEntry)it.next());
                    }
                } else {
                    addLabel(history, (LabelEntry)entries[i]);
                }
            }
        }
    }

    /**
     * The label name is added after the version, comment, user and time stamp, so it is the last
     * child of the labelEntry.
     */
    private static void addLabel(Element parent, LabelEntry label) {
        add(addLogEntry(parent, ElementName.LABEL_ENTRY, label.getVersion(), label.getComment(), label.getUser(), label.getTimeStamp()),
            ElementName.LABEL, label.getLabel());
    }

    /**
     * Returns the new element so callers can append to it: nested labels for a version, the name
     * for a label.
     */
    private static Element addLogEntry(Element parent, String name, String version, String comment, String user, String timeStamp) {
        Element e = child(parent, name);
        add(e, ElementName.VERSION, version);
        add(e, ElementName.COMMENT, comment);
        add(e, ElementName.LAST_MODIFIED_USER, user);
        add(e, ElementName.TIME_STAMP, timeStamp);
        return e;
    }

    /** Adds a child element holding the text of the value, unless the value is null. */
    private static void add(Element parent, String name, Object value) {
        if (value != null) {
            child(parent, name).setText(value.toString());
        }
    }

    private static Element child(Element parent, String name) {
        Element e = new Element(name);
        parent.addContent(e);
        return e;
    }
}
