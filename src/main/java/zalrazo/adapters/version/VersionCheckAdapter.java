/*
 * Asks the server whether this phone build's version is still accepted and reports the answer
 * through VersionCheckCallback. Creating an instance sends the request at once, with the app's
 * version string as a query parameter. The lambda passed to the base class turns the decoded
 * VersionResponse into a valid flag and a redirect URL.
 */
package zalrazo.adapters.version;

import com.belnotra.weather.app.common.WeatherAppApplication;

import java.util.HashMap;
import java.util.Map;

import zalrazo.adapters.AsyncAdapter;
import zalrazo.pha.dto.versions.ClientType;

public class VersionCheckAdapter extends AsyncAdapter<VersionCheckAdapter.VersionResponse> {

    /**
     * A null result, which is what every failure delivers, or a missing status is reported as
     * valid with no URL, so a check that cannot complete does not flag the client.
     */
    public VersionCheckAdapter(final VersionCheckCallback requestCallback) {
        super(VersionResponse.class, "versions/check/android/phone", versionMap(), (result, failed) -> {
            if (result == null || result.getClientVersionStatus() == null) {
                requestCallback.onVersionCheck(true, null);
            } else {
                VersionResponse.ClientVersionStatus status = result.getClientVersionStatus();
                requestCallback.onVersionCheck(status.getValid(), status.getRedirectUrl());
            }

        });

    }

    /**
     * One-entry map; the base class turns it into a versionString query parameter set to the app's
     * version string.
     */
    private static Map<String, String> versionMap() {
        Map<String,String> versionMap = new HashMap<>();

        versionMap.put("versionString", WeatherAppApplication.getApplication().applicationVersionString());

        return versionMap;
    }

    /**
     * Errors are still logged to analytics by the base class, but no toast is shown.
     */
    @Override
    public boolean shouldAlertForError(Exception e) {
        return false;
    }

    @Override
    protected boolean useAuthHeader() {
        return false;
    }

    /**
     * url is null whenever the result came through the fallback branch above.
     */
    public interface VersionCheckCallback {
        void onVersionCheck(boolean valid, String url);
    }

    /**
     * Jackson fills this through the setters; any extra fields the server sends are ignored by the
     * base class's converter.
     */
    static class VersionResponse {

        private VersionResponse.ClientVersionStatus clientVersionStatus;

        VersionResponse.ClientVersionStatus getClientVersionStatus() {
            return clientVersionStatus;
        }

        public void setClientVersionStatus(VersionResponse.ClientVersionStatus clientVersionStatus) {
            this.clientVersionStatus = clientVersionStatus;
        }

        /**
         * Only valid and redirectUrl feed the callback.
         */
        static class ClientVersionStatus {

            private String versionString;
            private Boolean valid;
            private ClientType clientType;
            private String redirectUrl;

            public String getVersionString() {
                return versionString;
            }

            public void setVersionString(String versionString) {
                this.versionString = versionString;
            }

            Boolean getValid() {
                return valid;
            }

            public void setValid(Boolean valid) {
                this.valid = valid;
            }

            public ClientType getClientType() {
                return clientType;
            }

            public void setClientType(ClientType clientType) {
                this.clientType = clientType;
            }

            String getRedirectUrl() {
                return redirectUrl;
            }

            public void setRedirectUrl(String redirectUrl) {
                this.redirectUrl = redirectUrl;
            }
        }
    }
}
