package com.brabelia.qbweb.axis.handler;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.handlers.AbstractHandler;

/**
 * Out-flow handler of the SOAP connection (configured in its axis2.xml, Security phase): when the options ask for a
 * WS-Security UsernameToken, it adds a wsse:Security header holding the option <code>user</code> and the password
 * that the option <code>passwordCallbackRef</code> (a {@link CallbackHandler}) gives, with the option
 * <code>Type</code> as the password type.
 */
public class UsernameTokenHandler extends AbstractHandler {

    /**
     * This namespace URI is also the message property key that turns the token on.
     */
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"; //$NON-NLS-1$

    public InvocationResponse invoke(MessageContext msgContext) throws AxisFault {
        // Only the exact value "UsernameToken" adds the header; any other value, or none, leaves
        // the message unchanged.
        if (!"UsernameToken".equals(msgContext.getProperty(WSSE))) { //$NON-NLS-1$
            return InvocationResponse.CONTINUE;
        }
        String user = (String)msgContext.getProperty("user"); //$NON-NLS-1$
        // The user name is the prompt and echo is off. The callback handler must fill this before
        // the header is built.
        PasswordCallback password = new PasswordCallback(user, false);
        try {
            ((CallbackHandler)msgContext.getProperty("passwordCallbackRef")).handle(new Callback[] {password}); //$NON-NLS-1$
        } catch (IOException e) {
            // Checked callback errors become AxisFault, so the send fails instead of going out
            // without a token.
            throw AxisFault.makeFault(e);
        } catch (UnsupportedCallbackException e) {
            throw AxisFault.makeFault(e);
        }
        SOAPEnvelope envelope = msgContext.getEnvelope();
        OMFactory factory = envelope.getOMFactory();
        OMNamespace wsse = factory.createOMNamespace(WSSE, "wsse"); //$NON-NLS-1$
        // The UsernameToken goes inside a new wsse:Security header block.
        OMElement token = factory.createOMElement("UsernameToken", wsse, envelope.getHeader().addHeaderBlock("Security", wsse)); //$NON-NLS-1$ //$NON-NLS-2$
        factory.createOMElement("Username", wsse, token).setText(user); //$NON-NLS-1$
        OMElement text = factory.createOMElement("Password", wsse, token); //$NON-NLS-1$
        // The attribute has no namespace. Its value is the "Type" option exactly as set.
        text.addAttribute("Type", (String)msgContext.getProperty("Type"), null); //$NON-NLS-1$ //$NON-NLS-2$
        text.setText(new String(password.getPassword()));
        return InvocationResponse.CONTINUE;
    }
}
