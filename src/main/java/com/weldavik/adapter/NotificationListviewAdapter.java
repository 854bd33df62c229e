/*
 * Backs a swipeable notification list that mixes date header rows (any entry that is not a
 * Notification, shown by its toString) with Notification rows of type offer, chat, calendar or
 * marketing. The constructor records one swipe-layout id per row; generateView inflates the row
 * layout for its type and wires the tap and swipe-action handlers, and fillValues puts the text
 * and icon in. Handlers either start a screen directly or launch one of the inner AsyncTasks,
 * which post to the backend while the landing screen's progress bar shows, then refresh the list
 * or open a property screen. NOTIFICATION_TYPE is state shared between the calendar and marketing
 * click handlers and PropertiesAsyncTask.onPostExecute.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListviewAdapter extends BaseSwipeAdapter {
	/**
	 * Set to "calendar" or "marketing" by a click just before PropertiesAsyncTask starts;
	 * onPostExecute reads it to pick the screen and then clears it to null.
	 */
	private String NOTIFICATION_TYPE = null;
	private LayoutInflater inflater;
	/**
	 * Used only as a log tag.
	 */
	private String NOTIFICATION = "NOTIFICATION_READ";
	/**
	 * Entries that are Notification instances are message rows; any other entry is a date row, so
	 * getItemViewType decides the kind by instanceof alone.
	 */
	private ArrayList<Object> notification_list;
	private Context mContext;
	/**
	 * Parallel to notification_list: index i holds the swipe-layout id for row i. It is filled
	 * once in the constructor, so it reflects the list as it was then.
	 */
	private ArrayList<Integer> swipe_layout_ids = new ArrayList<Integer>();
	/**
	 * Supplies the drawer, progress bar and content frame that the tasks and makeCall touch, and
	 * resetNotificationList, which the tasks call after a successful post.
	 */
	PropertyLandingScreen landingScreen;
	private static final int TYPE_DATE = 0;
	private static final int TYPE_MSG = 1;
	/**
	 * Records the position of the row whose action was last tapped.
	 */
	private int pos;
	
	/**
	 * The list is kept by reference, not copied, and getSwipeIds runs here so
	 * getSwipeLayoutResourceId can answer for every position before any view is generated.
	 */
	public NotificationListviewAdapter(Context context, ArrayList<Object> notification_list, PropertyLandingScreen landingScreen) {
		super();
		this.mContext = context;
		this.notification_list = notification_list;
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.landingScreen = landingScreen;
		getSwipeIds();
	}

	/**
	 * Builds swipe_layout_ids with one entry per row, in the same order as notification_list,
	 * choosing the id by row kind and notification type. "calendar", "marketing" and any other
	 * type share one layout, so they share one id.
	 */
	private void getSwipeIds(){
		for (int i = 0; i < notification_list.size(); i++) {			
			int type = getItemViewType(i);
			switch (type) {
			case TYPE_DATE:
				swipe_layout_ids.add(R.id.date_swipe);
				break;
			case TYPE_MSG:
				// The cast holds because getItemViewType returned TYPE_MSG only for a Notification
				// instance.
				Notification notification = (Notification) notification_list.get(i);
				switch (notification.getType()) {
				case "offer":
					swipe_layout_ids.add(R.id.offer_swipe);
					break;
				case "chat":
					swipe_layout_ids.add(R.id.chat_swipe);
					break;
				case "calendar":
					swipe_layout_ids.add(R.id.calendar_marketing_swipe);
					break;
				case "marketing":
					swipe_layout_ids.add(R.id.calendar_marketing_swipe);
					break;
				default:
					// Any other type is shown in the marketing layout, so it takes that layout's id.
					swipe_layout_ids.add(R.id.calendar_marketing_swipe);
					break;
				}
				
			default:
				break;
			}
			
			
		}
	}

	/**
	 * Fills an already generated row: a date row gets its entry's toString, a message row gets the
	 * message text and an icon chosen by type. An unknown type keeps whatever icon the inflated
	 * layout has.
	 */
	@Override
	public void fillValues(int position, View convertView) {
		int type = getItemViewType(position);
		// Both the date layout and every message layout must contain this id, since it is looked
		// up before the kind is known.
		TextView textview_notification_msg = (TextView) convertView.findViewById(R.id.textview_notification_msg);
		switch (type) {
		case TYPE_DATE:
			textview_notification_msg.setText(notification_list.get(position).toString());
			break;
		case TYPE_MSG:
			ImageView typeImageView = (ImageView) convertView.findViewById(R.id.imageview_type);
			Notification notification = (Notification) notification_list.get(position);
			textview_notification_msg.setText(notification.getMessage());
			switch (notification.getType()) {
			case "offer":
				typeImageView.setImageResource(R.drawable.menu_noffer);
				break;
			case "chat":
				typeImageView.setImageResource(R.drawable.menu_ncom);
				break;
			case "calendar":
				typeImageView.setImageResource(R.drawable.menu_ncal);
				break;
			case "marketing":
				typeImageView.setImageResource(R.drawable.icon_marketing);
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	@Override
	public Object getItem(int position) {
		return notification_list.get(position);
	}

	/**
	 * Inflates one of four layouts by row kind and type, then wires handlers only for message
	 * rows. Each handler captures the final position and, mostly, the Notification it was built
	 * for, so a click acts on that row even if the list changes later.
	 */
	@Override
	public View generateView(final int position, ViewGroup parent) {
		int type = getItemViewType(position);
		View convertView = null;
		// Fetched again from the context here; the field inflater set in the constructor is not
		// used.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		switch (type) {
		case TYPE_DATE:
			convertView = inflater.inflate(R.layout.notification_date, parent, false);
			break;	
		case TYPE_MSG:
			
			Notification notification = (Notification) notification_list.get(position);
			switch (notification.getType()) {
			case "offer":
				convertView = inflater.inflate(R.layout.offer_notification_row_item, parent, false);
				break;
			case "chat":
				convertView = inflater.inflate(R.layout.swipelistview_row_item, parent, false);
				break;
				
			case "calendar":
				convertView = inflater.inflate(R.layout.marketing_swipe_layout, parent, false);
				break;
	
			case "marketing":
				convertView = inflater.inflate(R.layout.marketing_swipe_layout, parent, false);
				break;
			default:
				// Any other type gets the marketing layout, with no actions wired.
				convertView = inflater.inflate(R.layout.marketing_swipe_layout, parent, false);
				break;
			}
			break;
		default:
			break;
		}
		// The id comes from swipe_layout_ids, so it must exist in the layout just inflated; for
		// example an "offer" row uses offer_swipe, which must be inside
		// offer_notification_row_item.
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
		if (type==TYPE_DATE) {
			// Date headers are not swipeable; they get no handlers either, because the block below
			// runs only for TYPE_MSG.
			swipeLayout.setSwipeEnabled(false);
		}
		
		// Stays -1 for an unknown type, so none of the per-type handlers are wired; the forward
		// and close buttons below are still wired, so the marketing layout used for unknown types
		// must contain both ids.
		int item_type=-1;
		if (type==TYPE_MSG) {			
			final Notification notification = (Notification) notification_list.get(position);
			switch (notification.getType()) {
			case "offer":
				item_type=0;
				break;
			case "chat":
				item_type=1;
				break;
				
			case "calendar":
				item_type=2;
				break;
	
			case "marketing":
				item_type=3;
	
			default:
				break;
			}
			
			switch (item_type) {
				case 0:
					// Tapping an offer row opens OfferActivity for the notification's property.
					swipeLayout.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, OfferActivity.class);
							intent.putExtra("property_id", notification.getProperty_id());
							mContext.startActivity(intent);
						}
					});
					
					convertView.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pos = position;
							// Status "1" is sent for accept and "2" for decline, together with the
							// message id and the notification's user id.
							new OfferAsyncTask().execute(notification.getMessage_id(), "1", notification.getUser_id());
						}
					});
					
					convertView.findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position;
							// Reads the row again through getItem(position), so it uses whatever
							// the list holds at that position when the button is tapped.
							Notification notification = (Notification) getItem(position);
							new OfferAsyncTask().execute(notification.getMessage_id(), "2", notification.getUser_id());
						}
					});
					
					convertView.findViewById(R.id.negotiate).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Negotiate places a phone call to the fixed number in Constants
							// rather than posting anything.
							makeCall();
							swipeLayout.close(true);
						}
					});
					
					
					break;
				case 1:
					swipeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							swipeLayout.close(true);
							Intent intent = new Intent(mContext, MessageChatActivity.class);
							// Passing the Notification as an extra compiles only because
							// Notification is Parcelable or Serializable.
							intent.putExtra("message", notification);
							mContext.startActivity(intent);
						}
					});
					
					convertView.findViewById(R.id.reply).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							swipeLayout.close(true);
							Intent intent = new Intent(mContext, MessageChatActivity.class);
							intent.putExtra("message", notification);
							mContext.startActivity(intent);
						}
					});
					
					convertView.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position;
							swipeLayout.close(true);
							// Mark-as-read posts the same status "1" to message/status as
							// accepting an offer does.
							new OfferAsyncTask().execute(notification.getMessage_id(), "1", notification.getUser_id());		
						}
					});
					
					convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pos = position;
							swipeLayout.close(true);
							// Deletion sends only the message id; DeleteMessageAsyncTask adds the
							// current user's id.
							new DeleteMessageAsyncTask().execute(notification.getMessage_id());
						}
					});
					
					break;
					
				case 2:
					
					swipeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NOTIFICATION_TYPE = "calendar";
							// With no network nothing is sent and the tap is silently ignored,
							// although NOTIFICATION_TYPE has already been set.
							if (Utilities.getInstance(mContext).isNetworkAvailable()) {
								PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
								// params[0] is the property id and params[1] the ref_pid that a
								// marketing result forwards to the details screen.
								propertiesAsyncTask.execute(notification.getProperty_id(), notification.getRef_pid());
							}
						}
					});
					
					convertView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NOTIFICATION_TYPE = "calendar";
							if (Utilities.getInstance(mContext).isNetworkAvailable()) {
								PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
								propertiesAsyncTask.execute(notification.getProperty_id(), notification.getRef_pid());
							}
							swipeLayout.close(true);
						}
					});
					
					convertView.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new OfferAsyncTask().execute(notification.getMessage_id(), "1", notification.getUser_id());
							pos = position;
						}
					});
					
					break;
					
				case 3:
					swipeLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NOTIFICATION_TYPE = "marketing";
							if (Utilities.getInstance(mContext).isNetworkAvailable()) {
								PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
								propertiesAsyncTask.execute(notification.getProperty_id(), notification.getRef_pid());
							}
						}
					});
					
					convertView.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							swipeLayout.close(true);
							NOTIFICATION_TYPE = "marketing";
							if (Utilities.getInstance(mContext).isNetworkAvailable()) {
								PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
								propertiesAsyncTask.execute(notification.getProperty_id(), notification.getRef_pid());
							}
						}
					});
					
					convertView.findViewById(R.id.read_unread).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pos = position;
							new OfferAsyncTask().execute(notification.getMessage_id(), "1", notification.getUser_id());
						}
					});
					break;
				default:
					break;
			}
			
			convertView.findViewById(R.id.imageview_forward).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The forward icon opens the swipe layout programmatically, exposing
							// the same actions a swipe would.
							swipeLayout.open(true);
						}
					});
			
			convertView.findViewById(R.id.close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							swipeLayout.close(true);
						}
					});
		}
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id is not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Throws IndexOutOfBoundsException for a position beyond the list as it was at
		// construction.
		return swipe_layout_ids.get(position);
	}
	
	@Override
	public int getCount() {
		return notification_list.size();
	}

	@Override
	public int getItemViewType(int position) {
		return (notification_list.get(position) instanceof Notification) ? TYPE_MSG : TYPE_DATE;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two kinds getItemViewType returns, TYPE_DATE and TYPE_MSG.
		return 2;
	}
	
	
	/**
	 * Fetches one property by id and opens either the property details screen (marketing) or the
	 * calendar screen (calendar), depending on NOTIFICATION_TYPE when the response arrives.
	 */
	class PropertiesAsyncTask extends AsyncTask<String, Void, String>{
		/**
		 * Copied from params[1] in doInBackground so onPostExecute, which runs on the UI thread,
		 * can put it in the marketing intent.
		 */
		String ref_pid="0";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The start drawer is checked first, so at most one drawer is closed.
			if (landingScreen.drawer.isDrawerOpen(Gravity.START)) {
    			landingScreen.drawer.closeDrawer(Gravity.START);
    		} else if (landingScreen.drawer.isDrawerOpen(Gravity.END)) {
    			landingScreen.drawer.closeDrawer(Gravity.END);
    		}
			landingScreen.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			ref_pid=params[1];
			String URL = "https://backend.example/app/index.php/api/property/list";
			String property_type = "0";
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("property_type", property_type));
			// Apart from the property id, every filter is sent as "0".
			pairs.add(new BasicNameValuePair("user_id", "0"));
			pairs.add(new BasicNameValuePair("property_id", params[0]));
			pairs.add(new BasicNameValuePair("status", "0"));
			
			String response = null;
			
			try {
				// On ExceptionAtServer the stack trace is printed and null is returned, which
				// onPostExecute treats as no result.
				response = WebServiceCommunication.postParameterToServer(URL, pairs, false);
			} catch (ExceptionAtServer e) {
				e.printStackTrace();
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			landingScreen.progressBar.setVisibility(View.GONE);
			Log.d(NOTIFICATION, "NOTIFICATION_TYPE = " + NOTIFICATION_TYPE);
			try {
				// A null response or the exact text "[]" means no property was found, so no screen
				// opens; only the first array element is used.
				if (result != null && !result.equals("[]")) {
					
					JSONArray jsonArray = new JSONArray(result);
					
					//Creates JSON object from JSON array
					Log.d("NotificationAdapter", jsonArray.get(0).toString());
					if (jsonArray != null) {
						Log.d("NotificationAdapter", "json array is not null");
						JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
						Intent intent = null;
						Bundle b = new Bundle();
						// With NOTIFICATION_TYPE null, for example after an earlier result already
						// cleared it, the response is dropped.
						if (NOTIFICATION_TYPE != null) {
							if (NOTIFICATION_TYPE.equals("marketing")) {
								 intent = new Intent(mContext, ActivityBuyPropertyDetails.class);
								 b.putString("ref_pid",ref_pid);
							} else if (NOTIFICATION_TYPE.equals("calendar")) {
								 intent = new Intent(mContext, PropertyCalendarActivity.class);
								 b.putBoolean("is_my_property", true);
							}
							 // Both screens receive the first property as a JSON string under
							 // "propertydata"; only marketing adds ref_pid and only calendar adds
							 // is_my_property.
							 b.putString("propertydata", jsonObject.toString());
					  		 intent.putExtras(b); 
					  		 mContext.startActivity(intent);  
					  		 NOTIFICATION_TYPE = null;
						}
					 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Posts a new status for one message; params are message id, status code and the
	 * notification's user id, and the current app user's id is added.
	 */
	class OfferAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (landingScreen.drawer.isDrawerOpen(Gravity.START)) {
    			landingScreen.drawer.closeDrawer(Gravity.START);
    		} else if (landingScreen.drawer.isDrawerOpen(Gravity.END)) {
    			landingScreen.drawer.closeDrawer(Gravity.END);
    		}
			landingScreen.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String URL = "https://backend.example/app/index.php/api/message/status";
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("message_id", params[0]));
			pairs.add(new BasicNameValuePair("status", params[1]));
			pairs.add(new BasicNameValuePair("user_id", params[2]));
			User user = ApplicationState.getInstance().getCurrentUserProfile();
			// getCurrentUserProfile must return a profile here, since its user id is read without
			// a null check.
			pairs.add(new BasicNameValuePair("appUser_id", user.getUser_id()));
			String response = null;
			try {
				response = WebServiceCommunication.postParameterToServer(URL, pairs, false);
			} catch (ExceptionAtServer e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			landingScreen.progressBar.setVisibility(View.GONE);
			// Any non-null response, whatever its content, triggers a full reload of the
			// notification list through the landing screen.
			if (result != null) {
				landingScreen.resetNotificationList();
			}
		}
	}
	
	/**
	 * Deletes one message by id on behalf of the current user, then reloads the list when a
	 * response comes back.
	 */
	class DeleteMessageAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (landingScreen.drawer.isDrawerOpen(Gravity.START)) {
    			landingScreen.drawer.closeDrawer(Gravity.START);
    		} else if (landingScreen.drawer.isDrawerOpen(Gravity.END)) {
    			landingScreen.drawer.closeDrawer(Gravity.END);
    		}
			landingScreen.progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String URL = "https://backend.example/app/index.php/api/message/delete";
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("message_id", params[0]));
			User user = ApplicationState.getInstance().getCurrentUserProfile();
			pairs.add(new BasicNameValuePair("user_id", user.getUser_id()));
			String response = null;
			try {
				response = WebServiceCommunication.postParameterToServer(URL, pairs, false);
			} catch (ExceptionAtServer e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			landingScreen.progressBar.setVisibility(View.GONE);
			if (result != null) {
				// The raw response is only logged; it is not inspected before the list is
				// reloaded.
				Log.d("adapter", result);
				landingScreen.resetNotificationList();
			}
		}
	}
	
	/**
	 * Closes any open drawer and then dials Constants.PHONE_NUMBER directly with ACTION_CALL.
	 */
	void makeCall(){
		try{
			if (landingScreen.drawer.isDrawerOpen(Gravity.START)) {
    			landingScreen.drawer.closeDrawer(Gravity.START);
    		} else if (landingScreen.drawer.isDrawerOpen(Gravity.END)) {
    			landingScreen.drawer.closeDrawer(Gravity.END);
    		}
			Intent callIntent = new Intent(Intent.ACTION_CALL);
		    String phone_number = "tel: "+Constants.PHONE_NUMBER;
		    callIntent.setData(Uri.parse(phone_number));
			mContext.startActivity(callIntent);
		} catch (SecurityException e) {
			Snackbar snackbar = Snackbar
				    .make(landingScreen.main_content_frame, Constants.PHONE_PERMISSION, Snackbar.LENGTH_LONG)
				    .setAction("Settings", new View.OnClickListener() {
				        @Override
				        public void onClick(View view) {
				        	PropertyLandingScreen.startInstalledAppDetailsActivity(landingScreen);
				        }
				    });
			snackbar.setActionTextColor(landingScreen.getResources().getColor(R.color.default_app_color));
			snackbar.show();
			e.printStackTrace();
		}
	}
}
