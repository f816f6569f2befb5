package com.brabelia.metabase.repository.internal.application;

import com.brabelia.core.id.IDGenerator;
import com.brabelia.core.id.InvalidIDException;
import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommand;
import com.brabelia.metabase.repository.RepositoryCommandFactory;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.internal.message.MessageConstants;
import com.brabelia.metabase.repository.internal.message.MessageFactory;
import com.brabelia.metabase.repository.internal.message.MessageUtil;
import com.brabelia.metabase.repository.internal.message.RequestMessage;
import com.brabelia.metabase.repository.internal.message.ResponseMessage;

import org.eclipse.core.runtime.Path;
import org.jdom.Document;
import org.jdom.Element;

/**
 * MessageRequestConverter converts <code>RequestMessage</code> to <code>RepositoryRequest</code>
 * and vice-versa. There can be as many instances of <code>MessageRequestConverter</code> as 
 * is necessary.
 * <p>
 * <b>NOTE:</b>  This class is not synchronized, and multiple threads may be calling the public methods
 * of this class.
 *
 */
public class MessageRequestConverter {

    /**
     * Builds the command for each request from the command name found in the message.
     */
    private RepositoryCommandFactory factory;
    
    /**
     * Construct an instance of MessageRequestConverter. 
     */
    public MessageRequestConverter(RepositoryCommandFactory factory) {
        super();
        this.factory = factory;
    }
    
    /**
     * Marks the request message of the <code>RepositoryRequest</code> as completed and builds
     * the <code>ResponseMessage</code> for it.
     * @return the <code>ResponseMessage</code> generated from the specified <code>RepositoryRequest</code>.
     * @param request the completed <code>RepositoryRequest</code>.
     */
    public ResponseMessage requestToMessage(RepositoryRequest request) throws MetabaseCoreException {

        RequestMessage requestMsg = request.getRequestMessage();
        // Status 4 is the same value process() sets on success. The message is marked finished
        // before the response is built from the request.
        requestMsg.setStatus(4);
        requestMsg.completed();  

        ResponseMessage response = null;

        response = createResponseMessage(request);

        return response;
    }
    
    /**
     * Convert the invocation to the appropriate <code>RepositoryRequest</code>. 
     * @return the <code>RepositoryRequest</code> generated from the specified <code>RequestMessage</code>.
     * @param applicationServiceInvocation Instance of type <code>RequestMessage</code>.
     */
    public RepositoryRequest messageToRequest(Object applicationServiceInvocation) throws MetabaseCoreException  {

    	// Only a RequestMessage is accepted. Any other non-null type fails the cast below with
    	// ClassCastException.
    	ArgCheck.isNotNull(applicationServiceInvocation);
    	
    	RepositoryRequest result = null;
    	
        RequestMessage requestMsg = (RequestMessage)applicationServiceInvocation;
        // Status 2 and submitted() must come before the request is built, because the builder
        // writes the message's submit time into the XML header.
        requestMsg.setStatus(2);
        requestMsg.submitted();

        RepositoryRequest request = createRepositoryRequest(requestMsg);
        
        // Set the value to be returned
        result = request;

        // Return the result
        Assertion.assertTrue(result != null);
        return result;

    }

    /**
     * Convert the <code>RequestMessage</code> to the appropriate <code>RepositoryRequest</code>.
     * @param requestMsg the request message to convert.
     * @return the <code>RepositoryRequest</code> generated from the specified <code>RequestMessage</code>.
     * @throws MetabaseCoreException
     */
    private RepositoryRequest createRepositoryRequest(
    	RequestMessage requestMsg
    	) throws  MetabaseCoreException {

    	// Construct an RepositoryRequest
        RepositoryRequest request = new RepositoryRequest();

        // Get the xml string from the request message
        ArgCheck.isNotNull(requestMsg);
        ArgCheck.isNotNull(requestMsg.getXmlMessageString());
        // The message XML must contain a header element and a requestEntry element. Without
        // either, a later lookup returns null and the next call on it throws NullPointerException.
        Document doc = MessageUtil.createDocumentFromString(requestMsg.getXmlMessageString());
      
        Element root = doc.getRootElement();
        
        Element header = root.getChild("header"); //$NON-NLS-1$
        // Stamps the submit time into the header and writes the document back to the message, so
        // the stored XML string includes timeSubmitted from here on.
        Element timeSubmitted = new Element("timeSubmitted"); //$NON-NLS-1$
        timeSubmitted.setText(DateUtil.getDateAsString(requestMsg.getTimeSubmitted()));
        header.addContent(timeSubmitted); 
        requestMsg.setXmlMessageString(MessageUtil.createStringFromDocument(doc));

    	// Construct the request parameters and add them to the request
        RepositoryParameters params = createParameters(doc);
        // Content bytes come from the message itself, not from the XML.
        params.setContents(requestMsg.getContent());
        request.setParameters(params);
        
        // Construct the command
        RepositoryCommand command = createCommand(doc, params);
        // A factory that returns null for an unknown command name fails this assertion.
        Assertion.assertTrue(command != null);
        request.setCommand(command);
        
        request.setRequestMessage(requestMsg);       
        
        // Copies the request message's content onto the request. process() replaces it only when
        // the result carries content.
        request.setContent(requestMsg.getContent());

		return request;
    }

    private ResponseMessage createResponseMessage(
        RepositoryRequest request
        ) throws MetabaseCoreException {
	    
        ResponseMessage response = MessageFactory.createResponse(request);

	    return response;
	}

    /**
     * Reads optional children of requestEntry. A missing or blank child leaves that parameter
     * unset. Flag values become true only for "true" in any letter case, and any other text sets
     * false.
     */
    private RepositoryParameters createParameters(Document doc) {
    	
        Element root = doc.getRootElement();
        Element entry = root.getChild("requestEntry"); //$NON-NLS-1$
        RepositoryParameters params = new RepositoryParameters();
        // PATH
        String path = entry.getChildTextTrim("entryPath"); //$NON-NLS-1$
        if( path != null && path.length() > 0 ){
        	params.setPath(new Path(path));
        }
        // COMMENT
        String comment = entry.getChildTextTrim("comment"); //$NON-NLS-1$
        if( comment != null && comment.length() > 0 ){
        	params.setComments(comment);
        }
        // ID
        String id = entry.getChildTextTrim("id"); //$NON-NLS-1$
        if( id != null && id.length() > 0 ){
        	try {
				params.setId(IDGenerator.getInstance().stringToObject(id));
			} catch (InvalidIDException e) {
				// An id that cannot be parsed is printed and skipped, leaving the id unset instead
				// of failing the request.
				e.printStackTrace();
			}
        }
        // PARENTID
        String parentId = entry.getChildTextTrim("parentId"); //$NON-NLS-1$
        if( parentId != null && parentId.length() > 0 ){
        	try {
				params.setParentId(IDGenerator.getInstance().stringToObject(parentId));
			} catch (InvalidIDException e) {
				e.printStackTrace();
			}
        }
        // VERSION
        String version = entry.getChildTextTrim("version"); //$NON-NLS-1$
        if( version != null && version.length() > 0 ){
        	params.setVersion(version);
        }
        // KEEP CHECKED OUT
        String keepCheckedOut = entry.getChildTextTrim("keepCheckedOut"); //$NON-NLS-1$
        if( keepCheckedOut != null && keepCheckedOut.length() > 0 ){
        	params.setKeepCheckedOut(keepCheckedOut.equalsIgnoreCase(Boolean.TRUE.toString()));
        }
        // LAST MODIFIED DATE
        String lastModifiedDate = entry.getChildTextTrim("lastModifiedDate"); //$NON-NLS-1$
        if( lastModifiedDate != null && lastModifiedDate.length() > 0 ){
        	params.setLastModifiedDate(lastModifiedDate);
        }
        // USER NAME
        String username = entry.getChildTextTrim("username"); //$NON-NLS-1$
        if( username != null && username.length() > 0 ){
        	params.setUserName(username);
        }
        // LABEL
        String label = entry.getChildTextTrim("label"); //$NON-NLS-1$
        if( label != null && label.length() > 0 ){
        	params.setLabel(label);
        }
        // INCLUDE LABELS
        String includeLabels = entry.getChildTextTrim("includeLabels"); //$NON-NLS-1$
        if( includeLabels != null && includeLabels.length() > 0 ){
        	params.setIncludeLabels(includeLabels.equalsIgnoreCase(Boolean.TRUE.toString()));
        }
        // LABELS ONLY
        String labelsOnly = entry.getChildTextTrim("labelsOnly"); //$NON-NLS-1$
        if( labelsOnly != null && labelsOnly.length() > 0 ){
        	params.setLabelsOnly(labelsOnly.equalsIgnoreCase(Boolean.TRUE.toString()));
        }        
        // DEPTH
        String depth = entry.getChildTextTrim("depth"); //$NON-NLS-1$
        if( depth != null && depth.length() > 0 ){
        	// depth must be a decimal integer such as "2". Any other text throws
        	// NumberFormatException out of this method.
        	params.setDepth(Integer.parseInt(depth));
        }
        // INCLUDE DETAIL
        String includeDetail = entry.getChildTextTrim("includeDetail"); //$NON-NLS-1$
        if( includeDetail != null && includeDetail.length() > 0 ){
        	params.setDetailIncluded(includeDetail.equalsIgnoreCase(Boolean.TRUE.toString()));
        }
        // ENTRY TYPE
        String entryType = entry.getChildTextTrim("entryType"); //$NON-NLS-1$
        if (entryType != null && entryType.length() > 0) {
        	// Any value other than the folder value, including unknown text, marks the entry as a
        	// file.
        	if (entryType.equalsIgnoreCase(MessageConstants.EntryTypeElementValues.FOLDER_STRING_VALUE)) {
        		params.setFile(false);
        	} else {
        		params.setFile(true);
        	}
        }
        // RESPONSE ENTRY TYPE
        String responseEntryType = entry.getChildTextTrim("responseEntryType"); //$NON-NLS-1$
        setItemType(params, responseEntryType);
        
        return params;
    }
    
    /**
     * Leaves the item type unset for a missing, blank or folder value. Any other value is mapped
     * through getItemTypeValue.
     */
    public static void setItemType(RepositoryParameters params, String responseEntryType) {
        if (responseEntryType != null && responseEntryType.length() > 0) {
        	if (!responseEntryType.equalsIgnoreCase(MessageConstants.EntryTypeElementValues.FOLDER_STRING_VALUE)) {
        		params.setItemType(MessageConstants.EntryTypeElementValues.getItemTypeValue(responseEntryType));
        	}
        }
    }

    private RepositoryCommand createCommand(Document doc, RepositoryParameters params) {
        
        Element root = doc.getRootElement();
        Element entry = root.getChild("requestEntry"); //$NON-NLS-1$
        Element command = entry.getChild("command"); //$NON-NLS-1$
        // The command element is required, and its text is trimmed before it reaches the factory.
        String commandName = command.getTextTrim();

        return factory.createCommand(commandName, params);
   }
}
