package com.brabelia.platform.registry;

import com.brabelia.common.log.LogManager;
import com.brabelia.platform.registry.exception.RegistryCommunicationException;

import java.rmi.RemoteException;
import java.util.Iterator;

/**
 * Calls the controller of every VM in the registry at a fixed interval and removes the VMs whose
 * controller no longer answers. VMs without a remote controller (local mode) are left alone.
 */
public class VMPollingThread extends Thread {

    /** Milliseconds between two rounds. */
    private static final long INTERVAL = 30000;

    private final BrabeLiaRegistryImpl registry;
    private volatile boolean stopped;

    public VMPollingThread(BrabeLiaRegistryImpl registry) {
        this.registry = registry;
        // A daemon thread, so it does not keep the VM from exiting.
        setDaemon(true);
    }

    public void stopThread() {
        stopped = true;
        // The interrupt ends the sleep at once, and run then returns.
        interrupt();
    }

    public void run() {
        while (!stopped) {
            try {
                // Sleeps first, so the first round comes INTERVAL (30 seconds) after the thread
                // starts.
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
            for (Iterator it = registry.getVMControllerBindings().iterator(); it.hasNext() && !stopped;) {
                VMRegistryBinding binding = (VMRegistryBinding)it.next();
                try {
                    // Any remote call will do; only whether the controller answers matters.
                    binding.getVMController().getID();
                } catch (RegistryCommunicationException e) {
                    // local mode: nothing to call
                } catch (RemoteException e) {
                    LogManager.logWarning("REGISTRY", "VM not reachable, removed: " + binding.getVMControllerID()); //$NON-NLS-1$ //$NON-NLS-2$
                    // Only a RemoteException removes the VM; a VM in local mode is never removed.
                    registry.removeVMController(binding.getVMControllerID());
                }
            }
        }
    }
}
