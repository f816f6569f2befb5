/*
 * Client-side RMI stub that forwards every call on the authorization service interface and the
 * generic service interface to a remote object through the RemoteRef inherited from RemoteStub,
 * adding no logic of its own. Each method picks one of two wire protocols at run time. When the
 * static initializer finds RemoteRef.invoke(Remote, Method, Object[], long), the method passes a
 * cached Method handle, the boxed arguments and a per-method hash. Otherwise it opens a RemoteCall
 * by operation number, writes the arguments to the call's output stream, invokes, reads any result
 * and releases the call with done. The useNewInvoke flag, the Method handles and the operations
 * table are static and shared by all instances, and all are set once during class initialization.
 * Runtime exceptions, RemoteException and the checked exceptions each method names in its catch
 * clauses pass through unchanged; anything else is wrapped in UnexpectedException.
 */
package com.brabelia.platform.security.authorization.service;

import com.brabelia.admin.api.objects.AdminOptions;
import com.brabelia.api.exception.BrabeLiaComponentException;
import com.brabelia.api.exception.security.AuthorizationException;
import com.brabelia.api.exception.security.AuthorizationMgmtException;
import com.brabelia.api.exception.security.InvalidSessionException;
import com.brabelia.api.exception.security.InvalidUserException;
import com.brabelia.api.exception.security.MembershipServiceException;
import com.brabelia.common.comm.ServerListenerRegistry;
import com.brabelia.common.config.api.DeployedComponentID;
import com.brabelia.common.queue.WorkerPoolStats;
import com.brabelia.platform.admin.api.EntitlementMigrationReport;
import com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.AuthorizationPolicy;
import com.brabelia.platform.security.api.AuthorizationPolicyID;
import com.brabelia.platform.security.api.AuthorizationRealm;
import com.brabelia.platform.security.api.BrabeLiaPrincipalName;
import com.brabelia.platform.security.api.SessionToken;
import com.brabelia.platform.security.api.service.AuthorizationServiceInterface;
import com.brabelia.platform.service.api.ServiceBusInterface;
import com.brabelia.platform.service.api.ServiceID;
import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;
import com.brabelia.platform.service.api.exception.ServiceStateException;
import com.brabelia.platform.vm.controller.VMControllerID;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Implements both remote interfaces in one stub, so a single reference serves authorization
 * queries and service lifecycle calls such as init, die and getCurrentState. It declares no
 * instance fields. Per-call state lives in a local RemoteCall, while the protocol choice, Method
 * handles and operation table are static and fixed once the class has initialized.
 */
public final class AuthorizationServiceImpl_Stub extends RemoteStub implements AuthorizationServiceInterface, ServiceInterface {

	// - CONSTRUCTORS -

	public AuthorizationServiceImpl_Stub() {
		// Creates a stub with no remote reference. Every method below dereferences the inherited
		// ref field, so a stub built this way cannot complete a call until that field holds a
		// reference.
		super();
	}

	public AuthorizationServiceImpl_Stub(RemoteRef ref) {
		// Stores the given RemoteRef in the inherited ref field; every call under either protocol
		// goes through this reference.
		super(ref);
	}

	// - INSTANCE METHODS -

	public boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission)
		throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		// Sends the session token, resource and permission to the remote service and returns its
		// answer as a primitive boolean. On both paths the arguments travel in declared order:
		// token, then resource, then permission. The outer try sorts failures by type, and its
		// catch clauses are checked top to bottom.
		try {
			// useNewInvoke is set only by the static initializer, so every call on every instance
			// takes the same branch for the life of the class.
			if (useNewInvoke) {
				// The Method handle names the operation, and the long is that method's own hash.
				// The arguments go as an Object array in parameter order. The reply comes back
				// boxed, so the cast to Boolean and the return unbox it to boolean.
				return (Boolean) ref.invoke(this, methodCheckAccess0, new Object[] { token, resource, permission }, -4967215519732580610L);
			} else {
				// Legacy path: 0 is this method's index in the operations table, and the second
				// value is the shared interface hash, equal to the interfaceHash field. If the
				// table were reordered without updating this index, the call would reach a
				// different operation.
				RemoteCall call = ref.newCall(this, operations, 0, -4065126850320063785L);
				try {
					// Each argument is serialized with writeObject in parameter order; swapping
					// two writes would deliver each value to the wrong parameter on the far side.
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(resource);
					out.writeObject(permission);
				} catch(IOException ex) {
					// A write failure becomes MarshalException, which extends RemoteException, so
					// the outer RemoteException clause rethrows it unchanged and ref.invoke is
					// never reached.
					throw new MarshalException("error marshalling arguments", ex);
				}
				// Sends the call and waits for the reply. An exception raised by the remote method
				// surfaces here, so the read below runs only after a normal reply.
				ref.invoke(call);
				try {
					// A primitive result is read with readBoolean rather than readObject, so no
					// ClassNotFoundException can arise and only IOException needs handling.
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					// done sits in a finally block, so the call is released whether the read
					// succeeds or ends in UnmarshalException.
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			// RuntimeException is matched first, so unchecked failures such as a
			// ClassCastException from the Boolean cast reach the caller as they are instead of
			// being wrapped by the final clause.
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			// Only checked exceptions that no earlier clause matched arrive here. Wrapping them in
			// UnexpectedException, itself a RemoteException, keeps the method within its throws
			// list.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Same call as the three-argument checkAccess plus a logResult flag, sent as operation 1. The
	 * flag takes fourth place on both paths: boxed with new Boolean inside the Object array on the
	 * new path, and written with writeBoolean after the three objects on the legacy path. With
	 * logResult set to true, for example, the array is token, resource, permission and a Boolean
	 * holding true.
	 */
	public boolean checkAccess(SessionToken token, String resource, AuthorizationPermission permission, boolean logResult)
		throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				// Its Method handle was resolved with Boolean.TYPE as the last parameter type,
				// which separates it from the three-argument handle used by methodCheckAccess0.
				return (Boolean) ref.invoke(this, methodCheckAccess1, new Object[] { token, resource, permission, new Boolean(logResult) }, 3573330300515401825L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 1, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(resource);
					out.writeObject(permission);
					// writeBoolean puts one raw boolean on the stream instead of a serialized
					// Boolean object, so the value at this position must be read back with a
					// primitive read.
					out.writeBoolean(logResult);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 2 takes no arguments and returns nothing. The new path passes null for the
	 * argument array, and the legacy path writes nothing before invoke. A ServiceStateException
	 * from the remote side is rethrown by its own clause; any other checked exception besides
	 * RemoteException becomes UnexpectedException.
	 */
	public void checkState()
		throws ServiceStateException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodCheckState2, null, -6629401456044524707L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 2, -4065126850320063785L);
				// With no result to read, done follows invoke directly instead of being placed in
				// a finally block after a read.
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceStateException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 3 sends the token and then the policy ID, and returns the remote boolean.
	 * AuthorizationException, InvalidSessionException and ServiceException are rethrown by their
	 * own clauses. The legacy reply is read with readBoolean, so this method has no
	 * ClassNotFoundException clause.
	 */
	public boolean containsPolicy(SessionToken token, AuthorizationPolicyID policyID)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Boolean) ref.invoke(this, methodContainsPolicy3, new Object[] { token, policyID }, -5434198682338616145L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 3, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(policyID);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 4 is a lifecycle call with no arguments and no result. ServiceException from the
	 * remote side passes through unchanged, and the legacy path calls done right after invoke.
	 */
	public void die()
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodDie4, null, -7180697173555524398L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 4, -4065126850320063785L);
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 5 has the same shape as die. Only the Method handle and its hash on the new path,
	 * and the index 5 on the legacy path, keep the two calls apart on the far side.
	 */
	public void dieNow()
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodDieNow5, null, -6692673995071474941L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 5, -4065126850320063785L);
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 6 sends the token and the list of policy transactions and returns the reply cast
	 * to a raw Set. The list is serialized as a whole, so an element that cannot be serialized
	 * makes writeObject fail and raises MarshalException before ref.invoke is reached.
	 */
	public Set executeTransaction(SessionToken token, List policyTransactions)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Set) ref.invoke(this, methodExecuteTransaction6, new Object[] { token, policyTransactions }, 4768560395316885819L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 6, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(policyTransactions);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					// Object results come back through readObject, which can throw
					// ClassNotFoundException when the returned class cannot be loaded locally.
					// That exception and IOException both become UnmarshalException.
					return (Set) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 7 sends a PermissionDataNodeImpl and a policy ID, and returns the object read from
	 * the reply, cast to PermissionDataNodeImpl. A reply of another type fails the cast with
	 * ClassCastException, which the RuntimeException clause lets through.
	 * AuthorizationMgmtException and ServiceException are rethrown by their own clauses.
	 */
	public PermissionDataNodeImpl fillPermissionNodeTree(PermissionDataNodeImpl node, AuthorizationPolicyID policyID)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (PermissionDataNodeImpl) ref.invoke(this, methodFillPermissionNodeTree7, new Object[] { node, policyID }, 5519337870450939391L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 7, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(node);
					out.writeObject(policyID);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (PermissionDataNodeImpl) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 8 sends the token as its only argument. It returns the reply as a raw Collection,
	 * and no element is checked here. AuthorizationException, InvalidSessionException and
	 * ServiceException pass through by their own clauses.
	 */
	public Collection findAllPolicyIDs(SessionToken token)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodFindAllPolicyIDs8, new Object[] { token }, 2525854710594251936L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 8, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 9 sends the token and a collection of policy IDs, written as one serialized object
	 * after the token. The reply is cast to Collection without inspecting its elements, and the
	 * same three checked exceptions as findAllPolicyIDs are rethrown.
	 */
	public Collection findPolicyIDs(SessionToken token, Collection policyIDs)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodFindPolicyIDs9, new Object[] { token, policyIDs }, -6198442017090022899L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 9, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(policyIDs);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 10 returns the remote state as an int. The new path casts the reply to Integer and
	 * unboxes it, while the legacy path reads a raw int with readInt. Only RemoteException is
	 * declared, so any other checked exception reaching the last clause is wrapped in
	 * UnexpectedException.
	 */
	public int getCurrentState()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Integer) ref.invoke(this, methodGetCurrentState10, null, -3936593901412059034L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 10, -4065126850320063785L);
				ref.invoke(call);
				try {
					return call.getInputStream().readInt();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 11 is the String overload: it sends the realm, then a partial element name. Its
	 * handle was looked up with parameter types AuthorizationRealm and String, which separates it
	 * from the Collection overload at index 12. AuthorizationMgmtException and ServiceException
	 * are rethrown by their own clauses.
	 */
	public List getElementEntitlements(AuthorizationRealm realm, String partialElementName)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (List) ref.invoke(this, methodGetElementEntitlements11, new Object[] { realm, partialElementName }, 3780310093293130082L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 11, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(realm);
					out.writeObject(partialElementName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (List) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 12 is the Collection overload and sends the realm followed by a collection of
	 * element names. Both overloads share one name, so only the index on the legacy path, and the
	 * distinct handle and hash on the new path, tell them apart.
	 */
	public List getElementEntitlements(AuthorizationRealm realm, Collection elementNames)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (List) ref.invoke(this, methodGetElementEntitlements12, new Object[] { realm, elementNames }, -2481334188001749152L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 12, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(realm);
					out.writeObject(elementNames);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (List) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 13 sends the realm and a partial group name and returns the reply as a List. It
	 * mirrors the String form of getElementEntitlements, with its own index and handle, and
	 * rethrows AuthorizationMgmtException and ServiceException unchanged.
	 */
	public List getGroupEntitlements(AuthorizationRealm realm, String partialGroupName)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (List) ref.invoke(this, methodGetGroupEntitlements13, new Object[] { realm, partialGroupName }, -4581089470571177972L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 13, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(realm);
					out.writeObject(partialGroupName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (List) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 14 is the Collection overload of getGroupEntitlements. It sends the realm then the
	 * group names, and its Method handle was resolved with java.util.Collection as the second
	 * parameter type.
	 */
	public List getGroupEntitlements(AuthorizationRealm realm, Collection groupNames)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (List) ref.invoke(this, methodGetGroupEntitlements14, new Object[] { realm, groupNames }, -7051913802601095152L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 14, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(realm);
					out.writeObject(groupNames);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (List) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 15 takes no arguments and returns the String read from the reply. Because the
	 * result is read as an object, the legacy path also maps ClassNotFoundException to
	 * UnmarshalException. ServiceException passes through.
	 */
	public String getHostname()
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, methodGetHostname15, null, 1650924292415669172L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 15, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (String) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 16 returns the remote ServiceID. Only RemoteException is declared, so every other
	 * checked exception is wrapped in UnexpectedException by the final clause.
	 */
	public ServiceID getID()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (ServiceID) ref.invoke(this, methodGetID16, null, -4320938951912037251L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 16, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (ServiceID) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 17 sends three arguments in order: token, action string and the collection of
	 * resources. It returns whatever Collection the reply holds. AuthorizationMgmtException,
	 * InvalidSessionException and ServiceException are rethrown unchanged.
	 */
	public Collection getInaccessibleResources(SessionToken token, String action, Collection resources)
		throws AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetInaccessibleResources17, new Object[] { token, action, resources }, -7093892839220444797L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 17, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(action);
					out.writeObject(resources);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 18 sends the session token alone and returns the reply cast to List. Only
	 * AuthorizationMgmtException and ServiceException have their own clauses here.
	 */
	public List getMetaBaseNodes(SessionToken sessionToken)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (List) ref.invoke(this, methodGetMetaBaseNodes18, new Object[] { sessionToken }, 7448784639921320598L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 18, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(sessionToken);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (List) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 19 sends the token, realm and resource name, in that order. The method name in the
	 * operations entry and in the getMethod lookup must match this declaration character for
	 * character, or the lookup throws NoSuchMethodException and the whole stub falls back to the
	 * legacy path.
	 */
	public Collection getPolicIDsForResourceInRealm(SessionToken token, AuthorizationRealm realm, String resourceName)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPolicIDsForResourceInRealm19, new Object[] { token, realm, resourceName }, -165173594051231792L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 19, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
					out.writeObject(resourceName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 20 sends the token and a collection of policy IDs and returns a Collection. It has
	 * the same argument types as findPolicyIDs at index 9, so a wrong index would run that sibling
	 * operation without any type error.
	 */
	public Collection getPolicies(SessionToken token, Collection policyIDs)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPolicies20, new Object[] { token, policyIDs }, 3271157004699209540L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 20, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(policyIDs);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 21 sends the token and realm and returns a Collection. AuthorizationException and
	 * ServiceException are rethrown by their own clauses; this method declares no
	 * InvalidSessionException.
	 */
	public Collection getPoliciesInRealm(SessionToken token, AuthorizationRealm realm)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPoliciesInRealm21, new Object[] { token, realm }, 8678012840482715796L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 21, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 22 sends the token and one policy ID and returns the reply cast to
	 * AuthorizationPolicy. AuthorizationException, InvalidSessionException and ServiceException
	 * pass through unchanged.
	 */
	public AuthorizationPolicy getPolicy(SessionToken token, AuthorizationPolicyID policyID)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (AuthorizationPolicy) ref.invoke(this, methodGetPolicy22, new Object[] { token, policyID }, 6530512027508480517L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 22, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(policyID);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (AuthorizationPolicy) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 23 is the first of three operations, 23 to 25, whose arguments are exactly the
	 * token and a realm. Because their signatures match, only the index or handle chooses between
	 * them, and an index mixed up with 24 or 25 would silently run a different query.
	 */
	public Collection getPolicyIDsInPartialRealm(SessionToken token, AuthorizationRealm realm)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPolicyIDsInPartialRealm23, new Object[] { token, realm }, 5517880134173589559L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 23, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 24 sends the same token and realm pair as 23 and 25 and returns a Collection.
	 * AuthorizationException and ServiceException are rethrown by their own clauses.
	 */
	public Collection getPolicyIDsInRealm(SessionToken token, AuthorizationRealm realm)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPolicyIDsInRealm24, new Object[] { token, realm }, -218155538067722258L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 24, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 25 is the last of the token-and-realm trio. Its legacy index and its Method handle
	 * at methodGetPolicyIDsWithPermissionsInRealm25 must both point at the same declaration.
	 */
	public Collection getPolicyIDsWithPermissionsInRealm(SessionToken token, AuthorizationRealm realm)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPolicyIDsWithPermissionsInRealm25, new Object[] { token, realm }, -5762141726722307131L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 25, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 26 sends the token and a role name and returns a Collection.
	 * AuthorizationException, InvalidSessionException and ServiceException pass through unchanged.
	 */
	public Collection getPrincipalsForRole(SessionToken token, String roleName)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetPrincipalsForRole26, new Object[] { token, roleName }, 2553449532252042950L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 26, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(roleName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 27 takes no arguments and returns the reply cast to Properties. Only
	 * RemoteException is declared, so the final clause wraps any other checked exception.
	 */
	public Properties getProperties()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Properties) ref.invoke(this, methodGetProperties27, null, 6672352354970976945L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 27, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (Properties) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 28 is the no-argument overload. The new path passes a null argument array, and the
	 * legacy path invokes without writing anything before reading the Collection.
	 */
	public Collection getQueueStatistics()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetQueueStatistics28, null, -8846410297200282464L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 28, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 29 is the String overload: the worker pool name is the only argument, and the
	 * reply is cast to WorkerPoolStats. Its handle was looked up with a String parameter, which
	 * separates it from index 28.
	 */
	public WorkerPoolStats getQueueStatistics(String workerPoolName)
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (WorkerPoolStats) ref.invoke(this, methodGetQueueStatistics29, new Object[] { workerPoolName }, -1288317951921505235L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 29, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(workerPoolName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (WorkerPoolStats) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 30 sends the token alone and returns a Collection. AuthorizationException,
	 * InvalidSessionException and ServiceException have their own clauses.
	 */
	public Collection getRealmNames(SessionToken token)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetRealmNames30, new Object[] { token }, -8070885543442211931L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 30, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 31 sends the token and returns the reply cast to a raw Map, with no check of key
	 * or value types here.
	 */
	public Map getRoleDescriptions(SessionToken token)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Map) ref.invoke(this, methodGetRoleDescriptions31, new Object[] { token }, 212146667967873358L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 31, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Map) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 32 sends the token and then a BrabeLiaPrincipalName, both with writeObject, and
	 * returns a Collection. The same three checked exceptions as getRoleDescriptions pass through.
	 */
	public Collection getRoleNamesForPrincipal(SessionToken token, BrabeLiaPrincipalName principal)
		throws AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Collection) ref.invoke(this, methodGetRoleNamesForPrincipal32, new Object[] { token, principal }, -6782451336748844028L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 32, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(principal);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return (Collection) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 33 returns a String read as an object. Only RemoteException is declared, so any
	 * other checked failure becomes UnexpectedException.
	 */
	public String getServiceType()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (String) ref.invoke(this, methodGetServiceType33, null, -4551743302999662369L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 33, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (String) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 34 returns the reply cast to Date. It has no arguments, so the legacy path goes
	 * straight from newCall to invoke.
	 */
	public Date getStartTime()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Date) ref.invoke(this, methodGetStartTime34, null, -8175838051031456159L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 34, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (Date) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 35 is shaped like getStartTime: no arguments and a Date result. Only the index and
	 * handle differ, so each must stay paired with its own declaration.
	 */
	public Date getStateChangeTime()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Date) ref.invoke(this, methodGetStateChangeTime35, null, -1211534336514556103L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 35, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (Date) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 36 returns the reply cast to VMControllerID. ServiceException is rethrown by its
	 * own clause.
	 */
	public VMControllerID getVMID()
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (VMControllerID) ref.invoke(this, methodGetVMID36, null, -5989595131849357368L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 36, -4065126850320063785L);
				ref.invoke(call);
				try {
					return (VMControllerID) call.getInputStream().readObject();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} catch(ClassNotFoundException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 37 sends the token, realm and user name, in that order, and returns a boolean. It
	 * is the only method here with clauses for InvalidUserException and
	 * MembershipServiceException, next to AuthorizationMgmtException and ServiceException.
	 */
	public boolean hasPolicy(SessionToken token, AuthorizationRealm realm, String userName)
		throws AuthorizationMgmtException, InvalidUserException, MembershipServiceException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Boolean) ref.invoke(this, methodHasPolicy37, new Object[] { token, realm, userName }, 4970307257565133536L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 37, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(realm);
					out.writeObject(userName);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(InvalidUserException ex) {
			throw ex;
		} catch(MembershipServiceException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 38 sends five arguments with writeObject in parameter order: id, dcID, props,
	 * serviceBus and registry. A failure writing any of them raises MarshalException, and the
	 * remote init is not invoked. There is no result, so done follows invoke directly.
	 */
	public void init(ServiceID id, DeployedComponentID dcID, Properties props, ServiceBusInterface serviceBus, ServerListenerRegistry registry)
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodInit38, new Object[] { id, dcID, props, serviceBus, registry }, 6722038456708933019L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 38, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(id);
					out.writeObject(dcID);
					out.writeObject(props);
					out.writeObject(serviceBus);
					out.writeObject(registry);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 39 returns a boolean: unboxed from Boolean on the new path, read with readBoolean
	 * on the legacy path. Only RemoteException is declared.
	 */
	public boolean isAlive()
		throws RemoteException {

		try {
			if (useNewInvoke) {
				return (Boolean) ref.invoke(this, methodIsAlive39, null, -7806089699036536482L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 39, -4065126850320063785L);
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 40 sends the token and a role name and returns a boolean.
	 * AuthorizationMgmtException and ServiceException are rethrown by their own clauses.
	 */
	public boolean isCallerInRole(SessionToken token, String role)
		throws AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Boolean) ref.invoke(this, methodIsCallerInRole40, new Object[] { token, role }, -7337167667072900785L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 40, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(role);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationMgmtException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 41 carries the most arguments of any call here, seven, written in order: sToken,
	 * report, oldDomain, newDomain, excludePolicyIDNames, locators and adminOptions. Its catch
	 * clauses pass BrabeLiaComponentException, AuthorizationException and InvalidSessionException
	 * through. Any checked exception that reaches the final clause is wrapped in
	 * UnexpectedException.
	 */
	public void migratePolicies(SessionToken sToken, EntitlementMigrationReport report, String oldDomain, String newDomain, Set excludePolicyIDNames, Collection locators, AdminOptions adminOptions)
		throws BrabeLiaComponentException, AuthorizationException, AuthorizationMgmtException, InvalidSessionException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodMigratePolicies41, new Object[] { sToken, report, oldDomain, newDomain, excludePolicyIDNames, locators, adminOptions }, -200197170603861169L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 41, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(sToken);
					out.writeObject(report);
					out.writeObject(oldDomain);
					out.writeObject(newDomain);
					out.writeObject(excludePolicyIDNames);
					out.writeObject(locators);
					out.writeObject(adminOptions);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(BrabeLiaComponentException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(InvalidSessionException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 42 sends three Strings and then a boolean. The flag is boxed with new Boolean on
	 * the new path and written with writeBoolean on the legacy path, so it stays in fourth
	 * position on both. AuthorizationException and ServiceException pass through.
	 */
	public void processRepositoryChanges(String repositoryName, String domainName, String policyName, boolean deleteAllLocators)
		throws AuthorizationException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodProcessRepositoryChanges42, new Object[] { repositoryName, domainName, policyName, new Boolean(deleteAllLocators) }, 3049809428214938992L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 42, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(repositoryName);
					out.writeObject(domainName);
					out.writeObject(policyName);
					out.writeBoolean(deleteAllLocators);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 43 sends the token and a principal name and returns the remote boolean.
	 * AuthorizationException and ServiceException are rethrown by their own clauses.
	 */
	public boolean removePrincipalFromAllPolicies(SessionToken token, BrabeLiaPrincipalName principal)
		throws AuthorizationException, AuthorizationMgmtException, ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				return (Boolean) ref.invoke(this, methodRemovePrincipalFromAllPolicies43, new Object[] { token, principal }, -297210091564483169L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 43, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(token);
					out.writeObject(principal);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				try {
					return call.getInputStream().readBoolean();
				} catch(IOException ex) {
					throw new UnmarshalException("error unmarshalling return", ex);
				} finally {
					ref.done(call);
				}
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(AuthorizationException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/**
	 * Operation 44 is the last entry in the table. It sends one String with no session token and
	 * returns nothing, so done follows invoke directly. ServiceException passes through.
	 */
	public void removePrincipalFromCache(String principal)
		throws ServiceException, RemoteException {

		try {
			if (useNewInvoke) {
				ref.invoke(this, methodRemovePrincipalFromCache44, new Object[] { principal }, 8024510733719948256L);
			} else {
				RemoteCall call = ref.newCall(this, operations, 44, -4065126850320063785L);
				try {
					ObjectOutput out = call.getOutputStream();
					out.writeObject(principal);
				} catch(IOException ex) {
					throw new MarshalException("error marshalling arguments", ex);
				}
				ref.invoke(call);
				ref.done(call);
			}
		} catch(RuntimeException ex) {
			throw ex;
		} catch(RemoteException ex) {
			throw ex;
		} catch(ServiceException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	// - CLASS METHODS -

	/**
	 * Performs a "Class.forName" for the given name returning the result.
	 * If something goes wrong, the resulting ClassNotFoundException exception
	 * is converted to a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException ex) {
			// NoClassDefFoundError is an Error, so the NoSuchMethodException clause of the static
			// initializer does not catch it. A missing class therefore makes class initialization
			// fail instead of switching to the legacy protocol.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// - STATIC VARIABLES -

	private static final long serialVersionUID = 2;

	/**
	 * Indexed by operation number: the legacy path passes this array to newCall together with the
	 * index, from entry 0 (the three-argument checkAccess) to entry 44 (removePrincipalFromCache).
	 * The 45 entries are kept in method-name order and must match the indices written into the
	 * methods above, so inserting an entry shifts every later index.
	 */
	private static final Operation[] operations = new Operation[] {
		new Operation("boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission)"),
		new Operation("boolean checkAccess(com.brabelia.platform.security.api.SessionToken, java.lang.String, com.brabelia.platform.security.api.AuthorizationPermission, boolean)"),
		new Operation("void checkState()"),
		new Operation("boolean containsPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)"),
		new Operation("void die()"),
		new Operation("void dieNow()"),
		new Operation("java.util.Set executeTransaction(com.brabelia.platform.security.api.SessionToken, java.util.List)"),
		new Operation("com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl fillPermissionNodeTree(com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl, com.brabelia.platform.security.api.AuthorizationPolicyID)"),
		new Operation("java.util.Collection findAllPolicyIDs(com.brabelia.platform.security.api.SessionToken)"),
		new Operation("java.util.Collection findPolicyIDs(com.brabelia.platform.security.api.SessionToken, java.util.Collection)"),
		new Operation("int getCurrentState()"),
		new Operation("java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"),
		new Operation("java.util.List getElementEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)"),
		new Operation("java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"),
		new Operation("java.util.List getGroupEntitlements(com.brabelia.platform.security.api.AuthorizationRealm, java.util.Collection)"),
		new Operation("java.lang.String getHostname()"),
		new Operation("com.brabelia.platform.service.api.ServiceID getID()"),
		new Operation("java.util.Collection getInaccessibleResources(com.brabelia.platform.security.api.SessionToken, java.lang.String, java.util.Collection)"),
		new Operation("java.util.List getMetaBaseNodes(com.brabelia.platform.security.api.SessionToken)"),
		new Operation("java.util.Collection getPolicIDsForResourceInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"),
		new Operation("java.util.Collection getPolicies(com.brabelia.platform.security.api.SessionToken, java.util.Collection)"),
		new Operation("java.util.Collection getPoliciesInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"),
		new Operation("com.brabelia.platform.security.api.AuthorizationPolicy getPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationPolicyID)"),
		new Operation("java.util.Collection getPolicyIDsInPartialRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"),
		new Operation("java.util.Collection getPolicyIDsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"),
		new Operation("java.util.Collection getPolicyIDsWithPermissionsInRealm(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm)"),
		new Operation("java.util.Collection getPrincipalsForRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)"),
		new Operation("java.util.Properties getProperties()"),
		new Operation("java.util.Collection getQueueStatistics()"),
		new Operation("com.brabelia.common.queue.WorkerPoolStats getQueueStatistics(java.lang.String)"),
		new Operation("java.util.Collection getRealmNames(com.brabelia.platform.security.api.SessionToken)"),
		new Operation("java.util.Map getRoleDescriptions(com.brabelia.platform.security.api.SessionToken)"),
		new Operation("java.util.Collection getRoleNamesForPrincipal(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)"),
		new Operation("java.lang.String getServiceType()"),
		new Operation("java.util.Date getStartTime()"),
		new Operation("java.util.Date getStateChangeTime()"),
		new Operation("com.brabelia.platform.vm.controller.VMControllerID getVMID()"),
		new Operation("boolean hasPolicy(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.AuthorizationRealm, java.lang.String)"),
		new Operation("void init(com.brabelia.platform.service.api.ServiceID, com.brabelia.common.config.api.DeployedComponentID, java.util.Properties, com.brabelia.platform.service.api.ServiceBusInterface, com.brabelia.common.comm.ServerListenerRegistry)"),
		new Operation("boolean isAlive()"),
		new Operation("boolean isCallerInRole(com.brabelia.platform.security.api.SessionToken, java.lang.String)"),
		new Operation("void migratePolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.admin.api.EntitlementMigrationReport, java.lang.String, java.lang.String, java.util.Set, java.util.Collection, com.brabelia.admin.api.objects.AdminOptions)"),
		new Operation("void processRepositoryChanges(java.lang.String, java.lang.String, java.lang.String, boolean)"),
		new Operation("boolean removePrincipalFromAllPolicies(com.brabelia.platform.security.api.SessionToken, com.brabelia.platform.security.api.BrabeLiaPrincipalName)"),
		new Operation("void removePrincipalFromCache(java.lang.String)")
	};

	/**
	 * Holds the same value that each legacy newCall passes as its hash literal. The methods use
	 * the literal, not this field, so a change has to be made in every place to keep them equal.
	 */
	private static final long interfaceHash = -4065126850320063785L;

	// - METHOD HANDLES FOR THE NEW INVOCATION PROTOCOL, USED IF RemoteRef SUPPORTS IT -

	private static boolean useNewInvoke;
	/**
	 * Method handles for the new protocol, one per operation, numbered with the same index as the
	 * operations table. Each is null until the static initializer assigns it, and it is read only
	 * while useNewInvoke is true.
	 */
	private static Method methodCheckAccess0;
	/**
	 * Suffix 1 marks the four-parameter checkAccess, resolved with Boolean.TYPE as its last
	 * parameter type.
	 */
	private static Method methodCheckAccess1;
	private static Method methodCheckState2;
	private static Method methodContainsPolicy3;
	private static Method methodDie4;
	private static Method methodDieNow5;
	private static Method methodExecuteTransaction6;
	private static Method methodFillPermissionNodeTree7;
	private static Method methodFindAllPolicyIDs8;
	private static Method methodFindPolicyIDs9;
	private static Method methodGetCurrentState10;
	private static Method methodGetElementEntitlements11;
	private static Method methodGetElementEntitlements12;
	private static Method methodGetGroupEntitlements13;
	private static Method methodGetGroupEntitlements14;
	private static Method methodGetHostname15;
	private static Method methodGetID16;
	private static Method methodGetInaccessibleResources17;
	private static Method methodGetMetaBaseNodes18;
	private static Method methodGetPolicIDsForResourceInRealm19;
	private static Method methodGetPolicies20;
	private static Method methodGetPoliciesInRealm21;
	private static Method methodGetPolicy22;
	private static Method methodGetPolicyIDsInPartialRealm23;
	private static Method methodGetPolicyIDsInRealm24;
	private static Method methodGetPolicyIDsWithPermissionsInRealm25;
	private static Method methodGetPrincipalsForRole26;
	private static Method methodGetProperties27;
	private static Method methodGetQueueStatistics28;
	/**
	 * Suffix 29 marks the String overload; suffix 28 above is the no-argument form of the same
	 * name.
	 */
	private static Method methodGetQueueStatistics29;
	private static Method methodGetRealmNames30;
	private static Method methodGetRoleDescriptions31;
	private static Method methodGetRoleNamesForPrincipal32;
	private static Method methodGetServiceType33;
	private static Method methodGetStartTime34;
	private static Method methodGetStateChangeTime35;
	private static Method methodGetVMID36;
	private static Method methodHasPolicy37;
	private static Method methodInit38;
	private static Method methodIsAlive39;
	private static Method methodIsCallerInRole40;
	private static Method methodMigratePolicies41;
	private static Method methodProcessRepositoryChanges42;
	private static Method methodRemovePrincipalFromAllPolicies43;
	private static Method methodRemovePrincipalFromCache44;

	// - CACHED CLASS LOOKUPS FOR THE NEW STUB PROTOCOL -

	static Class remoteRefClass;
	/**
	 * These Class fields cache the classForName lookups so each name is resolved once. Every use
	 * tests the field for null and loads and stores the class only the first time; they are read
	 * only inside the static initializer below.
	 */
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class authorizationServiceInterfaceClass;
	static Class sessionTokenClass;
	static Class stringClass;
	static Class authorizationPermissionClass;
	static Class serviceInterfaceClass;
	static Class authorizationPolicyIdClass;
	static Class listClass;
	static Class permissionDataNodeImplClass;
	static Class collectionClass;
	static Class authorizationRealmClass;
	static Class principalNameClass;
	static Class serviceIdClass;
	static Class deployedComponentIdClass;
	static Class propertiesClass;
	static Class serviceBusInterfaceClass;
	static Class serverListenerRegistryClass;
	static Class entitlementMigrationReportClass;
	static Class setClass;
	static Class adminOptionsClass;

	static {
		// Probes RemoteRef for the four-argument invoke(Remote, Method, Object[], long). If
		// getMethod finds it, useNewInvoke is set and each handle is resolved on the interface
		// that declares it. If any getMethod call throws NoSuchMethodException, including one made
		// after the flag was set, the catch clears the flag and every call uses the legacy path.
		try {
			Class cl;
			Class[] cls;
			// The ternary loads a class only while its field is still null and then reuses it. For
			// example, serviceInterfaceClass is first loaded at the checkState lookup and reused
			// for die, dieNow and the other ServiceInterface handles.
			cl = (remoteRefClass != null) ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
			cls = new Class[4];
			cls[0] = (remoteClass != null) ? remoteClass : (remoteClass = classForName("java.rmi.Remote"));
			cls[1] = (methodClass != null) ? methodClass : (methodClass = classForName("java.lang.reflect.Method"));
			// "[Ljava.lang.Object;" is the JVM binary name of Object[], the form Class.forName
			// uses for array types.
			cls[2] = (objectArrayClass != null) ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;"));
			// Long.TYPE is the class of primitive long, which matches invoke's last parameter; the
			// boxed Long class would not match.
			cls[3] = Long.TYPE;
			// The returned Method is discarded; all that matters is whether getMethod throws.
			cl.getMethod("invoke", cls);
			// The flag is set before the handle lookups, so a NoSuchMethodException from any later
			// lookup reaches the catch while the flag is true, and the catch then clears it.
			useNewInvoke = true;
			// Authorization calls such as checkAccess are resolved on
			// AuthorizationServiceInterface, while lifecycle calls such as checkState are resolved
			// on ServiceInterface; each parameter array lists the types in declaration order.
			methodCheckAccess0 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("checkAccess", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (authorizationPermissionClass != null) ? authorizationPermissionClass : (authorizationPermissionClass = classForName("com.brabelia.platform.security.api.AuthorizationPermission")) });
			// Boolean.TYPE selects the overload that takes a primitive boolean. The Boolean
			// wrapper class would match no method and turn off the new protocol for the whole
			// class.
			methodCheckAccess1 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("checkAccess", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (authorizationPermissionClass != null) ? authorizationPermissionClass : (authorizationPermissionClass = classForName("com.brabelia.platform.security.api.AuthorizationPermission")), Boolean.TYPE });
			// An empty Class array matches the no-argument checkState.
			methodCheckState2 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("checkState", new Class[] { });
			methodContainsPolicy3 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("containsPolicy", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationPolicyIdClass != null) ? authorizationPolicyIdClass : (authorizationPolicyIdClass = classForName("com.brabelia.platform.security.api.AuthorizationPolicyID")) });
			methodDie4 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("die", new Class[] { });
			methodDieNow5 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("dieNow", new Class[] { });
			methodExecuteTransaction6 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("executeTransaction", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (listClass != null) ? listClass : (listClass = classForName("java.util.List")) });
			methodFillPermissionNodeTree7 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("fillPermissionNodeTree", new Class[] { (permissionDataNodeImplClass != null) ? permissionDataNodeImplClass : (permissionDataNodeImplClass = classForName("com.brabelia.platform.admin.apiimpl.PermissionDataNodeImpl")), (authorizationPolicyIdClass != null) ? authorizationPolicyIdClass : (authorizationPolicyIdClass = classForName("com.brabelia.platform.security.api.AuthorizationPolicyID")) });
			methodFindAllPolicyIDs8 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("findAllPolicyIDs", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")) });
			methodFindPolicyIDs9 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("findPolicyIDs", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")) });
			methodGetCurrentState10 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getCurrentState", new Class[] { });
			methodGetElementEntitlements11 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getElementEntitlements", new Class[] { (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			methodGetElementEntitlements12 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getElementEntitlements", new Class[] { (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")) });
			methodGetGroupEntitlements13 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getGroupEntitlements", new Class[] { (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			methodGetGroupEntitlements14 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getGroupEntitlements", new Class[] { (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")) });
			methodGetHostname15 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getHostname", new Class[] { });
			methodGetID16 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getID", new Class[] { });
			methodGetInaccessibleResources17 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getInaccessibleResources", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")) });
			methodGetMetaBaseNodes18 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getMetaBaseNodes", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")) });
			methodGetPolicIDsForResourceInRealm19 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicIDsForResourceInRealm", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			methodGetPolicies20 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicies", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")) });
			methodGetPoliciesInRealm21 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPoliciesInRealm", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")) });
			methodGetPolicy22 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicy", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationPolicyIdClass != null) ? authorizationPolicyIdClass : (authorizationPolicyIdClass = classForName("com.brabelia.platform.security.api.AuthorizationPolicyID")) });
			methodGetPolicyIDsInPartialRealm23 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicyIDsInPartialRealm", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")) });
			methodGetPolicyIDsInRealm24 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicyIDsInRealm", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")) });
			methodGetPolicyIDsWithPermissionsInRealm25 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPolicyIDsWithPermissionsInRealm", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")) });
			methodGetPrincipalsForRole26 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getPrincipalsForRole", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			methodGetProperties27 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getProperties", new Class[] { });
			methodGetQueueStatistics28 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getQueueStatistics", new Class[] { });
			// The single String parameter type selects this overload over the no-argument
			// getQueueStatistics resolved on the line above.
			methodGetQueueStatistics29 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getQueueStatistics", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			methodGetRealmNames30 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getRealmNames", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")) });
			methodGetRoleDescriptions31 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getRoleDescriptions", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")) });
			methodGetRoleNamesForPrincipal32 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("getRoleNamesForPrincipal", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (principalNameClass != null) ? principalNameClass : (principalNameClass = classForName("com.brabelia.platform.security.api.BrabeLiaPrincipalName")) });
			methodGetServiceType33 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getServiceType", new Class[] { });
			methodGetStartTime34 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getStartTime", new Class[] { });
			methodGetStateChangeTime35 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getStateChangeTime", new Class[] { });
			methodGetVMID36 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("getVMID", new Class[] { });
			methodHasPolicy37 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("hasPolicy", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (authorizationRealmClass != null) ? authorizationRealmClass : (authorizationRealmClass = classForName("com.brabelia.platform.security.api.AuthorizationRealm")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			// The five parameter types follow the order of init's parameters, and each of these
			// five classes is loaded here for the first time.
			methodInit38 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("init", new Class[] { (serviceIdClass != null) ? serviceIdClass : (serviceIdClass = classForName("com.brabelia.platform.service.api.ServiceID")), (deployedComponentIdClass != null) ? deployedComponentIdClass : (deployedComponentIdClass = classForName("com.brabelia.common.config.api.DeployedComponentID")), (propertiesClass != null) ? propertiesClass : (propertiesClass = classForName("java.util.Properties")), (serviceBusInterfaceClass != null) ? serviceBusInterfaceClass : (serviceBusInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceBusInterface")), (serverListenerRegistryClass != null) ? serverListenerRegistryClass : (serverListenerRegistryClass = classForName("com.brabelia.common.comm.ServerListenerRegistry")) });
			methodIsAlive39 = ((serviceInterfaceClass != null) ? serviceInterfaceClass : (serviceInterfaceClass = classForName("com.brabelia.platform.service.api.ServiceInterface"))).getMethod("isAlive", new Class[] { });
			methodIsCallerInRole40 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("isCallerInRole", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
			// stringClass appears twice because oldDomain and newDomain are both String. All seven
			// types must be listed in parameter order for the lookup to succeed.
			methodMigratePolicies41 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("migratePolicies", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (entitlementMigrationReportClass != null) ? entitlementMigrationReportClass : (entitlementMigrationReportClass = classForName("com.brabelia.platform.admin.api.EntitlementMigrationReport")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (setClass != null) ? setClass : (setClass = classForName("java.util.Set")), (collectionClass != null) ? collectionClass : (collectionClass = classForName("java.util.Collection")), (adminOptionsClass != null) ? adminOptionsClass : (adminOptionsClass = classForName("com.brabelia.admin.api.objects.AdminOptions")) });
			// Three String types followed by Boolean.TYPE match repositoryName, domainName,
			// policyName and the primitive deleteAllLocators.
			methodProcessRepositoryChanges42 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("processRepositoryChanges", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")), Boolean.TYPE });
			methodRemovePrincipalFromAllPolicies43 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("removePrincipalFromAllPolicies", new Class[] { (sessionTokenClass != null) ? sessionTokenClass : (sessionTokenClass = classForName("com.brabelia.platform.security.api.SessionToken")), (principalNameClass != null) ? principalNameClass : (principalNameClass = classForName("com.brabelia.platform.security.api.BrabeLiaPrincipalName")) });
			methodRemovePrincipalFromCache44 = ((authorizationServiceInterfaceClass != null) ? authorizationServiceInterfaceClass : (authorizationServiceInterfaceClass = classForName("com.brabelia.platform.security.api.service.AuthorizationServiceInterface"))).getMethod("removePrincipalFromCache", new Class[] { (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")) });
		} catch (NoSuchMethodException ex) {
			// Falling back keeps the stub usable with a RemoteRef that lacks the newer invoke.
			// Handles already assigned stay set but are not read while the flag is false.
			useNewInvoke = false;
		}
	}
}
