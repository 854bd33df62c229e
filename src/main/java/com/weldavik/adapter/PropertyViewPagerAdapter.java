/*
 * Pages through a JSONArray of images, one page per entry. Each page is inflated from
 * R.layout.viewpager and loads its "image_full_path" with Glide, showing a placeholder and
 * progress bar until the image arrives or fails. A failed load shows a broken-link image.
 * destroyItem removes the page view again. A static helper also fetches a Drawable straight from a
 * URL.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.weldavik.pureproperties.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private JSONArray mJsonArray ;

    public PropertyViewPagerAdapter(Context context, JSONArray mJsonArray) {
        mContext = context;
        this.mJsonArray = mJsonArray;

    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, so identity comparison is enough.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without attaching it; it is only added to the container once Glide
        // has been set up.
        View itemView = inflater.inflate(R.layout.viewpager, container, false);

        try {
            // Re-parses the entry's string form, so any entry that is not a JSON object throws
            // JSONException.
            JSONObject mJsonObject =new JSONObject(mJsonArray.get(position).toString());
            final ImageView imageViewPreview = (ImageView) itemView.findViewById(R.id.image_display);
            final ProgressBar progressBar= (ProgressBar)  itemView.findViewById(R.id.progressBar);
                // The preview is cleared before loading starts.
                imageViewPreview.setImageDrawable(null);
                imageViewPreview.setImageResource(0);

            // The request is sized to 600x200 and centre-cropped. The signature is the path
            // itself, so cached results are tied to that path.
            Glide.with(mContext).load(mJsonObject.get("image_full_path").toString())
                    .override(600,200)
                    .centerCrop()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {


                            Log.d ("onException", "onException");
                            // On failure, the broken-link image replaces the preview and the
                            // spinner is hidden. Returning false leaves Glide's normal failure
                            // handling in place.
                            imageViewPreview.setImageResource(R.drawable.photo_linkbrk_pop);
                            progressBar.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets the target's onResourceReady below run and show
                            // the image.
                            return false;
                        }
                    })



                    .placeholder(R.drawable.img_placehld)
                    .error(R.mipmap.ic_launcher)
                    .signature(new StringSignature(mJsonObject.get("image_full_path").toString()))
                    .dontAnimate()
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            imageViewPreview.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // FIT_XY stretches the loaded image to the view's bounds, whatever its
                            // aspect ratio.
                            imageViewPreview.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageViewPreview.setImageDrawable(resource);
                            progressBar.setVisibility(View.GONE);

                        }


                    });


            ((ViewPager) container).addView(itemView);

        }catch (JSONException e){
            e.printStackTrace();
        } catch (Exception e) {

        }
        // The page is added to the container only if the try block gets that far. On any exception
        // the view is returned without being attached.
        return itemView;
    }



    /**
     * Fetches the URL on the calling thread and builds a Drawable from the stream. Any exception,
     * including the one Android throws for network access on the main thread, yields null.
     */
    public static Drawable LoadImageFromWebOperations(String url) {

        Drawable d = null;
   /*The input stream is load with content
   from the specified URL*/

        try {

            Log.d("BuyPropertyActivity", url);

            InputStream is = (InputStream) new URL(url).getContent();

          /*Drawable object is created from
          streamed content*/

            d = Drawable.createFromStream(is, "image_full_path");

        } catch (Exception e) {

        }

        return d;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removes the page view that instantiateItem returned.
        container.removeView((View) object);
    }
}
