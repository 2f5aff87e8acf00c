// Stands in for the weather providers' APIs on the stand-in server: Foreca's current, hourly and alerts replies
// (/api/v1/current|forecast/hourly|alerts/<lng>,<lat>) and WeatherKit's weather reply (/api/v1/weather/<lang>/<lat>/<lng>).
// Every value is worked out from the place and the time asked for: the sun's height from latitude, longitude and
// date, temperatures from latitude, season and hour, and clouds, rain, snow and wind from a smooth pseudo-random
// field over place and time, so two places or two days differ.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WeatherEndpoints {
    private static final long HOUR = 3600000L;
    private static final String[] FORECA_NAMES = {"clear", "mostly clear", "partly cloudy", "mostly cloudy", "overcast", "thin upper cloud", "fog"};
    private static final String[] KIT_CLOUDS = {"Clear", "MostlyClear", "PartlyCloudy", "MostlyCloudy", "Cloudy", "MostlyClear", "Foggy"};
    private static final String[][] KIT_PRECIPITATION = {{"Drizzle", "Rain", "HeavyRain"}, {"Sleet", "Sleet", "Sleet"}, {"Flurries", "Snow", "HeavySnow"}};
    private static final String[] MOON_PHASES = {"new", "waxingCrescent", "firstQuarter", "waxingGibbous", "full", "waningGibbous", "thirdQuarter", "waningCrescent"};

    private WeatherEndpoints() {
    }

    /**
     * Requests are answered without looking at the Authorization header, whereas both providers
     * refuse a request that lacks a valid token.
     */
    public static void register() {
        StandInServer.handle("/api/v1/current/", exchange -> foreca(exchange, "current"));
        StandInServer.handle("/api/v1/forecast/hourly/", exchange -> foreca(exchange, "hourly"));
        StandInServer.handle("/api/v1/alerts/", exchange -> foreca(exchange, "alerts"));
        StandInServer.handle("/api/v1/weather/", WeatherEndpoints::weatherKit);
    }

    private static double noise(double lat, double lng, long step) {
        double x = Math.sin(lat * 12.9898 + lng * 78.233 + step * 37.719) * 43758.5453;
        return x - Math.floor(x);
    }

    /** A value in 0..1 that drifts smoothly from one six-hour step to the next. */
    private static double field(double lat, double lng, long time, int salt) {
        double steps = time / (6.0 * HOUR);
        long step = (long) Math.floor(steps);
        double a = noise(lat, lng, step * 7 + salt), b = noise(lat, lng, (step + 1) * 7 + salt);
        return a + (b - a) * (steps - step);
    }

    private static double declination(long time) {
        return 23.44 * Math.sin(2 * Math.PI * ((time / (24.0 * HOUR) - 10957.5) % 365.2422 - 81) / 365.2422);
    }

    /** The sun's height in degrees. */
    private static double elevation(double lat, double lng, long time) {
        double hourAngle = Math.toRadians(15 * ((time / (double) HOUR + lng / 15) % 24 - 12));
        double phi = Math.toRadians(lat), delta = Math.toRadians(declination(time));
        return Math.toDegrees(Math.asin(Math.sin(phi) * Math.sin(delta) + Math.cos(phi) * Math.cos(delta) * Math.cos(hourAngle)));
    }

    /**
     * The weather at a place and time: temperature, feels like, humidity %, dew point, wind km/h, wind direction,
     * gust, pressure hPa, visibility m, UV index, precipitation mm, chance %, snow mm, cloudiness 0-6,
     * precipitation 0-4 (4 thunder), kind (0 rain, 1 sleet, 2 snow), daylight 0/1.
     */
    private static double[] sample(double lat, double lng, long time) {
        double wet = field(lat, lng, time, 1), windy = field(lat, lng, time, 2), direction = field(lat, lng, time, 3);
        double sun = elevation(lat, lng, time);
        double temperature = 28 - 0.35 * Math.abs(lat) + 0.35 * declination(time) * Math.signum(lat)
                + 6 * Math.sin(Math.toRadians(Math.max(-20, sun))) + 8 * (field(lat, lng, time, 4) - 0.5);
        int clouds = windy < 0.06 && wet < 0.8 ? 6 : Math.min(4, (int) (wet * 5));
        int amount = wet < 0.8 ? 0 : wet > 0.9 && windy > 0.7 ? 4 : wet > 0.95 ? 3 : wet > 0.88 ? 2 : 1;
        int kind = temperature < 0 ? 2 : temperature < 2 ? 1 : 0;
        double precipitation = amount == 0 ? 0 : Math.round(amount * amount * 6 * (wet - 0.5)) / 10.0;
        double humidity = Math.round(45 + 50 * wet), wind = Math.round(4 + 40 * windy);
        double feelsLike = temperature < 10 ? 13.12 + 0.6215 * temperature - 11.37 * Math.pow(wind, 0.16) + 0.3965 * temperature * Math.pow(wind, 0.16) : temperature;
        return new double[]{round(temperature), round(feelsLike), humidity, round(temperature - (100 - humidity) / 5), wind,
                Math.round(direction * 359), Math.round(wind * 1.6), Math.round(1030 - 35 * wet), clouds == 6 ? 400 : Math.round(20000 - 15000 * wet),
                sun > 0 ? Math.round(11 * Math.sin(Math.toRadians(sun)) * (1 - clouds / 6.0)) : 0, precipitation,
                Math.min(100, Math.round(Math.max(0, wet - 0.5) * 220)), kind == 2 ? precipitation : 0, clouds, amount, kind, sun > -0.83 ? 1 : 0};
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String symbol(double[] s) {
        return (s[16] == 1 ? "d" : "n") + (int) s[13] + (int) s[14] + (s[14] == 0 ? 0 : (int) s[15]);
    }

    private static String kitCondition(double[] s) {
        if (s[14] == 4) {
            return s[13] <= 2 ? "ScatteredThunderstorms" : "Thunderstorms";
        } else if (s[14] == 1 && s[13] <= 2 && s[15] != 1) {
            return s[15] == 2 ? "SunFlurries" : "SunShowers";
        }
        return s[14] == 0 ? KIT_CLOUDS[(int) s[13]] : KIT_PRECIPITATION[(int) s[15]][(int) s[14] - 1];
    }

    private static String format(String pattern, TimeZone timeZone, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    /** Foreca's times carry the zone's offset as +hh:mm, also for UTC. */
    private static String forecaTime(TimeZone timeZone, long time) {
        int minutes = timeZone.getOffset(time) / 60000;
        return format("yyyy-MM-dd'T'HH:mm", timeZone, time) + String.format(Locale.US, "%+03d:%02d", minutes / 60, Math.abs(minutes) % 60);
    }

    private static String query(HttpExchange exchange, String name, String fallback) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.matches("(.*&)?" + name + "=[^&]+(&.*)?") ? query.replaceFirst("(.*&)?" + name + "=([^&]+).*", "$2") : fallback;
    }

    private static void json(HttpExchange exchange, CharSequence body) throws IOException {
        StandInServer.respond(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Gusts over 60 km/h or more than 8 mm in an hour within the next day make an alert, ending with them. */
    private static String alertFor(double lat, double lng, long now, TimeZone timeZone, String[] keys) {
        for (long time = now; time < now + 24 * HOUR; time += HOUR) {
            double[] s = sample(lat, lng, time);
            if (s[6] > 60 || s[10] > 8) {
                long end = time;
                while (sample(lat, lng, end)[6] > 60 || sample(lat, lng, end)[10] > 8) {
                    end += HOUR;
                }
                String title = s[6] > 60 ? "Wind warning" : "Heavy rain warning";
                return String.format(Locale.US, "{\"%s\":\"%s\",\"%s\":\"Gusts up to %.0f km/h, %.1f mm of rain in an hour\",\"%s\":\"%s\",\"%s\":\"https://%s/alerts/%.2f,%.2f\"}",
                        keys[0], title, keys[1], s[6], s[10], keys[2], format(keys[4], timeZone, end), keys[3], keys[5], lat, lng);
            }
        }
        return "";
    }

    /** path: /api/v1/<kind>/<lng>,<lat>; times in the tz query's zone, wind in km/h. */
    private static void foreca(HttpExchange exchange, String kind) throws IOException {
        String[] place = exchange.getRequestURI().getPath().replaceFirst(".*/", "").split(",");
        // Only a lng,lat pair is read. A location id fails to parse, and the exchange is closed
        // without a reply, whereas Foreca also accepts its own location ids here.
        double lng = Double.parseDouble(place[0]), lat = Double.parseDouble(place[1]);
        TimeZone timeZone = TimeZone.getTimeZone(query(exchange, "tz", "UTC"));
        long now = System.currentTimeMillis();
        StringBuilder body = new StringBuilder();
        if (kind.equals("alerts")) {
            body.append("{\"alerts\":[").append(alertFor(lat, lng, now, timeZone, new String[]{"title", "description", "end", "url", "yyyy-MM-dd'T'HH:mmXXX", "foreca-api.example"})).append("]}");
        } else if (kind.equals("current")) {
            double[] s = sample(lat, lng, now);
            // The windunit and lang queries are ignored, so wind is always km/h and phrases are
            // English, whereas Foreca takes both and gives wind in m/s by default.
            body.append(String.format(Locale.US, "{\"current\":{\"time\":\"%s\",\"symbol\":\"%s\",\"symbolPhrase\":\"%s\",\"temperature\":%s,\"feelsLikeTemp\":%s,"
                            + "\"relHumidity\":%s,\"dewPoint\":%s,\"windSpeed\":%s,\"windDir\":%s,\"windGust\":%s,\"pressure\":%s,\"visibility\":%s,\"uvIndex\":%s}}",
                    forecaTime(timeZone, now), symbol(s), FORECA_NAMES[(int) s[13]], s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9]));
        } else {
            body.append("{\"forecast\":[");
            int periods = Integer.parseInt(query(exchange, "periods", "24"));
            for (int i = 0; i < periods; i++) {
                long time = (now / HOUR + 1 + i) * HOUR;
                double[] s = sample(lat, lng, time);
                body.append(i == 0 ? "" : ",").append(String.format(Locale.US, "{\"time\":\"%s\",\"symbol\":\"%s\",\"temperature\":%s,\"relHumidity\":%s,\"windSpeed\":%s,"
                                + "\"windDir\":%s,\"precipAccum\":%s,\"precipProb\":%s,\"snowAccum\":%s}",
                        forecaTime(timeZone, time), symbol(s), s[0], s[2], s[4], s[5], s[10], s[11], s[12]));
            }
            body.append("]}");
        }
        json(exchange, body);
    }

    /** path: /api/v1/weather/<lang>/<lat>/<lng>; the days run from midnight in the timezone query's zone. */
    private static void weatherKit(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // The dataSets query is ignored, and current, daily, hourly and alerts are always all
        // sent, whereas WeatherKit sends only the data sets named in that query.
        double lat = Double.parseDouble(path[5]), lng = Double.parseDouble(path[6]);
        TimeZone timeZone = TimeZone.getTimeZone(query(exchange, "timezone", "UTC"));
        TimeZone utc = TimeZone.getTimeZone("UTC");
        String iso = "yyyy-MM-dd'T'HH:mm:ss'Z'";
        long now = System.currentTimeMillis();
        double[] c = sample(lat, lng, now);
        StringBuilder body = new StringBuilder(String.format(Locale.US, "{\"currentWeather\":{\"name\":\"CurrentWeather\",\"asOf\":\"%s\",\"conditionCode\":\"%s\",\"daylight\":%b,"
                        + "\"temperature\":%s,\"temperatureApparent\":%s,\"humidity\":%s,\"temperatureDewPoint\":%s,\"windSpeed\":%s,\"windDirection\":%s,\"windGust\":%s,"
                        + "\"pressure\":%s,\"visibility\":%s,\"uvIndex\":%s,\"precipitationIntensity\":%s},\"forecastDaily\":{\"name\":\"DailyForecast\",\"days\":[",
                format(iso, utc, now), kitCondition(c), c[16] == 1, c[0], c[1], c[2] / 100, c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10]));
        long midnight = now - (now + timeZone.getOffset(now)) % (24 * HOUR);
        for (int day = 0; day < 10; day++) {
            long start = midnight + day * 24 * HOUR;
            double high = -99, low = 99, chance = 0, rain = 0, snow = 0, humidity = 0, wind = 0;
            for (int hour = 0; hour < 24; hour++) {
                double[] s = sample(lat, lng, start + hour * HOUR);
                high = Math.max(high, s[0]);
                low = Math.min(low, s[0]);
                chance = Math.max(chance, s[11]);
                rain += s[10];
                snow += s[12];
                humidity += hour >= 7 && hour < 19 ? s[2] / 12 : 0;
                wind += hour >= 7 && hour < 19 ? s[4] / 12 : 0;
            }
            double[] noon = sample(lat, lng, start + 13 * HOUR);
            double delta = Math.toRadians(declination(start)), phi = Math.toRadians(lat);
            double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (Math.sin(Math.toRadians(-0.83)) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta)))))) / 15;
            long solarNoon = start + timeZone.getOffset(start) + (long) ((12 - lng / 15) * HOUR);
            long moonAge = (long) (((start - 947182440000L) / (24.0 * HOUR) % 29.530588) / 29.530588 * 8 + 0.5) % 8;
            body.append(day == 0 ? "" : ",").append(String.format(Locale.US, "{\"forecastStart\":\"%s\",\"forecastEnd\":\"%s\",\"conditionCode\":\"%s\",\"temperatureMax\":%s,"
                            + "\"temperatureMin\":%s,\"precipitationChance\":%.2f,\"precipitationAmount\":%.1f,\"snowfallAmount\":%.1f,\"precipitationType\":\"%s\",\"sunrise\":\"%s\","
                            + "\"sunset\":\"%s\",\"moonPhase\":\"%s\",\"daytimeForecast\":{\"humidity\":%.2f,\"windSpeed\":%.1f}}",
                    format(iso, utc, start), format(iso, utc, start + 24 * HOUR), kitCondition(noon), high, low, chance / 100, rain, snow,
                    rain == 0 ? "clear" : snow >= rain / 2 ? "snow" : "rain", format(iso, utc, solarNoon - (long) (halfDay * HOUR)),
                    format(iso, utc, solarNoon + (long) (halfDay * HOUR)), MOON_PHASES[(int) moonAge], humidity / 100, wind));
        }
        body.append("]},\"forecastHourly\":{\"name\":\"HourlyForecast\",\"hours\":[");
        for (int i = 0; i < 240; i++) {
            long time = (now / HOUR + 1 + i) * HOUR;
            double[] s = sample(lat, lng, time);
            body.append(i == 0 ? "" : ",").append(String.format(Locale.US, "{\"forecastStart\":\"%s\",\"conditionCode\":\"%s\",\"daylight\":%b,\"temperature\":%s,"
                            + "\"humidity\":%s,\"windSpeed\":%s,\"windDirection\":%s,\"precipitationAmount\":%s,\"precipitationChance\":%s,\"snowfallAmount\":%s}",
                    format(iso, utc, time), kitCondition(s), s[16] == 1, s[0], s[2] / 100, s[4], s[5], s[10], s[11] / 100, s[12]));
        }
        // Alerts carry only four fields and need no countryCode query, whereas WeatherKit needs
        // the countryCode query for weather alerts and gives each alert more fields, such as its
        // severity.
        String alert = alertFor(lat, lng, now, utc, new String[]{"description", "source", "expireTime", "detailsUrl", iso, "weatherkit-api.example"});
        json(exchange, body.append("]},\"weatherAlerts\":{\"alerts\":[").append(alert).append("]}}"));
    }
}
