/*
 * Lets the user choose, for a property being sold or let, which services they will handle
 * themselves and which an agent should handle. It keeps a running price total on screen and saves
 * both choices to SessionManager before opening PhotoUploadActivity. onCreate may start
 * ServiceListAsyncTask to fetch the priced service list, then builds the screen in
 * ViewInitialization from the saved choices. The click listener and the checked-change listener
 * share IS_ME_CLICKED, TOTAL_AMOUNT and serviceFilters. Prices are added to the total only while
 * agent mode is active, and agent mode is entered by tapping button_agent.
 */
package com.weldavik.pureproperties;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldavik.exceptions.ExceptionAtServer;
import com.weldavik.model.PropertyPropertyInformation;
import com.weldavik.model.ServiceFilter;
import com.weldavik.session.SessionManager;
import com.weldavik.utils.Constants;
import com.weldavik.utils.Utilities;
import com.weldavik.webservice_objects.WebServiceCommunication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeAgentFilterActivity extends AppCompatActivity 
{

    /**
     * Log tag used by every Log.d call in this activity.
     */
    private String TAG = "MeAgentFilterActivity";

    private LinearLayout linearlayout_cancel_continue,sell_layout,let_layout;
    private Button button_agent,button_me;
    private TextView textview_inventory,textview_floorplan,
                    textview_videotour,textview_epc,
                    textview_gas_safety_certificate,textview_electric_safety_check,textview_total_amount;
    /**
     * p_type comes from the "p_type" intent extra and is compared only with "sell" and "let". It
     * must be non-null, because ViewInitialization calls equals on it straight away. activity is
     * read from the "activity" extra.
     */
    private String p_type =null,activity = null;
    /**
     * True while the Me button is the active mode. onCheckedChangeListener changes TOTAL_AMOUNT
     * only while this is false. The agent click handler therefore keeps it true until it has added
     * the prices itself.
     */
    private boolean IS_ME_CLICKED = true;
    /**
     * Service names the user does themselves. These lists are rebuilt from the checkboxes on
     * continue and saved per property type; on open they are loaded back from the session.
     */
    private ArrayList<String> meCheckedList = new ArrayList<String>();
    private ArrayList<String> agentcheckedList = new ArrayList<String>();

    /**
     * Priced services, read from the session in ViewInitialization and replaced when the server
     * reply is parsed. Prices are read with get(index) using the int positions below, so the list
     * must hold an entry at every index that is read.
     */
    private  ArrayList<ServiceFilter> serviceFilters = new ArrayList<ServiceFilter>();
    private LinearLayout  linearlayout_main_additional_agent_services,
                linearlayout_additional_agent_services  ;

    /**
     * Agent-extra and inventory checkboxes shared by both property types. Their label text doubles
     * as the key stored in agentcheckedList.
     */
    private CheckBox checkbox_inventory,checkbox_floorplan,checkbox_epc,checkbox_videotour;
    // LET
    private CheckBox checkbox_gas_safety_certificate,checkbox_electric_safety_check;
    /**
     * Positions in serviceFilters whose entries give each checkbox its price.
     */
    private  int PHOTOS = 0,INVENTORY = 1,VALUATION = 2,VIEWING = 3,FLOORPLAN = 4,EPC=6,FOR_SALE_BOARD = 6,PRIMIUM_RIGHTMOVE_LISTING = 7,PRIMIUM_LISTING_ZOOPLA = 8,
            FREE_INSURANCE_QUOTE = 9,MORTGAGE_ADVICE = 10,GAS_SAFETY_CERTIFICATE  = 7,
            ELECTRIC_SAFETY_CHECK = 8,PAT_TESTING = 13,VIDEOTOUR = 5;


    private SwitchCompat switch_additional_agent_services;
    private ImageView imageview_inventory_info,imageview_epc_info,imageview_valution_info,imageview_gas_safety_info;
    /**
     * TOTAL_AMOUNT is the figure shown in textview_total_amount. AMOUNT is the base fee for the
     * current property type, which the agent button restores before re-adding prices. Both are 700
     * for sell; for let they are 200, or 0 when the let service is "Managed".
     */
    private  int TOTAL_AMOUNT = 200,AMOUNT = 200;
    /**
     * pound is put before each service price label; asterik is appended to the total and is
     * switched between " + VAT*" and " + VAT" by property type.
     */
    private String pound = "\u00A3 ",asterik=" + VAT*";
    private LinearLayout linearlayout_inventory,linearlayout_valuation;
    private LinearLayout linearlayout_mandatory_app_services,linearlayout_optional_app_services;
    private TextView textview_payable_cost,button_valuation;

    /**
     * Placeholder view that fades out when no saved choice exists for this property type.
     */
    private View splash_service ;
    private Button button_filter_cancel,button_filter_continue1,button_filter_continue;
    /**
     * Let-property details from the session; their service_require value picks the let fee and
     * cost text.
     */
    private PropertyPropertyInformation mPropertyInformation = null;

    /**
     * The fetch runs alongside ViewInitialization, but its onPostExecute runs on the main thread
     * after onCreate returns. The checks in ViewInitialization therefore always see the session
     * copy of serviceFilters. Without a network, no fetch starts and the session copy stays in
     * use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_agent_filter_screen);

        if(Utilities.getInstance(MeAgentFilterActivity.this).isNetworkAvailable())
            new ServiceListAsyncTask().execute();

        ViewInitialization();

    }

    /**
     * Binds views and picks the sell or let layout. It restores checkbox states from the session
     * and wires listeners. The switch listener is registered only after resetAgentList has set the
     * switch, so restoring saved state never runs resetAdditionalAgentServices.
     */
    void ViewInitialization()
    {
        // A non-null list here means prices were fetched on an earlier visit. Near the end of this
        // method, the same value decides whether the cancel/continue pair or the single continue
        // button is shown.
        serviceFilters = SessionManager.getInstance(MeAgentFilterActivity.this).getService();
    linearlayout_cancel_continue = (LinearLayout)findViewById(R.id.linearlayout_cancel_continue);

    sell_layout = (LinearLayout)findViewById(R.id.sell_layout);
    let_layout = (LinearLayout)findViewById(R.id.let_layout);
    textview_payable_cost = (TextView)findViewById(R.id.textview_payable_cost);

    // Both extras must be set by the caller before this screen opens.
    Intent i = getIntent();
    p_type = i.getStringExtra("p_type");
    activity = i.getStringExtra("activity");


    splash_service = findViewById(R.id.splash_service);

    button_filter_continue = (Button)findViewById(R.id.button_filter_continue);

    ArrayList<String> list = null;
        linearlayout_optional_app_services = (LinearLayout)findViewById(R.id.linearlayout_optional_app_services);
     linearlayout_mandatory_app_services = (LinearLayout)findViewById(R.id.linearlayout_mandatory_app_services);
        button_valuation = (TextView)findViewById(R.id.button_valuation);


        // Sell branch: it loads the saved sell choices, hides the optional app services and shows
        // valuation. The base fee becomes 700, so the first label reads "700 + VAT*".
        if(p_type.equals("sell") )
    {
        list = SessionManager.getInstance(MeAgentFilterActivity.this).getSellServiceFilter();
        linearlayout_optional_app_services.setVisibility(View.GONE);
        button_valuation.setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.textview_sell_let_cost)).setText(getResources().getString(R.string.sell_cost));
        textview_payable_cost.setText(getResources().getString(R.string.sell_payable_cost));
        asterik = " + VAT*";
        sell_layout.setVisibility(View.VISIBLE);
        let_layout.setVisibility(View.GONE);
        textview_payable_cost.setVisibility(View.VISIBLE);
        TOTAL_AMOUNT = 700;
        AMOUNT = 700;

    }
    else if(p_type.equals("let"))
    {
        // Let branch: it shows the optional services, hides valuation and loads the saved let
        // choices and property details.
        linearlayout_optional_app_services.setVisibility(View.VISIBLE);
        button_valuation.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.textview_sell_let_cost)).setText(getResources().getString(R.string.let_cost));
        list = SessionManager.getInstance(MeAgentFilterActivity.this).getLetServiceFilter();
        // service_require picks the fee. "Tenant finder only" gives 200 with " + VAT" and hides
        // the payable cost line. "Managed" gives 0 with " + VAT*". Any other value, or no property
        // details at all, keeps the defaults of 200 and " + VAT*".
        mPropertyInformation = SessionManager.getInstance(MeAgentFilterActivity.this).getLetPropertyPropertyInformation();
        if(mPropertyInformation != null )
        {
            // Logs the service value that the branches below compare against.
            Log.d(TAG, "service = "+mPropertyInformation.getService_require());
            if(mPropertyInformation.getService_require() != null && mPropertyInformation.getService_require().equals("Tenant finder only"))
            {
                // Hide payable cost
                textview_payable_cost.setVisibility(View.GONE);
                asterik = " + VAT";
                TOTAL_AMOUNT = 200;
                AMOUNT = 200;

                ((LinearLayout)findViewById(R.id.amount_linearlayout)).setPadding(0,0,0,dpToPx(60));

            }
            else if(mPropertyInformation.getService_require() != null && mPropertyInformation.getService_require().equals("Managed"))
            {
                asterik = " + VAT*";
                textview_payable_cost.setVisibility(View.VISIBLE);
                TOTAL_AMOUNT = 0;
                AMOUNT = 0;
                // Managed lets show their own payable-cost text in place of the layout default.
                textview_payable_cost.setText(getResources().getString(R.string.let_payable_cost));
            }
        }

        let_layout.setVisibility(View.VISIBLE);
        sell_layout.setVisibility(View.GONE);

        // These two let-only checkboxes get the shared listener here, so in agent mode they add or
        // remove their price like the others.
        checkbox_gas_safety_certificate = (CheckBox)findViewById(R.id.checkbox_gas_safety_certificate);
        checkbox_electric_safety_check = (CheckBox)findViewById(R.id.checkbox_electric_safety_check);
        checkbox_gas_safety_certificate.setOnCheckedChangeListener(onCheckedChangeListener);
        checkbox_electric_safety_check.setOnCheckedChangeListener(onCheckedChangeListener);
        textview_gas_safety_certificate = (TextView)findViewById(R.id.textview_gas_safety_certificate);
        textview_electric_safety_check = (TextView)findViewById(R.id.textview_electric_safety_check);



    }

    // A null saved list means the user has not confirmed choices for this type yet. The
    // placeholder then fades out, and onAnimationListener reveals the continue button when the
    // fade ends. Otherwise the button is shown at once.
    if(list == null)
    {
        final Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.service_fade_out);
        splash_service.startAnimation(animationFadeIn);
        animationFadeIn.setAnimationListener(onAnimationListener);
    }
    else
    {
        splash_service.setVisibility(View.GONE);
        button_filter_continue.setVisibility(View.VISIBLE);
    }

    textview_total_amount = (TextView)findViewById(R.id.textview_total_amount);

    // Shows the base fee before any service is picked, e.g. "200 + VAT*" for a let with no
    // matching service value.
    textview_total_amount.setText(TOTAL_AMOUNT+asterik );

    button_me = (Button)findViewById(R.id.button_me);
    button_agent = (Button)findViewById(R.id.button_agent);


    // Loads the button font from the app's assets through Utilities.
    button_filter_continue.setTypeface(Utilities.getInstance(MeAgentFilterActivity.this).getFont("fonts/VarelaRound-Regular.ttf"));

    linearlayout_main_additional_agent_services = (LinearLayout)findViewById(R.id.linearlayout_main_additional_agent_services);
    linearlayout_additional_agent_services = (LinearLayout)findViewById(R.id.linearlayout_additional_agent_services);
    switch_additional_agent_services = (SwitchCompat)findViewById(R.id.switch_additional_agent_services);

    // OnClick Listener
    button_me.setOnClickListener(onClickListener);
    button_agent.setOnClickListener(onClickListener);
    button_filter_continue.setOnClickListener(onClickListener);


    textview_inventory = (TextView)findViewById(R.id.textview_inventory);
    textview_floorplan = (TextView)findViewById(R.id.textview_floorplan);
    textview_videotour = (TextView)findViewById(R.id.textview_videotour);
    textview_epc = (TextView)findViewById(R.id.textview_epc);
    checkbox_inventory = (CheckBox)findViewById(R.id.checkbox_inventory);
    checkbox_floorplan = (CheckBox)findViewById(R.id.checkbox_floorplan);
    checkbox_videotour = (CheckBox)findViewById(R.id.checkbox_videotour);
    checkbox_epc = (CheckBox)findViewById(R.id.checkbox_epc);


    imageview_epc_info = (ImageView)findViewById(R.id.imageview_epc_info);
    imageview_inventory_info = (ImageView)findViewById(R.id.imageview_inventory_info);
    imageview_gas_safety_info = (ImageView)findViewById(R.id.imageview_gas_safety_info);

    // Assign OnCheckChangeListener to Checkboxes
    checkbox_videotour.setOnCheckedChangeListener(onCheckedChangeListener);
    checkbox_floorplan.setOnCheckedChangeListener(onCheckedChangeListener);
    checkbox_epc.setOnCheckedChangeListener(onCheckedChangeListener);

    // Each info icon opens a dialog showing the matching condition text.
    imageview_epc_info.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShowDialog(getResources().getString(R.string.epc_condition));
        }
    });

        imageview_inventory_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog(getResources().getString(R.string.inventory_condition));
            }
        });

        imageview_gas_safety_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog(getResources().getString(R.string.gas_saftey_condition));
            }
        });

        imageview_valution_info = (ImageView)findViewById(R.id.imageview_valution_info);

        imageview_valution_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog(getResources().getString(R.string.valuation_condition));
            }
        });


        linearlayout_inventory = (LinearLayout)findViewById(R.id.linearlayout_inventory);
        linearlayout_valuation = (LinearLayout)findViewById(R.id.linearlayout_valuation);


        // resetCheckBoxes acts only for let, so in sell mode only the agent extras are restored
        // from agentcheckedList.
        if(p_type.equals("sell"))
    {

        resetAllTextViews();

        meCheckedList = SessionManager.getInstance(MeAgentFilterActivity.this).getSellServiceFilter();
        agentcheckedList = SessionManager.getInstance(MeAgentFilterActivity.this).getSellAgentServiceFilter();
        resetCheckBoxes(meCheckedList);
        resetAgentList(agentcheckedList);

    }
    // Let mode shows the inventory row and hides valuation. Only in this mode does
    // checkbox_inventory get the price listener.
    if(p_type.equals("let"))
    {
        resetAllTextViews();

        meCheckedList = SessionManager.getInstance(MeAgentFilterActivity.this).getLetServiceFilter();
        agentcheckedList = SessionManager.getInstance(MeAgentFilterActivity.this).getLetAgentServiceFilter();

        linearlayout_inventory.setVisibility(View.VISIBLE);
        linearlayout_valuation.setVisibility(View.GONE);
        // Attached before resetCheckBoxes so that restored inventory state passes through the
        // listener. With IS_ME_CLICKED true, that call leaves the total untouched.
        checkbox_inventory.setOnCheckedChangeListener(onCheckedChangeListener);

        resetCheckBoxes(meCheckedList);
        resetAgentList(agentcheckedList);

    }


    // Turning the switch off runs resetAdditionalAgentServices, which unchecks every extra. In
    // agent mode, each uncheck subtracts that extra's price through onCheckedChangeListener.
    // Turning it on only shows the list.
    switch_additional_agent_services.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Log.d(TAG, "switch_additional_agent_services "+b);
            if(b)  // True
            {
                linearlayout_additional_agent_services.setVisibility(View.VISIBLE);
            }
            else
            {
                resetAdditionalAgentServices();
            }
        }
    });

         // Shows the cancel/continue pair when a cached service list exists, and the single
         // continue button otherwise. Only the continue1 button of the pair also closes the
         // earlier screens.
         if(serviceFilters != null)
         {
             // show cancel and continue linearlayout
             linearlayout_cancel_continue.setVisibility(View.VISIBLE);
             button_filter_continue.setVisibility(View.GONE);
             button_filter_cancel = (Button)findViewById(R.id.button_filter_cancel);
             button_filter_cancel.setOnClickListener(onClickListener);

             button_filter_continue1 = (Button)findViewById(R.id.button_filter_continue1);
             button_filter_continue1.setOnClickListener(onClickListener);

         }
         else
         {
             linearlayout_cancel_continue.setVisibility(View.GONE);
             button_filter_continue.setVisibility(View.VISIBLE);

         }




    }



/**
 * Converts dp to pixels by scaling with the screen's horizontal dpi over the 160-dpi baseline. For
 * example, 60 dp on a 320 xdpi screen gives Math.round(60 * 2.0) = 120 px.
 */
public int dpToPx(int dp) {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
}



    /**
     * Shows the given text in a dialog whose single "Ok" button dismisses it; nothing else reacts
     * to the choice.
     */
    void ShowDialog(String condition)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Message
        alertDialog.setMessage(condition);

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Acts only for let. An empty saved list unchecks inventory. A non-empty list checks it
     * exactly when it contains Constants.INVENTORY. A null list leaves the box as it is. In Me
     * mode a checked inventory box means the user does the inventory themselves.
     */
    void resetCheckBoxes(ArrayList<String> meCheckedList)
    {
        if(meCheckedList != null)
        {
            if(meCheckedList.size() == 0 && p_type.equals("let"))
            {
                checkbox_inventory.setChecked(false);
            }

        }

        if(meCheckedList != null)
        {
            if(meCheckedList.size() > 0 && p_type.equals("let") )  // List contain services to be done
            {
                if(meCheckedList.contains(Constants.INVENTORY))
                    checkbox_inventory.setChecked(true);
                else
                    checkbox_inventory.setChecked(false);
            }

        }


    }


    /**
     * Matches saved agent services against each checkbox's current label text, because continue
     * stores the labels. It only ever checks boxes, never unchecks them. Floorplan is restored
     * only for sell; gas, electric and video tour only for let; EPC for both. The switch ends on
     * whether any box matched, and the extras list is shown if one did.
     */
    void resetAgentList(ArrayList<String> agentcheckedList)
    {

        if(agentcheckedList != null)
        {
            boolean is_agent_list = false;
            if(agentcheckedList.contains(checkbox_epc.getText().toString()))
            {
                is_agent_list = true;
                checkbox_epc.setChecked(true);

            }
            if(p_type.equals("sell") && agentcheckedList.contains(checkbox_floorplan.getText().toString()))
            {
                is_agent_list = true;
                checkbox_floorplan.setChecked(true);

            }
            if(p_type.equals("let"))
            {
                if(agentcheckedList.contains(checkbox_gas_safety_certificate.getText().toString()))
                {
                    is_agent_list = true;
                    checkbox_gas_safety_certificate.setChecked(true);

                }
                if(agentcheckedList.contains(checkbox_electric_safety_check.getText().toString()))
                {
                    is_agent_list = true;
                    checkbox_electric_safety_check.setChecked(true);

                }
                if(agentcheckedList.contains(checkbox_videotour.getText().toString()))
                {
                    is_agent_list = true;
                    checkbox_videotour.setChecked(true);

                }

            }
            // At this point the switch has no listener yet, so setting it cannot clear the boxes
            // just restored.
            switch_additional_agent_services.setChecked(is_agent_list);
            if(is_agent_list)
            {
                // Show services agent list
                linearlayout_additional_agent_services.setVisibility(View.VISIBLE);
            }

        }

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // Async Task
    /////////////////////////////////////////////////////////////////////////////////////////////
    class ServiceListAsyncTask extends  AsyncTask<String, Void, String>
    {

        /**
         * Shows the progress bar while the service list is fetched in the background.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.VISIBLE);
        }

        /**
         * Performs a GET for the service list through WebServiceCommunication. An
         * ExceptionAtServer is caught and leaves the response null, so onPostExecute skips parsing
         * and only hides the progress bar.
         */
        @Override
        protected String doInBackground(String... params) {
            String URL = "https://backend.example/index.php/api/agent/services_list";

            Intent mIntent = getIntent();
            ArrayList<String> letting_service = new ArrayList<String>();


            String response = null;
            try {
                response = WebServiceCommunication.getFromServer(URL);
            } catch (ExceptionAtServer e) {

            }

            return response;
        }

        /**
         * Runs on the main thread after the fetch. A null result changes nothing but the progress
         * bar.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.v("PropertyApp","result="+result);

            if(result != null)  // values received from server
            {
                try {
                    // Expects a JSON array of objects that each carry services_list_id,
                    // service_title and price. The array order fixes the positions that the price
                    // index fields read.
                    JSONArray jsonArray = new JSONArray(result);
                    ArrayList<ServiceFilter> serviceFilterArrayList = new ArrayList<ServiceFilter>();
                    ServiceFilter serviceFilter = null;
                    JSONObject mJsonObject = new JSONObject();
                    for(int i = 0; i < jsonArray.length();i++)
                    {
                        mJsonObject = jsonArray.getJSONObject(i);
                        serviceFilter = new ServiceFilter(mJsonObject.getString("services_list_id"),mJsonObject.getString("service_title"),mJsonObject.getString("price"));
                        serviceFilterArrayList.add(serviceFilter);

                    }
                    // The session and serviceFilters are updated only after every element parsed.
                    // A JSONException part way through leaves both as they were. The session copy
                    // is what makes the next visit show the cancel/continue pair.
                    SessionManager.getInstance(MeAgentFilterActivity.this).setService(serviceFilterArrayList);
                    serviceFilters = serviceFilterArrayList;



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            ((ProgressBar) findViewById(R.id.progressbar)).setVisibility(View.GONE);

        }
    }


    // Hides the splash view and shows the continue button once the fade-out ends
    Animation.AnimationListener onAnimationListener = new Animation.AnimationListener( ) {

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) { }

        public void onAnimationEnd(Animation animation) {
            splash_service.setVisibility(View.GONE);
            button_filter_continue.setVisibility(View.VISIBLE);

        }
    };


    // Highlight b1 as selected and b2 as unselected
    private void setHoldType(Button b1, Button b2)
    {
        // b1 also gets its alpha forced to 1; b2's alpha is left as it was.
        b1.setBackgroundResource(R.color.default_app_color);
        b1.setTextColor(getResources().getColor(R.color.navy_blue));
        b1.setAlpha(1f);
        b1.setAllCaps(false);

        b2.setBackgroundResource(R.drawable.transparent_button_with_border);
        b2.setTextColor(getResources().getColor(R.color.white));
        b2.setAllCaps(false);

    }

    // When button Change state or Checkbox Check/UnChecked
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Keeps the total in step with the checkboxes, but only in agent mode; in Me mode changes
        // are logged and ignored. Checking adds the service's price and shows its label;
        // unchecking subtracts it and hides the label. With no serviceFilters, only visibility
        // changes. Example: a let total of 200 with EPC priced "60" becomes 260 on check and 200
        // again on uncheck.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            //  Used for Added and Minus the sum
            Log.d(TAG,compoundButton.getText().toString() +" is "+b +" IS_ME_CLICKED = "+IS_ME_CLICKED);

            if(!IS_ME_CLICKED) // Agent Services
            {

                    if (compoundButton.equals(checkbox_inventory)) {
                        if (b)   // Checked
                        {
                            textview_inventory.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_inventory.setText(pound + serviceFilters.get(INVENTORY).getPrice());
                                // The compound assignment casts back to int, so any fraction in a
                                // price is dropped: 200 + 49.99 gives 249. A price that is not
                                // numeric throws NumberFormatException from this listener.
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(INVENTORY).getPrice());
                            }

                        }
                        else  // UnChecked
                        {
                            if (serviceFilters != null)
                                TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(INVENTORY).getPrice());

                            textview_inventory.setVisibility(View.GONE);
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        // Each branch rewrites the label as soon as it has changed the total.
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                    } else if (compoundButton.equals(checkbox_floorplan)) {

                        if (b)   // Checked
                        {
                            textview_floorplan.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_floorplan.setText(pound + serviceFilters.get(FLOORPLAN).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(FLOORPLAN).getPrice());
                            }

                        }
                        else   // UnChecked
                        {
                             if (serviceFilters != null)
                                 TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(FLOORPLAN).getPrice());
                            textview_floorplan.setVisibility(View.GONE);
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                    } else if (compoundButton.equals(checkbox_videotour)) {
                        if (b)   // Checked
                        {
                            textview_videotour.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_videotour.setText(pound + serviceFilters.get(VIDEOTOUR).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(VIDEOTOUR).getPrice());
                            }
                        }
                        else  // UnChecked
                        {
                             if (serviceFilters != null)
                                 TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(VIDEOTOUR).getPrice());
                            textview_videotour.setVisibility(View.GONE);
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                    }
                    else if (compoundButton.equals(checkbox_epc))
                    {
                        if (b)   // Checked
                        {
                            textview_epc.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_epc.setText(pound + serviceFilters.get(EPC).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(EPC).getPrice());
                            }
                        }
                        else  // UnChecked
                        {
                            textview_epc.setVisibility(View.GONE);
                            if (serviceFilters != null)
                                TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(EPC).getPrice());
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                    } else if (compoundButton.equals(checkbox_gas_safety_certificate)) {
                        if (b)   // Checked
                        {
                            textview_gas_safety_certificate.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_gas_safety_certificate.setText(pound + serviceFilters.get(GAS_SAFETY_CERTIFICATE).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(GAS_SAFETY_CERTIFICATE).getPrice());
                            }
                        }
                        else  // UnChecked
                        {
                            textview_gas_safety_certificate.setVisibility(View.GONE);
                            if (serviceFilters != null)
                                TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(GAS_SAFETY_CERTIFICATE).getPrice());
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");

                    } else if (compoundButton.equals(checkbox_electric_safety_check)) {
                        if (b)   // Checked
                        {
                            textview_electric_safety_check.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_electric_safety_check.setText(pound + serviceFilters.get(ELECTRIC_SAFETY_CHECK).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(ELECTRIC_SAFETY_CHECK).getPrice());
                            }
                        }
                        else  // UnChecked
                        {
                            textview_electric_safety_check.setVisibility(View.GONE);
                            if (serviceFilters != null)
                                TOTAL_AMOUNT -= Double.parseDouble(serviceFilters.get(ELECTRIC_SAFETY_CHECK).getPrice());
                            if (TOTAL_AMOUNT == 0)
                                TOTAL_AMOUNT = 0;
                        }
                        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");

                    }
                if(TOTAL_AMOUNT == 0)
                {
                    TOTAL_AMOUNT = 0;
                    textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");

                }
                    Log.d(TAG,"total amount on onchecked : "+TOTAL_AMOUNT);

                }


        }
    };

    // Initialization Click
    View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles the mode buttons and the cancel and continue buttons. The two mode buttons
        // toggle each other's clickability, so tapping the already active mode does nothing.
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                // Switches to Me mode. IS_ME_CLICKED is set before inventory is toggled, so the
                // toggle does not change the total.
                case R.id.button_me:
                    button_agent.setClickable(true);
                    button_me.setClickable(false);
                    checkbox_inventory.setText(getResources().getString(R.string.inventory));
                    imageview_inventory_info.setVisibility(View.GONE);

                    IS_ME_CLICKED = true;
                    if(p_type.equals("sell"))
                        linearlayout_mandatory_app_services.setVisibility(View.VISIBLE);

                    // Inventory is flipped because a checked box means "me" in Me mode and "agent"
                    // in agent mode. Flipping keeps the same party responsible for the inventory.
                    if(p_type.equals("let"))
                    {
                        if (checkbox_inventory.isChecked())  // Already Checked
                        {
                            checkbox_inventory.setChecked(false);

                        } else   // UnChecked
                        {
                            checkbox_inventory.setChecked(true);

                        }
                    }
                    resetAllTextViews();
                    setHoldType(button_me,button_agent);
                    // Hides the whole agent-extras section; the extras' checked states and the
                    // total are left as they are.
                    linearlayout_main_additional_agent_services.setVisibility(View.GONE);


                    break;
                // Switches to agent mode. The total is reset to the base fee first, because prices
                // are not tracked in Me mode. The prices of boxes already checked are then added
                // back by hand, since IS_ME_CLICKED is still true and the listener would skip
                // them.
                case R.id.button_agent:

                    button_agent.setClickable(false);
                    button_me.setClickable(true);
                    checkbox_inventory.setText(getResources().getString(R.string.professional_inventory));
                    imageview_inventory_info.setVisibility(View.VISIBLE);
                    TOTAL_AMOUNT = AMOUNT;


                    resetAllTextViews();
                    meCheckedList = new ArrayList<>();

                    if(p_type.equals("sell"))
                        linearlayout_mandatory_app_services.setVisibility(View.GONE);

                    if(p_type.equals("let"))
                    {
                        // Same flip as in Me mode. When it leaves inventory checked, the listener
                        // ignores the change, so the inventory price is added here directly.
                        if(checkbox_inventory.isChecked())  // Already Checked
                        {
                            checkbox_inventory.setChecked(false);

                        }
                        else   // UnChecked
                        {
                            checkbox_inventory.setChecked(true);
                            textview_inventory.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_inventory.setText(pound + serviceFilters.get(INVENTORY).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(INVENTORY).getPrice());
                            }
                            textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                        }
                    }



                    // If the switch was off, its listener fires and only reveals the list. That is
                    // why the checked extras' prices are added explicitly below. Example: sell,
                    // base 700, floorplan "100" and EPC "60" checked gives 860.
                    switch_additional_agent_services.setChecked(true);
                    if(switch_additional_agent_services.isChecked())
                    {
                        // Show services agent list
                        linearlayout_additional_agent_services.setVisibility(View.VISIBLE);

                        if (checkbox_floorplan.isChecked())
                        {

                            textview_floorplan.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_floorplan.setText(pound + serviceFilters.get(FLOORPLAN).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(FLOORPLAN).getPrice());
                            }

                        }

                        if(checkbox_epc.isChecked())
                        {
                            textview_epc.setVisibility(View.VISIBLE);
                            if (serviceFilters != null)
                            {
                                textview_epc.setText(pound + serviceFilters.get(EPC).getPrice());
                                TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(EPC).getPrice());
                            }
                        }

                        // Gas, electric and video tour prices are added only for let, matching
                        // where those boxes are bound.
                        if(p_type.equals("let"))
                        {

                            if(checkbox_gas_safety_certificate.isChecked())
                            {
                                textview_gas_safety_certificate.setVisibility(View.VISIBLE);
                                if (serviceFilters != null)
                                {
                                    textview_gas_safety_certificate.setText(pound + serviceFilters.get(GAS_SAFETY_CERTIFICATE).getPrice());
                                    TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(GAS_SAFETY_CERTIFICATE).getPrice());
                                }

                            }
                            if(checkbox_electric_safety_check.isChecked())
                            {
                                textview_electric_safety_check.setVisibility(View.VISIBLE);
                                if (serviceFilters != null)
                                {
                                    textview_electric_safety_check.setText(pound + serviceFilters.get(ELECTRIC_SAFETY_CHECK).getPrice());
                                    TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(ELECTRIC_SAFETY_CHECK).getPrice());
                                }
                            }

                            if(checkbox_videotour.isChecked())
                            {
                                textview_videotour.setVisibility(View.VISIBLE);
                                if (serviceFilters != null)
                                {
                                    textview_videotour.setText(pound + serviceFilters.get(VIDEOTOUR).getPrice());
                                    TOTAL_AMOUNT += Double.parseDouble(serviceFilters.get(VIDEOTOUR).getPrice());
                                }

                            }
                        }
                    }
                    textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");
                    // Cleared only after all prices are in, so later checkbox changes update the
                    // total incrementally and nothing above was counted twice.
                    IS_ME_CLICKED = false;

                    setHoldType(button_agent,button_me);
                    linearlayout_main_additional_agent_services.setVisibility(View.VISIBLE);
                    break;


                // Leaves without saving any choice.
                case R.id.button_filter_cancel:
                    setHoldType(button_filter_cancel,button_filter_continue1);
                    finish();

                    break;
                // Both continue buttons build fresh lists from the checkboxes. Photos are always a
                // Me service, and valuation is a Me service only for sell. A let inventory goes to
                // the Me or agent list depending on the active mode and its box. Extras go to the
                // agent list, by label text, only while the switch is on. Those label texts are
                // what resetAgentList matches later.
                case R.id.button_filter_continue1:
                case R.id.button_filter_continue:

                    if(view.getId() == R.id.button_filter_continue1)
                        setHoldType(button_filter_continue1,button_filter_cancel);
                    meCheckedList = new ArrayList<String>();
                    agentcheckedList = new ArrayList<String>();
                    meCheckedList.add(Constants.PHOTOS);

                    if(p_type.equals("sell"))
                    {
                        meCheckedList.add(Constants.VALUATION);
                    }
                    // In Me mode a checked inventory box means the user does it; unchecked means
                    // the agent does.
                    if(IS_ME_CLICKED) // ME Button Services
                    {
                        if(p_type.equals("let"))
                        {
                                if (checkbox_inventory.isChecked())  // Already Checked
                                    meCheckedList.add(Constants.INVENTORY);
                                else   // UnChecked
                                    agentcheckedList.add(Constants.INVENTORY);
                        }

                        if(switch_additional_agent_services.isChecked())
                        {
                            // epc button
                            if(checkbox_epc.isChecked())
                                agentcheckedList.add(checkbox_epc.getText().toString());

                            if(p_type.equals("sell"))  // Floorplan Button
                            {
                                // check if floorplan is selected
                                if(checkbox_floorplan.isChecked())
                                    agentcheckedList.add(checkbox_floorplan.getText().toString());
                            }
                            if(p_type.equals("let"))
                            {
                                // check if checkbox_gas_safety_certificate is selected
                                if(checkbox_gas_safety_certificate.isChecked())
                                    agentcheckedList.add(checkbox_gas_safety_certificate.getText().toString());

                                // check if checkbox_electric_safety_check is selected
                                if(checkbox_electric_safety_check.isChecked())
                                    agentcheckedList.add(checkbox_electric_safety_check.getText().toString());



                                // check if checkbox_video is selected
                                if(checkbox_videotour.isChecked())
                                    agentcheckedList.add(checkbox_videotour.getText().toString());
                            }
                        }

                    }
                    // In agent mode the meaning reverses: checked inventory goes to the agent,
                    // unchecked to the user. The extras are collected as in Me mode.
                    if(!IS_ME_CLICKED) // Agent Button Services
                    {
                        if(p_type.equals("let"))
                        {
                            if(checkbox_inventory.isChecked())
                                agentcheckedList.add(Constants.INVENTORY) ;
                            else
                                meCheckedList.add(Constants.INVENTORY);
                        }

                        if(switch_additional_agent_services.isChecked())
                        {
                            // epc button
                            if(checkbox_epc.isChecked())
                                agentcheckedList.add(checkbox_epc.getText().toString());

                            if(p_type.equals("sell"))  // Floorplan Button
                            {
                                // check if floorplan is selected
                                if(checkbox_floorplan.isChecked())
                                    agentcheckedList.add(checkbox_floorplan.getText().toString());
                            }
                            if(p_type.equals("let"))
                            {
                                // check if checkbox_gas_safety_certificate is selected
                                if(checkbox_gas_safety_certificate.isChecked())
                                    agentcheckedList.add(checkbox_gas_safety_certificate.getText().toString());

                                // check if checkbox_electric_safety_check is selected
                                if(checkbox_electric_safety_check.isChecked())
                                    agentcheckedList.add(checkbox_electric_safety_check.getText().toString());



                                // check if checkbox_video is selected
                                if(checkbox_videotour.isChecked())
                                    agentcheckedList.add(checkbox_videotour.getText().toString());
                            }
                        }
                    }

                    Log.d(TAG, meCheckedList.toString());

                    if(p_type.equals("let"))
                    {
                        meCheckedList.remove(Constants.VALUATION);
                    }

                    // The lists are saved under the current property type, where
                    // ViewInitialization reads them on the next visit.
                    if(p_type.equals("sell") )
                    {
                        SessionManager.getInstance(MeAgentFilterActivity.this).setSellServiceFilter(meCheckedList);
                        SessionManager.getInstance(MeAgentFilterActivity.this).setSellAgentServiceFilter(agentcheckedList);

                    }
                    if(p_type.equals("let"))
                    {
                        SessionManager.getInstance(MeAgentFilterActivity.this).setLetServiceFilter(meCheckedList);
                        SessionManager.getInstance(MeAgentFilterActivity.this).setLetAgentServiceFilter(agentcheckedList);

                    }

                    // Only the continue1 button closes the earlier flow's screens. It calls finish
                    // on whichever of their static references are non-null.
                    if(view.getId() == R.id.button_filter_continue1)
                    {
                        // close the screens of the earlier flow
                        if(PhotoUploadActivity.mContextPhotoUploadActivity != null)
                            PhotoUploadActivity.mContextPhotoUploadActivity.finish();
                        if(ValuationActivity.mContextValuationActivity != null)
                            ValuationActivity.mContextValuationActivity.finish();
                        if(UploadToAgentActivity.mainActivity != null)
                            UploadToAgentActivity.mainActivity.finish();
                        if(CalenderActivity.mContextCalenderActivity != null)
                            CalenderActivity.mContextCalenderActivity.finish();
                        if(AddCalendarEventActivity.mContextAddCalendarEventActivity != null)
                            AddCalendarEventActivity.mContextAddCalendarEventActivity.finish();
                        if(CreateCalendarEvenyActivity.mContextCreateCalendarEvenyActivity != null)
                            CreateCalendarEvenyActivity.mContextCreateCalendarEvenyActivity.finish();



                    }


                    // The flag is set before PhotoUploadActivity starts, then this screen finishes
                    // so the back button does not return here.
                    PhotoUploadActivity.PROFILE_UPLOAD_FLAG = true;
                    Intent mIntent = new Intent(MeAgentFilterActivity.this,PhotoUploadActivity.class);
                    mIntent.putExtra("p_type",p_type);

                    startActivity(mIntent);



                    finish();
                    // Logs the saved lists, tagged by which continue button was used.
                    if(view.getId() == R.id.button_filter_continue1)
                    {
                        Log.d(TAG, "Me service = "+meCheckedList.toString());
                        Log.d(TAG, "Agent service = "+agentcheckedList.toString());
                    }
                    else
                    {
                        Log.d(TAG, "Me service on continue= "+meCheckedList.toString());
                        Log.d(TAG, "Agent service on continue = "+agentcheckedList.toString());
                    }

                    break;
            }

        }
    };


    // Hide the inventory price
    void resetAllTextViews()
    {
        // Hides only the inventory price label; the other price labels keep their visibility.
        textview_inventory.setVisibility(View.GONE);

    }

    /**
     * Hides the extras list and unchecks every checked extra. In agent mode, each uncheck passes
     * through onCheckedChangeListener and subtracts its price. Example: sell total 860 with
     * floorplan 100 and EPC 60 drops back to 700. In Me mode the total is unchanged.
     */
    void resetAdditionalAgentServices()
    {
        Log.d(TAG, "TOTAL_AMOUNT = "+TOTAL_AMOUNT);

        linearlayout_additional_agent_services.setVisibility(View.GONE);

        if(checkbox_floorplan.isChecked())
            checkbox_floorplan.setChecked(false);

        if(checkbox_epc.isChecked())
            checkbox_epc.setChecked(false);

        // Floorplan was already unchecked above, so this check finds nothing left to clear.
        if(p_type.equals("sell"))  // Floorplan Button
        {
            // check if floorplan is selected
            if(checkbox_floorplan.isChecked())
                checkbox_floorplan.setChecked(false);
        }
        // Let-only extras are cleared only in let mode, where those boxes exist.
        if(p_type.equals("let"))
        {
            // check if checkbox_gas_safety_certificate is selected
            if(checkbox_gas_safety_certificate.isChecked())
                checkbox_gas_safety_certificate.setChecked(false);

            // check if checkbox_electric_safety_check is selected
            if(checkbox_electric_safety_check.isChecked())
                checkbox_electric_safety_check.setChecked(false);



            // check if checkbox_video is selected
            if(checkbox_videotour.isChecked())
                checkbox_videotour.setChecked(false);
        }


        // Shows the total left after the unchecks above.
        textview_total_amount.setText(TOTAL_AMOUNT + asterik + "");

    }




}
