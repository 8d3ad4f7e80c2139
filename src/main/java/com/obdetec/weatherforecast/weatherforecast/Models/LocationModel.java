/*
 * Holds one stored location as five strings: id, title, latitude, longitude and status. Latitude
 * and longitude stay as text, so any caller that needs numbers must parse them itself.
 */
package com.obdetec.weatherforecast.weatherforecast.Models;

public class LocationModel {
   private String _id;
   private String location_title;
   private String location_lat;
   private String location_lon;
   private String location_status;

   /**
    * Leaves all five fields null until the setters fill them in.
    */
   public LocationModel() {
   }

   /**
    * Arguments are taken in the order id, title, latitude, longitude, status; since all are
    * Strings, swapping two of them still compiles.
    */
   public LocationModel(String id, String location_title, String location_lat, String location_lon, String location_status) {
      this._id = id;
      this.location_title = location_title;
      this.location_lat = location_lat;
      this.location_lon = location_lon;
      this.location_status = location_status;
   }

   public String get_id() {
      return _id;
   }

   public void set_id(String _id) {
      this._id = _id;
   }

   public String getLocation_title() {
      return location_title;
   }

   public void setLocation_title(String location_title) {
      this.location_title = location_title;
   }

   public String getLocation_lat() {
      return location_lat;
   }

   public void setLocation_lat(String location_lat) {
      this.location_lat = location_lat;
   }

   public String getLocation_lon() {
      return location_lon;
   }

   public void setLocation_lon(String location_lon) {
      this.location_lon = location_lon;
   }

   public String getLocation_status() {
      return location_status;
   }

   public void setLocation_status(String location_status) {
      this.location_status = location_status;
   }
}
