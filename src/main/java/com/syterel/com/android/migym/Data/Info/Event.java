/*
 * A Serializable class session whose start and end are kept as "yyyy-MM-dd HH:mm" strings as
 * stored in the database. The derived getters slice or parse those strings on each call instead of
 * storing Dates. Text that is missing or has the wrong shape gives null or "" from these getters
 * rather than an exception. The public isSelected flag is set and read directly by list screens.
 */
package com.syterel.com.android.migym.Data.Info;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Event implements Serializable {
	private static final long serialVersionUID = 1L;
	private String eventId;
	private String gymResultId;
	private String clubName;
	private String className;
	private String categoryName;
	private String subcategoryName;
	private String instructorName;
	private String instructorDescription;
	private String classDescription;
	/**
	 * Must follow DB_DATE_FORMAT: getStartTime takes fixed character positions and getStartingDate
	 * parses with that pattern.
	 */
	private String startDateInDb;
	private String endDateInDb;
	private String location;
	private String more_Info;
	private String reserve_Class;
	/**
	 * False unless set.
	 */
	private boolean childcareAvailable;
	private String cmsEventId;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getGymResultId() {
		return gymResultId;
	}

	public void setGymResultId(String gymResultId) {
		this.gymResultId = gymResultId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubcategoryName() {
		return subcategoryName;
	}

	public void setSubcategoryName(String subcategoryName) {
		this.subcategoryName = subcategoryName;
	}

	public String getInstructorName() {
		return instructorName;
	}

	public void setInstructorName(String instructorName) {
		this.instructorName = instructorName;
	}

	public String getInstructorDescription() {
		return instructorDescription;
	}

	public void setInstructorDescription(String instructorDescription) {
		this.instructorDescription = instructorDescription;
	}

	public String getClassDescription() {
		return classDescription;
	}

	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}

	public String getStartDateInDb() {
		return startDateInDb;
	}

	public void setStartDateInDb(String startDateInDb) {
		this.startDateInDb = startDateInDb;
	}

	public String getEndDateInDb() {
		return endDateInDb;
	}

	public void setEndDateInDb(String endDateInDb) {
		this.endDateInDb = endDateInDb;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMore_Info() {
		return more_Info;
	}

	public void setMore_Info(String more_Info) {
		this.more_Info = more_Info;
	}

	public String getReserve_Class() {
		return reserve_Class;
	}

	public void setReserve_Class(String reserve_Class) {
		this.reserve_Class = reserve_Class;
	}

	public boolean isChildcareAvailable() {
		return childcareAvailable;
	}

	public void setChildcareAvailable(boolean childcareAvailable) {
		this.childcareAvailable = childcareAvailable;
	}

	public String getCmsEventId() {
		return cmsEventId;
	}

	public void setCmsEventId(String cmsEventId) {
		this.cmsEventId = cmsEventId;
	}

	/** Marks the event as picked in a list (group fitness workout). */
	public boolean isSelected;

	/** The start as a Date, parsed from the database's "yyyy-MM-dd HH:mm". */
	public Date getStartingDate() {
		// Null when the start is missing or does not match DB_DATE_FORMAT.
		return parse(startDateInDb);
	}

	/** "yyyy-MM-dd HH:mm" of the start. */
	public String getStartDate() {
		return startDateInDb;
	}

	/** The start time as "HH:mm". */
	public String getStartTime() {
		// "2015-03-02 18:30" gives "18:30"; text shorter than 16 characters gives "".
		return timeOf(startDateInDb);
	}

	/** The end time as "HH:mm". */
	public String getEndTime() {
		return timeOf(endDateInDb);
	}

	/** The full day name of the start, such as "Monday". */
	public String getDayOfWeek() {
		Date date = getStartingDate();
		// "" when the start cannot be parsed; the day name follows the device locale, so it is
		// only in English on English devices.
		return date == null ? "" : new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
	}

	private static String timeOf(String dateInDb) {
		// Characters 11 to 15 of "yyyy-MM-dd HH:mm" are the HH:mm part; the length check keeps
		// substring from throwing on short text.
		return dateInDb != null && dateInDb.length() >= 16 ? dateInDb.substring(11, 16) : "";
	}

	private static Date parse(String dateInDb) {
		try {
			// Locale.US keeps the digits parsing the same whatever the device locale; a new
			// formatter is made on each call because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).parse(dateInDb);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The one pattern both parse and timeOf depend on.
	 */
	public static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm";
}
