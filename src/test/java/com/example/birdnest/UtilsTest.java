/*
 * Pins the outputs of the app's Utils helpers for phone numbers, ages, times and byte sizes.
 */
package com.example.birdnest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.DateUtils;
import com.example.birdnest.Utils.TextFormater;
import com.example.birdnest.Utils.Utils;

import org.junit.Test;

import java.time.LocalDate;

/** The rules of the Utils classes that the jobs rest on. */
public class UtilsTest extends AppTest {

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        assertTrue(Utils.isPhone("13912345678"));
        assertFalse(Utils.isPhone("23912345678"));
        // Ten and twelve digits are both refused, as is a letter in an otherwise valid number.
        assertFalse(Utils.isPhone("1391234567"));
        assertFalse(Utils.isPhone("139123456789"));
        assertFalse(Utils.isPhone("1391234567a"));
    }

    @Test
    public void ageCountsOnlyFullYears() {
        LocalDate today = LocalDate.now();
        assertEquals(30, BirthdayToAgeUtil.BirthdayToAge(today.minusYears(30).toString()));
        // A birthday one day later has not yet come round this year, so the age is still 29.
        assertEquals(29, BirthdayToAgeUtil.BirthdayToAge(today.minusYears(30).plusDays(1).toString()));
    }

    @Test
    public void timesAndSizesAreFormatted() {
        assertEquals("01:15", AppUtil.secondsToFormat(75));
        assertEquals("02:05", DateUtils.toTime(125_000));
        // toTime takes milliseconds and leaves hours unpadded: 3 661 000 ms is 1 h, 1 min, 1 s.
        assertEquals("1:01:01", DateUtils.toTime(3_661_000));
        assertEquals("512B", TextFormater.getDataSize(512));
        // 1536 / 1024 = 1.5 shows one decimal, while an exact 2 MiB shows none.
        assertEquals("1.5KB", TextFormater.getDataSize(1536));
        assertEquals("2MB", TextFormater.getDataSize(2L * 1024 * 1024));
    }
}
