package models;

/** A VPN server of the list; its address is Base64 of host:port. */
public class Server {

    private int id;
    private String name;
    private String countryCode;
    private String address;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getCountryCode() { return countryCode; }
    public String getAddress() { return address; }
}
