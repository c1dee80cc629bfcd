/*
 * Holds the app's fixed user-facing text as String constants: alert dialog titles, alert messages,
 * sign-up field prompts, and a final group of short labels. Interface fields are implicitly public
 * static final, and these are compile-time constants. Code that uses them gets the text copied in
 * at compile time, so it must be recompiled when a value changes.
 */
package com.rennezo.utill;

public interface Constant {
    //Alert Dialog Titles
    String ERROR = "ERROR!";
    String LOGIN_ALERT = "LOGIN ERROR!";
    String SIGN_UP_ALERT = "SIGN UP ERROR!";
    String UPDATE_ALERT = "UPDATE ERROR!";
    String UPDATE_APP_ALERT = "UPDATE APP!";
    String CONNECTION_ALERT = "NETWORK ERROR!";

    //Alert Dialog Messages
    String INVALID_CONTACT = "Please enter valid phone number.";
    String EXIST_CONTACT = "This number already exist.";
    String UNDER_DEVELOPMENT = "This section is under development.";
    String UPDATE_APPLICATION = "Update this application.";
    String INVALID_CONTACT_NUMBER = "Invalid phone number.";
    String CONNECTION_MESSAGE = "Connect with internet.";
    String SOMETHING_WRONG = "Something wrong.";
    String CONNECTION_TIME_OUT = "Connection time out.";

    //Sign Up Page Alert
    String FIRST_NAME_ERROR = "Enter first name.";
    String LAST_NAME_ERROR = "Enter last name.";

    String ACCEPT = "ACCEPT";
    String REJECT = "REJECT";
    String UPDATE_MAP = "Driver status update";
    String TRIP_COMPLETE = "Successful trip";
    String REJECT_REQUEST = "Ride request rejected";
    String ACCEPT_REQUEST = "Ride request accepted";
    String CHAT = "chat";
}
