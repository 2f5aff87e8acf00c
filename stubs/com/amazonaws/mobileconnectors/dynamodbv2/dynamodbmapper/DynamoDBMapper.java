// Stands in for the AWS SDK's DynamoDBMapper (com.amazonaws:aws-android-sdk-ddb-mapper): saves a model's attributes
// (its getter/setter properties) under its @DynamoDBTable and @DynamoDBHashKey, and loads them back into a new
// object, in tables kept in memory for the life of the process instead of the cloud database.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DynamoDBMapper {
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new HashMap<>();

    /**
     * The client is ignored. Unlike the SDK's mapper, which sends each save and load to DynamoDB
     * through its client, this stub keeps items in TABLES, one static map shared by every mapper
     * in the process.
     */
    public DynamoDBMapper(AmazonDynamoDBClient client) {
    }

    public void save(Object object) {
        Map<String, Object> item = new HashMap<>();
        Object hashKey = null;
        try {
            for (Method getter : object.getClass().getMethods()) {
                String attribute = attributeName(getter, getter.getParameterCount() == 0 && getter.getDeclaringClass() != Object.class, "get", "is");
                if (attribute != null) {
                    item.put(attribute, getter.invoke(object));
                    if (getter.isAnnotationPresent(DynamoDBHashKey.class)) {
                        hashKey = item.get(attribute);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot read " + object.getClass().getName(), e);
        }
        if (hashKey == null) {
            throw new IllegalArgumentException("No hash key value in " + object.getClass().getName());
        }
        synchronized (TABLES) {
            TABLES.computeIfAbsent(tableName(object.getClass()), table -> new HashMap<>()).put(hashKey, item);
        }
    }

    /** The object saved under hashKey, or null when there is none. */
    public <T> T load(Class<T> clazz, Object hashKey) {
        Map<String, Object> item;
        synchronized (TABLES) {
            item = TABLES.getOrDefault(tableName(clazz), new HashMap<>()).get(hashKey);
        }
        if (item == null) {
            return null;
        }
        try {
            T object = clazz.getDeclaredConstructor().newInstance();
            for (Method setter : clazz.getMethods()) {
                String attribute = attributeName(setter, setter.getParameterCount() == 1, "set");
                if (attribute != null && item.containsKey(attribute)) {
                    setter.invoke(object, item.get(attribute));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make " + clazz.getName(), e);
        }
    }

    private static String tableName(Class<?> clazz) {
        DynamoDBTable table = clazz.getAnnotation(DynamoDBTable.class);
        if (table == null) {
            throw new IllegalArgumentException(clazz.getName() + " has no @DynamoDBTable");
        }
        return table.tableName();
    }

    private static String attributeName(Method method, boolean accessor, String... prefixes) {
        for (String prefix : prefixes) {
            String name = method.getName();
            if (accessor && name.length() > prefix.length() && name.startsWith(prefix)) {
                return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
            }
        }
        return null;
    }
}
