package zalrazo.pha.dto.versions;

import com.fasterxml.jackson.annotation.JsonCreator;

/** The kind of client a version status is for; a value this app does not know reads as UNKNOWN. */
public enum ClientType {
    ANDROID_PHONE,
    ANDROID_TABLET,
    IOS_PHONE,
    IOS_TABLET,
    UNKNOWN;

    @JsonCreator
    public static ClientType fromValue(String value) {
        for (ClientType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
