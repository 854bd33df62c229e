/*
 * Shows the first name, username and email of the user held in ApplicationState, with a back arrow
 * and a logout button. It reads no server data itself; the user must already be in
 * ApplicationState when onCreate runs.
 */
package com.weldavik.pureproperties;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.app.ApplicationState;
import com.weldavik.model.User;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

/**
 * The logged-in user's profile. The callers load the user from the session into
 * ApplicationState before starting it.
 */
public class UserDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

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

        // Values are shown exactly as stored on the User, with no formatting.
        User user = ApplicationState.getInstance().getCurrentUserProfile();
        ((TextView) findViewById(R.id.textview_first_name)).setText(user.getFirst_name());
        ((TextView) findViewById(R.id.textview_username)).setText(user.getUsername());
        ((TextView) findViewById(R.id.textview_user_email)).setText(user.getUemail());

        Button button_logout = (Button) findViewById(R.id.button_logout);
        // Logout is handed entirely to SessionManager.clearSession; nothing else on this screen
        // runs afterwards.
        button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clears the session, opens the login screen and finishes this one
                SessionManager.getInstance(UserDetailsActivity.this).clearSession();
            }
        });
    }
}
