/*
 * Contract for a fragment to list the permissions it requires.
 */
package com.selmenia.portal.inherit;

public interface PermissionsFragment {
    String[] requiredPermissions();
}
