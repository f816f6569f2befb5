/*
 * Converts AuthorizationParameters into a RepositoryAuthPolicy. The policy name, grantor and token
 * go into the constructor. User names and permissions are each handled as an added/removed pair,
 * and an element found in both halves of a pair is removed from both before the pair is stored.
 * Permissions are first reduced to AuthorizationResource objects that carry the resource name,
 * UUID and four '0'/'1' flags for create, read, update and delete. No state is kept between calls.
 */
package com.brabelia.metabase.platform.authorization;

import com.brabelia.core.util.ArgCheck;
import com.brabelia.metabase.repository.authorization.AuthorizationResource;
import com.brabelia.metabase.repository.authorization.RepositoryAuthPolicy;
import com.brabelia.platform.security.api.AuthorizationActions;
import com.brabelia.platform.security.api.AuthorizationPermission;
import com.brabelia.platform.security.api.StandardAuthorizationActions;
import com.brabelia.platform.security.util.AuthorizationParameters;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class AuthorizationTranslator {

    /**
     * Construct an instance of AuthorizationTranslator
     */
    public AuthorizationTranslator() {
        super();
    }

    /**
     * translate the AuthorizationParameters into a RepositoryAuthPolicy.
     */
    public RepositoryAuthPolicy translatePolicy(AuthorizationParameters params) {
        ArgCheck.isNotNull(params);
        RepositoryAuthPolicy raPolicy = new RepositoryAuthPolicy(params.getPolicyName(), params.getGrantor(), params.getToken());
        Collection addedSet = params.getAddedUsers();
        Collection removedSet = params.getRemovedUsers();
        // User collections are pruned in place, so the collections obtained from params must
        // support removal through their iterators.
        removeDuplicates(addedSet, removedSet);
        raPolicy.setAddedUserNames(addedSet);
        raPolicy.setRemovedUserNames(removedSet);
        
        // Permissions are converted before comparison, so duplicates are matched by
        // AuthorizationResource equality and not by the original permission objects.
        addedSet = getAuthorizationResources(params.getAddedPermissions());
        removedSet = getAuthorizationResources(params.getRemovedPermissions());
        removeDuplicates(addedSet, removedSet);
        raPolicy.setAddedResources(addedSet);
        raPolicy.setRemovedResources(removedSet);
        return raPolicy;
        
    }

    /**
     * Translate the authorizationPermission into a a collection of AuthorizationResource.
     */
    private Collection getAuthorizationResources(Collection authorizationPermissions) {
        
        ArgCheck.isNotNull(authorizationPermissions);
        Collection permissions = null;
        // A HashSet is used so that equal resources collapse to one entry. An empty input skips
        // the loop and returns an empty set, never null.
        HashSet aResources = new HashSet();
        if(!authorizationPermissions.isEmpty()) {
            permissions = authorizationPermissions;
            Iterator iter = permissions.iterator();
            while( iter.hasNext()) {
                AuthorizationPermission permission = (AuthorizationPermission)iter.next();
                String resourceName = permission.getResource().getName();
                String uuid = permission.getResource().getUUID();
                // Each flag starts as '0' and becomes '1' only when the actions imply the matching
                // data action. For example, actions implying only DATA_READ give create '0', read
                // '1', update '0', delete '0'.
                Character create = new Character('0');
                Character read = new Character('0');
                Character update = new Character('0');
                Character delete = new Character('0');
                AuthorizationActions actions = permission.getActions();
                if(actions.implies(StandardAuthorizationActions.DATA_CREATE)) {
                    create = new Character('1');
                }
                if(actions.implies(StandardAuthorizationActions.DATA_READ)) {
                    read = new Character('1');
                }
                if(actions.implies(StandardAuthorizationActions.DATA_UPDATE)) {
                    update = new Character('1');
                }
                if(actions.implies(StandardAuthorizationActions.DATA_DELETE)) {
                    delete = new Character('1');
                }
                // The four flags are passed in create, read, update, delete order, matching the
                // constructor's parameter order.
                AuthorizationResource aResource = new AuthorizationResource(resourceName, uuid, create, read, update, delete);
                aResources.add(aResource);
            }
        }
        return aResources;
    }
    
    //remove duplicates objects from both collections
    private void removeDuplicates(Collection collection1, Collection collection2) {
        //must compare both collections
        Iterator iter = collection1.iterator();
        // For each element of the first collection, the whole second collection is scanned. An
        // equal pair is removed from both through their own iterators, which allows deletion while
        // iterating without a ConcurrentModificationException. For example, added {a, b} and
        // removed {b, c} end as added {a} and removed {c}.
        while(iter.hasNext()) {
            Object obj = iter.next();
            Iterator iter2 = collection2.iterator();
            while(iter2.hasNext()) {
                Object obj2 = iter2.next();
                if(obj2.equals(obj)) {
                    iter2.remove();
                    iter.remove();
                }
            }
        }
    }
}
