package com.ch.config;

import com.ch.exception.PropertyNotFoundException;

import java.util.Properties;

/**
 * Turns an absent setting into a checked error instead of null.
 */
public class ConfigProperties {

    private final Properties properties;

    public ConfigProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Get the value of a setting; its keys are the values in Constants
     * 
     * @param key
     * @return the value
     * @throws PropertyNotFoundException when the key is absent
     */
    public String getProperty(String key) throws PropertyNotFoundException {
        String value = properties.getProperty(key);
        // Only absence throws; a key set to an empty value is returned as is.
        if (value == null) {
            throw new PropertyNotFoundException("Property " + key + " is not found");
        }
        return value;
    }
}
