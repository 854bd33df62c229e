/*
 * Lists the inventory rows of one PropertyProfileUpload. Each row shows a field type, a thumbnail
 * with an image-count badge, a rating spinner and a free-type text field. Spinner and text edits
 * are written straight into the Inventory objects. Tapping a thumbnail first records the row in
 * InventoryActivity's static LIST_POSITION and KEY_VAL, then saves the whole upload into the
 * session's let record under title. If the row has no images it starts camera capture; otherwise
 * it offers a dialog to capture again or open FullScreenViewActivity in inventory mode.
 */
package com.weldavik.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.custom.FreeTypeEdittext;
import com.weldavik.custom.RoundImage;
import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.pureproperties.FullScreenViewActivity;
import com.weldavik.pureproperties.InventoryActivity;
import com.weldavik.pureproperties.R;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Utilities;

import java.util.HashMap;

public class InventoryListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * mPType is forwarded to the viewer as sell_or_let. title is both the hash-map key for this
     * upload and the KEY_VAL given to InventoryActivity.
     */
    String mPType = null, title = null;
    private PropertyProfileUpload mPropertyProfileUpload;
    private InventoryActivity inventoryActivity;


    // Declaring local constants
    String TAG = "InventoryListAdapter";

    public InventoryListAdapter(Context c,
                                InventoryActivity i,
                                String mPType,
                                String title,
                                PropertyProfileUpload p) {
        mContext = c;
        this.inventoryActivity = i;
        this.mPropertyProfileUpload = p;
        this.mPType = mPType;
        this.title = title;
    }

    public int getCount() {
        // One row per Inventory in the upload.
        return mPropertyProfileUpload.getInventoryArrayList().size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Inventory inventory = mPropertyProfileUpload.getInventoryArrayList().get(position);
        Log.d(TAG, mPropertyProfileUpload.getRoomTitle() + " and " + inventory.getField_type() + " image size = " + inventory.getImageList().size());

        View grid;

        final Viewholder v = new Viewholder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so a new row is inflated and its holder filled on every call.
        grid = inflater.inflate(R.layout.inventory_item_row, parent, false);

        v.textview_imagecount_bedge = (TextView) grid.findViewById(R.id.textview_imagecount_bedge);
        v.textview_extra_field_type = (TextView) grid.findViewById(R.id.textview_extra_field_type);
        v.edittext_freetype = (FreeTypeEdittext) grid.findViewById(R.id.edittext_freetype);
        v.spinner_rating = (Spinner) grid.findViewById(R.id.spinner_rating);
        v.imageview_inventory = (ImageView) grid.findViewById(R.id.imageview_inventory);

        grid.setTag(v);
        v.textview_extra_field_type.setText(inventory.getField_type());

        // The badge and thumbnail appear only when the row has images. The first image is decoded
        // at about 80x80, then scaled to the photo_upload icon size.
        if (inventory.getImageList().size() > 0) {
            v.textview_imagecount_bedge.setVisibility(View.VISIBLE);
            v.textview_imagecount_bedge.setText("" + inventory.getImageList().size());
            Bitmap bm = Utilities.getInstance(mContext).decodeSampledBitmapFromUri(SessionManager.getInstance(mContext).getAbsolutePathForThumbnail() + "/" + inventory.getImageList().get(0), 80, 80);
            resizeImage(v.imageview_inventory, bm);
        }

        v.imageview_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row and key are set before either branch, so the capture that follows knows
                // which Inventory to attach the photo to.
                InventoryActivity.LIST_POSITION = position;
                InventoryActivity.KEY_VAL = title;

                if (mPropertyProfileUpload.getInventoryArrayList().get(position).getImageList().size() > 0) {
                    // The upload is saved in both branches, so edits made in this list survive
                    // leaving for the camera or the viewer.
                    saveData(position);
                    ShowDailog(position, title);
                } else {
                    saveData(position);
                    inventoryActivity.CaptureImage();
                }
            }
        });

        // The spinner entries are the row's own rating list. Entry 0 counts as "no rating" in the
        // selection handler below.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, inventory.getRatingList());
        v.spinner_rating.setAdapter(spinnerArrayAdapter);


        // Restores the saved state. A saved rating selects its matching entry. A non-null freetype
        // then selects "Freetype" and fills the text field, because typed text is stored in rating
        // too, where it matches no entry. For example, rating "scratched" with freetype
        // "scratched" ends on "Freetype".
        if (inventory.getRating() != null) {
            selectSpinnerValue(v.spinner_rating, inventory.getRating());
        }
        if (inventory.getFreetype() != null) {
            v.edittext_freetype.setText(inventory.getFreetype());
            selectSpinnerValue(v.spinner_rating, "Freetype");
        }


        v.spinner_rating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {


                // Choosing "Freetype" shows the text field. A null or empty freetype is normalised
                // to "" along with the rating, so both fields hold matching text.
                if (v.spinner_rating.getSelectedItem().equals("Freetype")) {
                    v.edittext_freetype.setVisibility(View.VISIBLE);
                    v.edittext_freetype.clearFocus();

                    if (inventory.getFreetype() != null) {
                        if (inventory.getFreetype().length() == 0) {
                            inventory.setFreetype("");
                            inventory.setRating("");
                        }
                    }
                    if (inventory.getFreetype() == null) {
                        inventory.setFreetype("");
                        inventory.setRating("");
                    }
                } else {
                    // Any other choice drops freetype to null, so a later restore will not
                    // reselect "Freetype".
                    inventory.setFreetype(null);
                    v.edittext_freetype.setVisibility(View.GONE);

                }

                // Position 0 clears the rating. Otherwise the rating becomes the typed text for
                // "Freetype" or the chosen label for any other entry. For example, choosing "Good"
                // at position 2 stores "Good".
                if (pos != 0) {
                    if (v.spinner_rating.getSelectedItem().equals("Freetype"))
                        inventory.setRating(v.edittext_freetype.getText().toString());
                    else
                        inventory.setRating(v.spinner_rating.getSelectedItem().toString());
                } else {
                    inventory.setRating(null);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        // Typed text reaches the item as it is typed, so it is kept however the row is left (a tap
        // on the thumbnail, the toolbar back icon), not only on Done or Back.
        v.edittext_freetype.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                inventory.setFreetype(s.toString());
                inventory.setRating(s.toString());
            }
        });

        v.edittext_freetype.setKeyImeChangeListener(new FreeTypeEdittext.KeyImeChange() {
            @Override
            public void onKeyIme(int keyCode, KeyEvent event) {
                // The Back key while typing stores the current text as both freetype and rating.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d(TAG, "freetype length on back = " + v.edittext_freetype.getText().toString().length());
                    Log.d(TAG, keyCode + "onKeyIme");
                    inventory.setFreetype(v.edittext_freetype.getText().toString());
                    inventory.setRating(v.edittext_freetype.getText().toString());
                }
            }
        });


        v.edittext_freetype.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;


                Log.d(TAG, actionId + "setOnEditorActionListener");
                // Done stores the text, drops focus and hides the keyboard. Only Done is reported
                // as handled, so other actions keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d(TAG, "freetype length on done = " + v.getText().toString().length());
                    inventory.setFreetype(v.getText().toString());
                    inventory.setRating(v.getText().toString());
                    v.clearFocus();
                    hideSoftKeyboard(v);
                    handled = true;
                }
                return handled;
            }
        });


        return grid;
    }

    /**
     * The search starts at 1, so the placeholder at 0 is never matched. The first match wins, and
     * with no match the selection stays as it was.
     */
    private void selectSpinnerValue(Spinner spinner, String myString) {
        for (int i = 1; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    public Object getItem(int position) {
        return mPropertyProfileUpload.getInventoryArrayList().get(position);
    }

    /**
     * The bitmap is scaled to the intrinsic size of photo_upload, so the thumbnail lines up with
     * the placeholder icon, then shown through RoundImage.
     */
    public void resizeImage(ImageView imgView, Bitmap bm) {
        Drawable d = mContext.getResources().getDrawable(R.drawable.photo_upload);
        int h = d.getIntrinsicHeight();
        int w = d.getIntrinsicWidth();

        Bitmap bitMapDisplay = Bitmap.createScaledBitmap(bm, w, h, true);
        RoundImage bitmapRoundImageDisplay = new RoundImage((bitMapDisplay));
        imgView.setImageDrawable(bitmapRoundImageDisplay);
    }

    public class Viewholder {
        TextView textview_imagecount_bedge, textview_extra_field_type;
        Spinner spinner_rating;
        FreeTypeEdittext edittext_freetype;
        ImageView imageview_inventory;
    }


    /**
     * Writes this upload into the let record under title whatever mPType is, replacing any entry
     * already stored under that key.
     */
    void saveData(int position) {
        // saving the data in hasmap just before entering in the camera activity

        PropertyPropertyInformation mPropertyInformation = SessionManager.getInstance(mContext).getLetPropertyPropertyInformation();

        HashMap<String, PropertyProfileUpload> propertyProfileUploadHashMap = mPropertyInformation.getPropertyProfileUploadHashMap();
        propertyProfileUploadHashMap.put(title, mPropertyProfileUpload);
        mPropertyInformation.setPropertyProfileUploadHashMap(propertyProfileUploadHashMap);
        SessionManager.getInstance(mContext).setLetPropertyPropertyInformation(mPropertyInformation);
    }

    /**
     * Sets the static row and key again so capture from the dialog targets this row.
     */
    void ShowDailog(final int position, final String title) {
        Log.d(TAG, "Show Dialog position = " + position);
        InventoryActivity.LIST_POSITION = position;
        InventoryActivity.KEY_VAL = title;


        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.option_dialog);

        Button camera = (Button) dialog.findViewById(R.id.camera);
        Button gallery = (Button) dialog.findViewById(R.id.gallery);

        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Capture reuses the statics set above and then closes the dialog.
                inventoryActivity.CaptureImage();
                dialog.dismiss();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "gallery " + position);
                // is_tab false with is_inventory true matches the inventory mode of
                // FullScreenImageAdapter. list_position and key name the row, and image_list
                // carries that row's current image names.
                Intent i = new Intent(mContext, FullScreenViewActivity.class);
                // open the viewer at the first image of the selected row
                i.putExtra("position", 0);
                i.putExtra("list_position", position);
                i.putExtra("is_tab", false);
                i.putExtra("is_inventory", true);
                i.putExtra("sell_or_let", mPType);
                i.putStringArrayListExtra("image_list", mPropertyProfileUpload.getInventoryArrayList().get(position).getImageList());
                i.putExtra("key", title);
                mContext.startActivity(i);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard through the window token of the field that had focus.
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
