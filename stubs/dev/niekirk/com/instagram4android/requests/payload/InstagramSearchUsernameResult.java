/* Stand-in (see Instagram4Android): the answer to a username search. */
package dev.niekirk.com.instagram4android.requests.payload;

public class InstagramSearchUsernameResult {

    private final InstagramUser user;

    public InstagramSearchUsernameResult(InstagramUser user) {
        this.user = user;
    }

    public InstagramUser getUser() {
        return user;
    }
}
