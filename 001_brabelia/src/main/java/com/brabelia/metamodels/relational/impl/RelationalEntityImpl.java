package com.brabelia.metamodels.relational.impl;

import com.brabelia.metamodels.relational.RelationalEntity;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Base of the Relational implementation classes: the name features (0 and 1) and the helpers that the
 * generated-style accessors of the subclasses share. The reflective methods are in the concrete subclasses.
 */
public abstract class RelationalEntityImpl extends EObjectImpl implements RelationalEntity {

    protected static final String NAME_EDEFAULT = null;
    protected String name = NAME_EDEFAULT;
    protected static final String NAME_IN_SOURCE_EDEFAULT = null;
    protected String nameInSource = NAME_IN_SOURCE_EDEFAULT;

    public String getName() {
        return name;
    }

    public void setName(String newName) {
        // Arguments are evaluated left to right, so the old value is read before the field is
        // assigned.
        notifySet(0, name, name = newName);
    }

    public String getNameInSource() {
        return nameInSource;
    }

    public void setNameInSource(String newNameInSource) {
        notifySet(1, nameInSource, nameInSource = newNameInSource);
    }

    /** Sends a SET notification for the feature when anyone listens. */
    protected void notifySet(int featureID, Object oldValue, Object newValue) {
        // No notification object is built when no adapter listens.
        if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, featureID, oldValue, newValue));
    }

    /** Adds a notification of the given type for the feature to the chain when anyone listens. */
    protected NotificationChain chain(NotificationChain msgs, int eventType, int featureID, Object oldValue, Object newValue) {
        if (eNotificationRequired()) {
            ENotificationImpl notification = new ENotificationImpl(this, eventType, featureID, oldValue, newValue);
            // An ENotificationImpl is itself a chain, so the first notification becomes the chain
            // the caller carries on.
            if (msgs == null) msgs = notification;
            else msgs.add(notification);
        }
        return msgs;
    }

    /** The container when this object is held through the given container feature, else null. */
    protected EObject container(int featureID) {
        // Comparing the feature id keeps a container that holds this object through another
        // feature from being returned.
        return eContainerFeatureID == featureID ? eContainer : null;
    }

    /**
     * Moves this object into the new container under the container feature; the container adds it to its
     * feature inverseID (declared by inverseClass).
     */
    protected void setContainer(EObject newContainer, int featureID, int inverseID, Class inverseClass) {
        // Moves when the container changes, or when it stays the same but the object would be held
        // through a different feature.
        if (newContainer != eContainer || (eContainerFeatureID != featureID && newContainer != null)) {
            // Refuses to place the object inside itself or inside one of its own descendants,
            // which would form a containment cycle.
            if (EcoreUtil.isAncestor(this, newContainer)) {
                throw new IllegalArgumentException("Recursive containment not allowed for " + toString()); //$NON-NLS-1$
            }
            NotificationChain msgs = null;
            // Order: leave the old container, let the new one add this object to its inverse
            // feature, then record the new container. All notifications go out together at the
            // end.
            if (eContainer != null) msgs = eBasicRemoveFromContainer(msgs);
            if (newContainer != null) msgs = ((InternalEObject)newContainer).eInverseAdd(this, inverseID, inverseClass, msgs);
            msgs = eBasicSetContainer((InternalEObject)newContainer, featureID, msgs);
            if (msgs != null) msgs.dispatch();
        } else {
            // The same container under the same feature only sends a touch notification with equal
            // old and new values.
            notifySet(featureID, newContainer, newContainer);
        }
    }

    /** Tells the old value of a single bidirectional reference to drop this object and the new one to add it. */
    protected NotificationChain swapInverse(EObject oldValue, EObject newValue, int inverseID, Class inverseClass) {
        NotificationChain msgs = null;
        // The chain is returned undispatched; the caller dispatches it together with its own
        // change.
        if (oldValue != null) msgs = ((InternalEObject)oldValue).eInverseRemove(this, inverseID, inverseClass, msgs);
        if (newValue != null) msgs = ((InternalEObject)newValue).eInverseAdd(this, inverseID, inverseClass, msgs);
        return msgs;
    }

    /** Resolves a proxy of another resource; the same object when it is not a proxy. */
    protected EObject resolve(EObject value) {
        return value != null && value.eIsProxy() ? eResolveProxy((InternalEObject)value) : value;
    }

    @Override
    public String toString() {
        // A proxy shows only the base text; its name fields are not read.
        if (eIsProxy()) return super.toString();
        return super.toString() + " (name: " + name + ", nameInSource: " + nameInSource + ')'; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
