/*
 * Mutable detail record. getEnabled returns the Boolean enabled field as it is, including null.
 */
package app.model;

public final class DetailItem {

    public String title;
    public String details;
    public String buddhaId;
    public String birthday;
    public String profileUrl;
    public Boolean enabled;

    public final Boolean getEnabled() {
        return this.enabled;
    }
}
