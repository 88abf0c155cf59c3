/*
 * Converts a second count into local calendar fields and formats them as text. The constructor
 * shifts the time by a configured hour offset and folds negative values into range by whole
 * four-year cycles. It then walks the years from 1970, and the months of the year it finds, to
 * fill year, zero-based month, one-based day, hour and minute. formatRelative and formatSmart each
 * build an instance for the current time and compare it with this one to choose between a clock
 * time, a short date and a full date.
 */
package unnamed;

import multime.MultiME;

public final class DateTime {
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;

    static {
        MultiME.classLoaded("ab");
    }

    public DateTime() {
        this(StringUtil.now());
    }

    public DateTime(int time) {
        // Shifts the input by (setting 58 minus 13) hours: with setting 58 at 13 nothing changes,
        // and at 16 three hours (10800 s) are added.
        time += (GameRegistry.getInt(58) - 13) * 3600;

        int years, days;
        // negative times are moved forward by whole four-year cycles
        for (years = 0; time < 0; time += 126230400, years += 4) {
        }

        // 126230400 s is 1461 days, one four-year cycle; years counts the cycles added so the year
        // can be moved back at the end.
        days = time / 86400;
        time /= 60;
        time %= 1440;
        hour = time / 60;
        minute = time % 60;

        int daysInYear;
        int i;
        // Every year divisible by 4 counts as 366 days; the loop stops on the year that still
        // contains the remaining day count.
        for (i = 1970; days >= (daysInYear = ((i & 3) == 0 ? 366 : 365)); days -= daysInYear, i++) {
        }
        // Example: time -86400 gets one cycle added (years 4), giving day 1460; subtracting 1970
        // to 1972 leaves day 364 in 1973, so year becomes 1969.
        year = i - years;

        int daysInMonth;
        int j;
        // Months are counted from 0, so month holds a zero-based index that is used directly as
        // the list index for the month name.
        for (j = 0; days >= (daysInMonth = StringUtil.daysInMonth(j, year)); days -= daysInMonth, j++) {
        }
        month = j;
        day = days + 1;
    }

    /**
     * Same day gives HH:MM, same year gives day and month name, any other year also appends the
     * last two digits of the year.
     */
    private final String formatRelative() {
        DateTime now = new DateTime();
        int nowMonth = now.month;
        int nowDay = now.day;
        int nowYear = now.year;

        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        if (nowDay == day && nowMonth == month && nowYear == year) {
            sb.append(StringUtil.twoDigits(hour));
            sb.append(':');
            sb.append(StringUtil.twoDigits(minute));
        } else if (nowYear == year) {
            sb.append(StringUtil.twoDigits(day));
            sb.append(' ');
            sb.append(StringUtil.listItem(-2142043954, month));
        } else {
            sb.append(StringUtil.twoDigits(day));
            sb.append(' ');
            sb.append(StringUtil.listItem(-2142043954, month));
            sb.append(' ');
            sb.append(StringUtil.twoDigits(year % 100));
        }

        return HttpFetchTask.finishString(sb);
    }

    public static final String formatRelativeAt(int time) {
        return new DateTime(time).formatRelative();
    }

    /**
     * Only today's times reach formatRelative, which then always yields HH:MM; other days get the
     * full form with year and clock time.
     */
    private final String formatSmart() {
        DateTime now = new DateTime();
        if (now.day != day || now.month != month || now.year != year) {
            return formatFull();
        }
        return formatRelative();
    }

    public static final String formatSmartAt(int time) {
        return new DateTime(time).formatSmart();
    }

    /**
     * Produces day, month name, four-digit year, a comma and HH:MM, with no comparison against the
     * current time.
     */
    private final String formatFull() {
        StringBuffer sb = HttpFetchTask.acquireStringBuffer();
        sb.append(StringUtil.twoDigits(day));
        sb.append(' ');
        sb.append(StringUtil.listItem(-2142043954, month));
        sb.append(' ');
        sb.append(year);
        sb.append(',');
        sb.append(' ');
        sb.append(StringUtil.twoDigits(hour));
        sb.append(':');
        sb.append(StringUtil.twoDigits(minute));

        return HttpFetchTask.finishString(sb);
    }

    public static final String formatFullAt(int time) {
        return new DateTime(time).formatFull();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ab");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
