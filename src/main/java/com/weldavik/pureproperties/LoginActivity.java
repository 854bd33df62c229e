/*
 * Checks the form when the button is tapped: a trimmed username, a non-empty password and a
 * network connection must all be present before LoginAsyncTask posts both off the main thread.
 * Back on the main thread, the reply is parsed, and only a status of "Success" goes on. In that
 * case, Gson reads the user object into User, ApplicationState keeps it as the current profile,
 * and SessionManager records the login. Any other status shows the server's message. A null reply,
 * which doInBackground returns after ExceptionAtServer, shows a generic failure toast.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in with a username or e-mail address and a password. With the extra
 * callback_link "landing_page" it goes on to the home screen, otherwise back to the caller.
 */
public class LoginActivity extends AppCompatActivity {

    private String TAG = "LoginActivity";
    private EditText edittext_username, edittext_password;
    private ProgressBar progressbar_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setTypeface(Utilities.getInstance(this).getFont("fonts/VarelaRound-Regular.ttf"));

        ImageView imageview_back = (ImageView) findViewById(R.id.imageview_back);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edittext_username = (EditText) findViewById(R.id.edittext_username);
        edittext_password = (EditText) findViewById(R.id.edittext_password);
        progressbar_login = (ProgressBar) findViewById(R.id.progressbar_login);

        Button button_login = (Button) findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed; the password is used exactly as typed, so leading
                // or trailing spaces count.
                String username = edittext_username.getText().toString().trim();
                String password = edittext_password.getText().toString();
                // The checks run in order and stop at the first failure, so each tap shows at most
                // one error or toast.
                if (Utilities.isStringEmpty(username)) {
                    edittext_username.setError("Please enter your username or email");
                } else if (Utilities.isStringEmpty(password)) {
                    edittext_password.setError("Please enter your password");
                } else if (!Utilities.getInstance(LoginActivity.this).isNetworkAvailable()) {
                    Toast.makeText(LoginActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
                } else {
                    // The username becomes params[0] and the password params[1], matching the
                    // order doInBackground reads them.
                    new LoginAsyncTask().execute(username, password);
                }
            }
        });
    }

    class LoginAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar_login.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/app/index.php/api/user/login";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("username", params[0]));
            nameValuePairs.add(new BasicNameValuePair("password", params[1]));
            try {
                return WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            // This line is reached only after ExceptionAtServer; null is the failure signal that
            // onPostExecute checks first.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The bar is hidden before any check, so every outcome, including failure, clears it.
            progressbar_login.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(LoginActivity.this, "Login failed, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            Log.d(TAG, result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The comparison is exact and case-sensitive, so "success" counts as a failure and
                // the reply's message is shown instead.
                if (!jsonObject.getString("status").equals("Success")) {
                    Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    return;
                }

                User user = new Gson().fromJson(jsonObject.getJSONObject("user").toString(), User.class);
                // The profile is stored in ApplicationState before the two session calls run, and
                // setLogin comes before createLoginSession.
                ApplicationState.getInstance().setCurrentUserProfile(user);
                SessionManager.getInstance(LoginActivity.this).setLogin(true);
                SessionManager.getInstance(LoginActivity.this).createLoginSession();

                // equals is called on the literal, so a missing callback_link extra (null) skips
                // the home screen instead of throwing.
                if ("landing_page".equals(getIntent().getStringExtra("callback_link"))) {
                    startActivity(new Intent(LoginActivity.this, PropertyLandingScreen.class));
                }
                // finish runs in both cases, leaving either the new home screen or the calling
                // screen on top.
                finish();
            } catch (JSONException e) {
                // A reply missing status, message or user is only logged, and the form stays open
                // for another try.
                e.printStackTrace();
            }
        }
    }
}
