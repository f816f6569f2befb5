/*
 * Stand-in for the naming service of the application server that the product ran in: an in-VM JNDI
 * InitialContextFactory. Every context it gives shares one flat name space of this VM, whatever the
 * environment's provider URL says.
 */
package stubs.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Rebinds, looks up and unbinds objects by their names in one map of the VM.
 */
public class InVMInitialContextFactory implements InitialContextFactory {

    private static final Map BINDINGS = new ConcurrentHashMap();

    public Context getInitialContext(Hashtable environment) {
        return (Context)Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] {Context.class}, (proxy, method, args) -> {
            String name = args != null && args.length > 0 && args[0] != null ? (args[0] instanceof Name ? args[0].toString() : String.valueOf(args[0])) : null;
            switch (method.getName()) {
                case "lookup": //$NON-NLS-1$
                    Object o = BINDINGS.get(name);
                    if (o == null) {
                        throw new NameNotFoundException(name);
                    }
                    return o;
                case "rebind": //$NON-NLS-1$
                    BINDINGS.put(name, args[1]);
                    return null;
                case "unbind": //$NON-NLS-1$
                    BINDINGS.remove(name);
                    return null;
                // Other Context methods, bind and close among them, throw
                // OperationNotSupportedException; toString, equals and hashCode fail likewise.
                default:
                    throw new OperationNotSupportedException(method.getName());
            }
        });
    }
}
