/*
 * Migrates a source configuration model into the target model and writes a side-by-side report of
 * what changed. init hands the source and target containers, log writer and report stream to the
 * base init, then turns on the service, host-redeploy and resource updates. processResources
 * copies the properties of two named shared resources into the target. processDeployment walks the
 * source hosts and their VMs, creates any that the target lacks, and reports each connector
 * binding as matched, needing redeployment, or present only in the target. processFooter writes a
 * legend for the markers used in the report.
 */
package com.brabelia.installer.server.release;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.common.config.api.ComponentType;
import com.brabelia.common.config.api.ConfigurationObjectEditor;
import com.brabelia.common.config.api.DeployedComponent;
import com.brabelia.common.config.api.Host;
import com.brabelia.common.config.api.HostID;
import com.brabelia.common.config.api.ResourceModel;
import com.brabelia.common.config.api.ServiceComponentDefn;
import com.brabelia.common.config.api.SharedResource;
import com.brabelia.common.config.api.VMComponentDefn;
import com.brabelia.common.config.api.VMComponentDefnID;
import com.brabelia.common.config.model.ConfigurationModelContainerImpl;
import com.brabelia.common.util.PropertiesUtils;
import com.brabelia.installer.log.LogWriter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Migrates services, resources and the host/VM deployment from a source configuration
 * into the target configuration and writes a report of the differences.
 */
public class ConfigMigrationAdapter extends BaseConfigUpdateAdapter {
	/**
	 * Report marker for a source host that has no host with the same ID in the target; the host is
	 * then created in the target.
	 */
	private static final String USE_SYSHOSTSETUP = "--- use systemhostsetup -->";
	/**
	 * Report marker for a VM created in the target, and for any connector binding not found
	 * deployed on the matching target VM.
	 */
	private static final String NEW_DEPLOY = "--- requires redeployment ---";
	
	
	public ConfigMigrationAdapter(ConfigurationObjectEditor configEditor) {
		super(configEditor);
	}

	/**
	 * The base init runs first. Later, updateService, updateResource and processDeployment pass
	 * the fields updateServices, updateResources and redeployHost to updateProperties and
	 * getEditor.
	 */
	public void init(String name, Properties props, LogWriter logwriter, ConfigurationModelContainerImpl sourceCMC, ConfigurationModelContainerImpl targetCMC, PrintStream reportwriter) throws BrabeLiaException{
		super.init(name, props, logwriter, sourceCMC, targetCMC, reportwriter);
		// Update all services, resources and deployments
		setUpdateServices(true);
		setRedeployHosts(true);
		setUpdateResources(true);
	}
	
	/* 
	 * Performs the standard service update and additionally carries over the
	 * WaitForProcessEnd property of the ODBCService.
	 */
	protected void updateService(ServiceComponentDefn sourceDefn, ServiceComponentDefn targetDefn, Properties sourceDefaultProps, int action) {
		// The base update runs first, so the single ODBC property set below is applied after the
		// standard service update.
		super.updateService(sourceDefn, targetDefn, sourceDefaultProps, action);
		//Now Specific Service Updates
		if (sourceDefn.getName().equalsIgnoreCase("ODBCService")) {
			// Only WaitForProcessEnd goes into p; if the source service lacks it, p stays empty.
			Properties p = new Properties();
			String v = sourceDefn.getProperty("WaitForProcessEnd");
			if (v != null) {
				p.setProperty("WaitForProcessEnd", v);
			}
			// Writes into the target definition's own properties, using the source defaults for
			// comparison.
			updateProperties(p, sourceDefaultProps, targetDefn.getProperties(), targetDefn, updateServices, 1);
		}		
	}
	
	
	/* 
	 * Updates the SSL and XATransactionManager resources of the target from the source.
	 */
	public void processResources()  throws BrabeLiaException{
		writeReportLine("\n----- Resources ------ ");
		logInfo("***** Updating resources...");
		
		// An empty set excludes nothing, so every SSL property from the source is passed on.
		updateResource("SSL", new HashSet());
		
		// The transaction log directory is not carried over from the source
		Set props = new HashSet();
		// This name is removed from the source properties before the update, so the target keeps
		// its own value for it.
		props.add("brabelia.xatxnmgr.log_base_dir");
		updateResource("XATransactionManager", props);
		
		writeReportLine("\n\n--------------------------------\n ");
		logInfo("***** Completed resources");
		
	}
	
	/**
	 * Both containers must hold a resource with this name, because neither getResource result is
	 * checked for null before use. The source properties, minus the excluded names, are compared
	 * against the source type defaults and written into the target resource's properties.
	 */
	private void updateResource(String resourceName, Set excludeProps) throws BrabeLiaException {
		SharedResource ssr = sourceCMC.getResource(resourceName);		
		Properties ssrProps = PropertiesUtils.clone(ssr.getProperties(), false);
		
		// A null set is treated the same as an empty one: nothing is excluded.
		if(excludeProps != null) {
			Iterator ite = excludeProps.iterator();
			while(ite.hasNext()) {
				String name = (String)ite.next();
				ssrProps.remove(name);
			}
		}
		
		Properties sourceDefaultProps = sourceCMC.getDefaultPropertyValues(ssr.getComponentTypeID());					
				
		SharedResource tsr = targetCMC.getResource(resourceName);
		// The target defaults come from the ResourceModel component type looked up by the target's
		// full name, not from targetCMC.
		ComponentType ttype = ResourceModel.getComponentType(tsr.getFullName());										
		Properties tdefaults = ttype.getDefaultPropertyValues();
		logInfo("Resouce " + resourceName + " " + tsr.toString());
		logInfo(" Defaults" + PropertiesUtils.prettyPrint(tdefaults));			
		writeComponentTypeLine(ssr.getFullName(), "--- updated ---", tsr.getFullName());
		logInfo("\tUpdate resource: " + tsr.getName());
		// The definition map built for the target resource and type is passed to updateProperties
		// together with the target defaults.
		Map defnMap = this.getDefnMap(tsr, ttype);			
		updateProperties(ssrProps, sourceDefaultProps, tsr.getProperties(), tdefaults, tsr, defnMap, updateResources, 1);
		
		
	}
	
	
	/**
	 * Adds the hosts and VMs that do not exist in the target and reports the
	 * connector bindings that require redeployment.
	 */
	@SuppressWarnings("unchecked")
	public void processDeployment() throws BrabeLiaException {
		logInfo("***** Updating configuration deployment...");
		writeReportLine("\n----- Configuration Deployment ------ ");
		
		Collection hosts = sourceCMC.getHosts();
		// targetMap is built once, before any host is added, so hosts created in the loop never
		// enter it.
		Collection tHosts = new ArrayList(targetCMC.getHosts());
		
		Map targetMap = new HashMap(tHosts.size());
		Iterator tb = tHosts.iterator();
		while (tb.hasNext()) {
			Host h = (Host)tb.next();						
			targetMap.put(h.getID(), h);
		}
		
		Iterator hit = hosts.iterator();
		while(hit.hasNext()) {
			Host sh = (Host)hit.next();
			// The source port becomes hostControllerPortNumber on a newly created target host.
			String port = sh.getPort();
			
			Host th  = (Host)targetMap.get(sh.getID());
			
			if (th == null) {
				// Not in the target so add it
				writeHostLine(sh.getFullName(), USE_SYSHOSTSETUP, sh.getFullName());
								
				// A missing host is created by name, given every default of its type with SET,
				// then given the source port, and only then added to the target. Example: a source
				// host "h1" with port "15001" becomes a target host "h1" with the defaults and
				// hostControllerPortNumber "15001".
				th = getEditor(this.redeployHost).createHost(targetCMC.getConfigurationID(), sh.getName());
				Properties targetDefaults = targetCMC.getDefaultPropertyValues(sh.getComponentTypeID());					
				th = (Host)getEditor(redeployHost).modifyProperties(th, targetDefaults, ConfigurationObjectEditor.SET);
				th = (Host)getEditor(this.redeployHost).setProperty(th, "hostControllerPortNumber", port);
				targetCMC.addObject(th);
				
			} else {
				// write out the target item for fullname
				writeHostLine(sh.getFullName(), "           ", th.getFullName());
				// Matched hosts are removed, so whatever is left in targetMap after the loop
				// exists only in the target.
				targetMap.remove(th.getID());
			}			
			HostID shID = (HostID)sh.getID();
			// For a newly created host, thID is the new host's ID, so the VMs created below are
			// attached to it.
			HostID thID = (HostID)th.getID();
			// handle vms
			Collection tVMs = targetCMC.getConfiguration().getVMsForHost(thID);
			// A null VM list from the target is treated as empty.
			Map targetVMMap = new HashMap(tVMs != null ? tVMs.size() : 0);
			if (tVMs != null) {
				Iterator tvmit = tVMs.iterator();
				while (tvmit.hasNext()) {
					VMComponentDefn tvm = (VMComponentDefn)tvmit.next();
					targetVMMap.put(tvm.getID(),tvm);
				}
			}
			Collection vms = sourceCMC.getConfiguration().getVMsForHost(shID);	
			// A null VM list from the source gives an empty iterator, so the host is reported with
			// no VMs.
			Iterator vit = vms != null ? vms.iterator() : new ArrayList().iterator();
			while(vit.hasNext()) {
				VMComponentDefn vm = (VMComponentDefn)vit.next();
				VMComponentDefn tvm = (VMComponentDefn)targetVMMap.get(vm.getID());
				if (tvm == null) {
					// the vm does not exist in the target so add it
					writeVMLine(vm.getName(), NEW_DEPLOY, vm.getName());
					// The VM is created under the target host with the source VM's type and name,
					// given its type defaults, added to the target, and then updated from the
					// source VM's properties.
					VMComponentDefn dvm = getEditor(redeployHost).createVMComponentDefn(targetCMC.getConfigurationID(), thID, vm.getComponentTypeID(), vm.getName());
					Properties targetDefaults = targetCMC.getDefaultPropertyValues(dvm.getComponentTypeID());
					dvm =  (VMComponentDefn)getEditor(redeployHost).modifyProperties(dvm, targetDefaults, ConfigurationObjectEditor.SET);					
									
					targetCMC.addObject(dvm);
					Properties vmSourceDefaultProps = sourceCMC.getDefaultPropertyValues(vm.getComponentTypeID());
					updateProperties(vm.getProperties(), vmSourceDefaultProps, dvm.getProperties(), dvm, this.redeployHost);
					// Every connector binding on a newly created VM is reported as needing
					// redeployment, without checking the target. Non-connector deployments are
					// skipped.
					Collection svcs = sourceCMC.getConfiguration().getDeployedServicesForVM(vm);
					if (svcs != null) {
						Iterator scvit = svcs.iterator();
						while (scvit.hasNext()) {
							DeployedComponent sd = (DeployedComponent)scvit.next();
							if (sd.isDeployedConnector()) {
								writeSVCLine(sd.getServiceComponentDefnID().getFullName(),NEW_DEPLOY, sd.getServiceComponentDefnID().getFullName());								
							}
						}					
					} 
					
				} else {
					// search through these services and compare them with the target;
					// if it does not exist there it requires redeployment.
					writeVMLine(vm.getName(), "           ", tvm.getName());
					Collection svcs = sourceCMC.getConfiguration().getDeployedServicesForVM(vm);
					if (svcs != null) {
						Iterator scvit = svcs.iterator();
						while (scvit.hasNext()) {
							DeployedComponent sd = (DeployedComponent)scvit.next();
							if (sd.isDeployedConnector()) {
								// The lookup uses the source binding and VM IDs together with the
								// target host ID. A null result means the binding is not deployed
								// on that VM in the target.
								DeployedComponent td = targetCMC.getConfiguration().getDeployedServiceForVM(sd.getServiceComponentDefnID(), (VMComponentDefnID)vm.getID(), thID);
								if (td == null) {
									writeSVCLine(sd.getServiceComponentDefnID().getFullName(),NEW_DEPLOY, sd.getServiceComponentDefnID().getFullName());
								} else {
									writeSVCLine(sd.getServiceComponentDefnID().getFullName(), "           ", td.getServiceComponentDefnID().getFullName());
								
								}
							}
						}					
					} 
					// Matched VMs are removed, so whatever remains in targetVMMap exists only on
					// the target host.
					targetVMMap.remove(vm.getID());
				}			
			}
			// Target-only VMs and their connector bindings are reported with an empty source
			// column and are left unchanged.
			if (!targetVMMap.isEmpty()) {
				Iterator tvmterator = targetVMMap.keySet().iterator();
				while (tvmterator.hasNext()) {
					VMComponentDefnID tvmID = (VMComponentDefnID)tvmterator.next();
					writeVMLine("       ", "           ", tvmID.getName());
					VMComponentDefn vm = (VMComponentDefn)targetVMMap.get(tvmID);
					Collection svcs = targetCMC.getConfiguration().getDeployedServicesForVM(vm);
					if (svcs != null) {
						Iterator scvit = svcs.iterator();
						while (scvit.hasNext()) {
							DeployedComponent sd = (DeployedComponent)scvit.next();
							if (sd.isDeployedConnector()) {
								writeSVCLine("                 ", "           ", sd.getServiceComponentDefnID().getFullName());								
							}
						}					
					} 											
				}
			}			
		}

		// Hosts left over exist only in the target. They are reported as new, along with their VMs
		// and connector bindings, and are not modified.
		if (!targetMap.isEmpty()) {
			Iterator titerator = targetMap.keySet().iterator();
			while (titerator.hasNext()) {
				HostID tID = (HostID) titerator.next();
				writeHostLine("     ", "--- new ---", tID.getFullName());
				Host h = (Host) targetMap.get(tID);
				Collection vms = targetCMC.getConfiguration().getVMsForHost((HostID)h.getID());
				Iterator vit = vms != null ? vms.iterator() : new ArrayList().iterator();
				while (vit.hasNext()) {
					VMComponentDefn vm = (VMComponentDefn)vit.next();
					writeVMLine("     ", "--- new ---", vm.getName());
					Collection svcs = targetCMC.getConfiguration().getDeployedServicesForVM(vm);
					if (svcs != null) {
						Iterator scvit = svcs.iterator();
						while (scvit.hasNext()) {
							DeployedComponent sd = (DeployedComponent)scvit.next();
							if (sd.isDeployedConnector()) {
								writeSVCLine(sd.getServiceComponentDefnID().getFullName(), "--- new ---", sd.getServiceComponentDefnID().getFullName());								
							}
						}					
					} 											
				}
			}	
		}
		
		writeReportLine("\n--------------------------------\n ");
		logInfo("***** Completed configuration deployment");
	}
	
	
	/**
	 * This Writes useful notes about the config migration report, it can be overridden if more specific or verbose notes are wanted.
	 */
	protected void processFooter() {
		// Writes a legend for the markers that appear in the report lines written by this adapter
		// and its base class.
		writeReportLine("\n----------------------------------------------------------------- ");
		writeReportLine("\n----- NOTES: ------\n");
		writeReportLine("\n--- new ---: indicates this did not exist in the source configuration" );
		writeReportLine("\n\tand is new in the 4.3 release (it was not added in this process).");
		writeReportLine("\n");
		writeReportLine("\n--- added -->: indicates this existed in the source configuration but not the target," );
		writeReportLine("\n\tand therefore is added to the target.");
		writeReportLine("\n");
		writeReportLine("\n--- updated ---: indicates the properties for this item were updated to match the source configuration" );
		writeReportLine("\n");		
		writeReportLine("\n--- use systemhostsetup -->: indicates the host will be setup when systehostsetup is run," );
		writeReportLine("\n\tSee the BrabeLiaInstallationGuide for how to setup a new host in an existing system.");
		writeReportLine("\n");		
		writeReportLine("\n--- requires redeployment ---: indicates the connector binding requires redeployment, " );
		writeReportLine("\n\tSee the BrabeLiaConsoleUsersGuide for how to deploy connector bindings.");		
		writeReportLine("\n");	
		writeReportLine("\n----------------------------------------------------------------- ");	
		
	}
	
	
}
