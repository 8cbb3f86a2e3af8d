package app.util;

import lombok.Getter;
import lombok.Setter;

/**
 * The one holder of the values App.onCreate reads from the native module, and of whether the
 * start-up sequence has finished loading.
 */
@Getter
@Setter
public class AppConfig {

    /**
     * Created eagerly; Lombok generates the accessors, e.g. isLoaded and setLoaded for loaded.
     */
    private static final AppConfig instance = new AppConfig();

    private String baseUrl;
    private String appKey;
    private String vivoxApi;
    private String vivoxDomain;
    private String vivoxIssuer;
    private String attributionAppToken;
    private String admobBannerId;
    private String admobInterstitialId;
    private String[] admobRewardedVideoContainerIds;
    private String[] admobRewardedVideoIds;
    private String googleWebClientId;
    private String[] emIds;
    private String sentryDsn;
    /**
     * False until the start-up sequence has finished loading.
     */
    private boolean loaded;

    public static AppConfig getInstance() {
        return instance;
    }
}
