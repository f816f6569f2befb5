package com.brabelia.metabase.repository.internal.util;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.proxy.ServiceInvocation;

/**
 * What the repository's interceptors need to know of a call of an
 * {@link com.brabelia.metabase.repository.api.IRepository} method: which calls change the
 * repository, and the path, contents and id among their arguments.
 */
public class InvocationHelper {

    private static boolean isOneOf(String methodName, String[] names) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /** @return whether the call writes to the repository and so runs in a transaction */
    public static boolean requiresTxn(String methodName) {
        // checkout and undoCheckout change the lock state, so they run in a transaction even
        // though they store no contents.
        return isOneOf(methodName, new String[] {"add", "checkin", "checkout", "undoCheckout", "label", "remove", "submitRequest"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
    }

    /** @return whether the call adds or removes entries, which the authorization service must learn of */
    public static boolean requiresAuthorization(String methodName) {
        return requiresIndexing(methodName);
    }

    /** @return whether the call adds, changes or removes a model, which the indexing service must learn of */
    public static boolean requiresIndexing(String methodName) {
        // Only these three change which models exist or what they hold; label and checkout do not.
        return isOneOf(methodName, new String[] {"add", "checkin", "remove"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /** @return the path, the first argument */
    public static String getPath(ServiceInvocation invocation) {
        // Needs at least one argument, and the first must be a String.
        return (String)invocation.getArguments()[0];
    }

    /** @return the contents of an add or checkin, else null */
    public static byte[] getContent(ServiceInvocation invocation) {
        Object[] args = invocation.getArguments();
        // add and checkin pass the contents second. For other calls the instanceof check gives
        // null instead of a cast failure.
        return args.length > 1 && args[1] instanceof byte[] ? (byte[])args[1] : null;
    }

    /** @return the id of a checkin, else null */
    public static ObjectID getUUID(ServiceInvocation invocation) {
        Object[] args = invocation.getArguments();
        // Of the IRepository methods, only checkin has a sixth argument, the id. A null id also
        // gives null.
        return args.length > 5 && args[5] instanceof ObjectID ? (ObjectID)args[5] : null;
    }
}
