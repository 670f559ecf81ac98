package app.data.zikr;

/**
 * Prayer times as strings; every field starts empty, never null.
 */
public final class PrayerTimes {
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

    @Override
    public String toString() {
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
        // The City label shows the midnight value, since there is no city field.
        sb.append("City: ").append(this.midnight);

        return sb.toString();
    }
}
