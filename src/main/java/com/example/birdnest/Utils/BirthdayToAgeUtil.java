/*
 * Turns a birthday string into a whole age in years by comparing year, month and day with the
 * device clock.
 */
package com.example.birdnest.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdayToAgeUtil {
    /** Full years from a "yyyy-MM-dd" birthday (a time after the date is ignored) to today. */
    public static int BirthdayToAge(String birthday) {
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
        } catch (ParseException e) {
            // Text that does not begin with a yyyy-MM-dd date becomes an IllegalArgumentException
            // that carries the parse error as its cause.
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + birthday, e);
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // Takes off one year when this year's birthday has not come yet. Born on the 20th, checked
        // on the 19th of the same month with a year difference of 24, the month difference is 0
        // and 19 < 20, so the result is 23.
        if (month < 0 || month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
