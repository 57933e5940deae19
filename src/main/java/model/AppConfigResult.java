package model;

/** The config endpoint's answer: the app config under "data". */
public class AppConfigResult {

    private AppConfig data;

    public AppConfig getData() {
        return data;
    }
}
