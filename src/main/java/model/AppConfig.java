/*
 * Holds the config that Repository.loadConfig parses with Gson from the "data" object of the
 * answer. There are no setters, so Gson fills the fields by reflection under their own names.
 * Every field is a boxed type, so a key missing from the JSON stays null.
 */
package model;

/** The app config that the server sends: feature switches, versions, addresses and times. */
public class AppConfig {

    private Boolean preTodayEnabled;
    private Integer preTodayCount;
    private Boolean preTodayActive;
    private String preTodayAnimation;
    private Boolean featureFlag;
    private Boolean secondaryFeatureFlag;
    private String baseUrl;
    private Boolean appEnabled;
    private String message;
    private Integer forceUpdateVersion;
    private Integer latestVersion;
    private Boolean refreshOnStart;
    private Boolean fallbackEnabled;
    private Boolean restricted;
    /**
     * Sent with each connection error log through setErrorCode.
     */
    private Boolean showAds;
    /**
     * Passed to Repository.fetchServer as the version query value; a null version is written as
     * "version=null".
     */
    private Integer version;
    private String link;
    private String backupUrl;
    private Long refreshInterval;
    private Long freeTime;
    private Long extraTime;

    public Boolean getPreTodayEnabled() { return preTodayEnabled; }
    public Integer getPreTodayCount() { return preTodayCount; }
    public Boolean getPreTodayActive() { return preTodayActive; }
    public String getPreTodayAnimation() { return preTodayAnimation; }
    public Boolean getFeatureFlag() { return featureFlag; }
    public Boolean getSecondaryFeatureFlag() { return secondaryFeatureFlag; }
    public String getBaseUrl() { return baseUrl; }
    public Boolean getAppEnabled() { return appEnabled; }
    public String getMessage() { return message; }
    public Integer getForceUpdateVersion() { return forceUpdateVersion; }
    public Integer getLatestVersion() { return latestVersion; }
    public Boolean getRefreshOnStart() { return refreshOnStart; }
    public Boolean getFallbackEnabled() { return fallbackEnabled; }
    public Boolean getRestricted() { return restricted; }
    public Boolean getShowAds() { return showAds; }
    public Integer getVersion() { return version; }
    public String getLink() { return link; }
    public String getBackupUrl() { return backupUrl; }
    public Long getRefreshInterval() { return refreshInterval; }
    public Long getFreeTime() { return freeTime; }
    public Long getExtraTime() { return extraTime; }
}
