// Stand-in for Firebase Remote Config: the values are read from stubs/data/remote_config.properties.
package com.google.firebase.remoteconfig;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    private FirebaseRemoteConfig() {
        try (Reader reader = new FileReader("stubs/data/remote_config.properties")) {
            values.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public String getString(String key) {
        return values.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, counts as true here, while Remote Config also accepts 1, t,
        // yes, y and on.
        return Boolean.parseBoolean(values.getProperty(key));
    }

    public double getDouble(String key) {
        return Double.parseDouble(values.getProperty(key, "0"));
    }
}
