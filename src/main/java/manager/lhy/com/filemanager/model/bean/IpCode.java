/*
 * With no setter and no constructor, countryCode stays null unless parsing fills it.
 */
package manager.lhy.com.filemanager.model.bean;

/**
 * Answer of the IP lookup: the two-letter country code of this device's address.
 */
public class IpCode {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
