/*
 * Tests the My properties screen for a logged-in user. Its ViewPager holds three tabs, one per
 * property status, and each tab fragment loads its own ListView. The test screen is opened the way
 * a user opens it, from the home screen's member drawer, and each tab is reached by selecting it
 * and letting pending work run. The tests check the tab titles, the first row in each tab, the
 * screens a live row opens, state kept across recreation, image handling in recycled rows, and the
 * no-records state when the answer is empty or the device is offline.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import backend.BackendServer;

import com.weldavik.adapter.MyPropertiesAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** J16: the user's properties in three tabs by status, and what each row opens. */
@RunWith(RobolectricTestRunner.class)
public class MyPropertiesTest {

    /**
     * Each test gets its own backend server, so one test's data cannot affect another.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        AppHost.resetAppState();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsListTheDemoUsersPropertiesByStatusAndRowsOpenTheirScreens() throws Exception {
        AppHost.logIn("demo", "demo123");
        ViewPager pager = openFromDrawer().findViewById(R.id.viewpager);

        // For the demo user, each tab lists exactly one property. firstRow asserts that count.
        assertEquals("Submit to agent", pager.getAdapter().getPageTitle(0));
        assertEquals("Live", pager.getAdapter().getPageTitle(1));
        assertEquals("Sold/Let", pager.getAdapter().getPageTitle(2));
        assertEquals("Flat\n2016-05-01", rowText(firstRow(pager, 0)));
        assertEquals("Flat\n2016-02-03", rowText(firstRow(pager, 2)));

        View live = firstRow(pager, 1);
        assertEquals("Terraced\n2016-04-12", rowText(live));
        // Tapping the body of the live row opens the property's details as the owner. The offer,
        // calendar and message buttons in the same row open property 2's offers, its calendar with
        // the same property data, and a chat about it.
        live.findViewById(R.id.swipe).performClick();
        Intent details = AppHost.nextStartedActivity();
        assertEquals(ActivityBuyPropertyDetails.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getBooleanExtra("my_properties", false));
        assertEquals("2", new JSONObject(details.getStringExtra("propertydata")).getJSONObject("meta").getString("property_id"));

        live.findViewById(R.id.offer).performClick();
        Intent offer = AppHost.nextStartedActivity();
        assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("2", offer.getStringExtra("property_id"));

        live.findViewById(R.id.calender).performClick();
        Intent calendar = AppHost.nextStartedActivity();
        assertEquals(PropertyCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertTrue(calendar.getBooleanExtra("is_my_property", false));
        assertEquals(details.getStringExtra("propertydata"), calendar.getStringExtra("propertydata"));

        live.findViewById(R.id.message).performClick();
        Intent chat = AppHost.nextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("property_id"));
    }

    @Test
    public void aRecreatedScreenKeepsEachTabsStatus() throws Exception {
        AppHost.logIn("demo", "demo123");
        ActivityController<MyPropertiesActivity> controller = Robolectric.buildActivity(MyPropertiesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPropertiesActivity.class)).setup();
        // Any pending loading finishes before the activity is recreated, so the recreation happens
        // with the screen fully set up.
        AppHost.settle();
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        AppHost.settle();
        // After recreation, FragmentPagerAdapter's tag ("android:switcher:" followed by the pager
        // id and the position) finds the restored fragment that is actually shown. The test then
        // expects that fragment to still list the Live property.
        Fragment live = controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        final ListView list = live.getView().findViewById(R.id.properties_listview);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        assertEquals("Terraced\n2016-04-12", rowText(list.getChildAt(0)));
    }

    @Test
    public void aRecycledRowShowsTheImageOfItsProperty() throws Exception {
        // The first item has no rooms and so no image. The second has one room with one image.
        MyPropertiesAdapter adapter = new MyPropertiesAdapter(RuntimeEnvironment.getApplication(), new JSONArray(
                "[{\"meta\":{\"building_type\":\"Flat\",\"created_on\":\"2016-05-01\"},\"rooms\":[]},"
                + "{\"meta\":{\"building_type\":\"Terraced\",\"created_on\":\"2016-04-12\"},"
                + "\"rooms\":[{\"images\":[{\"image_full_path\":\"https://backend.example/images/p2-living.png\"}]}]}]"));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_default).getVisibility());
        // The row view from position 0 is reused for position 1. The adapter has to show the room
        // image and hide the default one again; otherwise the recycled row would keep the default
        // image.
        adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_rooms).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.imageview_default).getVisibility());
    }

    @Test
    public void emptyAnswerAndOfflineShowNoRecords() throws Exception {
        AppHost.logIn("jane", "jane123");
        ViewPager pager = openFromDrawer().findViewById(R.id.viewpager);
        final View submitted = tab(pager, 0);
        // For a user with no properties, the test waits until the progress bar is hidden. The
        // no-records text is then shown, and no adapter is set.
        AppHost.waitFor(() -> submitted.findViewById(R.id.progressbar_properties).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, submitted.findViewById(R.id.textview_no_records_found).getVisibility());
        assertNull(((ListView) submitted.findViewById(R.id.properties_listview)).getAdapter());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, the Live tab shows no records at once with no wait, and it never gets an
        // adapter.
        View live = tab(openFromDrawer().<ViewPager>findViewById(R.id.viewpager), 1);
        assertEquals(View.VISIBLE, live.findViewById(R.id.textview_no_records_found).getVisibility());
        assertNull(((ListView) live.findViewById(R.id.properties_listview)).getAdapter());
    }

    /** Opens My properties from the home screen's drawer, as the user does. */
    private static MyPropertiesActivity openFromDrawer() {
        PropertyLandingScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_my_properties).performClick();
        return AppHost.launch(AppHost.nextStartedActivity());
    }

    private static View tab(ViewPager pager, int position) {
        // The page is selected and pending work is settled, so the tab's fragment has a view. That
        // view is then taken from the fragment the adapter returns for that position.
        pager.setCurrentItem(position);
        AppHost.settle();
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return fragment.getView();
    }

    private static View firstRow(ViewPager pager, int position) {
        // Rows appear only once the tab's load finishes, so the helper waits for the first child
        // before it checks that the tab holds a single item.
        final ListView list = tab(pager, position).findViewById(R.id.properties_listview);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        return list.getChildAt(0);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.textview_room_title)).getText() + "\n"
                + ((TextView) row.findViewById(R.id.textview_date)).getText();
    }


}
