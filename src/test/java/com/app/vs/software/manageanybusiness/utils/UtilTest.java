/*
 * Pins the behaviour of Util's static helpers: date values and strings, server date text, money,
 * weight and quantity text, amounts in words, user permission codes and the invoice page settings
 * read from preferences. Each test calls the helpers directly, and the last one leaves Util's
 * static invoice fields changed for any test that runs after it.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void appDatesAreDayStartsAndDueDatesCountDays() {
        long day = Util.getDateValue("05/03/2021");
        assertEquals("05/03/2021", Util.getDateString(day));
        // A time five hours into 05/03/2021 prints as the same date, and parsing that date gives
        // back the day start.
        assertEquals(day, Util.getDateValue(Util.getDateString(day + 5 * 60 * 60 * 1000L)));
        assertEquals(Util.getTodayDateValue(), Util.getDateValue(Util.getTodayDateString()));
        assertEquals(Util.getDateString(Util.getTodayDateValue() + 4 * Util.getOneDayValue()),
                Util.getDateString(Util.getDueDateValue(4)));
        assertEquals(Util.getDateString(Util.getTodayDateValue() + Util.getOneDayValue()),
                Util.getDateString(Util.getTomorrowDateValue()));
        // GST applies from 01/07/2017 on, and the day before is excluded.
        assertFalse(Util.isGSTApplicable(Util.getDateValue("30/06/2017")));
        assertTrue(Util.isGSTApplicable(Util.getDateValue("01/07/2017")));
    }

    @Test
    public void serverDatesRoundTripAndSortAsText() {
        // 13:05:09 is (13 × 60 + 5) × 60 + 9 = 47109 seconds past the day start, which is
        // 47,109,000 ms.
        long stamp = Util.getDateValue("31/12/2019") + ((13 * 60 + 5) * 60 + 9) * 1000L;
        String server = Util.getDateWithTimeFormatForServer(stamp);
        assertEquals("2019-12-31 13:05:09", server);
        assertEquals(stamp, Util.getDateValueFromServer(server));
        assertEquals(stamp, Util.getDateTimeValueFromServer(server));
        // The server text is zero-padded and starts with the year, so text order follows time
        // order.
        assertTrue(server.compareTo(Util.getDateWithTimeFormatForServer(stamp + 1000)) < 0);
        assertEquals(Util.getDateValue("02/09/2016"), Util.getDateValueFromServer("2016-09-02"));
    }

    @Test
    public void moneyWeightAndQtyTextFollowInvoiceRules() {
        assertEquals("1234.50", Util.getRsString(1234.5));
        // 1.005 rounds half up to 1.01 even though its double is slightly below 1.005, and a tiny
        // negative prints without a minus sign.
        assertEquals("1.01", Util.getRsString(1.005));
        assertEquals("0.00", Util.getRsString(-0.001));
        assertEquals(1234.5, Util.getDouble(Util.getRsString(1234.5)), 0);
        assertEquals(0, Util.getDouble(""), 0);
        assertEquals("2.500", Util.getWeightString(2.5));
        // Quantities drop trailing zeros, while weights always keep three decimals.
        assertEquals("2.5", Util.getQtyString(2.50));
        assertEquals("3", Util.getQtyString(3));
        assertEquals(2.68, Util.getValue2Digit(2.675), 0);
        assertEquals(1.235, Util.getValue3Digit(1.2345), 0);
        // the round-off plus the rounded total gives back the bill
        assertEquals(100, Util.roundOffToInt(99.5));
        assertEquals(99, Util.roundOffToInt(99.45));
        // The difference is the rounded total minus the bill: 99 − 99.45 = −0.45 and 100 − 99.5 =
        // 0.5.
        assertEquals(-0.45, Util.getRoundOffDiff(99.45), 0);
        assertEquals(0.5, Util.getRoundOffDiff(99.5), 0);
    }

    @Test
    public void negativeAmountsKeepTheirSignAndUnreadableTextIsZero() {
        // balances below zero print rounded half up away from zero, and read back the same
        assertEquals("-12.35", Util.getRsString(-12.345));
        assertEquals(-12.35, Util.getDouble(Util.getRsString(-12.345)), 0);
        // The paise part of 500.05 is 5, so it reads Five Paise.
        assertEquals(" Rupees Minus Five Hundred and Five Paise Only", Util.covertNumberToWords(-500.05));
        assertEquals(" Rupees Zero Only", Util.covertNumberToWords(0));
        assertEquals("1.235", Util.getQtyString(1.2345));
        // what is not a number or a date reads as 0
        assertEquals(12.5, Util.getDouble(" 12.5 "), 0);
        assertEquals(0, Util.getDouble(null), 0);
        // Only dd/MM/yyyy text parses, and server-style text gives 0.
        assertEquals(0, Util.getDateValue("2021-05-15"));
        assertEquals(0, Util.getDateValueFromServer(null));
        assertEquals(0, Util.getDateValueFromServer("soon"));
    }

    @Test
    public void amountInWordsUsesIndianUnitsAndPaise() {
        assertEquals(" Rupees One Thousand Two Hundred Fifty and Fifty Paise Only", Util.covertNumberToWords(1250.5));
        // 12345678 groups as 1,23,45,678: one crore, 23 lakh, 45 thousand and 678.
        assertEquals(" Rupees One Crore Twenty Three Lakh Forty Five Thousand Six Hundred Seventy Eight Only",
                Util.covertNumberToWords(12345678));
    }

    @Test
    public void userRightsReadUserPermissionsCodes() {
        // codes written by UserPermissionsActivity: 0 all, 1 create, 2 view, 3 view+update, 4 create+view, 5 none
        String[] expected = {"cvu", "c", "v", "vu", "cv", ""};
        for (int code = 0; code < expected.length; code++) {
            // The letters expected for each code decide which of the three rights must be granted.
            assertEquals(expected[code].contains("c"), Util.hasUserPermission(code, "create", false));
            assertEquals(expected[code].contains("v"), Util.hasUserPermission(code, "view", false));
            assertEquals(expected[code].contains("u"), Util.hasUserPermission(code, "update", false));
        }
        // An unknown code grants nothing.
        assertFalse(Util.hasUserPermission(-1, "view", false));
    }

    @Test
    public void invoiceSettingPicksPageAndRows() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so Util sees the new invoiceType right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("invoiceType", "3").commit();
        Util.getInvoiceFormatString(context, true);
        assertEquals(3, Util.invoiceType);
        // Type 3 gives 420 by 595, the A5 page size in PDF points.
        assertEquals(420, Util.xMax);
        assertEquals(595, Util.yMax);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("invoiceType", "1").commit();
        Util.setInvoiceType(context, false);
        assertEquals(595, Util.xMax);
        assertEquals(20, Util.numOfRowsInInvoice);
        // The same invoice type gives 15 rows instead of 20 when the flag is true.
        Util.setInvoiceType(context, true);
        assertEquals(15, Util.numOfRowsInInvoice);
    }
}
