/*
 * Holds one day's prayer and day-boundary times as plain strings. They are filled field by field
 * through the setters or the public fields. They are read back through the getters, the fields, or
 * as one labelled string from toString.
 */
package app.data.zikr;

public final class PrayerTimes {
    /**
     * Every field starts as an empty string, so a getter returns null only after a setter or
     * direct write has stored null; sunrise, sunset and midnight have setters but no getters and
     * are read through their fields or toString.
     */
    public String imsak = "";
    public String sunrise = "";

    public final String getFajr() {
        return fajr;
    }

    public String fajr = "";
    public String dhuhr = "";
    public String asr = "";
    public String sunset = "";

    public final String getMaghrib() {
        return maghrib;
    }

    public String maghrib = "";
    public String isha = "";
    public String midnight = "";

    public final String getIsha() {
        return isha;
    }

    public final String getAsr() {
        return asr;
    }

    public final String getDhuhr() {
        return dhuhr;
    }

    public final String getImsak() {
        return imsak;
    }

    public final void setImsak(String value) { imsak = value; }
    public final void setSunrise(String value) { sunrise = value; }
    public final void setFajr(String value) { fajr = value; }
    public final void setDhuhr(String value) { dhuhr = value; }
    public final void setAsr(String value) { asr = value; }
    public final void setSunset(String value) { sunset = value; }
    public final void setMaghrib(String value) { maghrib = value; }
    public final void setIsha(String value) { isha = value; }
    public final void setMidnight(String value) { midnight = value; }

    @Override
    public String toString() {
        // Labels and values are joined with no separator, so imsak "04:30" and sunrise "05:50"
        // start the text as "Imsak: 04:30Sunrise: 05:50".
        StringBuilder sb = new StringBuilder();
        sb.append("Imsak: ").append(this.imsak);
        sb.append("Sunrise: ").append(this.sunrise);
        sb.append("Fajr: ").append(this.fajr);
        sb.append("Dhuhr: ").append(this.dhuhr);
        sb.append("Asr: ").append(this.asr);
        sb.append("Sunset: ").append(this.sunset);
        sb.append("Maghrib: ").append(this.maghrib);
        sb.append("Isha: ").append(this.isha);
        sb.append("Midnight: ").append(this.midnight);
        sb.append("City: ").append(this.midnight);

        return sb.toString();
    }
}
