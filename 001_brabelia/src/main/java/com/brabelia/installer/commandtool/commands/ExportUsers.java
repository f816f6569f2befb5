/*
 * Exports users and groups: runCommand finds the MembershipService definition in the current
 * configuration and copies every property whose key starts with the user or group prefix into a
 * new Properties. That set is then printed to the file. Other properties of the definition are
 * left out, and an absent definition stops the command before any file is written.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.CurrentConfiguration;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Writes the users and groups of the membership service of the current configuration (the
 * <code>membership.user.*</code> and <code>membership.group.*</code> properties of its
 * MembershipService definition) to a properties file that importUsers reads. Argument: the file.
 */
public class ExportUsers implements CommandTarget {

    private String fileName;

    public boolean init(List args) {
        if (args.isEmpty()) {
            System.out.println(usage());
            return false;
        }
        fileName = (String)args.get(0);
        return true;
    }

    public boolean runCommand() throws Exception {
        ServiceComponentDefn service = CurrentConfiguration.getConfiguration().getServiceComponentDefn(MembershipServiceInterface.SERVICE_NAME);
        if (service == null) {
            throw new BrabeLiaException("The configuration has no " + MembershipServiceInterface.SERVICE_NAME); //$NON-NLS-1$
        }
        Properties users = new Properties();
        // stringPropertyNames also takes in keys of any default properties and has no set order,
        // so keys are visited in no fixed order.
        for (Iterator it = service.getProperties().stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String)it.next();
            if (key.startsWith(MembershipServiceImpl.USER_PREFIX) || key.startsWith(MembershipServiceImpl.GROUP_PREFIX)) {
                users.setProperty(key, service.getProperty(key));
                // Prints the key after its first dot, e.g. membership.user.admin prints as
                // user.admin.
                System.out.println("Exporting " + key.substring(key.indexOf('.') + 1)); //$NON-NLS-1$
            }
        }
        // Written even when no key matched.
        PropertiesUtils.print(fileName, users, "Users and groups of the " + MembershipServiceInterface.SERVICE_NAME); //$NON-NLS-1$
        return true;
    }

    public String usage() {
        return "Usage: exportUsers <users file to write>"; //$NON-NLS-1$
    }
}
