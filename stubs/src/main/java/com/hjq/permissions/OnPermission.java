// Stand-in for XXPermissions (old API), which no registry serves.
package com.hjq.permissions;

import java.util.List;

/** Stand-in for old XXPermissions' OnPermission: the granted and the denied permissions. */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);
}
