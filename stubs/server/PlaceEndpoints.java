// Stands in for the place search the add-location screen asks (/geocoding/v5/mapbox.places/<query>.json): the
// places of stubs/data/places.csv (name, country code, latitude, longitude, time zone) whose name starts with the
// query, ignoring case, as geocoding features (place_name "Name, Country", center [lng, lat], the country in
// context, the time zone in properties).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

public final class PlaceEndpoints {
    private PlaceEndpoints() {
    }

    public static void register() {
        StandInServer.handle("/geocoding/v5/mapbox.places/", PlaceEndpoints::search);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void search(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.json$", "").trim();
        StringBuilder features = new StringBuilder();
        int id = 0;
        for (String line : Files.readAllLines(Paths.get("stubs/data/places.csv"), StandardCharsets.UTF_8)) {
            String[] place = line.split(",");
            id++;
            // Only a case-insensitive prefix of the name is matched, and every matching line is
            // returned. Query parameters such as the access token and limit are ignored, whereas
            // the geocoding service refuses a request without a valid token and returns five
            // results by default.
            if (query.isEmpty() || !place[0].toLowerCase(Locale.ROOT).startsWith(query.toLowerCase(Locale.ROOT))) {
                continue;
            }
            String country = new Locale("", place[1]).getDisplayCountry(Locale.US);
            String center = "[" + place[3] + "," + place[2] + "]";
            features.append(features.length() == 0 ? "" : ",").append("{\"id\":\"place.").append(id)
                    .append("\",\"type\":\"Feature\",\"place_type\":[\"place\"],\"relevance\":1,\"text\":").append(quote(place[0]))
                    .append(",\"place_name\":").append(quote(place[0] + ", " + country)).append(",\"center\":").append(center)
                    .append(",\"geometry\":{\"type\":\"Point\",\"coordinates\":").append(center)
                    .append("},\"properties\":{\"timezone\":").append(quote(place[4]))
                    .append("},\"context\":[{\"id\":\"country.").append(id).append("\",\"short_code\":").append(quote(place[1].toLowerCase(Locale.ROOT)))
                    .append(",\"text\":").append(quote(country)).append("}]}");
        }
        String json = "{\"type\":\"FeatureCollection\",\"query\":[" + quote(query) + "],\"features\":[" + features + "]}";
        StandInServer.respond(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
