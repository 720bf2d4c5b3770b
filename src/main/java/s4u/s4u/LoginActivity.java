/*
 * Signs a user in to Instagram and opens MainActivity on success. onCreate restores any saved
 * credentials into the form. A tap on the login button validates the form with authInfo, which
 * also copies the input into the username and password fields. It then saves or clears the stored
 * credentials with authSave, and only then calls login, which reads those same fields. login does
 * its network work on a worker thread and reports back through progressHide and messageShow. On
 * success the client is published through GlobalInstagram before MainActivity starts.
 */
package s4u.s4u;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import dev.niekirk.com.instagram4android.Instagram4Android;

import java.io.IOException;

public class LoginActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedEditor;
    ConstraintLayout loginLayout;
    ProgressBar loginProgress;
    EditText loginUsername, loginPassword;
    Button loginGo;
    TextView loginSaveText;
    CheckBox loginSave;
    AnimationDrawable loginBackgroundAnimation;
    String username, password;
    boolean save;
    int exit_counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginLayout = findViewById(R.id.loginLayout);
        loginGo = findViewById(R.id.loginGo);
        loginProgress = findViewById(R.id.loginProgress);
        loginUsername = findViewById(R.id.loginUsername);
        loginPassword = findViewById(R.id.loginPassword);
        loginSave = findViewById(R.id.loginSave);
        loginSaveText = findViewById(R.id.loginSaveText);

        // The cast only succeeds if the layout's background is an AnimationDrawable. Each frame
        // fades in and out over 3700 ms.
        loginBackgroundAnimation = (AnimationDrawable) loginLayout.getBackground();
        loginBackgroundAnimation.setEnterFadeDuration(3700);
        loginBackgroundAnimation.setExitFadeDuration(3700);
        loginBackgroundAnimation.start();
        // getPreferences gives a file private to this activity. The keys read here are the ones
        // authSave writes.
        sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        // Both values are null when nothing is saved, and setText(null) then leaves the field
        // empty.
        username = sharedPreferences.getString("USERNAME", null);
        password = sharedPreferences.getString("PASSWORD", null);
        save = sharedPreferences.getBoolean("SAVE", false);
        loginUsername.setText(username);
        loginPassword.setText(password);
        loginSave.setChecked(save);
        // Tapping the label toggles the checkbox, so the text behaves as part of it.
        loginSaveText.setOnClickListener(v -> {
            if (loginSave.isChecked()) {
                loginSave.setChecked(false);
            } else {
                loginSave.setChecked(true);
            }
        });
        // The progress bar is shown first, and every rejecting branch of authInfo hides it again.
        // authSave runs before login, so the save choice is stored even if the login later fails.
        loginGo.setOnClickListener(v -> {
            progressShow();
            if (authInfo()) {
                authSave();
                login();
            }
        });
    }

    private void login() {
        // Network calls are not allowed on Android's main thread, so the whole login runs on a new
        // thread.
        new Thread(() -> {
            if (!isOnline()) {
                messageShow(getResources().getString(R.string.login_inv_internet));
                progressHide();
                return;
            }
            Instagram4Android instagram = Instagram4Android.builder().username(username)
                    .password(password).build();
            // setup must run before login is called on the client.
            instagram.setup();
            try {
                instagram.login();
                // A login that throws nothing but leaves the client logged out is reported as bad
                // credentials.
                if (instagram.isLoggedIn()) {
                    progressHide();
                    // The client is stored before MainActivity starts, so that activity can read
                    // it from GlobalInstagram.
                    GlobalInstagram.setInstagram(instagram);
                    startActivity();
                } else {
                    progressHide();
                    messageShow(getResources().getString(R.string.login_inv_auth));
                }
            } catch (IOException e) {
                e.printStackTrace();
                messageShow(getResources().getString(R.string.login_inv_internet));
                progressHide();
            }
        }).start();
    }

    /**
     * The username is checked for being non-empty and then for '@'; the password is checked last.
     * Spaces are removed from the username, so " john doe " becomes "johndoe". The length test
     * runs on the raw text, so a username made only of spaces passes and becomes "". The password
     * is taken as typed.
     */
    private boolean authInfo() {
        if (loginUsername.getText().length() > 0) {
            username = loginUsername.getText().toString().replace(" ", "");
            if (loginUsername.getText().toString().contains("@")) {
                messageShow(getResources().getString(R.string.login_inv_username));
                progressHide();
                return false;
            }
        } else {
            messageShow(getResources().getString(R.string.login_inv_name));
            progressHide();
            return false;
        }
        if (loginPassword.getText().length() > 0) {
            password = loginPassword.getText().toString();
        } else {
            messageShow(getResources().getString(R.string.login_inv_pass));
            progressHide();
            return false;
        }
        return true;
    }

    private void progressShow() {
        // The work is posted with runOnUiThread so the worker thread in login can call this.
        runOnUiThread(() -> {
            loginGo.setVisibility(View.GONE);
            loginProgress.setVisibility(View.VISIBLE);
        });
    }

    private void progressHide() {
        runOnUiThread(() -> {
            loginGo.setVisibility(View.VISIBLE);
            loginProgress.setVisibility(View.GONE);
        });
    }

    private void messageShow(String text) {
        Snackbar.make(loginLayout, text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * This no-argument overload passes the credentials from the fields to MainActivity as extras.
     */
    private void startActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("username", username);
        intent.putExtra("password", password);
        startActivity(intent);
    }

    private void authSave() {
        // apply writes in the background. A null string removes the key, so unchecking erases the
        // stored credentials.
        if (loginSave.isChecked()) {
            sharedEditor.putString("USERNAME", username);
            sharedEditor.putString("PASSWORD", password);
            sharedEditor.putBoolean("SAVE", true);
            sharedEditor.apply();
        } else {
            sharedEditor.putString("USERNAME", null);
            sharedEditor.putString("PASSWORD", null);
            sharedEditor.putBoolean("SAVE", false);
            sharedEditor.apply();
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network; a non-null result
        // does not prove the server is reachable.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }

    // A second back press within three seconds sends the user to the home screen.
    @Override
    public void onBackPressed() {
        // exit_counter goes from 0 to 1 on the first press, and the timer sets it back to 0 after
        // 3000 ms. The 100 ms ticks do nothing.
        if (exit_counter == 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Sending a home intent moves the app to the background and does not finish this
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Snackbar.make(loginLayout, R.string.exit, Snackbar.LENGTH_LONG).show();
            exit_counter++;
            new CountDownTimer(3000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    exit_counter = 0;
                }
            }.start();
        }
    }
}
