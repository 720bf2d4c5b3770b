/* Stand-in (see Instagram4Android): the answer to a followers or following request. */
package dev.niekirk.com.instagram4android.requests.payload;

import java.util.List;

public class InstagramGetUserFollowersResult {

    private final List<InstagramUserSummary> users;

    public InstagramGetUserFollowersResult(List<InstagramUserSummary> users) {
        this.users = users;
    }

    public List<InstagramUserSummary> getUsers() {
        return users;
    }
}
