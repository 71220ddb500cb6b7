/*
 * Holds one analytics event: its type, an optional label, value and number or a parameter map, and
 * a sequence number taken from a static counter when it is built. It also keeps label constants
 * for the widget kinds.
 */
package com.belronor.wxworks;

import java.util.HashMap;
import java.util.Map;

/** Analytic event **/
public class WtAnalyticEvent{
    /**
     * Shared by all instances and incremented in each constructor, so the first event gets 0, the
     * next gets 1, and so on.
     */
    private static long SEQNUM = 0;

    public final EventType type;
    public String label;
    public final long sequence;
    public String value;
    public Number number;
    public Map<String, String> parameters = new HashMap<>();

    enum EventType{
        SdkInitialized,
        PushAlertsRegistered,
        DataRequested,
        WidgetCreated,
        WidgetPresented,
        VideoViewed,
        WtInsight
    }

    WtAnalyticEvent(EventType type, String label){
        this.type = type;
        this.label = label;
        this.sequence = SEQNUM++;
    }
    WtAnalyticEvent(EventType type, String label, String value, Number number){
        this.type = type;
        this.label = label;
        this.value = value;
        this.number = number;
        this.sequence = SEQNUM++;
    }
    /**
     * Replaces the default empty map with the caller's map. Label, value and number stay null.
     */
    WtAnalyticEvent(EventType type, Map<String, String> parameters){
        this.type = type;
        this.parameters = parameters;
        this.sequence = SEQNUM++;
    }

    final static String ANA_ALERT_SPATIAL = "Spatial";


    final static String ANA_WIDGET_HEADLINE = "Headline";
    final static String ANA_WIDGET_CURRENT = "Current";
    final static String ANA_WIDGET_TOUR = "Tour";
    final static String ANA_WIDGET_HOURLY = "Hourly";
    final static String ANA_WIDGET_DAILY = "Daily";
    final static String ANA_WIDGET_MAP = "Map";

}
