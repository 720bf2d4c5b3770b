/* Stand-in (see Instagram4Android): finds an account by its username, with its counts. */
package dev.niekirk.com.instagram4android.requests;

import dev.niekirk.com.instagram4android.Instagram4Android;
import dev.niekirk.com.instagram4android.requests.payload.InstagramSearchUsernameResult;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUser;

import org.json.JSONObject;

import java.io.IOException;

public class InstagramSearchUsernameRequest extends InstagramRequest<InstagramSearchUsernameResult> {

    private final String username;

    public InstagramSearchUsernameRequest(String username) {
        this.username = username;
    }

    @Override
    public InstagramSearchUsernameResult execute(Instagram4Android server) throws IOException {
        JSONObject account = server.account(username);
        if (account == null) {
            throw new IOException("User not found: " + username);
        }
        InstagramUser user = new InstagramUser();
        user.pk = account.optLong("pk");
        user.username = username;
        user.full_name = account.optString("full_name");
        user.profile_pic_url = server.picture(account);
        // This stub counts following and followers from the follow lists in the data file, where
        // the library reads the counts that the server sends.
        user.following_count = server.users(user.pk, false).size();
        user.follower_count = server.users(user.pk, true).size();
        user.media_count = account.optInt("posts");
        user.is_verified = account.optBoolean("verified");
        user.is_private = account.optBoolean("private");
        return new InstagramSearchUsernameResult(user);
    }
}
