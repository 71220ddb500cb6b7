/*
 * Stand-in for the BlueConic Android SDK (a customer-data service that no registry here serves): the
 * client the app sends page-view events to. It keeps no server contact.
 */
package com.blueconic;

import java.util.Map;

public interface BlueConicClient {

    void createEvent(String eventType, Map<String, String> properties);

    void destroyPlugins();
}
