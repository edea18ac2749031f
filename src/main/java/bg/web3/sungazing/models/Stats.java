/*
 * A plain bean with no logic: every field has one getter and one setter, and all but the integer
 * id are strings, so dates and times arrive already formatted.
 */
package bg.web3.sungazing.models;

/**
 * One row of a stats or sun-times list; a time that doesn't apply holds " - ".
 */
public class Stats {

	private int id;
	private String date;
	private String day;
	private String sunrise;
	private String sunset;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}
}
