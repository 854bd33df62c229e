/*
 * Settles the property once in onCreate, from the Notification extra when present, otherwise from
 * the property_id extra, and keeps both in fields the two tasks read. ChatAsyncTask posts the
 * property and the current user's id to the list endpoint and fills the ListView with one text row
 * per message, or a single "No messages" row. SendAsyncTask posts the typed text. A "Success"
 * reply clears the field and starts a fresh ChatAsyncTask, so the list reloads after each sent
 * message. Both tasks read the current user from ApplicationState in the background and return
 * null after ExceptionAtServer.
 */
package com.weldavik.pureproperties;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Notification;
import com.weldavik.model.User;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat messages of one property for the current user. The property comes from the
 * "message" extra (a Notification) or from the "property_id" extra. A reply goes to the
 * notification's sender, or to the property's owner when there is no notification.
 */
public class MessageChatActivity extends AppCompatActivity {

    private String TAG = "MessageChatActivity";
    private String property_id;
    private Notification notification;
    private ListView listview_chat;
    private ProgressBar progressbar_chat;
    private EditText chat_edit_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);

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

        listview_chat = (ListView) findViewById(R.id.listview_chat);
        progressbar_chat = (ProgressBar) findViewById(R.id.progressbar_chat);

        // Without a "message" extra this is null, and the property then comes from the property_id
        // extra below.
        notification = (Notification) getIntent().getSerializableExtra("message");
        if (notification != null) {
            property_id = notification.getProperty_id();
        } else {
            property_id = getIntent().getStringExtra("property_id");
        }

        chat_edit_text = (EditText) findViewById(R.id.chat_edit_text);
        findViewById(R.id.button_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utilities.getInstance(MessageChatActivity.this).isNetworkAvailable()) {
                    // Only the network is checked here; the text is sent as typed.
                    new SendAsyncTask().execute(chat_edit_text.getText().toString());
                } else {
                    Toast.makeText(MessageChatActivity.this, "Internet not available", Toast.LENGTH_LONG).show();
                }
            }
        });

        // With no network at start, the chat is not loaded and no progress bar appears; a later
        // successful send triggers the first load.
        if (Utilities.getInstance(this).isNetworkAvailable()) {
            new ChatAsyncTask().execute();
        }
    }

    /**
     * Sends the reply; on "Success" the field clears and the chat reloads.
     */
    class SendAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/app/index.php/api/message/send";
            // The user is read each time the task runs, not captured when the screen opened.
            User user = ApplicationState.getInstance().getCurrentUserProfile();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("property_id", property_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
            nameValuePairs.add(new BasicNameValuePair("message", params[0]));
            if (notification != null) {
                // The recipient is the user id carried by the notification; without a
                // notification, no to_user_id key is sent at all.
                nameValuePairs.add(new BasicNameValuePair("to_user_id", notification.getUser_id()));
            }

            try {
                return WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                // A failed post leaves the typed text in the field so it can be sent again.
                return;
            }
            Log.d(TAG, result);
            try {
                // Only an exact "Success" clears the field and reloads; any other status leaves
                // the screen unchanged and shows no message.
                if (new JSONObject(result).getString("status").equals("Success")) {
                    chat_edit_text.setText("");
                    new ChatAsyncTask().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * message_type "2" asks message/list for the chat messages only.
     */
    class ChatAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbar_chat.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/app/index.php/api/message/list";
            User user = ApplicationState.getInstance().getCurrentUserProfile();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("property_id", property_id));
            nameValuePairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
            nameValuePairs.add(new BasicNameValuePair("message_type", "2"));

            try {
                return WebServiceCommunication.postParameterToServer(URL, nameValuePairs, false);
            } catch (ExceptionAtServer e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The bar is hidden before the null check, so a failed load still clears it.
            progressbar_chat.setVisibility(View.GONE);
            if (result == null) {
                return;
            }
            Log.d(TAG, result);

            // Rows are collected before the adapter is set, so rows read before a JSONException
            // still show; for example, if the third entry lacks msg_date, the first two appear.
            ArrayList<String> messages = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each row is one string: for example, msg_date "D1" and message "Hi" give
                    // "D1", a line break, then "Hi".
                    messages.add(jsonObject.getString("msg_date") + "\n" + jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty list, a missing "list" key or a failure on the first entry all end as the
            // single row "No messages".
            if (messages.size() == 0) {
                messages.add("No messages");
            }
            // Each load sets a new adapter, so the list shows only the latest reply and never
            // merges rows with an earlier load.
            listview_chat.setAdapter(new ArrayAdapter<String>(MessageChatActivity.this,
                    android.R.layout.simple_list_item_1, messages));
        }
    }
}
