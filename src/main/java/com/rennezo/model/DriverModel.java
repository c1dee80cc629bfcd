/*
 * Plain holder of one driver's data, with a getter and a setter per field and no checks. Numbers
 * start at 0 and strings at null until set, except hireOrStay.
 */
package com.rennezo.model;

/**
 * A driver as the server lists it. hireOrStay is "Hire" until the driver is hired, then "Stay".
 */
public class DriverModel {
    private long user_id;
    /**
     * lat and lng are the driver's position; distance is set by the caller and is not worked out
     * from them here.
     */
    private double lat;
    private double lng;
    private double distance;
    /**
     * Names, car and licence details are stored as given; null or empty values are not replaced.
     */
    private String fname;
    private String lname;
    private String car_model;
    private String phone;
    private String license;
    private String plate;
    private String hireOrStay = "Hire";

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getHireOrStay() {
        return hireOrStay;
    }

    /**
     * Any string is accepted; nothing here limits it to "Hire" or "Stay".
     */
    public void setHireOrStay(String hireOrStay) {
        this.hireOrStay = hireOrStay;
    }
}
