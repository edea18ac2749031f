/*
 * The constructor fixes a date and a place; calculateOfficialSunriseSunset then feeds the
 * latitude, the longitude and the current default time zone to the sunrise-sunset library and
 * keeps both results, which the getters return and which stay null until it has run.
 */
package bg.web3.sungazing.classes;

import android.location.Location;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The official sunrise and sunset of one date at one place, in the device time zone; the month is
 * zero-based, as Calendar.MONTH gives it.
 */
public class SunriseSunsetCalculation {

    private final Calendar date;
    private final Location location;
    private Date officialSunrise, officialSunset;

    public SunriseSunsetCalculation(int day, int month, int year, Location location) {
        date = Calendar.getInstance();
        // clear() zeroes the hour, minute and second fields, so only year, month and day come from
        // the arguments.
        date.clear();
        date.set(year, month, day);
        this.location = location;
    }

    public void calculateOfficialSunriseSunset() {
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(
                new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(), location.getLongitude()),
                TimeZone.getDefault());
        officialSunrise = calculator.getOfficialSunriseCalendarForDate(date).getTime();
        officialSunset = calculator.getOfficialSunsetCalendarForDate(date).getTime();
    }

    public Date getOfficialSunrise() {
        return officialSunrise;
    }

    public Date getOfficialSunset() {
        return officialSunset;
    }
}
