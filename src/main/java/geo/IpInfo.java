package geo;

/** The IP lookup's answer: the caller's address and where it is. */
public class IpInfo {

    private String ip;
    private String country;
    private String countryCode;
    private String city;
    private String regionName;

    public String getIp() { return ip; }
    public String getCountry() { return country; }
    public String getCity() { return city; }
    public String countryCode() { return countryCode; }
    public String regionName() { return regionName; }
    public String address() { return ip; }
}
