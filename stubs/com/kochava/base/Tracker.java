/* Stand-in for Kochava's Tracker (attribution and ads service): keeps the events it is sent; attribution is "" until a test's own call sets one. */
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tracker {

    private static final List<Event> events = new ArrayList<Event>();
    /**
     * A new random id on each run of the process, unlike Kochava's, which is kept on the device
     * across launches.
     */
    private static final String deviceId = UUID.randomUUID().toString();
    private static Configuration configuration;
    private static String attribution = "";

    public static void configure(Configuration config) {
        configuration = config;
    }

    /**
     * Events are only kept in memory here, unlike Kochava, which sends them to its servers.
     */
    public static void sendEvent(Event event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getAttribution() {
        return attribution;
    }

    /** The events sent so far, in order (for tests). */
    public static List<Event> sentEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }

    /** For tests: the attribution the service would report; the configured listener is told. */
    public static void setAttribution(String value) {
        attribution = value;
        if (configuration != null && configuration.listener != null) {
            configuration.listener.onAttributionUpdated(value);
        }
    }

    public static class Configuration {
        AttributionUpdateListener listener;

        public Configuration(Context context) {
        }

        /**
         * The app GUID and log level are ignored here; Kochava uses the GUID to tell which app the
         * events belong to.
         */
        public Configuration setAppGuid(String appGuid) {
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            return this;
        }

        public Configuration setAttributionUpdateListener(AttributionUpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /** An event: its type (a number or a custom name) and the values set on it. */
    public static class Event {
        public final Object type;
        public final Map<String, Object> values = new LinkedHashMap<String, Object>();

        public Event(int type) {
            this.type = type;
        }

        public Event(String type) {
            this.type = type;
        }

        private Event put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Event setName(String name) {
            return put("name", name);
        }

        public Event setUserId(String userId) {
            return put("user_id", userId);
        }

        public Event setCurrency(String currency) {
            return put("currency", currency);
        }

        public Event setContentId(String contentId) {
            return put("content_id", contentId);
        }

        public Event setContentType(String contentType) {
            return put("content_type", contentType);
        }

        public Event setPrice(double price) {
            return put("price", price);
        }

        public Event setOrderId(String orderId) {
            return put("order_id", orderId);
        }

        public Event setLevel(String level) {
            return put("level", level);
        }

        public Event setDescription(String description) {
            return put("description", description);
        }

        public Event setRegistrationMethod(String registrationMethod) {
            return put("registration_method", registrationMethod);
        }

        public Event setGooglePlayReceipt(String receiptData, String receiptSignature) {
            put("receipt_data", receiptData);
            return put("receipt_signature", receiptSignature);
        }

        public Event addCustom(String key, String value) {
            return put(key, value);
        }

        @Override
        public String toString() {
            return "Event " + type + " " + values;
        }
    }
}
