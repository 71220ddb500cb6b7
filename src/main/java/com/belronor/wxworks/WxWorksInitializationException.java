package com.belronor.wxworks;

/** Why WxWorks could not be initialized, or why it is used before it is. */
public class WxWorksInitializationException extends Exception {

    WxWorksInitializationException(String message) {
        super(message);
    }
}
