package s4u.s4u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import dev.niekirk.com.instagram4android.requests.InstagramGetUserFollowingRequest;
import dev.niekirk.com.instagram4android.requests.payload.InstagramUserSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The tests write and read shared preferences through the application context, and the
     * activities under test use the same preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // setup() reads this property, so it must be set before any activity logs in.
        System.setProperty("instagram4android.data", getClass().getResource("/data/accounts.json").getPath());
        // Picasso gets its context from this provider, so it is registered here for the avatar
        // loads in MainActivity.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void startFillsTheSavedLogin() {
        // The values are applied before the activity is built so that its onCreate finds them
        // under these keys.
        context.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit()
                .putString("USERNAME", "me").putString("PASSWORD", "pw").putBoolean("SAVE", true).apply();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertTrue(((AnimationDrawable) login.findViewById(R.id.loginLayout).getBackground()).isRunning());
        assertEquals("me", text(login, R.id.loginUsername));
        assertEquals("pw", text(login, R.id.loginPassword));
        assertTrue(((CheckBox) login.findViewById(R.id.loginSave)).isChecked());
    }

    @Test
    public void formChecksShowTheirMessages() {
        // Each form pairs with the message at the same index: an empty username, a username
        // written as an e-mail address, and an empty password.
        String[][] forms = {{"", "pw"}, {"me@mail.com", "pw"}, {"me", ""}};
        int[] messages = {R.string.login_inv_name, R.string.login_inv_username, R.string.login_inv_pass};
        for (int i = 0; i < forms.length; i++) {
            LoginActivity login = tapGo(forms[i][0], forms[i][1]);
            assertTrue(shows(login, messages[i]));
            // A form that fails its checks leaves Go shown and the spinner hidden.
            assertEquals(View.VISIBLE, login.findViewById(R.id.loginGo).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.loginProgress).getVisibility());
        }
    }

    @Test
    public void rememberMeSavesOrClearsTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox save = login.findViewById(R.id.loginSave);
        // Tapping the label, and not only the box, toggles the check.
        login.findViewById(R.id.loginSaveText).performClick();
        assertTrue(save.isChecked());
        login.findViewById(R.id.loginSaveText).performClick();
        assertFalse(save.isChecked());

        SharedPreferences preferences = context.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        // The unchecked pass runs last, so the assertions after the loop show that an unchecked Go
        // clears what the checked Go saved, even when the password is wrong.
        for (boolean checked : new boolean[] {true, false}) {
            login = type(Robolectric.buildActivity(LoginActivity.class).setup().get(), "me", "wrong");
            ((CheckBox) login.findViewById(R.id.loginSave)).setChecked(checked);
            login.findViewById(R.id.loginGo).performClick();
            if (checked) {
                assertEquals("me", preferences.getString("USERNAME", null));
                assertEquals("wrong", preferences.getString("PASSWORD", null));
                assertTrue(preferences.getBoolean("SAVE", false));
            }
        }
        assertNull(preferences.getString("USERNAME", null));
        assertNull(preferences.getString("PASSWORD", null));
        assertFalse(preferences.getBoolean("SAVE", true));
    }

    @Test
    public void loginNeedsTheNetworkAndTheRightPassword() {
        LoginActivity wrong = tapGo("me", "wrong");
        waitFor(() -> shows(wrong, R.string.login_inv_auth));
        assertTrue(shows(wrong, R.string.login_inv_auth));
        // A wrong password shows its message and starts nothing.
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity right = tapGo("me", "pw");
        // The intent is only peeked here, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GlobalInstagram.getInstagram4Android().isLoggedIn());
        assertEquals("me", GlobalInstagram.getInstagram4Android().getUsername());

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity find no connection. This comes last because it
        // stays in effect for the rest of this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity offline = tapGo("me", "pw");
        waitFor(() -> shows(offline, R.string.login_inv_internet));
        assertTrue(shows(offline, R.string.login_inv_internet));
    }

    @Test
    public void profileShowsTheAccount() {
        MainActivity main = main("me");
        assertEquals("Me Myself", text(main, R.id.mainName));
        assertEquals("me", text(main, R.id.mainUserName));
        assertEquals("2", text(main, R.id.mainFollowing));
        assertEquals("1", text(main, R.id.mainFollowers));
        assertEquals("5", text(main, R.id.mainPosts));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainVerified).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainLocked).getVisibility());
        ImageView avatar = main.findViewById(R.id.mainAvatar);
        // Picasso loads the avatar off the main thread, hence the wait.
        waitFor(() -> avatar.getDrawable() != null);
        assertNotNull(avatar.getDrawable());

        MainActivity lonely = main("lonely");
        assertEquals(View.GONE, lonely.findViewById(R.id.mainVerified).getVisibility());
        assertEquals(View.GONE, lonely.findViewById(R.id.mainLocked).getVisibility());
    }

    @Test
    public void avatarAndNameOpenTheProfile() {
        MainActivity main = main("me");
        for (int id : new int[] {R.id.mainAvatar, R.id.mainName}) {
            main.findViewById(id).performClick();
            // Both views open the account's web profile through an intent carrying this URL.
            assertEquals("https://www.instagram.com/me/", shadowOf(main).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void unfollowersAreTheFollowedWhoDontFollowBack() {
        MainActivity main = main("me");
        LinearLayout rows = main.findViewById(R.id.mainUnfollowersLayout);
        // Only one of the two accounts that "me" follows doesn't follow back, so the list has one
        // row.
        assertEquals(1, rows.getChildCount());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        // The username is cut to its first 15 characters plus "...", as "a_very_long_username"
        // becomes "a_very_long_use...". Child 0 of the row opens the profile.
        assertEquals("a_very_long_use...", ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(0).performClick();
        assertEquals("https://www.instagram.com/a_very_long_username/", shadowOf(main).getNextStartedActivity().getDataString());

        // An account with no unfollowers shows the nothing message in the list instead.
        assertTrue(shows(main("lonely"), R.string.main_nothing));
    }

    @Test
    public void unfollowThenFollowAgain() throws Exception {
        MainActivity main = main("me");
        // Child 2 of the first unfollower row is its follow or unfollow button.
        TextView action = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.mainUnfollowersLayout)).getChildAt(0)).getChildAt(2);
        // Summaries are equal when their pk is equal, so the null picture doesn't affect
        // contains().
        InstagramUserSummary unfollower = new InstagramUserSummary(2, "a_very_long_username", null);

        action.performClick();
        waitFor(() -> !following().contains(unfollower));
        assertFalse(following().contains(unfollower));
        // After an unfollow, the same button offers to follow, and it then flips back.
        assertEquals(main.getString(R.string.main_b_follow), action.getText().toString());

        action.performClick();
        waitFor(() -> following().contains(unfollower));
        assertTrue(following().contains(unfollower));
        assertEquals(main.getString(R.string.main_b_unfollow), action.getText().toString());
    }

    @Test
    public void tabsListEachFollowerAndUnfollowerOnce() {
        MainActivity main = main("me");
        main.findViewById(R.id.mainFollowersButton).performClick();
        // A second tap on the tab must not add the followers a second time.
        main.findViewById(R.id.mainFollowersButton).performClick();
        idle();
        LinearLayout rows = main.findViewById(R.id.mainFollowersLayout);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Fo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Unfo).getVisibility());
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals("friend", ((TextView) row.getChildAt(1)).getText().toString());
        // In a follower row, child 2 opens the profile, unlike the unfollower row, where child 2
        // is the action button.
        row.getChildAt(2).performClick();
        assertEquals("https://www.instagram.com/friend/", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.mainUnfollowersButton).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Unfo).getVisibility());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.mainUnfollowersLayout)).getChildCount());

        LoginActivity login = tapGo("me", "pw");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity early;
        // login and sendRequest are synchronized on the client, so holding its lock keeps
        // MainActivity's loads waiting while the followers tab is tapped before any data has
        // arrived.
        synchronized (GlobalInstagram.getInstagram4Android()) { // holds the load back
            early = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            early.findViewById(R.id.mainFollowersButton).performClick();
        }
        LinearLayout earlyRows = early.findViewById(R.id.mainUnfollowersLayout);
        // Once the lock is released, the loads run. The followers tab is tapped again only after
        // they finish.
        waitFor(() -> earlyRows.getChildCount() > 0);
        early.findViewById(R.id.mainFollowersButton).performClick();
        idle();
        assertEquals("friend", ((TextView) ((ViewGroup) ((ViewGroup) early.findViewById(R.id.mainFollowersLayout)).getChildAt(0)).getChildAt(1)).getText().toString());

        MainActivity lonely = main("lonely");
        lonely.findViewById(R.id.mainFollowersButton).performClick();
        idle();
        // An account with no followers shows the nothing message in the followers tab as well.
        assertTrue(shows(lonely, R.string.main_nothing));
    }

    @Test
    public void logoutTakesTwoTaps() {
        MainActivity main = main("me");
        main.findViewById(R.id.mainLogout).performClick();
        idle();
        // The first tap only shows the logout message and starts nothing.
        assertTrue(shows(main, R.string.main_logout));
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.mainLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTakesTwoPressesWithinThreeSeconds() {
        for (Activity activity : new Activity[] {Robolectric.buildActivity(LoginActivity.class).setup().get(), main("me")}) {
            activity.onBackPressed();
            idle();
            assertTrue(shows(activity, R.string.exit));
            // Moving the looper's clock past three seconds ends the window, so the next press only
            // shows the message again. The press after it, inside the new window, starts the home
            // screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            activity.onBackPressed();
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.onBackPressed();
            assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        }
    }

    /**
     * Fills in both fields without tapping anything.
     */
    private LoginActivity type(LoginActivity login, String username, String password) {
        ((TextView) login.findViewById(R.id.loginUsername)).setText(username);
        ((TextView) login.findViewById(R.id.loginPassword)).setText(password);
        return login;
    }

    /**
     * Each call builds a new LoginActivity. idle() runs what the click posted, so results of the
     * form checks already show when it returns.
     */
    private LoginActivity tapGo(String username, String password) {
        LoginActivity login = type(Robolectric.buildActivity(LoginActivity.class).setup().get(), username, password);
        login.findViewById(R.id.loginGo).performClick();
        idle();
        return login;
    }

    /** Logs in through LoginActivity and opens the MainActivity that it starts, its lists loaded. */
    private MainActivity main(String username) {
        // Every account that this helper opens is expected to have the password "pw".
        LoginActivity login = tapGo(username, "pw");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // At least one child means the load has finished. For an account with no unfollowers, that
        // child is the nothing message.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.mainUnfollowersLayout)).getChildCount() > 0);
        return main;
    }

    private List<InstagramUserSummary> following() {
        try {
            // Account pk 1 is the one whose following list unfollowThenFollowAgain checks. The
            // IOException is wrapped so that this method can be used inside a BooleanSupplier,
            // which can't throw checked exceptions.
            return GlobalInstagram.getInstagram4Android().sendRequest(new InstagramGetUserFollowingRequest(1)).getUsers();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether a shown view has the text of this string resource. */
    private static boolean shows(Activity activity, int string) {
        String text = activity.getString(string);
        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any TextView whose text contains the string, ignoring case.
        // The loop therefore keeps only shown views whose text is exactly equal.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        // Runs every task on the paused main looper that is due now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Gives up after 100 tries of 50 ms, about five seconds, without failing. Callers
        // therefore assert the condition again after waiting.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
