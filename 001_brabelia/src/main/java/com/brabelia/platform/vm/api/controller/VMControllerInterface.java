package com.brabelia.platform.vm.api.controller;

import com.brabelia.platform.vm.controller.VMControllerID;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote face of a VM controller, the process that starts the services of one server VM.
 */
public interface VMControllerInterface extends Remote {

    /**
     * @return the ID of the controller; also used to check that its VM is still reachable
     */
    VMControllerID getID() throws RemoteException;
}
