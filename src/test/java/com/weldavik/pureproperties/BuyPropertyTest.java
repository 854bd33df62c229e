/*
 * Robolectric tests of the buy and rent lists, favourites and the property details screen. Each
 * test starts a backend server. It then drives the app through its own screens: home buttons or
 * the logged-in drawer start an intent, list() launches it and waits for cards, and card() reads a
 * card back as text. post() calls the same web service directly, either to seed listings and
 * favourites before the screens open or to check afterwards what the server holds. The tests can
 * share only what AppHost and the static fields of BuyPropertyActivity keep between them.
 */
package com.weldavik.pureproperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.weldavik.adapter.NearByListAdapter;
import com.weldavik.fragmens.ViewOnMapFragment;
import com.weldavik.model.NearBy;
import com.weldavik.webservice_objects.WebServiceCommunication;

import backend.BackendServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** J18 browsing and favourites, J19 a property's details. */
@RunWith(RobolectricTestRunner.class)
public class BuyPropertyTest {

    /**
     * post() appends an endpoint such as "property/list" to this prefix, so the checks here ask
     * the server the same way the app does.
     */
    private static final String API = "https://backend.example/app/index.php/api/";

    /**
     * Not final because the failing-heart test stops this server and starts a new one; tearDown
     * stops whichever one is current.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Every count and card text asserted below assumes the server's starting listings and
        // favourites, so each test begins from reset app state and its own started server.
        AppHost.resetAppState();
        server = BackendServer.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next test's setUp can start the server again.
        server.stop();
    }

    @Test
    public void buyListsSaleCardsAndTheHeartAddsAFavouriteTheNextListShows() throws Exception {
        // The demo user is user_id 1 in the direct calls below. The heart and the Favourites
        // drawer entry act for whoever is logged in.
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = home();
        RecyclerView cards = list(fromHome(home, R.id.button_buy));
        // The starting data has two sale listings. card() joins price, building type and address
        // with newlines.
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("£ 235,000\n3 bed terraced\n3 Headingley Lane, Leeds", card(cards, 0));
        assertEquals("£ 425,000\n4 bed detached\n8 Stonegate, York", card(cards, 1));

        // Clicking the heart sends a favourite request. The static progress bar going back to GONE
        // is the only sign the tests use that the request has ended.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_fav).performClick();
        AppHost.waitFor(() -> BuyPropertyActivity.progressbar_properties.getVisibility() == View.GONE);

        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        // The drawer's Favourites entry opens the same list screen with flag "1". That is the flag
        // post() also sends to property/list to fetch favourites.
        Intent favourites = AppHost.nextStartedActivity();
        assertEquals("1", favourites.getStringExtra("flag"));
        RecyclerView mine = list(favourites);
        // The demo user already has two favourites (removing one in the next test leaves one), so
        // adding card 0 gives 2 + 1 = 3.
        assertEquals(3, mine.getAdapter().getItemCount());
        // The newly added favourite comes first.
        assertEquals("£ 235,000\n3 bed terraced\n3 Headingley Lane, Leeds", card(mine, 0));
    }

    @Test
    public void rentCardsShowPcm() throws Exception {
        RecyclerView cards = list(fromHome(home(), R.id.button_rent));
        // Rent prices carry a " PCM" suffix here. The same rented house shows as "£ 1,100" without
        // it in the favourites list.
        assertEquals("£ 1,100 PCM\n3 bed semi-detached\n5 Headingley Lane, Leeds", card(cards, 0));
        assertEquals("£ 695 PCM\n1 bed flat\nPark House, Park Row, Leeds", card(cards, 1));
    }

    @Test
    public void heartOnAFavouriteRemovesItOnTheServer() throws Exception {
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = home();
        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        RecyclerView cards = list(AppHost.nextStartedActivity());
        assertEquals("£ 1,100\n3 bed semi-detached\n5 Headingley Lane, Leeds", card(cards, 0));

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_fav).performClick();
        AppHost.waitFor(() -> BuyPropertyActivity.progressbar_properties.getVisibility() == View.GONE);
        // Asks the server directly for user 1's favourites, with the same parameters the
        // favourites screen uses. Only property 5 is left after the heart removed the other one.
        JSONArray left = new JSONArray(post("property/list", "property_type", "0", "user_id", "1", "flag", "1", "property_id", "0"));
        assertEquals(1, left.length());
        assertEquals("5", left.getJSONObject(0).getJSONObject("meta").getString("property_id"));
    }

    @Test
    public void heartWhoseServerCallFailsTurnsBackAndSaysSo() throws Exception {
        AppHost.logIn("demo", "demo123");
        RecyclerView cards = list(fromHome(home(), R.id.button_buy));
        // Stopping the server before the click makes the favourite request fail. A new server is
        // started afterwards so tearDown has one to stop.
        server.stop();
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_fav).performClick();
        AppHost.waitFor(() -> BuyPropertyActivity.progressbar_properties.getVisibility() == View.GONE);
        server = BackendServer.start();
        // jsonArray is the list screen's static copy of the loaded cards. Card 0's favourite flag
        // must be back at "0" once the failure is seen.
        assertEquals("0", BuyPropertyActivity.jsonArray.getJSONObject(0).getJSONObject("meta").getString("favourite"));
        assertEquals("Favourite could not be changed. Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Four extra sale listings by user 2, then favourites for ids 1 to 11, give the demo user
        // 11 favourites. That is one more than the first page of 10 asserted below.
        for (int i = 0; i < 4; i++) {
            post("property/upload", "user_id", "2", "p_type", "sell", "valuation", "100000",
                    "personal_details", "{}", "property_information", "{\"property_type\":\"Flat\",\"no_of_badrooms\":\"1\"}");
        }
        for (int id = 1; id <= 11; id++) {
            post("property/favourite", "user_id", "1", "property_id", String.valueOf(id), "flag", "1");
        }
        AppHost.logIn("demo", "demo123");
        PropertyLandingScreen home = home();
        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        final RecyclerView cards = list(AppHost.nextStartedActivity());
        assertEquals(10, cards.getAdapter().getItemCount());

        // Scrolling to the last loaded card starts the next page. The test waits until the
        // eleventh item arrives.
        cards.scrollToPosition(9);
        AppHost.waitFor(() -> cards.getAdapter().getItemCount() == 11);
        AppHost.settle();
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so card
        // 10 is scrolled into view and settled before card() reads it.
        cards.scrollToPosition(10);
        AppHost.settle();
        // Worked example: valuation 100000 shows as "£ 100,000", and no_of_badrooms 1 with
        // property_type Flat shows as "1 bed flat". The empty personal_details leaves the address
        // blank, hence the trailing newline.
        assertEquals("£ 100,000\n1 bed flat\n", card(cards, 10));
    }

    @Test
    public void aCardReboundToAPropertyWithoutPhotosShowsNoPhotoOfAnother() throws Exception {
        // One photo-less upload, plus favourites 7 and 8, brings the demo user's favourites to
        // four. Card 3 is a property without photos.
        post("property/upload", "user_id", "2", "p_type", "sell", "valuation", "100000",
                "personal_details", "{}", "property_information", "{\"property_type\":\"Flat\",\"no_of_badrooms\":\"1\"}");
        post("property/favourite", "user_id", "1", "property_id", "7", "flag", "1");
        post("property/favourite", "user_id", "1", "property_id", "8", "flag", "1");
        AppHost.logIn("demo", "demo123");
        home().findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        RecyclerView cards = list(AppHost.nextStartedActivity());
        assertEquals(4, cards.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = cards.findViewHolderForAdapterPosition(0);
        final ImageView photo = holder.itemView.findViewById(R.id.imageViewPreview);
        // Waits until card 0 shows a real photo, meaning a drawable that is not the img_placehld
        // placeholder. Only then can rebinding show whether it is cleared.
        AppHost.waitFor(() -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.img_placehld);

        // Rebinding the same holder to the photo-less card must clear the image, not keep card 0's
        // photo.
        cards.getAdapter().bindViewHolder(holder, 3);
        assertNull(photo.getDrawable());

        // the third card is off screen, so its photo is still loading when the card moves on
        cards.getAdapter().bindViewHolder(holder, 2);
        // Binding card 2 and then card 3 at once leaves card 2's photo load pending. Settling lets
        // it finish, and the image must still be empty, so a late load is not applied to a holder
        // that has moved on.
        cards.getAdapter().bindViewHolder(holder, 3);
        AppHost.settle();
        assertNull(photo.getDrawable());
    }

    @Test
    public void emptyAnswerAndOfflineShowNoRecords() throws Exception {
        // Tom has no favourites, so the server's answer is empty.
        AppHost.logIn("tom", "tom123");
        PropertyLandingScreen home = home();
        home.findViewById(R.id.loggedin_user_drawer).findViewById(R.id.textview_favorites).performClick();
        // Launched directly rather than through list(), because list() waits for at least one card
        // and none ever appears here.
        final BuyPropertyActivity none = AppHost.launch(AppHost.nextStartedActivity());
        AppHost.waitFor(() -> BuyPropertyActivity.progressbar_properties.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.textview_no_records_found).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.recycler_view).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline. The buy list then shows
        // the no-records text and never gets an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BuyPropertyActivity offline = AppHost.launch(fromHome(home, R.id.button_buy));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.textview_no_records_found).getVisibility());
        assertNull(((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void detailsOfACardShowItsOverviewTabsAndOpenContactAndMortgage() throws Exception {
        RecyclerView cards = list(fromHome(home(), R.id.button_buy));
        // Clicking a card's frame opens the details screen. The intent carries ref_pid "0" for the
        // first sale card.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.framelayout).performClick();
        Intent intent = AppHost.nextStartedActivity();
        assertEquals("0", intent.getStringExtra("ref_pid"));
        ActivityBuyPropertyDetails details = AppHost.launch(intent);
        assertTrue(AppHost.screenText(details).contains("3 bed terraced\n3 Headingley Lane, Leeds\nAvailable from 2016-04-12\n£ 235,000\n"
                + "Description\nA bright terraced house close to the park.\n"
                + "Key features\nGarden\nGarage\nParking\nCentral heating\n"
                + "White goods\nFridge\nCooker\nWashing machine\n"));

        TabLayout tabs = details.findViewById(R.id.tabs);
        // Tab 1 lists rooms with their counts.
        tabs.getTabAt(1).select();
        AppHost.settle();
        String rooms = AppHost.screenText(details);
        assertTrue(rooms, rooms.contains("Living room\n1\n") && rooms.contains("Kitchen\n1\n") && rooms.contains("Bedroom 1\n1\n"));

        // Tab 2's list view holds a single entry for this property.
        tabs.getTabAt(2).select();
        AppHost.settle();
        assertEquals(1, ((ListView) details.findViewById(R.id.listview)).getAdapter().getCount());

        tabs.getTabAt(3).select();
        AppHost.settle();
        ViewOnMapFragment map = (ViewOnMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.frame_details);
        // Reads the map fragment's googleMap field, then that object's mMarkers list, by
        // reflection. One marker must sit at the property's coordinates.
        List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "googleMap"), "mMarkers");
        assertEquals(1, markers.size());
        assertEquals(53.8190, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-1.5710, markers.get(0).getPosition().longitude, 1e-9);

        tabs.getTabAt(4).select();
        AppHost.settle();
        final ListView nearby = details.findViewById(R.id.recycler_view_nearby);
        AppHost.waitFor(() -> nearby.getAdapter() != null);
        assertEquals(6, nearby.getAdapter().getCount());
        // The expected distances come from the same nearby endpoint, called with the property's
        // coordinates, so no distance is hard-coded. Row i must show names[i] and the server's
        // value for kinds[i].
        JSONObject distances = new JSONObject(post("property/nearby", "latitude", "53.8190", "longitude", "-1.5710"));
        String[] kinds = {"school", "hospital", "gym", "restaurant", "shopping_mall", "subway_station"};
        String[] names = {"Schools", "Hospitals", "Gyms", "Restaurants", "Shopping Centers", "Subway"};
        for (int i = 0; i < kinds.length; i++) {
            View row = nearby.getAdapter().getView(i, null, nearby);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.textview_nearby)).getText().toString());
            assertEquals(distances.getString(kinds[i]), ((TextView) row.findViewById(R.id.textview_distance)).getText().toString());
        }
        // An adapter over an empty list gives a count of zero, not an error.
        nearby.setAdapter(new NearByListAdapter(details, new ArrayList<NearBy>()));
        assertEquals(0, nearby.getCount());

        // Contact gets property_id "2" and ref_pid "0". These are the extras contactIntent() in
        // the contact tests copies.
        details.findViewById(R.id.button_contact).performClick();
        Intent contact = AppHost.nextStartedActivity();
        assertEquals(PropertiesContactActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("2", contact.getStringExtra("property_id"));
        assertEquals("0", contact.getStringExtra("ref_pid"));

        // The mortgage screen gets the bare valuation: "£ 235,000" on screen is sent as "235000".
        details.findViewById(R.id.button_mortgage).performClick();
        Intent mortgage = AppHost.nextStartedActivity();
        assertEquals(MortgageActivity.class.getName(), mortgage.getComponent().getClassName());
        assertTrue(mortgage.getBooleanExtra("is_property", false));
        assertEquals("235000", mortgage.getStringExtra("valuation"));
    }

    @Test
    public void mapAndNearbyTabsRecreatedByTheSystemKeepTheirCoordinates() throws Exception {
        RecyclerView cards = list(fromHome(home(), R.id.button_buy));
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.framelayout).performClick();
        ActivityBuyPropertyDetails details = AppHost.launch(AppHost.nextStartedActivity());
        TabLayout tabs = details.findViewById(R.id.tabs);

        tabs.getTabAt(3).select();
        AppHost.settle();
        // After replacement the new map fragment still places its marker at latitude 53.8190.
        ViewOnMapFragment map = (ViewOnMapFragment) recreated(details);
        List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "googleMap"), "mMarkers");
        assertEquals(53.8190, markers.get(0).getPosition().latitude, 1e-9);

        tabs.getTabAt(4).select();
        AppHost.settle();
        // The return value is not needed here. The nearby list is looked up again in the activity,
        // because the replaced fragment has its own view.
        recreated(details);
        final ListView nearby = details.findViewById(R.id.recycler_view_nearby);
        AppHost.waitFor(() -> nearby.getAdapter() != null);
        JSONObject distances = new JSONObject(post("property/nearby", "latitude", "53.8190", "longitude", "-1.5710"));
        View row = nearby.getAdapter().getView(0, null, nearby);
        assertEquals(distances.getString("school"), ((TextView) row.findViewById(R.id.textview_distance)).getText().toString());
    }

    /** Swaps the shown tab's fragment for one made as the system remakes it: empty constructor, kept arguments. */
    private static Fragment recreated(ActivityBuyPropertyDetails details) {
        FragmentManager fragments = details.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(R.id.frame_details);
        // Fragment.instantiate calls the public no-argument constructor and sets the given
        // arguments. Any state passed in another way is lost, as it is when the system remakes a
        // fragment.
        Fragment again = Fragment.instantiate(details, shown.getClass().getName(), shown.getArguments());
        // commitNow applies the replacement before returning, so the next lookup by
        // R.id.frame_details finds the new fragment.
        fragments.beginTransaction().replace(R.id.frame_details, again).commitNow();
        AppHost.settle();
        return again;
    }

    /**
     * Launches the landing screen, whose buttons and drawer start every flow in this class.
     */
    private static PropertyLandingScreen home() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), PropertyLandingScreen.class));
    }

    /**
     * Returns the intent the button started without launching it. Callers can then check its
     * extras or hand it to list() or AppHost.launch.
     */
    private static Intent fromHome(PropertyLandingScreen home, int button) {
        home.findViewById(button).performClick();
        return AppHost.nextStartedActivity();
    }

    /** Opens the list screen and waits for its first page of cards. */
    private static RecyclerView list(Intent intent) {
        BuyPropertyActivity screen = AppHost.launch(intent);
        final RecyclerView cards = screen.findViewById(R.id.recycler_view);
        // Waits for both an adapter and at least one laid-out child. On an empty or offline answer
        // it would never return.
        AppHost.waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        return cards;
    }

    private static String card(RecyclerView cards, int position) {
        // Only works for a laid-out position. Otherwise findViewHolderForAdapterPosition returns
        // null and this throws NullPointerException.
        View card = cards.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) card.findViewById(R.id.textview_price)).getText() + "\n"
                + ((TextView) card.findViewById(R.id.textview_building_type)).getText() + "\n"
                + ((TextView) card.findViewById(R.id.textview_address)).getText();
    }

    private static String post(String endpoint, String... keysAndValues) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            pairs.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
        return WebServiceCommunication.postParameterToServer(API + endpoint, pairs, false);
    }
}
