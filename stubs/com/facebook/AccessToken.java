// Stand-in for the Facebook SDK's AccessToken: the stand-in account's token, never expired.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public String getToken() { return token; }

    public Set<String> getPermissions() { return permissions; }

    public boolean isExpired() { return false; }
}
