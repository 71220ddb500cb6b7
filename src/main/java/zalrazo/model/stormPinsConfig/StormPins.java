package zalrazo.model.stormPinsConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "SERVICES_STORMPINS" remote-config entry: the REST endpoint (ending in "/"), the application
 * id (a UUID) sent with each request, and the storm pins web page.
 */
public class StormPins {

    @SerializedName("API_ENDPOINT")
    @Expose
    private String apiEndpoint;
    @SerializedName("APPLICATION_ID")
    @Expose
    private String applicationId;
    @SerializedName("STORMPINS_URL")
    @Expose
    private String stormpinsUrl;

    public String getApiEndpoint() {
        return apiEndpoint;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getStormpinsUrl() {
        return stormpinsUrl;
    }
}
