/*
 * Backs a swipeable notification list in which each entry is either a String date header or a
 * Notification. A Notification's type ("offer", "chat", "calendar" or "marketing") picks the row
 * layout and the actions in its swipe menu. generateView inflates and wires a new row, and
 * fillValues wires and binds whichever row the list is showing. Row clicks start activities
 * directly or launch one of three AsyncTasks, which post form fields to the backend off the UI
 * thread and show the landing screen's progress bar while they run. The shared fields pos and
 * NOTIFICATION_TYPE carry state from a click to the task it starts, and a non-null reply either
 * reloads the landing screen's notifications or opens a property screen.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.Notification;
import com.weldavik.model.User;
import com.weldavik.pureproperties.ActivityBuyPropertyDetails;
import com.weldavik.pureproperties.MessageChatActivity;
import com.weldavik.pureproperties.OfferActivity;
import com.weldavik.pureproperties.PropertyCalendarActivity;
import com.weldavik.pureproperties.PropertyLandingScreen;
import com.weldavik.pureproperties.R;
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
 * Swipe adapter built on the daimajia BaseSwipeAdapter, which calls generateView to create a row
 * and fillValues to populate it. The list passed to the constructor is stored by reference, so
 * later changes the caller makes to it show up in getCount and getItem without any copy.
 */
public class ListViewAdapter extends BaseSwipeAdapter {
    /**
     * Must hold only String headers and Notification entries. getItemViewType classifies anything
     * that is not a Notification as a date row, and date binding then casts it to String.
     */
    private ArrayList<Object> notification_list;
    private Context mContext;
    /**
     * Position of the last row whose accept, decline, read or delete button was tapped. Only
     * OfferAsyncTask's log line reads it.
     */
    private int pos;
    /**
     * Values returned by getItemViewType. They must stay within 0 to getViewTypeCount() - 1, so
     * adding a type also means raising the count of 2.
     */
    private static final int TYPE_DATE = 0;
    private static final int TYPE_MSG = 1;
    private LayoutInflater inflater;
    /**
     * Set to "calendar" or "marketing" by a click just before PropertiesAsyncTask starts, then
     * read and cleared in its onPostExecute. There is one field for every task, so the last such
     * click before a reply arrives decides which screen opens.
     */
    private String NOTIFICATION_TYPE = null;
    /**
     * Owner of the progressBar and of resetNotificationList, which all three tasks use.
     */
    PropertyLandingScreen landingScreen;
    /**
     * Used only as the log tag in generateView and fillValues.
     */
    private String NOTIFICATION = "NOTIFICATION_READ";
    /**
     * Obtains the inflater once from the context's system service, so generateView does not look
     * it up on every row.
     */
    public ListViewAdapter(Context mContext, ArrayList<Object> objects, PropertyLandingScreen landingScreen) {
        this.mContext = mContext;
        this.notification_list = objects;
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.landingScreen = landingScreen;

    }

    /**
     * Returns the same id for every position, so every row layout must contain a SwipeLayout with
     * id swipe. Without one, the lookups in generateView and fillValues return null and the first
     * listener call fails.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = null;
        int type = getItemViewType(position);
        Log.d(NOTIFICATION,"position = "+position+"\t type = "+type);
        // If a Notification's type is none of the four strings, v stays null and the findViewById
        // call below throws a NullPointerException. A null type throws inside the switch itself,
        // because a Java String switch calls hashCode on its value.
        switch (type) {
            case TYPE_DATE:
                v = inflater.inflate(R.layout.notification_date, parent, false);
                break;
            case TYPE_MSG:
                Notification notification = (Notification) notification_list.get(position);
                switch (notification.getType()) {
                    case "marketing":
                        v = inflater.inflate(R.layout.marketing_swipe_layout, parent, false);
                        break;
                    case "chat":
                        v = inflater.inflate(R.layout.swipelistview_row_item, parent, false);
                        break;
                    case "calendar":
                        // Calendar rows reuse the marketing layout, so that layout must provide
                        // the view, close and read_unread ids that both cases look up.
                        v = inflater.inflate(R.layout.marketing_swipe_layout, parent, false);
                        break;
                    case "offer":
                        v = inflater.inflate(R.layout.offer_notification_row_item, parent, false);
                        break;
                }
                break;

        }
        // The row's SwipeLayout carries the surface-tap, swipe and double-tap listeners, and the
        // close(true) and open(true) calls below animate it.
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        if (type == TYPE_MSG) {
            // Re-reads the same element as the inflation switch. It is final so the anonymous
            // listeners can capture it.
            final Notification notification = (Notification) notification_list.get(position);
            switch (notification.getType()) {
                case "offer":
                    // The swipe and double-tap listeners have empty bodies, so for this row only
                    // the click handlers act.
                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onOpen(SwipeLayout layout) {
                        }
                    });
                    // Tapping the row surface opens OfferActivity with the notification's property
                    // id as "property_id". The swipe menu is left as it is.
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, OfferActivity.class);
                            intent.putExtra("property_id", notification.getProperty_id());
                            mContext.startActivity(intent);

                        }
                    });

                    swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick(SwipeLayout layout, boolean surface) {
                        }
                    });
                    //end of swipe for 'offers'
                    v.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the position for OfferAsyncTask's log, and closes the menu
                            // before the request starts.
                            pos = position;
                            swipeLayout.close(true);
                            // Reads the list at click time instead of using the captured
                            // notification. If the list has changed since the row was bound, the
                            // request acts on whatever now sits at this position.
                            Notification notification1 = (Notification) getItem(position);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            // Status "1" means accept. For example, message "m9" from user "u4"
                            // posts message_id=m9, status=1, user_id=u4 and appUser_id set to the
                            // signed-in user's id.
                            offerAsyncTask.execute(notification1.getMessage_id(), "1", notification1.getUser_id());

                        }
                    });
                    v.findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            Notification notification1 = (Notification) getItem(position);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            // Same request as accept, but with status "2".
                            offerAsyncTask.execute(notification1.getMessage_id(), "2", notification1.getUser_id());
                        }
                    });
                    v.findViewById(R.id.negotiate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the phone call before closing the menu. If the call is
                            // refused, makeCall only prints the stack trace and the menu still
                            // closes.
                            makeCall();
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "chat":
                    // Both a surface tap and the reply button open MessageChatActivity with the
                    // whole Notification as the "message" extra. This compiles only because
                    // Notification is Serializable or Parcelable.
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                            Intent intent = new Intent(mContext, MessageChatActivity.class);
                            intent.putExtra("message", notification);
                            mContext.startActivity(intent);
                        }
                    });
                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onOpen(SwipeLayout layout) {
                        }
                    });

                    swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick(SwipeLayout layout, boolean surface) {
                        }
                    });
                    v.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                            Intent intent = new Intent(mContext, MessageChatActivity.class);
                            intent.putExtra("message", notification);
                            mContext.startActivity(intent);
                        }
                    });
                    // Marking a chat as read reuses OfferAsyncTask with status "1", the same
                    // endpoint and status value that accept uses.
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());

                        }
                    });
                    v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            // Sends only the message id; DeleteMessageAsyncTask adds the signed-in
                            // user's id itself. The row is not removed here but disappears when
                            // the landing screen reloads the list.
                            new DeleteMessageAsyncTask().execute(notification.getMessage_id());
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "calendar":
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Must be set before execute, because onPostExecute reads it to choose
                            // PropertyCalendarActivity.
                            NOTIFICATION_TYPE = "calendar";

                            // With no network the tap does nothing at all. Unlike the view button,
                            // a surface tap does not close the menu.
                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }

                        }
                    });
                    v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NOTIFICATION_TYPE = "calendar";

                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            // Starting the task before setting pos is harmless: execute returns at
                            // once, and onPostExecute runs on the UI thread only after this
                            // handler has returned.
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());
                            pos = position;
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "marketing":
                    // Same flow as calendar, but the reply opens ActivityBuyPropertyDetails.
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NOTIFICATION_TYPE = "marketing";
                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }
                        }
                    });
                    v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the menu before the network check, so it closes even when no
                            // request is made.
                            swipeLayout.close(true);
                            NOTIFICATION_TYPE = "marketing";
                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }

                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());
                        }
                    });
                    break;
            }
        }
        switch (type) {
            case TYPE_DATE:
                TextView title = (TextView)v.findViewById(R.id.textview_date);
                // Date rows hold the header text itself as a String element.
                String titleString = (String)getItem(position);
                title.setText(titleString);
                break;
            case TYPE_MSG:
                Notification notification = (Notification)getItem(position);
                TextView textview_notification_msg = (TextView)v.findViewById(R.id.textview_notification_msg);
                textview_notification_msg.setText(notification.getMessage());
                // Only offer, chat and calendar set an icon. A marketing row shows whatever image
                // its ImageView already holds.
                if(notification.getType().equals("offer")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_noffer);
                } else if(notification.getType().equals("chat")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_ncom);
                } else if(notification.getType().equals("calendar")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_ncal);
                }
                ImageView imageview_forward = (ImageView)v.findViewById(R.id.imageview_forward);
                // The forward arrow opens the swipe menu with animation, giving the same menu a
                // swipe would reveal.
                imageview_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeLayout.open(true);
                    }
                });
                break;
        }
        return v;
    }

    /**
     * Repeats the listener wiring and binding of generateView for the given position, into
     * convertView, the row the list shows (a recycled one or the one generateView just built). A
     * layout for the item's kind is inflated, with no parent, only when it is called with no row.
     */
    @Override
    public void fillValues(final int position, View convertView) {
        View v = convertView;
        int type = getItemViewType(position);
        Log.d(NOTIFICATION,"position = "+position+"\t type = "+type);
        // The if has no braces, so it guards the whole switch: a row handed in is kept and only
        // its contents are rebound.
        if (v == null)
        switch (type) {
            case TYPE_DATE:
                // Inflating with a null parent means the layout root's layout_ attributes are not
                // applied.
                v = LayoutInflater.from(mContext).inflate(R.layout.notification_date, null);
                break;
            case TYPE_MSG:
                Notification notification = (Notification) notification_list.get(position);
                switch (notification.getType()) {
                    case "marketing":
                        v = LayoutInflater.from(mContext).inflate(R.layout.marketing_swipe_layout, null);
                        break;
                    case "chat":
                        v = LayoutInflater.from(mContext).inflate(R.layout.swipelistview_row_item, null);
                        break;
                    case "calendar":
                        v = LayoutInflater.from(mContext).inflate(R.layout.marketing_swipe_layout, null);
                        break;
                    case "offer":
                        v = LayoutInflater.from(mContext).inflate(R.layout.offer_notification_row_item, null);
                        break;
                }
                break;

        }
        // Everything from here on matches generateView, so a behaviour change must be made in both
        // methods.
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        if (type == TYPE_MSG) {
            final Notification notification = (Notification) notification_list.get(position);
            switch (notification.getType()) {
                case "offer":
                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onOpen(SwipeLayout layout) {
                        }
                    });
                    // setOnClickListener replaces any handler left on a recycled row, so taps act
                    // on this position's notification and not on a stale one.
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, OfferActivity.class);
                            intent.putExtra("property_id", notification.getProperty_id());
                            mContext.startActivity(intent);

                        }
                    });

                    swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick(SwipeLayout layout, boolean surface) {
                        }
                    });
                    //end of swipe for 'offers'
                    v.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in generateView, the handler stores the captured position, which
                            // is fixed when this row is bound.
                            pos = position;
                            swipeLayout.close(true);
                            Notification notification1 = (Notification) getItem(position);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            offerAsyncTask.execute(notification1.getMessage_id(), "1", notification1.getUser_id());

                        }
                    });
                    v.findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            Notification notification1 = (Notification) getItem(position);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            offerAsyncTask.execute(notification1.getMessage_id(), "2", notification1.getUser_id());
                        }
                    });
                    v.findViewById(R.id.negotiate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same negotiate action as in generateView; see makeCall.
                            makeCall();
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "chat":
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                            Intent intent = new Intent(mContext, MessageChatActivity.class);
                            // Passes the notification captured at bind time, not one re-read at
                            // click time as accept and decline do.
                            intent.putExtra("message", notification);
                            mContext.startActivity(intent);
                        }
                    });
                    swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                        @Override
                        public void onOpen(SwipeLayout layout) {
                        }
                    });

                    swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick(SwipeLayout layout, boolean surface) {
                        }
                    });
                    v.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                            Intent intent = new Intent(mContext, MessageChatActivity.class);
                            intent.putExtra("message", notification);
                            mContext.startActivity(intent);
                        }
                    });
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            // Read status "1" for chats, shared with accept.
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());

                        }
                    });
                    v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            // The reply only triggers a reload of the landing screen's list;
                            // nothing is removed from notification_list here.
                            new DeleteMessageAsyncTask().execute(notification.getMessage_id());
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "calendar":
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same pairing as in generateView: the type is set first and consumed
                            // in PropertiesAsyncTask.onPostExecute.
                            NOTIFICATION_TYPE = "calendar";

                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }

                        }
                    });
                    v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NOTIFICATION_TYPE = "calendar";

                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }
                            // The menu closes whether or not a request was started.
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());
                            pos = position;
                            swipeLayout.close(true);
                        }
                    });
                    break;
                case "marketing":
                    swipeLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The marketing surface tap leaves the menu open, like the calendar
                            // one.
                            NOTIFICATION_TYPE = "marketing";
                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }
                        }
                    });
                    v.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                            NOTIFICATION_TYPE = "marketing";
                            if (Utilities.getInstance(mContext).isNetworkAvailable()) {
                                PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
                                propertiesAsyncTask.execute(notification.getProperty_id());
                            }

                        }
                    });
                    v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            swipeLayout.close(true);
                        }
                    });
                    v.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pos = position;
                            swipeLayout.close(true);
                            OfferAsyncTask offerAsyncTask = new OfferAsyncTask();
                            // Marking a marketing notification as read also uses OfferAsyncTask
                            // with status "1".
                            offerAsyncTask.execute(notification.getMessage_id(), "1", notification.getUser_id());
                        }
                    });
                    break;
            }
        }
        switch (type) {
            case TYPE_DATE:
                TextView title = (TextView)v.findViewById(R.id.textview_date);
                // Casts the element to String; a null element would be bound as null text.
                String titleString = (String)getItem(position);
                title.setText(titleString);
                break;
            case TYPE_MSG:
                Notification notification = (Notification)getItem(position);
                TextView textview_notification_msg = (TextView)v.findViewById(R.id.textview_notification_msg);
                textview_notification_msg.setText(notification.getMessage());
                // A recycled marketing row can keep the icon of whatever row last used that view.
                if(notification.getType().equals("offer")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_noffer);
                } else if(notification.getType().equals("chat")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_ncom);
                } else if(notification.getType().equals("calendar")) {
                    ((ImageView)v.findViewById(R.id.imageview_type)).setImageResource(R.drawable.menu_ncal);
                }
                ImageView imageview_forward = (ImageView)v.findViewById(R.id.imageview_forward);
                // The forward arrow's listener is replaced on each rebind, so it always opens this
                // row's menu.
                imageview_forward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeLayout.open(true);
                    }
                });
                break;
        }
    }


    @Override
    public int getCount() {
        return notification_list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (getItem(position) instanceof Notification)?TYPE_MSG:TYPE_DATE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_MSG?true:false;
    }

    @Override
    public Object getItem(int position) {
        return notification_list.get(position);
    }



    /**
     * ACTION_CALL places the call directly instead of opening the dialer, which requires the
     * CALL_PHONE permission. Without it startActivity throws SecurityException, which is caught
     * and printed, so nothing else happens.
     */
    void makeCall() {
        try
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            String phone_number = "tel: 1234567890";
            // Uri.parse keeps the "tel:" scheme with the number after it, and the phone app
            // resolves that URI.
            callIntent.setData(Uri.parse(phone_number));
            mContext.startActivity(callIntent);

        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one message on the server. params[0] is the message id, and the acting user is
     * always the signed-in profile.
     */
    class DeleteMessageAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the progress bar shows
            // before the request is sent.
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/index.php/api/message/delete";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("message_id",params[0]));
            // The profile is read on the background thread; a null profile throws there, and the
            // progress bar stays visible.
            User user = ApplicationState.getInstance().getCurrentUserProfile();
            nameValuePairs.add(new BasicNameValuePair("user_id",user.getUser_id()));
            String response  = null;

            try {
                response = WebServiceCommunication.postParameterToServer(URL,nameValuePairs,false);
            } catch (ExceptionAtServer exceptionAtServer) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden whatever the result. If two tasks overlap, the first to finish hides the bar
            // while the other is still running.
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.GONE);
            if(result != null) {
                Log.d("adapter",result);
                // Reloading through the landing screen is how the deleted row leaves the list;
                // this adapter never removes entries itself.
                ListViewAdapter.this.landingScreen.resetNotificationList();
            }
        }
    }

    /**
     * Sets a message's status. params must be [message_id, status, user_id], with status "1" from
     * accept or read and "2" from decline; fewer than three values throws
     * ArrayIndexOutOfBoundsException in doInBackground.
     */
    class OfferAsyncTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/index.php/api/message/status";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("message_id",params[0]));
            nameValuePairs.add(new BasicNameValuePair("status",params[1]));
            nameValuePairs.add(new BasicNameValuePair("user_id",params[2]));
            User user = ApplicationState.getInstance().getCurrentUserProfile();

            // The signed-in user is sent as appUser_id alongside the notification's own user_id,
            // so the server receives both the sender and the acting user.
            nameValuePairs.add(new BasicNameValuePair("appUser_id",user.getUser_id()));

            Log.d("offer",params[0]+"\t"+params[1]+"\t"+params[2]+"\t "+user.getUser_id());
            String response  = null;

            try {
                // Any ExceptionAtServer is swallowed here, and the null result tells onPostExecute
                // that nothing succeeded.
                response = WebServiceCommunication.postParameterToServer(URL,nameValuePairs,false);
            } catch (ExceptionAtServer exceptionAtServer) {
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.GONE);
            if(result != null) {
                // This is the only place pos is read, and it prints directly next to the list size
                // with no separator.
                Log.d("adapter",result+"\t removed position = "+pos + notification_list.size());
                Log.d("",""+notification_list.size());
                // On success the landing screen rebuilds the list, which is how accepted, declined
                // or read items change on screen.
                ListViewAdapter.this.landingScreen.resetNotificationList();
            }
        }
    }

    /**
     * Fetches one property's details and opens the screen chosen by NOTIFICATION_TYPE. params[0]
     * is the property id; property_type, user_id and status are always sent as "0".
     */
    class PropertiesAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/index.php/api/property/list";
            String property_type = "0";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("property_type",property_type));
            nameValuePairs.add(new BasicNameValuePair("user_id","0"));
            nameValuePairs.add(new BasicNameValuePair("property_id",params[0]));
            nameValuePairs.add(new BasicNameValuePair("status","0"));
            String response  = null;

            try {
                // The third argument is passed as false, the same as in the other two tasks.
                response = WebServiceCommunication.postParameterToServer(URL,nameValuePairs,false);
            } catch (ExceptionAtServer exceptionAtServer) {
                exceptionAtServer.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ListViewAdapter.this.landingScreen.progressBar.setVisibility(View.GONE);
            // The reply must be a JSON array whose first element is the property. For example,
            // [{"id":"7"}] becomes the JSONObject {"id":"7"}, which is passed on as the
            // "propertydata" string.
            JSONArray jsonArray = null;
            try {
                if(result != null) {
                    // Only the exact text "[]" is skipped. A different empty form such as "[ ]"
                    // parses, then get(0) throws JSONException, which is caught below.
                    if(!result.equals("[]")) {
                        jsonArray = new JSONArray(result);
                        Log.d("weldavik",jsonArray.get(0).toString());
                        if(jsonArray != null) {
                            Log.d("weldavik","json array is not null");
                            // The first element is turned back into text and re-parsed, which
                            // yields a JSONObject whatever form get(0) returned it in.
                            JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                            Intent intent = null;
                            // A null type means no click set one, and the reply is then dropped.
                            // Only "marketing" and "calendar" are ever assigned in this class.
                            if(NOTIFICATION_TYPE != null) {
                                if(NOTIFICATION_TYPE.equals("marketing")) {
                                    intent = new Intent(mContext, ActivityBuyPropertyDetails.class);
                                } else if(NOTIFICATION_TYPE.equals("calendar")) {
                                    intent = new Intent(mContext, PropertyCalendarActivity.class);
                                }
                                Bundle b = new Bundle();
                                b.putString("propertydata", jsonObject.toString());
                                intent.putExtras(b);
                                mContext.startActivity(intent);
                                // Cleared after use so a later reply with no new click opens
                                // nothing.
                                NOTIFICATION_TYPE = null;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; the progress bar was already hidden above.
                e.printStackTrace();
            }
        }
    }
}
