package com.weldavik.utils;

/**
 * Fixed texts, links and service names shared by the screens.
 */
public class Constants {

    /** Service names; the service lists are also tested against these literals. */
    public static final String PHOTOS = "Photos";
    /**
     * A value changed here no longer matches list entries that still carry the old text.
     */
    public static final String VALUATION = "Valuation";
    public static final String INVENTORY = "Inventory";

    public static final String PHONE_PERMISSION = "Phone permission is needed to call the agent. Allow it in Settings.";
    public static final String CALENDAR_PERMISSION = "Calendar permission is needed to show your events. Allow it in Settings.";

    /** Dialled as "tel: " + PHONE_NUMBER. */
    public static final String PHONE_NUMBER = "02079460018";

    public static final String FACEBOOK_LINK = "https://facebook.example/estateagent";
    public static final String PINTEREST_LINK = "https://pinterest.example/estateagent";
    public static final String TWITTER_LINK = "https://twitter.example/estateagent";
    public static final String TESTIMONIAL_LINK = "https://estate-agent.example/testimonials";
    public static final String FAQS_LINK = "https://estate-agent.example/faqs";
}
