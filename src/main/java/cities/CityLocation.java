/*
 * Holds a city's name, country and coordinates. They are filled either through the three-argument
 * constructor or field by field through the setters.
 */
package cities;

/** A city of the bundled cities database; coordinates are kept as the decimal text stored there. */
public class CityLocation {
    private String latitude;
    private String longitude;
    private String city;
    private String country;

    /**
     * Leaves every field null until its setter is called.
     */
    public CityLocation() {
    }

    /**
     * Leaves country null, so setCountry must be called separately when it is needed.
     */
    public CityLocation(String latitude, String longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
