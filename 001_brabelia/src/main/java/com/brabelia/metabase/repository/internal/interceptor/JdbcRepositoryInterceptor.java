/*
 * Turns a service invocation into a repository request, processes it, and turns the outcome into
 * either a return value or a thrown exception. invoke answers "ping" at once and passes everything
 * else to invokeDirect. invokeDirect maps the method name to a command name, fills
 * RepositoryParameters from positional arguments, builds a RequestMessage and converts it into a
 * RepositoryRequest through MessageRequestConverter. After processing, a non-OK status either
 * throws or is logged, and the processed request is then marshalled by StructFactory into the
 * returned contents.
 */
package com.brabelia.metabase.repository.internal.interceptor;

import com.brabelia.common.comm.api.MessageHolder;
import com.brabelia.core.BrabeLiaRuntimeException;
import com.brabelia.core.id.ObjectID;
import com.brabelia.core.proxy.SecurityContext;
import com.brabelia.core.proxy.SecurityContextFactory;
import com.brabelia.core.proxy.ServiceInvocation;
import com.brabelia.core.proxy.TerminalServiceInterceptor;
import com.brabelia.core.util.Assertion;
import com.brabelia.core.util.DateUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.RepositoryCommandFactory;
import com.brabelia.metabase.repository.RepositoryParameters;
import com.brabelia.metabase.repository.RepositoryPlugin;
import com.brabelia.metabase.repository.api.RepositoryCheckedException;
import com.brabelia.metabase.repository.internal.application.MessageRequestConverter;
import com.brabelia.metabase.repository.internal.application.RepositoryRequest;
import com.brabelia.metabase.repository.internal.message.MessageFactory;
import com.brabelia.metabase.repository.internal.message.RequestMessage;

import java.util.Date;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * Terminal interceptor that turns service invocations into repository requests and processes them.
 */
public class JdbcRepositoryInterceptor implements TerminalServiceInterceptor {

    /** The command factory */
    protected RepositoryCommandFactory commandFactory;

    /**
     * Read only by addParameters to stamp the caller's user name on each request; the adapter
     * subclass passes null and never reaches addParameters.
     */
    private SecurityContextFactory securityContextFactory; 

    /** Constructor */
    public JdbcRepositoryInterceptor(RepositoryCommandFactory commandFactory, SecurityContextFactory securityFactory) {
        this.commandFactory = commandFactory;
        this.securityContextFactory = securityFactory;
    }
    
    /**
     * Only "getLabels" is renamed, to run as the "getHistory" command; addParameters still sees
     * "getLabels" and sets labels-only, so a labels call is a history call cut down to labels.
     */
    private String getCommandName(String methodName) {
    	String commandName = methodName;
		if (methodName.equals("getLabels")) { //$NON-NLS-1$
			commandName = "getHistory"; //$NON-NLS-1$
		}
		return commandName;
    	
    }

    /**
     * Method on this invocation handler called when methods on the proxy are called.
     * @param invocation the service invocation
     * @return <code>null</code> for a ping, otherwise the contents of the response
     */
    public Object invoke(ServiceInvocation invocation) throws Throwable {
		// A ping builds no request and never touches the security context.
		if (invocation.getMethodName().equals("ping")) { //$NON-NLS-1$
            return null;
		} 
    
        return invokeDirect(invocation); 
    }

    /** Called from invoke(). */
    Object invokeDirect(ServiceInvocation invocation) throws MetabaseCoreException, Throwable {
        String methodName = invocation.getMethodName();
        // The command name picks the message type, while the original method name picks which
        // arguments are read.
        String commandName = this.getCommandName(methodName); 
		RepositoryParameters parameters = new RepositoryParameters();
        addParameters(parameters, methodName, invocation.getArguments());
        RequestMessage message = MessageFactory.createRequest(commandName, parameters);
        if (message == null) {
            Assertion.assertTrue(message != null, RepositoryPlugin.Util.getString("JdbcRepositoryInterceptor.Message_cannot_be_null")); //$NON-NLS-1$
        }
        
		// The converter turns the message into an executable request bound to this command
		// factory; process() runs it and leaves its status on getResult().
		RepositoryRequest request = new MessageRequestConverter(this.commandFactory).messageToRequest(message);
		request.process();
		
		IStatus resultStatus = request.getResult().getStatus();
		if (!resultStatus.isOK()) {
			String errorMessage = null;
			int statusCode = 0;
			int severity = 0;
			Throwable ex = null;
			// Keeps the message and code of the first child with the highest severity above zero,
			// and stops at the first child that carries an exception, so later children are never
			// seen. Example: children [WARNING, ERROR with exception, ERROR] yield the second
			// child's message, code and exception.
			for (int i = 0; i != resultStatus.getChildren().length; i++) {
				IStatus status = resultStatus.getChildren()[i];
				if (status.getSeverity() > severity) {
					errorMessage = status.getMessage();
					statusCode = status.getCode();
					severity = status.getSeverity();
				}
				ex = status.getException();
				if (ex != null) {
					break;
				}
			}
			// Falls back to the parent status message when no child had a positive severity or the
			// chosen message is blank.
			if (errorMessage == null || errorMessage.trim().length() == 0) {
				errorMessage = resultStatus.getMessage();
			}
			// The switch uses the parent's severity, not that of the chosen child.
			switch (resultStatus.getSeverity()) {
				case IStatus.ERROR:
					// if the status has an exception and severity is error, throw the exception
					if (ex != null) {
						throw ex;
					}
					// A positive code is carried in a checked exception; with code zero or below,
					// only the message is thrown, unchecked.
					if (statusCode > 0) {
						throw new RepositoryCheckedException(statusCode, errorMessage);
					}
					throw new BrabeLiaRuntimeException(errorMessage);
				// Non-error severities are logged, and the request is still marshalled and
				// returned.
				default:
					if (ex == null) {
						RepositoryPlugin.Util.log(resultStatus.getSeverity(), errorMessage);
					} else {
						RepositoryPlugin.Util.log(resultStatus.getSeverity(), ex, errorMessage);
					}
			}
		}
		
		// Marshall the results.
		MessageHolder response = new StructFactory().requestToMessageHolder(request);

		// return the results.
		return response.contents;
    }

	/**
	 * Fills the parameters from the invocation arguments of the given method.
	 */
	private void addParameters(RepositoryParameters parameters, String methodName, Object[] args) {
        
        // A fresh security context is created on each call, so the user name is that of the
        // current caller.
        SecurityContext securityContext = this.securityContextFactory.create();
        parameters.setUserName(securityContext.getUserName());
        
		// Argument 0 is the path for every method, including ones with no other arguments read
		// here.
		setPath(parameters, args, 0);

		// These are separate ifs on distinct names, so at most one branch runs; "add" and
		// "checkin" share positions 1 to 4, and "checkin" adds an id at 5.
		if (methodName.equals("add")) { //$NON-NLS-1$
			//  value, lastModifiedDate, comments, keepCheckedOut, 
			setContents(parameters, args, 1);
			setDate(parameters, args, 2);
			setComments(parameters, args, 3);
			setKeepCheckedOut(parameters, args,4);
		} 
		if (methodName.equals("checkin")) { //$NON-NLS-1$
			//  value, lastModifiedDate, comments, keepCheckedOut, id
			setContents(parameters, args, 1);
			setDate(parameters, args, 2);
			setComments(parameters, args, 3);
			setKeepCheckedOut(parameters, args,4);
			setId(parameters, args, 5);			
		} 
		if (methodName.equals("label")) { //$NON-NLS-1$
			//  label, lastModifiedDate, version, comments
			setLabel(parameters, args, 1);
			setDate(parameters, args, 2);
			setVersionString(parameters, args, 3);
			setComments(parameters, args, 4);			
		} 
		if (methodName.equals("getChildren")) { //$NON-NLS-1$
			setDepth(parameters, args, 1);
			setItemType(parameters, args, 2);
			setIncludeDetail(parameters, args, 3);
		}
		if (methodName.equals("getHistory")) { //$NON-NLS-1$
			setIncludeLabels(parameters, args, 1);
		}		
		// No further arguments are read; both flags are fixed to true.
		if (methodName.equals("getLabels")) { //$NON-NLS-1$
			parameters.setIncludeLabels(true);
			parameters.setLabelsOnly(true);
		} 
		if (methodName.equals("getVersion")) { //$NON-NLS-1$
			setVersionString(parameters, args, 1);
		} 
		
	}

	private void setIncludeLabels(RepositoryParameters parameters, Object[] args, int index) {
		// The argument must be a non-null Boolean; a null fails when unboxed.
		parameters.setIncludeLabels( ((Boolean)args[index]).booleanValue());
	}

	private void setIncludeDetail(RepositoryParameters parameters, Object[] args, int index) {
		parameters.setDetailIncluded( ((Boolean)args[index]).booleanValue());		
	}

	private void setKeepCheckedOut(RepositoryParameters parameters, Object[] args, int index) {
		parameters.setKeepCheckedOut(((Boolean)args[index]).booleanValue());
	}

	private void setDepth(RepositoryParameters parameters, Object[] args, int index) {
		// A null Integer fails when unboxed.
		parameters.setDepth(((Integer)args[index]).intValue());
	}

	private void setItemType(RepositoryParameters parameters, Object[] args, int index) {
		// The item type arrives as a String and is converted by MessageRequestConverter.
		MessageRequestConverter.setItemType(parameters, (String)args[index]);
	}

	private void setPath(RepositoryParameters parameters, Object[] args, int index) {
		IPath iPath = new Path((String)args[index]);
        parameters.setPath(iPath);
	}

	private void setContents(RepositoryParameters parameters, Object[] args, int index) {
		parameters.setContents( (byte[]) args[index]);
		// The file flag is set only when contents are present; otherwise it keeps its default.
		if (parameters.hasContents()) {
			parameters.setFile(true);
		}
	}

	private void setDate(RepositoryParameters parameters, Object[] args, int index) {
        Date date = (Date) args[index];
        // The date is stored as a string formatted by DateUtil.
        parameters.setLastModifiedDate(DateUtil.getDateAsString(date));
	}

	private void setLabel(RepositoryParameters parameters, Object[] args, int index) {
		parameters.setLabel((String)args[index]);
	}

	private void setVersionString(RepositoryParameters parameters, Object[] args, int index) {
		parameters.setVersion((String)args[index]);
	}

	private void setComments(RepositoryParameters parameters, Object[] args, int index) {
		String commentString = (String) args[index];
		// Null or empty comments leave the comments parameter unset.
		if (commentString!=null && commentString.length()>0) {
			parameters.setComments(commentString);
		}
	}
	
	private void setId(RepositoryParameters parameters, Object[] args, int index) {
		ObjectID uuid = (ObjectID) args[index];
		// A null id leaves the id parameter unset.
		if (uuid != null) {
			parameters.setId(uuid);
		}
	}

}
