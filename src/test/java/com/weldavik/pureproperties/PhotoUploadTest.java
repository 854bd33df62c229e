package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Step 3 of the wizard: photographing each room, adding rooms, and a let room's inventory.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    private BackendServer server;
    private SessionManager session;
    private PhotoUploadActivity photos;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppHost.resetAppState();
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setAbsolutePathForThumbnail("PPThumbnail");
        session.setCameraGuideOpen(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The room map as step 2 saves it, every room holding the given number of photos. */
    private static PropertyPropertyInformation rooms(int pictures, String... keys) {
        HashMap<String, PropertyProfileUpload> map = new HashMap<String, PropertyProfileUpload>();
        for (String key : keys) {
            ArrayList<String> gallery = new ArrayList<String>();
            for (int i = 0; i < pictures; i++) {
                gallery.add("IMG_" + key.trim() + i + ".jpg");
            }
            map.put(key, new PropertyProfileUpload(key, pictures, gallery, true));
        }
        PropertyPropertyInformation information = new PropertyPropertyInformation();
        information.setPropertyProfileUploadHashMap(map);
        return information;
    }

    private void open(String pType) {
        PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
        photos = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putExtra("p_type", pType));
        AppHost.advance(Duration.ofSeconds(3));
    }

    /** The room rows, laid out on a screen tall enough for all of them. */
    private List<View> rows() {
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.photo_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (View row : rows()) {
            titles.add(((TextView) row.findViewById(R.id.textview_room_title)).getText().toString());
        }
        return titles;
    }

    private String next() {
        ShadowToast.reset();
        photos.findViewById(R.id.button_profile_upload_continue).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add-room dialog and picks the room; returns the dialog. */
    private Dialog chooseRoom(String room) {
        photos.findViewById(R.id.button_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_rooms);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(room)) {
                spinner.setSelection(i);
            }
        }
        idle();
        return dialog;
    }

    private void addRoom(String room) {
        chooseRoom(room).findViewById(R.id.textview_add).performClick();
    }

    @Test
    public void sellRoomsNeedThreePhotosBeforeTheValuation() {
        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Kitchen ", "Bedroom "));
        session.setSellServiceFilter(new ArrayList<String>(Arrays.asList("Photos", "Valuation")));
        open("sell");
        assertEquals("3/6", ((TextView) photos.findViewById(R.id.textview_form_number)).getText().toString());
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Kitchen "), titles());

        addRoom("Loft");
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Kitchen ", "Loft"), titles());
        assertEquals(View.VISIBLE, rows().get(3).findViewById(R.id.image_delete).getVisibility());
        assertEquals(View.GONE, rows().get(1).findViewById(R.id.image_delete).getVisibility());

        PropertyPropertyInformation shot = rooms(3, "00Exterior", "Kitchen ", "Bedroom ", "Loft");
        shot.getPropertyProfileUploadHashMap().get("Loft").getImage_gallery_arraylist().remove(0);
        session.setPropertyPropertyInformation(shot);
        assertEquals("Please take at least three pictures of each room", next());
        assertNull(AppHost.nextStartedActivity());
        session.setPropertyPropertyInformation(rooms(3, "00Exterior", "Kitchen ", "Bedroom ", "Loft"));
        assertNull(next());
        Intent valuation = AppHost.nextStartedActivity();
        assertEquals(ValuationActivity.class.getName(), valuation.getComponent().getClassName());
        assertEquals("sell", valuation.getStringExtra("p_type"));
    }

    @Test
    public void letRoomsNeedAnInventoryChecklistBeforeTheCalendar() {
        session.setLetPropertyPropertyInformation(rooms(3, "00Exterior", "Bedroom "));
        session.setLetServiceFilter(new ArrayList<String>(Arrays.asList("Photos", "Inventory")));
        open("let");
        assertEquals("Please complete your inventory checklist for each room", next());
        assertEquals(View.GONE, rows().get(0).findViewById(R.id.button_inventory_checklist).getVisibility());
        rows().get(1).findViewById(R.id.button_inventory_checklist).performClick();

        Intent started = AppHost.nextStartedActivity();
        assertEquals("Bedroom ", started.getStringExtra("key"));
        InventoryActivity inventory = AppHost.launch(started);
        ListView items = (ListView) inventory.findViewById(R.id.listview_inventory);
        assertEquals(9, items.getAdapter().getCount());
        assertEquals("Curtains / blinds", ((Inventory) items.getAdapter().getItem(6)).getField_type());
        assertEquals(9, session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList().size());

        inventory.findViewById(R.id.imageview_add_inventory).performClick();
        Intent addMore = shadowOf(inventory).getNextStartedActivityForResult().intent;
        AddMoreInventoryActivity checklist = AppHost.launch(addMore);
        ExpandableListView groups = (ExpandableListView) checklist.findViewById(R.id.expandablelistview_inventory);
        groups.expandGroup(1);
        groups.expandGroup(6);
        tick(groups, "Sofa");
        tick(groups, "Mirror");
        checklist.findViewById(R.id.textview_done).performClick();
        shadowOf(inventory).receiveResult(addMore, shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
        assertEquals(11, items.getAdapter().getCount());

        shadowOf(items).populateItems();
        Spinner ceiling = (Spinner) items.getChildAt(0).findViewById(R.id.spinner_rating);
        ceiling.setSelection(1);
        idle();
        inventory.onBackPressed();
        ArrayList<Inventory> saved = session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList();
        assertEquals(11, saved.size());
        assertEquals("Good", saved.get(0).getRating());

        assertNull(next());
        Intent calendar = AppHost.nextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("let", calendar.getStringExtra("p_type"));
    }

    private static void tick(ExpandableListView groups, String item) {
        shadowOf(groups).populateItems();
        for (int i = 0; i < groups.getChildCount(); i++) {
            View row = groups.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.textview_inventory_item);
            if (name != null && name.getText().toString().equals(item)) {
                ((CheckBox) row.findViewById(R.id.checkbox_inventory_item)).performClick();
                return;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    @Test
    public void addRoomRejectsARoomTwiceAndAnEmptyName() {
        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Bedroom "));
        open("sell");
        addRoom("Hallway");
        addRoom("Hallway");
        assertEquals("Hallway already added", ShadowToast.getTextOfLatestToast());

        chooseRoom("Other");
        Dialog other = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.textview_ok).performClick();
        assertEquals("Please enter room name", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.edittext_other_rooms)).setText("Cellar");
        other.findViewById(R.id.textview_ok).performClick();
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Cellar", "Hallway"), titles());
    }
}
