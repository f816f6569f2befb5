/*
 * Setup tool that adds, on top of UIMMServerSetup, a test of both the source and the target JDBC
 * connections mapped from the current properties. testConnections runs both tests even when the
 * first one fails, and returns false if either test failed.
 */
package com.brabelia.installer.setuptool;

import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.Properties;

public class UIMultiConnSetup extends UIMMServerSetup {

    protected boolean testConnections(){
        boolean rtn = true;
        System.out.print("\nTesting BrabeLia Source Connection Properties...\n"); //$NON-NLS-1$
        Properties sourceProps = TransformUtil.mapSourceToJDBCProperties(getProperties());

        // rtn only ever changes from true to false, so a failed source test is kept even if the
        // target test passes.
        boolean test = testConnection(sourceProps);
        if (! test){
            rtn = test;
        }
        System.out.print("\nTesting BrabeLia Target Connection Properties...\n"); //$NON-NLS-1$
        Properties targetProps = TransformUtil.mapTargetToJDBCProperties(getProperties());
        // The target is still tested after a failed source test, so both results get printed.
        test = testConnection(targetProps);
        if (! test){
            rtn = test;
        }
        return rtn;
    }

    public static void main(String[] args){
        // Any argument count other than two prints the usage text and exits with status 0.
        if (args.length != 2){
            System.out.println("Invalid usage of Command Line System Setup tool.\ntypical usage: setupMM <system install path> <tool xml Configuration file path>");  //$NON-NLS-1$
            System.exit(0);
        }

        UIMultiConnSetup ui = new UIMultiConnSetup();
        ui.run(args[0], args[1]);
    }
}
