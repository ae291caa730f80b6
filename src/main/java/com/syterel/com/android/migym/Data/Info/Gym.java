/*
 * Carries a gym's details, its event lists and its pass pricing, and is Serializable so the whole
 * graph can be passed on. Nested objects and lists come in through setters, and the getters return
 * the same instances. Two values are worked out on each call: the discounted pass price from the
 * standard rate and the discount fraction, and a multi-line address built from whichever parts are
 * present.
 */
package com.syterel.com.android.migym.Data.Info;

import java.io.Serializable;
import java.util.List;

/**
 * A gym of the chain, with the data read for it from the gym database.
 */
public class Gym implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gymResultId;
	private String name;
	private String shortName;
	private String address;
	private String city;
	private String state;
	private String zip;
	/**
	 * Coordinates are kept as text; the distance to the user is stored apart in distance.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Boxed and null until setDistance is called; unboxing it before then throws a
	 * NullPointerException.
	 */
	private Double distance;
	private String email;
	private String feedbackEmailAddress;
	private String trialPassEmailAddress;
	private String facebookUrl;
	private String twitterUrl;
	private String websiteUrl;
	private String youtubeUrl;
	private String hours;
	private String termsAndConditions;
	private String checkInInstructions;
	private String barcodetype;
	private String favorite;
	/**
	 * Each list stays null until its setter is called.
	 */
	private List<String> eventsByActivity;
	private List<String> eventsByInstructor;
	private List<Event> allEvents;
	private List<Event> pastEvents;
	/**
	 * Null when no upcoming event has been set.
	 */
	private Event nextEvent;
	private Event nextMyScheduleEvent;
	private List<Promotion> promotions;
	private List<Phone> phones;
	private List<FreeTrialPass> freeTrialPasses;
	private List<MembershipCard> membershipCards;
	private List<BookIt> bookitdata;
	/**
	 * Floats default to 0, so getDiscountedPassRate gives 0 until the rate is set.
	 */
	private float standardGymPassRate;
	/**
	 * A fraction from 0 to 1; 0.1 takes off ten percent, and a value above 1 gives a negative
	 * price.
	 */
	private float migymDiscount;

	public String getGymResultId() {
		return gymResultId;
	}

	public void setGymResultId(String gymResultId) {
		this.gymResultId = gymResultId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public Double getDistance() {
		return distance;
	}

	/**
	 * Takes a primitive, so once a distance is set it cannot be set back to null.
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFeedbackEmailAddress() {
		return feedbackEmailAddress;
	}

	public void setFeedbackEmailAddress(String feedbackEmailAddress) {
		this.feedbackEmailAddress = feedbackEmailAddress;
	}

	public String getTrialPassEmailAddress() {
		return trialPassEmailAddress;
	}

	public void setTrialPassEmailAddress(String trialPassEmailAddress) {
		this.trialPassEmailAddress = trialPassEmailAddress;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}

	public String getTwitterUrl() {
		return twitterUrl;
	}

	public void setTwitterUrl(String twitterUrl) {
		this.twitterUrl = twitterUrl;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public String getYoutubeUrl() {
		return youtubeUrl;
	}

	public void setYoutubeUrl(String youtubeUrl) {
		this.youtubeUrl = youtubeUrl;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(String termsAndConditions) {
		this.termsAndConditions = termsAndConditions;
	}

	public String getCheckInInstructions() {
		return checkInInstructions;
	}

	public void setCheckInInstructions(String checkInInstructions) {
		this.checkInInstructions = checkInInstructions;
	}

	public String getBarcodetype() {
		return barcodetype;
	}

	public void setBarcodetype(String barcodetype) {
		this.barcodetype = barcodetype;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public List<String> getEventsByActivity() {
		return eventsByActivity;
	}

	public void setEventsByActivity(List<String> eventsByActivity) {
		this.eventsByActivity = eventsByActivity;
	}

	public List<String> getEventsByInstructor() {
		return eventsByInstructor;
	}

	public void setEventsByInstructor(List<String> eventsByInstructor) {
		this.eventsByInstructor = eventsByInstructor;
	}

	public List<Event> getAllEvents() {
		return allEvents;
	}

	public void setAllEvents(List<Event> allEvents) {
		this.allEvents = allEvents;
	}

	public List<Event> getPastEvents() {
		return pastEvents;
	}

	public void setPastEvents(List<Event> pastEvents) {
		this.pastEvents = pastEvents;
	}

	public Event getNextEvent() {
		return nextEvent;
	}

	public void setNextEvent(Event nextEvent) {
		this.nextEvent = nextEvent;
	}

	public Event getNextMyScheduleEvent() {
		return nextMyScheduleEvent;
	}

	public void setNextMyScheduleEvent(Event nextMyScheduleEvent) {
		this.nextMyScheduleEvent = nextMyScheduleEvent;
	}

	public List<Promotion> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<Promotion> promotions) {
		this.promotions = promotions;
	}

	public List<Phone> getPhones() {
		return phones;
	}

	public void setPhones(List<Phone> phones) {
		this.phones = phones;
	}

	public List<FreeTrialPass> getFreeTrialPasses() {
		return freeTrialPasses;
	}

	public void setFreeTrialPasses(List<FreeTrialPass> freeTrialPasses) {
		this.freeTrialPasses = freeTrialPasses;
	}

	public List<MembershipCard> getMembershipCards() {
		return membershipCards;
	}

	public void setMembershipCards(List<MembershipCard> membershipCards) {
		this.membershipCards = membershipCards;
	}

	public List<BookIt> getBookitdata() {
		return bookitdata;
	}

	public void setBookitdata(List<BookIt> bookitdata) {
		this.bookitdata = bookitdata;
	}

	public float getStandardGymPassRate() {
		return standardGymPassRate;
	}

	public void setStandardGymPassRate(float standardGymPassRate) {
		this.standardGymPassRate = standardGymPassRate;
	}

	public float getMigymDiscount() {
		return migymDiscount;
	}

	public void setMigymDiscount(float migymDiscount) {
		this.migymDiscount = migymDiscount;
	}

	/**
	 * The price of a day pass here: the discount is a fraction, so a rate of 20 with a discount of
	 * 0.25 gives 15.
	 */
	public float getDiscountedPassRate() {
		// Not rounded: a rate of 19.99 with a discount of 0.1 gives about 17.991, and a discount
		// of 0 returns the full rate.
		return standardGymPassRate * (1f - migymDiscount);
	}

	/**
	 * The street address followed by city, state and zip; with withName the gym's name comes
	 * first on a line of its own.
	 */
	public String getFullAddress(boolean withName) {
		StringBuilder text = new StringBuilder();
		// With withName false, or no name, the text starts with the street address.
		if (withName && name != null) {
			text.append(name).append('\n');
		}
		// An empty address is skipped, so no blank line is left.
		if (address != null && address.length() > 0) {
			text.append(address).append('\n');
		}
		if (city != null) {
			text.append(city);
		}
		// The comma is added even with no city, so a state of "TX" alone gives ", TX".
		if (state != null && state.length() > 0) {
			text.append(", ").append(state);
		}
		if (zip != null && zip.length() > 0) {
			text.append(' ').append(zip);
		}
		// trim drops the trailing newline when only the name or address is set, and the leading
		// space when only a zip is. With every part set: "Downtown\n1 Main St\nAustin, TX 78701".
		return text.toString().trim();
	}
}
