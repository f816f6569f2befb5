/*
 * Imports users and groups: runCommand loads the file, keeps only keys with the user or group
 * prefix, and stops with an exception when none remain, before any configuration work starts. It
 * then opens a ConfigUpdateMgr under this command's principal and finds the MembershipService
 * definition, or creates one and adds it to the model. The kept properties are merged into it
 * through the editor with ADD, and a single commit stores the change.
 */
package com.brabelia.installer.commandtool.commands;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ComponentTypeID;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.config.model.BasicComponentObject.BasicServiceComponentDefn;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.commandtool.CommandTarget;
import com.brabelia.installer.server.config.ConfigUpdateMgr;
import com.brabelia.platform.security.api.service.MembershipServiceInterface;
import com.brabelia.platform.security.membership.service.MembershipServiceImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Imports users and groups into the membership service of the current configuration: the
 * <code>membership.user.&lt;name&gt;</code> (password) and <code>membership.group.&lt;name&gt;</code>
 * (members) properties of a properties file (as exportUsers writes it) are set on the
 * MembershipService definition, which is added when the configuration has none. Argument: the
 * file.
 */
public class ImportUsers implements CommandTarget {

    private static final String PRINCIPAL = "ImportUsers"; //$NON-NLS-1$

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
        Properties file = PropertiesUtils.load(fileName);
        Properties users = new Properties();
        for (Iterator it = file.stringPropertyNames().iterator(); it.hasNext();) {
            String key = (String)it.next();
            // Other keys in the file are ignored.
            if (key.startsWith(MembershipServiceImpl.USER_PREFIX) || key.startsWith(MembershipServiceImpl.GROUP_PREFIX)) {
                users.setProperty(key, file.getProperty(key));
                // Prints the key after its first dot, e.g. membership.group.admins prints as
                // group.admins.
                System.out.println("Importing " + key.substring(key.indexOf('.') + 1)); //$NON-NLS-1$
            }
        }
        // An empty result stops here, so a file without matching keys opens no update manager and
        // commits nothing.
        if (users.isEmpty()) {
            throw new BrabeLiaException("No users or groups found in " + fileName); //$NON-NLS-1$
        }
        ConfigUpdateMgr mgr = new ConfigUpdateMgr();
        mgr.init(PRINCIPAL);
        String name = MembershipServiceInterface.SERVICE_NAME;
        ServiceComponentDefn service = mgr.getConfigModel().getConfiguration().getServiceComponentDefn(name);
        if (service == null) {
            // The new definition also uses the service name for its component type ID.
            service = new BasicServiceComponentDefn(name, new ComponentTypeID(name));
            ((ConfigurationModelContainerImpl)mgr.getConfigModel()).addObject(service);
        }
        // Only the filtered user and group keys are handed to the editor.
        mgr.getEditor().modifyProperties(service, users, ConfigurationObjectEditor.ADD);
        // One commit stores the new definition, if any, together with the properties.
        mgr.commit();
        return true;
    }

    public String usage() {
        return "Usage: importUsers <users file: membership.user.<name>=<password> and membership.group.<name>=<members> lines>"; //$NON-NLS-1$
    }
}
