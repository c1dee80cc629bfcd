/*
 * Keeps the server base URL and a relative path for each API action. Paths end in '/' or '?', so
 * appended text becomes a path segment or a query string. With no leading slash, each path
 * resolves below BASE_URL.
 */
package com.rennezo.webservice;

public interface WebHelper {
    String BASE_URL = "https://courier-service.example/api/public/";

    String LOG_IN = "api/user/phone/";
    String SIGN_UP = "api/user/create-rider?";
    String UPDATE_DEVICE_TOKEN = "api/user/update-device-token/";
    String AVAILABLE_DRIVER = "api/user/get-available-drivers/";
    String BOOK_DRIVER_DETAILS = "api/user/details/";
    String USER_NAME_UPDATE = "api/user/update/";
    String TRACK_DRIVER = "api/user/get-current-location/";
    String SEND_MESSAGE = "api/user/send-message?";
    String CURRENT_RIDE = "api/user/get-current-ride/";
    String REQUEST_NEW_RIDE = "api/user/request-to-ride?";
    String RATE_DRIVER = "api/user/rate-a-ride?";
}
