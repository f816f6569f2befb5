/*
 * Converts the result stored on a repository request into marshallable structs wrapped in a
 * MessageHolder. requestToMessageHolder builds a base RepositoryResultStruct through toStruct. It
 * then chooses the payload by the result's concrete type: contents, a recursive tree of children,
 * version or label history, an exists flag, checkin details, or the base struct alone. Shared
 * helpers turn history entries into audit, version and label structs, parsing timestamp strings
 * into dates. Date parse failures surface as BrabeLiaRuntimeException rather than checked
 * exceptions.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.api.AuditStruct;
import com.brabelia.metabase.repository.api.LabelStruct;
import com.brabelia.metabase.repository.api.RepositoryCheckinResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultStruct;
import com.brabelia.metabase.repository.api.RepositoryResultTreeStruct;
import com.brabelia.metabase.repository.api.RepositoryResultWithContentsStruct;
import com.brabelia.metabase.repository.api.VersionStruct;
import com.brabelia.metabase.repository.internal.application.RepositoryRequest;
import com.brabelia.metabase.repository.results.HistoryLogEntry;
import com.brabelia.metabase.repository.results.LabelEntry;
import com.brabelia.metabase.repository.results.RepositoryCheckinResult;
import com.brabelia.metabase.repository.results.RepositoryChildrenResult;
import com.brabelia.metabase.repository.results.RepositoryContentResult;
import com.brabelia.metabase.repository.results.RepositoryExistsResult;
import com.brabelia.metabase.repository.results.RepositoryHistoryResult;
import com.brabelia.metabase.repository.results.RepositoryResult;
import com.brabelia.metabase.repository.results.VersionEntry;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * <code>StructFactory</code> methods convert Metabase Repository API results objects into
 * Structs for marshalling into a message.
 */
public class StructFactory {
	
	/**
	 * Given the inputRequest, convert its result into a MessageHolder
	 * object so that it can be marshalled easily for output.
	 * 
	 * @param request
	 * @return <code>MessageHolder</code>
	 */
	protected MessageHolder requestToMessageHolder(RepositoryRequest request){
   		
		Serializable theResult = null;
		// The request must already carry its result, because toStruct dereferences it immediately.
		RepositoryResult repositoryResult = request.getResult();

		// Built for every result type, even when the chosen branch does not use it, as for
		// children, history and exists results.
		RepositoryResultStruct repositoryResultStruct = toStruct(repositoryResult);		

		// The instanceof branches are tested in this order, so a result matching several types
		// takes the first match.
		if(repositoryResult instanceof RepositoryContentResult){
			RepositoryContentResult repositoryContentResult = null;
			RepositoryResultWithContentsStruct resultsWithContents = new RepositoryResultWithContentsStruct();

			resultsWithContents.result = repositoryResultStruct;
			
			repositoryContentResult = (RepositoryContentResult)repositoryResult;
			resultsWithContents.contents = repositoryContentResult.getContent();
			theResult = resultsWithContents;
		} else if(repositoryResult instanceof RepositoryChildrenResult){
			// Passes the whole result so toTreeNode rebuilds the base struct for the root node
			// along with its descendants.
			theResult = toTreeNode(repositoryResult);
		} else if(repositoryResult instanceof RepositoryHistoryResult){
        	RepositoryHistoryResult historyResult = (RepositoryHistoryResult)repositoryResult;
        	
        	HistoryLogEntry[] logEntries = historyResult.getEntries();
        	
        	// An empty history leaves theResult null, so the holder's contents are null. The first
        	// entry's type decides for the whole array, and each later entry is cast to that same
        	// type.
        	if(logEntries.length > 0){
        		if (logEntries[0] instanceof VersionEntry){
        			theResult = toVersionStructs(logEntries);
        		} else {
        			theResult = toLabelStructs(logEntries);
        		}
        	}

        } else if (repositoryResult instanceof RepositoryExistsResult){
        	// Wrapped as a Boolean so the flag fits the Serializable payload.
        	theResult = new Boolean(((RepositoryExistsResult)repositoryResult).getExists());
		} else if (repositoryResult instanceof RepositoryCheckinResult){
			RepositoryCheckinResult checkinResult = (RepositoryCheckinResult) repositoryResult;
			
			RepositoryCheckinResultStruct checkinResultStruct = new RepositoryCheckinResultStruct();
			checkinResultStruct.result = repositoryResultStruct;
			checkinResultStruct.entityRefactored = checkinResult.isEntityRefactored();
			// Converted to a string unconditionally, so a checkin result must provide an old path.
			checkinResultStruct.oldPath = checkinResult.getOldPath().toString();
			theResult = checkinResultStruct;
		} else {
			// Any other result type is sent as the base struct alone.
			theResult = repositoryResultStruct;
    	}

		MessageHolder responseMessage = new MessageHolder();
		responseMessage.contents = theResult;
		
		return responseMessage;
	}
	
	/**
	 * Entry i maps to result i; an element that is not a LabelEntry raises ClassCastException.
	 */
	private LabelStruct [] toLabelStructs(HistoryLogEntry[] logEntries) {

		LabelStruct[] result = new LabelStruct[logEntries.length];
		
    	for(int i=0; i < logEntries.length; i++){
    		LabelEntry entry = (LabelEntry)logEntries[i];
    		result[i] = toLabelStruct(entry);
    	}
		
		return result;
	}

	private VersionStruct [] toVersionStructs(HistoryLogEntry[] logEntries) {
		VersionStruct[] result = new VersionStruct[logEntries.length];
		
    	for(int i=0; i < logEntries.length; i++){
    		VersionEntry entry = (VersionEntry)logEntries[i];
    		result[i] = toVersionStruct(entry);
    	}

		return result;
	}

	/**
	 * Copies the version number, its audit data and every label attached to that version, keeping
	 * the label list's order.
	 */
	private VersionStruct toVersionStruct(VersionEntry entry) {
		VersionStruct result = new VersionStruct();
		
		result.version = entry.getVersion();
		
		result.audit = toAuditStruct(entry);
		
		// The list is raw, so each element is cast to LabelEntry.
		List labelList = entry.getLabels();
		result.labels = new LabelStruct[labelList.size()];
		
		for (int i=0; i< labelList.size(); i++) {
			LabelEntry labelEntry = (LabelEntry)labelList.get(i);
			
			result.labels[i] = toLabelStruct(labelEntry);
		}
		
		return result;
	}

	private LabelStruct toLabelStruct(LabelEntry entry) {
		LabelStruct result = new LabelStruct();
		
		result.label = entry.getLabel();
		result.audit = toAuditStruct(entry);
		
		return result;
	}

	/**
	 * Shared by versions and labels because both are HistoryLogEntry instances; an unparsable
	 * timestamp aborts the whole conversion with an unchecked exception.
	 */
	private AuditStruct toAuditStruct(HistoryLogEntry entry) {
		
		AuditStruct audit = new AuditStruct();
		try {
			audit.timeStamp = DateUtil.convertStringToDate(entry.getTimeStamp());
		} catch (ParseException e) {
			throw new BrabeLiaRuntimeException(e);
		}
		audit.user = entry.getUser();
		audit.comment = entry.getComment();
		
		return audit;
	}

	/**
	 * Recurses depth-first. Non-children results get only a node, and children stays unset when
	 * hasChildren is false.
	 */
	private RepositoryResultTreeStruct toTreeNode(RepositoryResult input){

		RepositoryResultTreeStruct result = new RepositoryResultTreeStruct();
		
		result.node = toStruct(input);
		
		if(input instanceof RepositoryChildrenResult){
			
			RepositoryChildrenResult repositoryChildrenResult = (RepositoryChildrenResult) input;
			
			if(repositoryChildrenResult.hasChildren()){
				RepositoryResult[] children = repositoryChildrenResult.getChildren();
				// Example: a folder with two children produces a two-element array, each element
				// built by the same recursion.
				RepositoryResultTreeStruct[] childrenStructs = new RepositoryResultTreeStruct[children.length];
				for(int i=0; i<children.length; i++){
					childrenStructs[i] = toTreeNode(children[i]);
				}
				
				result.children = childrenStructs;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Loads a {@link RepositoryResultStruct} based on the contents of the supplied 
	 * <code>RepositoryResult</code>
	 * 
	 * @param result is a RepositoryResult object supplied by the Metabase Repository API
	 * that contains information about a repository item.
	 * 
	 * @return <code>RepositoryResultStruct</code>
	 */
	private RepositoryResultStruct toStruct(RepositoryResult result){
		// Flattens one result into the struct fields shared by every payload type.
		RepositoryResultStruct struct = new RepositoryResultStruct();
		
		// Load the request status from the Repository result object.
		struct.requestStatus = result.getStatus().getCode();
		
		// Load the minimal needed ObjectResult info
		struct.resourcePath = result.getPath().toString();
		
		// Type: 1 for a file (object), 2 for a folder
		if (result.isFile()) {
			// Example: a file result yields type 1; anything isFile rejects, such as a folder,
			// yields 2.
			struct.type = 1;
		} else {
			struct.type = 2;
		}
		
		struct.itemType = result.getItemType(); 
		struct.version = result.getVersion();
		struct.comment = result.getComment();
		
		// Load the object UUID
		if (result.getID() != null) {
			struct.uuid = result.getID().toString();
		} else if (!result.getPath().toString().equals("/")) { //$NON-NLS-1$
			// Write a message to the log file
		    String msg = RepositoryPlugin.Util.getString("StructFactory.null_objectID_returned_in_repository_result_for", result.getPath()); //$NON-NLS-1$
		    // Logged at OK severity, so a missing ID is only informational. The root path "/" is
		    // skipped silently, and in both cases uuid stays unset.
		    RepositoryPlugin.Util.log(IStatus.OK, msg);
		}
		
		// Load the checked out info
		struct.checkedOut = false;
		// checkedOut depends only on whether a checkout owner is present.
		if (result.getCheckedOutTo() != null) {
			struct.checkedOut = true;
		}
		struct.checkedOutTo = result.getCheckedOutTo();
		
		// Load the date fields into Java format		
		try {
			// Either date may be absent; a null string leaves the corresponding field unset rather
			// than failing.
			if (result.getCheckedOutTime() != null) {
				struct.checkedOutTime = DateUtil.convertStringToDate(result.getCheckedOutTime());
			}
			if (result.getLastModifiedDate() != null) {
				struct.timeLastChangedInRepository = DateUtil.convertStringToDate(result.getLastModifiedDate());
			}		
		} catch (ParseException e) {
			// Converts the checked ParseException into an unchecked one, so callers need no throws
			// clause.
			throw new BrabeLiaRuntimeException(e);
		}
		
		return struct;
	}
}
