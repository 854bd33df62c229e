/*
 * Pages through full-screen images whose names are relative to the session's thumbnail directory,
 * loading each with Glide into a zoomable view. The list passed in is used directly, so the delete
 * button shortens the caller's list. Delete then saves that list as the AML document list in the
 * session's personal details and closes the screen. The close button only finishes the activity.
 */
package com.weldavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldavik.custom.TouchImageView;
import com.weldavik.model.PropertyPersonalDetails;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;

import java.util.ArrayList;

public class FullPageImageAdapter extends PagerAdapter {

    private Activity _activity;
    private PropertyPersonalDetails mPropertyPersonalDetails;
    private ArrayList<String> _imagePaths;
    private LayoutInflater inflater;

    // constructor
    public FullPageImageAdapter(Activity activity,
            ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
        // Read once here. Each delete writes this same object back after replacing its AML
        // document list.
        mPropertyPersonalDetails= SessionManager.getInstance(activity).getPropertyPersonalDetails();

    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's root view is the object returned by instantiateItem. The layout root must
        // therefore be a RelativeLayout for this cast and the one in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);



        final TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        final ImageView btnClose = (ImageView) viewLayout.findViewById(R.id.btnClose);
        final ImageView btnDelete = (ImageView) viewLayout.findViewById(R.id.btnDelete);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The full path is the session's thumbnail directory, a slash, and the stored name. The
        // decoded bitmap goes straight into the TouchImageView through a SimpleTarget.
        Glide.with(_activity).load(SessionManager.getInstance(_activity).getAbsolutePathForThumbnail()
                + "/" + _imagePaths.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                imgDisplay.setImageBitmap(bitmap);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the page is built. The activity finishes right after
                // the removal, so no other page uses its captured index against the shortened
                // list.
                _imagePaths.remove(position);
                mPropertyPersonalDetails.setAml_document(_imagePaths);
                SessionManager.getInstance(_activity).setPropertyPersonalDetails(mPropertyPersonalDetails);
                notifyDataSetChanged();
                _activity.finish();
            }
        });



        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
