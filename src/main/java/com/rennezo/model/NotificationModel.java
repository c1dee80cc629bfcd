/*
 * Declares an empty model class with no fields or methods.
 */
package com.rennezo.model;

public class NotificationModel {
}
