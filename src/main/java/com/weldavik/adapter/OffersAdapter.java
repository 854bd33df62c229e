package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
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
import com.weldavik.model.Offers;
import com.weldavik.model.User;
import com.weldavik.pureproperties.OfferActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.utils.Constants;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersAdapter extends BaseSwipeAdapter
{


	private ArrayList<Object> offers_list;
	private ArrayList<Integer> swipe_layout_ids = new ArrayList<>();

	private LayoutInflater inflater;
	private OfferActivity mContext;

	public OffersAdapter(OfferActivity mContext, ArrayList<Object> offers_list)
	{
		this.mContext = mContext;
		this.offers_list = offers_list;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		getSwipeIds();
	}

	private void getSwipeIds()
	{
		for (int i = 0; i < offers_list.size(); i++)
		{
			int type = getItemViewType(i);
			Log.d("getSwipeLayout",i+" \t"+type);
			switch (type)
			{
				case TYPE_DATE:
					swipe_layout_ids.add(R.id.date_swipe);
					break;
				case TYPE_MSG:
					swipe_layout_ids.add(R.id.offer_swipe);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return swipe_layout_ids.get(position);
	}

	@Override public View generateView(final int position, ViewGroup parent)
	{
		View convertView = null;

		int type = getItemViewType(position);
		switch (type)
		{
			case TYPE_DATE:
				convertView = inflater.inflate(R.layout.notification_date, parent, false);
				break;
			case TYPE_MSG:
				convertView = inflater.inflate(R.layout.offers_row_item, parent, false);
				break;
			default:
				break;
		}

		/*creating object of swipe layout*/
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

		if(type == TYPE_DATE)
		{
			swipeLayout.setSwipeEnabled(false);
		}

		if(type==TYPE_MSG)
		{
			swipeLayout.setSwipeEnabled(true);

			final Offers offers = (Offers) this.offers_list.get(position);
			final ImageView imageview_forward = (ImageView) convertView.findViewById(R.id.imageview_forward);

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

			convertView.findViewById(R.id.accept)
					.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View view)
						{
							new OfferAsyncTask(imageview_forward, R.drawable.accept).execute(offers.getMessage_id(), "1");

							swipeLayout.close(true);
						}
					});

			convertView.findViewById(R.id.decline)
					.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View view)
						{
							new OfferAsyncTask(imageview_forward, R.drawable.decline).execute(offers.getMessage_id(), "2");

							swipeLayout.close(true);
						}
					});

			convertView.findViewById(R.id.negotiate)
					.setOnClickListener(new View.OnClickListener()
					{
						@Override public void onClick(View view)
						{
							makeCall();

							imageview_forward.setImageResource(R.drawable.negociation);

							swipeLayout.close(true);
						}
					});
		}


		switch (type)
		{
			case TYPE_DATE:
				TextView title = (TextView) convertView.findViewById(R.id.textview_notification_msg);		/*textiew with title*/

				String titleString =  (String)this.offers_list.get(position);

				title.setText(titleString);

				break;
			case TYPE_MSG:
				final Offers offers = (Offers) this.offers_list.get(position);

				TextView textview_msg = (TextView) convertView.findViewById(R.id.textview_msg);
				textview_msg.setText(offers.getMessage());

				TextView textview_desc = (TextView) convertView.findViewById(R.id.textview_desc);
				textview_desc.setText(offers.getMessage());

				final ImageView imageview_forward = (ImageView) convertView.findViewById(R.id.imageview_forward);
				imageview_forward.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						swipeLayout.open(true);
					}
				});

				break;
			default:
				break;
		}

		return convertView;
	}

	@Override public void fillValues(int position, View convertView)
	{

	}

	@Override
	public int getCount()
	{
		return offers_list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final int TYPE_DATE = 0;
	private static final int TYPE_MSG = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return this.offers_list.get(position) instanceof Offers ? TYPE_MSG : TYPE_DATE;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_MSG;
	}

	@Override
	public Object getItem(int position) {
		return this.offers_list.get(position);
	}

	void makeCall()
	{
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			String phone_number = "tel: "+ Constants.PHONE_NUMBER;
			callIntent.setData(Uri.parse(phone_number));

			mContext.startActivity(callIntent);
		}
		catch (SecurityException e)
		{
			Snackbar snackbar = Snackbar
					.make(mContext.relativelayout_background, Constants.PHONE_PERMISSION, Snackbar.LENGTH_LONG)
					.setAction("Settings", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mContext.startInstalledAppDetailsActivity(mContext);
						}
					});
			snackbar.setActionTextColor(mContext.getResources().getColor(R.color.default_app_color));
			snackbar.show();

			e.printStackTrace();
		}
	}

	/**
	 * Saves an offer's status; the row's icon shows the reply only once the server has saved it.
	 */
	class OfferAsyncTask extends AsyncTask<String,Void,String>
	{
		private ImageView imageview_forward;
		private int icon;

		OfferAsyncTask(ImageView imageview_forward, int icon)
		{
			this.imageview_forward = imageview_forward;
			this.icon = icon;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String URL = "https://estates.example/app/index.php/api/message/status";
			List<NameValuePair> list_name_values = new ArrayList<NameValuePair>();

			list_name_values.add(new BasicNameValuePair("message_id", params[0]));
			list_name_values.add(new BasicNameValuePair("status", params[1]));

			//getting user id
			User user = ApplicationState.getInstance().getCurrentUserProfile();
			list_name_values.add(new BasicNameValuePair("user_id", user.getUser_id()));

			String res = null;
			try
			{
				res = WebServiceCommunication.postParameterToServer(URL,list_name_values,false);
			}
			catch (ExceptionAtServer exceptionAtServer)
			{
			}

			return res;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			if(result!=null)
			{
				Log.d("adapter",""+result);
				try
				{
					if(new JSONObject(result).getString("status").equals("Success"))
						imageview_forward.setImageResource(icon);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
