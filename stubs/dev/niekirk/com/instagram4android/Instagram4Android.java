/*
 * Stand-in for the instagram4android library and the photo-sharing network's server, which can't
 * be had here. setup() reads the accounts from a JSON file (system property instagram4android.data,
 * by default stubs/accounts.json) and keeps them in memory for this session; nothing is written
 * back. Pictures are file: URLs resolved against the data file's folder.
 */
package dev.niekirk.com.instagram4android;

import dev.niekirk.com.instagram4android.requests.InstagramRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Instagram4Android {

    private final String username;
    private final String password;
    private final List<JSONObject> accounts = new ArrayList<>();
    private File folder;
    private boolean loggedIn;

    private Instagram4Android(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String username;
        private String password;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Instagram4Android build() {
            return new Instagram4Android(username, password);
        }
    }

    public void setup() {
        File file = new File(System.getProperty("instagram4android.data", "stubs/accounts.json")).getAbsoluteFile();
        folder = file.getParentFile();
        try {
            JSONArray list = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < list.length(); i++) {
                accounts.add(list.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read the accounts in " + file, e);
        }
    }

    /** A wrong password or an unknown username leaves the client logged out. */
    public synchronized void login() throws IOException {
        JSONObject account = find("username", username);
        loggedIn = account != null && account.optString("password").equals(password);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getUsername() {
        return username;
    }

    public synchronized <T> T sendRequest(InstagramRequest<T> request) throws IOException {
        if (!loggedIn) {
            throw new IOException("Not logged in");
        }
        return request.execute(this);
    }

    /** The account with this username, or null. */
    public JSONObject account(String username) {
        return find("username", username);
    }

    /** Adds pk to the logged-in account's list, or takes it out. */
    public void follow(long pk, boolean follow) throws IOException {
        if (find("pk", String.valueOf(pk)) == null) {
            throw new IOException("No account " + pk);
        }
        JSONArray follows = find("username", username).optJSONArray("follows");
        int index = indexOf(follows, pk);
        if (follow && index < 0) {
            follows.put(pk);
        } else if (!follow && index >= 0) {
            follows.remove(index);
        }
    }

    public String picture(JSONObject account) {
        return new File(folder, account.optString("picture")).toURI().toString();
    }

    /** The accounts whose lists hold pk (followers), or those in pk's list, in the file's order. */
    public List<InstagramUserSummary> users(long pk, boolean followers) {
        JSONObject self = find("pk", String.valueOf(pk));
        List<InstagramUserSummary> users = new ArrayList<>();
        for (JSONObject account : accounts) {
            long other = account.optLong("pk");
            if (followers ? indexOf(account.optJSONArray("follows"), pk) >= 0
                    : self != null && indexOf(self.optJSONArray("follows"), other) >= 0) {
                users.add(new InstagramUserSummary(other, account.optString("username"), picture(account)));
            }
        }
        return users;
    }

    private JSONObject find(String key, String value) {
        for (JSONObject account : accounts) {
            if (account.optString(key).equals(value)) {
                return account;
            }
        }
        return null;
    }

    private static int indexOf(JSONArray follows, long pk) {
        for (int i = 0; i < follows.length(); i++) {
            if (follows.optLong(i) == pk) {
                return i;
            }
        }
        return -1;
    }
}
