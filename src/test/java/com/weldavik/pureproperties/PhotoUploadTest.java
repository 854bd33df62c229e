/*
 * Tests the wizard's room-photo step for sell and let listings, and the let inventory checklist
 * screens opened from it. Each test builds a room map with rooms, stores it in SessionManager as
 * the sell or let information, and opens a screen with open, AppHost.launch or sellLet. It then
 * reads the outcome from laid-out rows, the latest toast, the next started intent and the maps
 * saved back into the session. setUp marks the camera guide as already open and grants storage
 * read access, so screens reach their lists. storagePermissionRefusedForGoodIsAskedForOnlyOnce
 * revokes that grant again.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldavik.fragmens.SellPropertyProfileUploadFragment;
import com.weldavik.model.Inventory;
import com.weldavik.model.PropertyProfileUpload;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.session.SessionManager;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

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
        // The session is the shared store: tests write room maps into it before a screen opens and
        // read what the screens saved back out of it.
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.setAbsolutePathForThumbnail("PPThumbnail");
        // Matches the state described for sellLet: the camera guide has already been seen.
        session.setCameraGuideOpen(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The room map as step 2 saves it, every room holding the given number of photos. */
    private static PropertyPropertyInformation rooms(int pictures, String... keys) {
        // Keys are kept exactly as given, including the "00" prefix and trailing spaces; the
        // titles shown drop the prefix, so "00Exterior" appears as "Exterior".
        HashMap<String, PropertyProfileUpload> map = new HashMap<String, PropertyProfileUpload>();
        for (String key : keys) {
            ArrayList<String> gallery = new ArrayList<String>();
            for (int i = 0; i < pictures; i++) {
                // File names use the trimmed key plus an index, so rooms(3, "Kitchen ") gives
                // IMG_Kitchen0.jpg through IMG_Kitchen2.jpg.
                gallery.add("IMG_" + key.trim() + i + ".jpg");
            }
            // The picture count passed in matches the gallery size here; a test can later shrink
            // the gallery alone to make the two differ.
            map.put(key, new PropertyProfileUpload(key, pictures, gallery, true));
        }
        PropertyPropertyInformation information = new PropertyPropertyInformation();
        information.setPropertyProfileUploadHashMap(map);
        return information;
    }

    private void open(String pType) {
        // A static flag on the activity, set before every launch.
        PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
        photos = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putExtra("p_type", pType));
        // Moves the clock three seconds ahead so work the screen delays on opening has run before
        // anything is read.
        AppHost.advance(Duration.ofSeconds(3));
    }

    /** The room rows, laid out on a screen tall enough for all of them. */
    private List<View> rows() {
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.photo_listview);
        // Measuring at an exact 480 by 20000 size makes the RecyclerView bind every row; with a
        // short height only the rows that fit would be children.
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
        // Clearing the toasts first means a null result shows that this click raised no toast at
        // all.
        ShadowToast.reset();
        photos.findViewById(R.id.button_profile_upload_continue).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs the tasks waiting on the main looper, such as spinner selection callbacks, which
        // otherwise never fire in the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the add-room dialog and picks the room; returns the dialog. */
    private Dialog chooseRoom(String room) {
        photos.findViewById(R.id.button_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_rooms);
        // Matching uses equals on the spinner items; if no item matches, the selection stays where
        // it was and the dialog is returned anyway.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(room)) {
                spinner.setSelection(i);
            }
        }
        idle();
        return dialog;
    }

    private void addRoom(String room) {
        // textview_add confirms the chosen room.
        chooseRoom(room).findViewById(R.id.textview_add).performClick();
    }

    @Test
    public void sellRoomsNeedThreePhotosBeforeTheValuation() {
        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Kitchen ", "Bedroom "));
        session.setSellServiceFilter(new ArrayList<String>(Arrays.asList("Photos", "Valuation")));
        open("sell");
        // The sell flow shows this as step three of six.
        assertEquals("3/6", ((TextView) photos.findViewById(R.id.textview_form_number)).getText().toString());
        // Exterior comes first, and the other rooms follow by name: Bedroom comes before Kitchen
        // even though Kitchen was put in first.
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Kitchen "), titles());

        addRoom("Loft");
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Kitchen ", "Loft"), titles());
        // Only a room added on this screen gets a delete control; the rooms saved by step 2 have
        // none.
        assertEquals(View.VISIBLE, rows().get(3).findViewById(R.id.image_delete).getVisibility());
        assertEquals(View.GONE, rows().get(1).findViewById(R.id.image_delete).getVisibility());

        PropertyPropertyInformation shot = rooms(3, "00Exterior", "Kitchen ", "Bedroom ", "Loft");
        // Loft keeps a count of 3 but holds only two images. The toast still appears, so the check
        // reads the gallery itself.
        shot.getPropertyProfileUploadHashMap().get("Loft").getImage_gallery_arraylist().remove(0);
        session.setPropertyPropertyInformation(shot);
        assertEquals("Please take at least three pictures of each room", next());
        // A refused continue starts no activity.
        assertNull(AppHost.nextStartedActivity());
        session.setPropertyPropertyInformation(rooms(3, "00Exterior", "Kitchen ", "Bedroom ", "Loft"));
        // With every room at three photos, continue raises no toast and moves to the valuation,
        // carrying p_type "sell".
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
        // Every let room has its three photos, but with no inventory filled in the step stops at
        // the checklist rule.
        assertEquals("Please complete your inventory checklist for each room", next());
        // The exterior row offers no checklist button; other rooms do.
        assertEquals(View.GONE, rows().get(0).findViewById(R.id.button_inventory_checklist).getVisibility());
        rows().get(1).findViewById(R.id.button_inventory_checklist).performClick();

        Intent started = AppHost.nextStartedActivity();
        // The room key is passed on with its trailing space.
        assertEquals("Bedroom ", started.getStringExtra("key"));
        InventoryActivity inventory = AppHost.launch(started);
        ListView items = (ListView) inventory.findViewById(R.id.listview_inventory);
        // A new bedroom checklist has nine items, and opening it already writes those nine into
        // the let map.
        assertEquals(9, items.getAdapter().getCount());
        assertEquals("Curtains / blinds", ((Inventory) items.getAdapter().getItem(6)).getField_type());
        assertEquals(9, session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList().size());

        inventory.findViewById(R.id.imageview_add_inventory).performClick();
        // The add screen is started for a result.
        Intent addMore = shadowOf(inventory).getNextStartedActivityForResult().intent;
        AddMoreInventoryActivity checklist = AppHost.launch(addMore);
        ExpandableListView groups = (ExpandableListView) checklist.findViewById(R.id.expandablelistview_inventory);
        // tick looks only among visible rows, so groups 1 and 6 are expanded to make the Sofa and
        // Mirror rows exist.
        groups.expandGroup(1);
        groups.expandGroup(6);
        tick(groups, "Sofa");
        tick(groups, "Mirror");
        checklist.findViewById(R.id.textview_done).performClick();
        // Robolectric does not hand the result back on its own; it is passed in by hand, and the
        // two ticks take nine items to eleven.
        shadowOf(inventory).receiveResult(addMore, shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
        assertEquals(11, items.getAdapter().getCount());

        // Fills the ListView's children so the first row's spinner can be reached.
        shadowOf(items).populateItems();
        Spinner ceiling = (Spinner) items.getChildAt(0).findViewById(R.id.spinner_rating);
        // Position 1 of the rating spinner is saved as "Good" once the back press writes the list.
        ceiling.setSelection(1);
        idle();
        // Going back is what stores the eleven items, with their ratings, into the let room.
        inventory.onBackPressed();
        ArrayList<Inventory> saved = session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList();
        assertEquals(11, saved.size());
        assertEquals("Good", saved.get(0).getRating());

        // Once each room's checklist is done, continue raises no toast and starts the calendar
        // with p_type "let".
        assertNull(next());
        Intent calendar = AppHost.nextStartedActivity();
        assertEquals(CalenderActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("let", calendar.getStringExtra("p_type"));
    }

    private static void tick(ExpandableListView groups, String item) {
        // Fills the children first. Rows without an item name view, such as group headers, are
        // skipped by the null check. The first name that matches is ticked; an item that is not
        // visible fails the test.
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
        // The second add of the same room is refused with a toast; the final titles list shows
        // Hallway once.
        assertEquals("Hallway already added", ShadowToast.getTextOfLatestToast());

        chooseRoom("Other");
        // Choosing "Other" opens another dialog with a name field, so the latest dialog is taken
        // again.
        Dialog other = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.textview_ok).performClick();
        assertEquals("Please enter room name", ShadowToast.getTextOfLatestToast());
        ((EditText) other.findViewById(R.id.edittext_other_rooms)).setText("Cellar");
        other.findViewById(R.id.textview_ok).performClick();
        // Cellar comes before Hallway, although Hallway was added first, because added rooms are
        // also listed by name.
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Cellar", "Hallway"), titles());
    }

    private static Intent inventory(String pType) {
        // Targets the let-style bedroom at list position 1; only p_type changes between calls.
        return new Intent(RuntimeEnvironment.getApplication(), InventoryActivity.class)
                .putExtra("p_type", pType).putExtra("position", 1).putExtra("key", "Bedroom ");
    }

    @Test
    public void inventoryKeepsTypedTextAndWritesOnlyTheLetRooms() {
        session.setPropertyPropertyInformation(rooms(3, "00Exterior", "Kitchen "));
        PropertyPropertyInformation let = rooms(3, "00Exterior", "Bedroom ");
        ArrayList<Inventory> checklist = new ArrayList<Inventory>();
        // The rating choices are "Select condition", "Good" and "Freetype", and the current rating
        // is "Good".
        checklist.add(new Inventory("Ceiling", new ArrayList<String>(Arrays.asList("IMG_a.jpg", "IMG_b.jpg")),
                new String[]{"Select condition", "Good", "Freetype"}, "Good"));
        let.getPropertyProfileUploadHashMap().get("Bedroom ").setInventoryArrayList(checklist);
        session.setLetPropertyPropertyInformation(let);

        InventoryActivity inventory = AppHost.launch(inventory("let"));
        ListView items = (ListView) inventory.findViewById(R.id.listview_inventory);
        shadowOf(items).populateItems();
        ((Spinner) items.getChildAt(0).findViewById(R.id.spinner_rating)).setSelection(2);
        idle();
        ((EditText) items.getChildAt(0).findViewById(R.id.edittext_freetype)).setText("Cracked");
        // Tapping the item's image is what saves the typed text, so "Cracked" becomes the stored
        // rating.
        items.getChildAt(0).findViewById(R.id.imageview_inventory).performClick();
        assertEquals("Cracked", session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList().get(0).getRating());

        // Opening the same key as a sell checklist and going back leaves the let bedroom's single
        // item unchanged.
        AppHost.launch(inventory("sell")).onBackPressed();
        assertEquals(1, session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList().size());

        FullScreenViewActivity viewer = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FullScreenViewActivity.class)
                .putExtra("key", "Bedroom ").putExtra("is_inventory", true).putExtra("sell_or_let", "sell")
                .putStringArrayListExtra("image_list", checklist.get(0).getImageList()));
        // Although sell_or_let is "sell", deleting in the viewer removes IMG_a.jpg from the let
        // bedroom's first item.
        viewer.findViewById(R.id.btnDelete).performClick();
        assertEquals(Arrays.asList("IMG_b.jpg"), session.getLetPropertyPropertyInformation().getPropertyProfileUploadHashMap()
                .get("Bedroom ").getInventoryArrayList().get(0).getImageList());
        // The TreeSets compare the keys without regard to order: the sell map still holds only its
        // two rooms, so no bedroom was written into it.
        assertEquals(new TreeSet<String>(Arrays.asList("00Exterior", "Kitchen ")),
                new TreeSet<String>(session.getPropertyPropertyInformation().getPropertyProfileUploadHashMap().keySet()));
    }

    /** The sell wizard's photo step, as its screen opens once the camera guide has been seen. */
    private ActivityController<SellLetActivity> sellLet() {
        session.setSellServiceFilter(new ArrayList<String>(Arrays.asList("Photos")));
        // setup() takes the activity through create, start and resume, with only the photo service
        // chosen.
        return Robolectric.buildActivity(SellLetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SellLetActivity.class).putExtra("p_type", "sell")).setup();
    }

    private static List<String> listTitles(ListView list) {
        // Fills the ListView's children so that every row's title can be read.
        shadowOf(list).populateItems();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_room_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void uploadListStartsEmptyAndStaysInStepWithItsRoomsAfterADelete() {
        // Given no keys, rooms returns an empty map, so the list starts with nothing in it.
        session.setPropertyPropertyInformation(rooms(0));
        ActivityController<SellLetActivity> controller = sellLet();
        ListView list = (ListView) controller.get().findViewById(R.id.listview);
        assertEquals(0, list.getAdapter().getCount());

        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Kitchen ", "Bedroom ", "Loft", "Attic"));
        // Pausing and resuming makes the screen reread the room map now stored in the session.
        controller.pause().resume();
        list = (ListView) controller.get().findViewById(R.id.listview);
        assertEquals(Arrays.asList("Exterior", "Attic", "Bedroom ", "Kitchen ", "Loft"), listTitles(list));
        // Row 1 is Attic. Its deletion is confirmed with the dialog's positive button, and the
        // rows then shift so that row 2 is Kitchen.
        list.getChildAt(1).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Exterior", "Bedroom ", "Kitchen ", "Loft"), listTitles(list));
        try {
            list.getChildAt(2).findViewById(R.id.imageview_capture).performClick();
        } catch (NullPointerException noMediaStore) {
            // The stand-in device has no media store to give the camera its file; the room is
            // chosen before the camera starts.
        }
        // KEY_VAL holds the key of the tapped room, trailing space included, and is set before the
        // camera is needed.
        assertEquals("Kitchen ", SellPropertyProfileUploadFragment.KEY_VAL);
    }

    @Test
    public void uploadScreenKeepsOneListThroughARotation() {
        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Bedroom "));
        ActivityController<SellLetActivity> controller = sellLet();
        // Recreating the activity as on a rotation must not leave a second copy of the upload
        // fragment.
        controller.recreate();
        idle();
        int lists = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SellPropertyProfileUploadFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
        assertEquals(Arrays.asList("Exterior", "Bedroom "), listTitles((ListView) controller.get().findViewById(R.id.listview)));
    }

    @Test
    public void storagePermissionRefusedForGoodIsAskedForOnlyOnce() {
        // Revoking the read grant makes the screen ask for it when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        session.setPropertyPropertyInformation(rooms(0, "00Exterior", "Bedroom "));
        ActivityController<SellLetActivity> controller = sellLet();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        controller.pause().resume();
        // After pause and resume the last request is still the very same object, so no second
        // request was made, and the permission screen stays shown.
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.permission_screen).getVisibility());
    }

    @Test
    public void photoSplashDismissAfterARotationLeavesTheScreenRunning() {
        ActivityController<SellPropertyPhotoUploadActivity> controller = Robolectric.buildActivity(SellPropertyPhotoUploadActivity.class).setup();
        controller.recreate();
        // Five seconds covers the splash's delay; the recreated activity must still not be
        // finishing.
        AppHost.advance(Duration.ofSeconds(5));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void propertyIconScreenShowsItsLayout() {
        // Only checks that the layout was inflated, by looking for its toolbar.
        PropertyIconActivity icons = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyIconActivity.class));
        assertNotNull(icons.findViewById(R.id.toolbar1));
    }
}
