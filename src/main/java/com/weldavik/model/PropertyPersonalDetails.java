/*
 * Holds details about a person and a property: names, ages, addresses, pincodes, three lat and
 * lang pairs, co-owner details, contact numbers and preferences, sale and chain answers, budget
 * answers, agent answers and two document lists. Each value is stored and returned as given, with
 * no checks. Strings and lists start null and booleans start false, except same_property. Many
 * accessor names differ from the field they use, so find a field through its accessor's body.
 * Unlike Inventory and PropertyProfileUpload, this class is not Serializable.
 */
package com.weldavik.model;

import java.util.ArrayList;

public class PropertyPersonalDetails {
	
	private String first_name=null;
	private String pincode=null;
	private String property_pincode=null;
	private String coowner_pincode=null;
	private String lang=null;
	/**
	 * The unprefixed lat and lang pair. The property_sell_ and coowner_ pairs below have their own
	 * accessors, so setting one pair never changes another.
	 */
	private String lat=null;

	private String property_sell_lat=null;
	private String property_sell_lang=null;
	private String coowner_lat=null;
	private String coowner_lang=null;
	private String prompted_agent=null;
	/**
	 * Read through is_evening_time_same() and written through setIs_evening_time_same. The getter
	 * takes the field's own name, with no get or is prefix added.
	 */
	private boolean is_evening_time_same=false;
	private String middle_name=null;
	private String last_name=null;
	/**
	 * Age is kept as text, so no range or number check is made on it.
	 */
	private String age=null;
	private String address=null;
	/**
	 * The only boolean that defaults to true. It is read and written through is_same_property and
	 * setIs_same_property.
	 */
	private boolean same_property=true;
	private String property_sell_address=null;
	/**
	 * The co-owner fields that follow are kept whatever this flag holds. Nothing here clears them
	 * when it is false.
	 */
	private boolean is_property_jointly_owned=false;
	private String coowner_firstname=null;
	private String coowner_middlename=null;
	private String coowner_lastname=null;
	private String coowner_age=null;
	/**
	 * Only a stored flag: coowner_address is not copied from address when it is true.
	 */
	private boolean is_same_address=false;
	private String coowner_address=null;
	private String branch=null;
	private String aml_verification=null;
	private boolean have_documents_already=false;
	private String preffered_photograph_image_path=null;
	private String email_id=null;
	private String contact_9to6=null;
	private String after_6=null;
	private String preferred_time_to_contact=null;
	private String preferred_contact_method=null;
	private String reason_for_sale=null;
	private boolean in_chain=false;
	private String chain_description=null;
	private boolean is_legal_owner=false;

	/**
	 * document and aml_document are separate lists with no link between them. Each returns null if
	 * read before its setter is called.
	 */
	private ArrayList<String> document=null;

	private ArrayList<String> aml_document=null;

	/**
	 * These three budget accessors use fields declared further down. For example,
	 * getBudget_rooms_required reads no_of_bedrooms_require and getBudget reads whats_your_budget.
	 */
	public String getBudget_rooms_required() {
		return no_of_bedrooms_require;
	}

	public void setBudget_rooms_required(String budget_rooms_required) {
		this.no_of_bedrooms_require = budget_rooms_required;
	}

	public String getBudget() {
		return whats_your_budget;
	}

	public void setBudget(String budget) {
		this.whats_your_budget = budget;
	}

	public String getBudget_location() {
		return preferred_location;
	}

	public void setBudget_location(String budget_location) {
		this.preferred_location = budget_location;
	}

	/**
	 * Declared after the accessors that use them, which Java allows because field order inside a
	 * class does not affect methods.
	 */
	private String whats_your_budget=null;
	private String preferred_location=null;
	private String no_of_bedrooms_require=null;
	
	/**
	 * agent_freetype and agent_refered_our_app keep the agent answers as text, with accessors of
	 * matching names.
	 */
	private String agent_freetype=null;
	
	private String agent_refered_our_app=null;
	
	public ArrayList<String> getDocument() {
		return document;
	}

	public void setDocument(ArrayList<String> document) {
		this.document = document;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public ArrayList<String> getAml_document() {
		return aml_document;
	}

	public void setAml_document(ArrayList<String> aml_document) {
		this.aml_document = aml_document;
	}

	public String getCoowner_pincode() {
		return coowner_pincode;
	}

	public void setCoowner_pincode(String coowner_pincode) {
		this.coowner_pincode = coowner_pincode;
	}

	public String getProperty_pincode() {
		return property_pincode;
	}

	public void setProperty_pincode(String property_pincode) {
		this.property_pincode = property_pincode;
	}

	public String getPincode() {
		return pincode;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public String getProperty_sell_lat() {
		return property_sell_lat;
	}

	public void setProperty_sell_lat(String property_sell_lat) {
		this.property_sell_lat = property_sell_lat;
	}

	public String getProperty_sell_lang() {
		return property_sell_lang;
	}

	public void setProperty_sell_lang(String property_sell_lang) {
		this.property_sell_lang = property_sell_lang;
	}

	public String getCoowner_lat() {
		return coowner_lat;
	}

	public void setCoowner_lat(String coowner_lat) {
		this.coowner_lat = coowner_lat;
	}

	public String getCoowner_lang() {
		return coowner_lang;
	}

	public void setCoowner_lang(String coowner_lang) {
		this.coowner_lang = coowner_lang;
	}

	public boolean is_legal_owner() {
		return is_legal_owner;
	}

	public void setIs_legal_owner(boolean is_legal_owner) {
		this.is_legal_owner = is_legal_owner;
	}

	public String getAgent_freetype() {
		return agent_freetype;
	}

	public void setAgent_freetype(String agent_freetype) {
		this.agent_freetype = agent_freetype;
	}

	public String getAgent_refered_our_app() {
		return agent_refered_our_app;
	}

	public void setAgent_refered_our_app(String agent_refered_our_app) {
		this.agent_refered_our_app = agent_refered_our_app;
	}

	public String getPrompted_agent() {
		return prompted_agent;
	}

	public void setPrompted_agent(String prompted_agent) {
		this.prompted_agent = prompted_agent;
	}

	public boolean is_evening_time_same() {
		return is_evening_time_same;
	}

	public void setIs_evening_time_same(boolean is_evening_time_same) {
		this.is_evening_time_same = is_evening_time_same;
	}
	
	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getMiddle_name() {
		return middle_name;
	}

	public void setMiddle_name(String middle_name) {
		this.middle_name = middle_name;
	}

	/**
	 * Sur_name accessors read and write last_name.
	 */
	public String getSur_name() {
		return last_name;
	}

	public void setSur_name(String sur_name) {
		this.last_name = sur_name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}



	public boolean is_same_property() {
		return same_property;
	}

	public void setIs_same_property(boolean is_same_property) {
		this.same_property = is_same_property;
	}

	public String getProperty_sell_address() {
		return property_sell_address;
	}

	public void setProperty_sell_address(String property_sell_address) {
		this.property_sell_address = property_sell_address;
	}

	public boolean is_property_jointly_owned() {
		return is_property_jointly_owned;
	}

	public void setIs_property_jointly_owned(boolean is_property_jointly_owned) {
		this.is_property_jointly_owned = is_property_jointly_owned;
	}

	/**
	 * The co_owner_ accessors map to coowner_ fields. For example, getCo_owner_first_name reads
	 * coowner_firstname and getCo_owner_sur_name reads coowner_lastname.
	 */
	public String getCo_owner_first_name() {
		return coowner_firstname;
	}

	public void setCo_owner_first_name(String co_owner_first_name) {
		this.coowner_firstname = co_owner_first_name;
	}

	public String getCo_owner_middle_name() {
		return coowner_middlename;
	}

	public void setCo_owner_middle_name(String co_owner_middle_name) {
		this.coowner_middlename = co_owner_middle_name;
	}

	public String getCo_owner_sur_name() {
		return coowner_lastname;
	}

	public void setCo_owner_sur_name(String co_owner_sur_name) {
		this.coowner_lastname = co_owner_sur_name;
	}

	public String getCo_owner_age() {
		return coowner_age;
	}

	public void setCo_owner_age(String co_owner_age) {
		this.coowner_age = co_owner_age;
	}

	public boolean is_same_address() {
		return is_same_address;
	}

	public void setIs_same_address(boolean is_same_address) {
		this.is_same_address = is_same_address;
	}

	public String getCoowner_address() {
		return coowner_address;
	}

	public void setCoowner_address(String coowner_address) {
		this.coowner_address = coowner_address;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public String getAml_verification() {
		return aml_verification;
	}

	public void setAml_verification(String aml_verification) {
		this.aml_verification = aml_verification;
	}

	/**
	 * The only boolean getter here in the isX form. The others use field-style names such as
	 * is_in_chain.
	 */
	public boolean isHave_documents_already() {
		return have_documents_already;
	}

	public void setHave_documents_already(boolean have_documents_already) {
		this.have_documents_already = have_documents_already;
	}

	/**
	 * Holds a path as text only. Nothing here checks that a file exists there.
	 */
	public String getPreffered_photograph_image_path() {
		return preffered_photograph_image_path;
	}

	public void setPreffered_photograph_image_path(
			String preffered_photograph_image_path) {
		this.preffered_photograph_image_path = preffered_photograph_image_path;
	}

	/**
	 * Email accessors use email_id under the name email_address.
	 */
	public String getEmail_address() {
		return email_id;
	}

	public void setEmail_address(String email_address) {
		this.email_id = email_address;
	}

	/**
	 * The 9to6 and after6 numbers are kept in contact_9to6 and after_6. They are stored apart from
	 * the is_evening_time_same flag, and nothing here copies one into the other when it is true.
	 */
	public String getContact_number_9to6() {
		return contact_9to6;
	}

	public void setContact_number_9to6(String contact_number_9to6) {
		this.contact_9to6 = contact_number_9to6;
	}

	public String getContact_number_after6() {
		return after_6;
	}

	public void setContact_number_after6(String contact_number_after6) {
		this.after_6 = contact_number_after6;
	}

	/**
	 * The preffered_contacted accessors map to preferred_time_to_contact and
	 * preferred_contact_method.
	 */
	public String getPreffered_contacted_time() {
		return preferred_time_to_contact;
	}

	public void setPreffered_contacted_time(String preffered_contacted_time) {
		this.preferred_time_to_contact = preffered_contacted_time;
	}

	public String getPreffered_contacted_method() {
		return preferred_contact_method;
	}

	public void setPreffered_contacted_method(String preffered_contacted_method) {
		this.preferred_contact_method = preffered_contacted_method;
	}

	/**
	 * Selling_reason accessors use reason_for_sale.
	 */
	public String getSelling_reason() {
		return reason_for_sale;
	}

	public void setSelling_reason(String selling_reason) {
		this.reason_for_sale = selling_reason;
	}

	/**
	 * is_in_chain and setIs_in_chain work on in_chain. chain_description is stored apart and is
	 * not cleared when the flag is false.
	 */
	public boolean is_in_chain() {
		return in_chain;
	}

	public void setIs_in_chain(boolean is_in_chain) {
		this.in_chain = is_in_chain;
	}

	public String getChain_description() {
		return chain_description;
	}

	public void setChain_description(String chain_description) {
		this.chain_description = chain_description;
	}
}
