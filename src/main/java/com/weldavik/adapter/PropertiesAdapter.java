package com.weldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.weldavik.app.ApplicationState;
import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.User;
import com.weldavik.pureproperties.ActivityBuyPropertyDetails;
import com.weldavik.pureproperties.BuyPropertyActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.MyViewHolder>
{
	private JSONArray mJsonArray;
	private Context mContext;
	private Typeface typeface_Roboto_Light;
	private Typeface typeface_Roboto_Regular;
	private Drawable mDrawable;
	private boolean is_pcm_visible = false;
	private ArrayList<Boolean> fav_list = new ArrayList<>();

	public PropertiesAdapter(Context context, JSONArray jsonArray, boolean is_visible)
	{
		Log.d("BuyPropertyActivity","PropertiesAdapter constructor");
		mContext = context;
		mJsonArray = jsonArray;
		is_pcm_visible = is_visible;

		for(int i=0;i<mJsonArray.length();i++)
		{
			fav_list.add(false);
		}

		typeface_Roboto_Light = Utilities.getInstance(BuyPropertyActivity.mContextBuyPropertyActivity).getFont("fonts/Roboto-Light.ttf");
		typeface_Roboto_Regular= Utilities.getInstance(BuyPropertyActivity.mContextBuyPropertyActivity).getFont("fonts/Roboto-Regular.ttf");

		mDrawable = mContext.getResources().getDrawable(R.drawable.no_of_pic_round_shape);
		mDrawable.setColorFilter(mContext.getResources().getColor(R.color.default_app_color), PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.property_details_card_item, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		try
		{
			BuyPropertyActivity mContextBuyPropertyActivity = BuyPropertyActivity.mContextBuyPropertyActivity;
			JSONObject jsonObject = new JSONObject(""+mContextBuyPropertyActivity.jsonArray.get(position));
			Log.d("BuyPropertyActivity",jsonObject.toString());

			/*PCM visibility*/
			if(is_pcm_visible)
			{
				holder.textview_price.setText("£ "+new DecimalFormat("#,###,###").format(Double.parseDouble(jsonObject.getJSONObject("meta").get("valuation").toString()))+" PCM");
			}
			else
			{
				holder.textview_price.setText("£ "+new DecimalFormat("#,###,###").format(Double.parseDouble(jsonObject.getJSONObject("meta").get("valuation").toString())));
			}

			int no_of_room = Integer.parseInt(jsonObject.getJSONObject("meta").get("no_of_bedrooms").toString());
			holder.textview_no_of_rooms.setText(no_of_room+"");
			holder.textview_no_of_rooms.setBackground(mDrawable);

			holder.textview_address.setText(""+jsonObject.getJSONObject("meta").get("address").toString());

			holder.textview_building_type.setText(no_of_room+" bed "+jsonObject.getJSONObject("meta").get("building_type").toString().toLowerCase());

			holder.textview_price.setTypeface(typeface_Roboto_Regular);
			holder.textview_no_of_rooms.setTypeface(typeface_Roboto_Light);
			holder.textview_address.setTypeface(typeface_Roboto_Light);
			holder.textview_building_type.setTypeface(typeface_Roboto_Regular);

			if(jsonObject.getJSONObject("meta").get("favourite").toString().equals("1"))
			{
				Log.d("favourite","favourite with "+jsonObject.getJSONObject("meta").get("favourite").toString());

				holder.image_fav.setBackground(mContext.getDrawable(R.drawable.icon_fav1));
				fav_list.set(position,true);
			}
			else
			{
				Log.d("favourite","unfavourite with "+jsonObject.getJSONObject("meta").get("favourite").toString());

				holder.image_fav.setBackground(mContext.getDrawable(R.drawable.icon_fav));
				fav_list.set(position,false);
			}


			String property_image="";

			for(int i=0;i<jsonObject.getJSONArray("rooms").length();i++)
			{
				if(!jsonObject.getJSONArray("rooms").getJSONObject(i).getJSONArray("images").toString().equals("[]"))
				{
					Log.d("Details","i = "+i);

					property_image = jsonObject.getJSONArray("rooms").getJSONObject(i).getJSONArray("images").getJSONObject(0).getString("image_full_path");
					Log.d("Details", "oth image = \t\t" + property_image);

					break;
				}
			}


			if(property_image!="")
			{

				holder.imageViewPreview.setImageDrawable(null);
				holder.imageViewPreview.setImageResource(0);


				Glide.with(mContextBuyPropertyActivity).load(property_image)
						.override(600, 200)
						.listener(new RequestListener<String, GlideDrawable>()
						{
							@Override
							public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
							{
								holder.imageViewPreview.setImageResource(R.drawable.photo_linkbrk_pop);
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
							{
								return false;
							}
						})
						.placeholder(R.drawable.img_placehld)
						.error(R.mipmap.ic_launcher)
						.signature(new StringSignature(property_image))
						.dontAnimate()
						.into(new ViewTarget<ImageView, GlideDrawable>(holder.imageViewPreview) {

							@Override
							public void onLoadStarted(Drawable placeholder) {
								super.onLoadStarted(placeholder);
								holder.imageViewPreview.setImageDrawable(placeholder);
							}

							@Override
							public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
							{
								holder.imageViewPreview.setScaleType(ImageView.ScaleType.FIT_XY);
								holder.imageViewPreview.setImageDrawable(resource);
							}
						});
			}
			else
			{
				// a recycled card drops the photo, and any load still running, of its last property
				Glide.clear(holder.imageViewPreview);
				holder.imageViewPreview.setImageDrawable(null);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public int getItemCount() {
		return mJsonArray.length();
	}


	public class MyViewHolder extends RecyclerView.ViewHolder{

		public ImageView imageViewPreview;
		public TextView textview_no_of_rooms;
		public TextView textview_price;
		public TextView textview_building_type;
		public TextView textview_address;
		public FrameLayout framelayout;
		public ImageView image_fav;
		public LinearLayout linearlayout_details;

		public MyViewHolder(View view)
		{
			super(view);

			textview_price = (TextView) view.findViewById(R.id.textview_price);
			textview_building_type = (TextView) view.findViewById(R.id.textview_building_type);
			textview_address = (TextView) view.findViewById(R.id.textview_address);
			textview_no_of_rooms = (TextView) view.findViewById(R.id.textview_no_of_rooms);

			imageViewPreview = (ImageView) view.findViewById(R.id.imageViewPreview);
			image_fav = (ImageView) view.findViewById(R.id.image_fav);

			if(!SessionManager.getInstance(BuyPropertyActivity.mContextBuyPropertyActivity).isLogin())
			{
				image_fav.setVisibility(View.GONE);
			}

			image_fav.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					PropertiesAsyncTask propertiesAsyncTask = new PropertiesAsyncTask();
					propertiesAsyncTask.position = getAdapterPosition();

					try
					{
						BuyPropertyActivity mContextBuyPropertyActivity = BuyPropertyActivity.mContextBuyPropertyActivity;

						JSONObject jsonObject = new JSONObject(""+mContextBuyPropertyActivity.jsonArray.get(getAdapterPosition()));

						String fav = jsonObject.getJSONObject("meta").get("favourite").toString();

						if(fav_list.get(getAdapterPosition()))
						{
							propertiesAsyncTask.execute(jsonObject.getJSONObject("meta").get("property_id").toString(),"0");

							v.setBackground(mContext.getDrawable(R.drawable.icon_fav));
							fav_list.set(getAdapterPosition(),false);
							jsonObject.getJSONObject("meta").put("favourite",0);

							mContextBuyPropertyActivity.jsonArray.put(getAdapterPosition(),jsonObject);
						}
						else
						{
							propertiesAsyncTask.execute(jsonObject.getJSONObject("meta").get("property_id").toString(),"1");

							v.setBackground(mContext.getDrawable(R.drawable.icon_fav1));
							fav_list.set(getAdapterPosition(),true);
							jsonObject.getJSONObject("meta").put("favourite","1");

							mContextBuyPropertyActivity.jsonArray.put(getAdapterPosition(),jsonObject);
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			});

			linearlayout_details = (LinearLayout) view.findViewById(R.id.linearlayout_details);
			linearlayout_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {
						BuyPropertyActivity mContextBuyPropertyActivity = BuyPropertyActivity.mContextBuyPropertyActivity;
						JSONObject jsonObject = new JSONObject("" + mContextBuyPropertyActivity.jsonArray.get(getAdapterPosition()));

						Intent intent = new Intent(mContextBuyPropertyActivity, ActivityBuyPropertyDetails.class);

						Bundle b = new Bundle();
						b.putString("propertydata", jsonObject.toString());
						b.putString("ref_pid","0");
						b.putBoolean("is_pcm_visible",is_pcm_visible);

						intent.putExtras(b);
						BuyPropertyActivity.mContextBuyPropertyActivity.startActivity(intent);

					} catch (JSONException e) {

					}
				}
			});


			framelayout = (FrameLayout) view.findViewById(R.id.framelayout);
			framelayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {
						BuyPropertyActivity mContextBuyPropertyActivity = BuyPropertyActivity.mContextBuyPropertyActivity;
						JSONObject jsonObject = new JSONObject("" + mContextBuyPropertyActivity.jsonArray.get(getAdapterPosition()));

						Intent intent = new Intent(mContextBuyPropertyActivity, ActivityBuyPropertyDetails.class);

						Bundle b = new Bundle();
						b.putString("propertydata", jsonObject.toString());
						b.putString("ref_pid","0");
						b.putBoolean("is_pcm_visible",is_pcm_visible);

						intent.putExtras(b);
						BuyPropertyActivity.mContextBuyPropertyActivity.startActivity(intent);

					} catch (JSONException e) {

					}
				}
			});

		}
	}

	private void callToast(String msg)
	{
		Toast.makeText(BuyPropertyActivity.mContextBuyPropertyActivity, msg, Toast.LENGTH_SHORT).show();
	}

	class PropertiesAsyncTask extends AsyncTask<String,Void,String>
	{
		int position;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			BuyPropertyActivity.progressbar_properties.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params)
		{
			String URL = "https://estates.example/app/index.php/api/property/favourite";
			List<NameValuePair> list_name_values = new ArrayList<NameValuePair>();

			list_name_values.add(new BasicNameValuePair("property_id", params[0]));
			list_name_values.add(new BasicNameValuePair("flag", params[1]));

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
			}
			else
			{
				// The server kept the old state, so the card and the list go back to it.
				try
				{
					BuyPropertyActivity.jsonArray.getJSONObject(position).getJSONObject("meta").put("favourite", fav_list.get(position) ? "0" : "1");
					notifyItemChanged(position);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				callToast("Favourite could not be changed. Please try again later.");
			}

			BuyPropertyActivity.progressbar_properties.setVisibility(View.GONE);
		}
	}
}
