/*
 * Reads the recipient from the "email" extra and shows it. On Send, it builds a mailto
 * ACTION_SENDTO intent with the typed subject and body, starts it and closes this screen. The
 * chosen mail app does the actual sending.
 */
package com.weldavik.pureproperties;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavik.utils.Utilities;

/**
 * Writes an e-mail to the address in the "email" extra and hands it to the device's mail app.
 */
public class ContactUsEmailActivity extends AppCompatActivity {

    private CharSequence email;
    private EditText edittext_subject, edittext_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_email);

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

        // the caller passes the TextView's text, a CharSequence
        email = getIntent().getCharSequenceExtra("email");
        ((TextView) findViewById(R.id.textview_email_to)).setText(email);

        edittext_subject = (EditText) findViewById(R.id.edittext_subject);
        edittext_message = (EditText) findViewById(R.id.edittext_message);

        Button button_send = (Button) findViewById(R.id.button_send);
        button_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                // Empty fields go as empty strings, so the mail app opens with a blank subject or
                // body rather than none.
                intent.putExtra(Intent.EXTRA_SUBJECT, edittext_subject.getText().toString());
                intent.putExtra(Intent.EXTRA_TEXT, edittext_message.getText().toString());
                startActivity(intent);
                // finish runs right after startActivity, so backing out of the mail app returns to
                // the screen before this one.
                finish();
            }
        });
    }
}
